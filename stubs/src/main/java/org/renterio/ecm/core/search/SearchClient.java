/*
 * Host platform stand-in: marks a search backend's client.
 */
package org.renterio.ecm.core.search;

public interface SearchClient { }
