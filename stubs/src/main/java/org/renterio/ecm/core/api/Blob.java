/*
 * Host platform stand-in: a file's bytes with its MIME type and name.
 */
package org.renterio.ecm.core.api;

public record Blob(byte[] bytes, String mimeType, String filename) { }
