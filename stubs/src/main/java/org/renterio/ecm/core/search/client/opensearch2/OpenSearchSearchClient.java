/*
 * Host platform stand-in: the OpenSearch 2 search client and its technical indexes.
 */
package org.renterio.ecm.core.search.client.opensearch2;

import java.util.*;

import org.renterio.ecm.core.search.*;

public record OpenSearchSearchClient(Map<String, String> getTechnicalIndexes) implements SearchClient { }
