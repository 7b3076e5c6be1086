/*
 * Host platform stand-in: a document's source.
 */
package org.renterio.runtime.opensearch2.client;

import java.util.*;

public record JsonTDoc(Map<String, Object> source) { }
