package org.renterio.labs.custom.page.providers.vector;

import org.renterio.ecm.core.search.SearchClient;
import org.renterio.ecm.core.search.SearchQuery;

/**
 * Parameters for a vector search request.
 */
public record VectorSearchRequest(SearchClient searchClient, SearchQuery searchQuery, String clientId,
        String vectorField, float[] vector, int k, float minScore) { }
