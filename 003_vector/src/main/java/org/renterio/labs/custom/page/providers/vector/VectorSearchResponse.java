/*
 * Carries the hits as id and score pairs, plus a flag for parsed aggregates.
 */
package org.renterio.labs.custom.page.providers.vector;

import java.util.List;

/**
 * Field-neutral vector search result.
 */
public record VectorSearchResponse(List<VectorSearchHit> hits, boolean aggregatesParsed) {

    public record VectorSearchHit(String id, float score) { }
}
