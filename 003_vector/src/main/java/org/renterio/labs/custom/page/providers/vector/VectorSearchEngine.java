/*
 * Turns a vector search request into a field-neutral response.
 */
package org.renterio.labs.custom.page.providers.vector;

/**
 * Version-specific OpenSearch vector operations.
 */
public interface VectorSearchEngine {

    VectorSearchResponse search(VectorSearchRequest request);

}
