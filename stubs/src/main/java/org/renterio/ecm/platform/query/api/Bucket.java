/*
 * Host platform stand-in: an aggregate's bucket; from and to are null where it has none.
 */
package org.renterio.ecm.platform.query.api;

public record Bucket(String key, Object from, Object to, long docCount) { }
