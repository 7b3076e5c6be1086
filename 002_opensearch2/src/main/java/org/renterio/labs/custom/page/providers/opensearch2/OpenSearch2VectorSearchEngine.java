/*
 * Runs a k-nearest-neighbour vector search on OpenSearch 2 and turns the results back into Renterio
 * hits and aggregate buckets. search converts the NXQL query to an OpenSearch request and wraps
 * its query with a knn clause in toKnnRequest. It then resolves an OpenSearch client by id, runs
 * the request, and keeps each hit's id and score. Finally parseAggregate fills the request's own
 * Aggregate objects in place from the response aggregations. The engine keeps no state between
 * calls beyond its logger.
 */
package org.renterio.labs.custom.page.providers.opensearch2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.renterio.ecm.core.api.RenterioException;
import org.renterio.ecm.core.search.client.opensearch2.OpenSearchQueryTransformer;
import org.renterio.ecm.core.search.client.opensearch2.OpenSearchSearchClient;
import org.renterio.ecm.core.search.client.opensearch2.aggregate.AggregateDateHistogramParser;
import org.renterio.ecm.core.search.client.opensearch2.aggregate.AggregateDateRangeParser;
import org.renterio.ecm.core.search.client.opensearch2.aggregate.AggregateHistogramParser;
import org.renterio.ecm.core.search.client.opensearch2.aggregate.AggregateParserBase;
import org.renterio.ecm.core.search.client.opensearch2.aggregate.AggregateRangeParser;
import org.renterio.ecm.core.search.client.opensearch2.aggregate.AggregateTermParser;
import org.renterio.ecm.platform.query.api.Aggregate;
import org.renterio.ecm.platform.query.api.Bucket;
import org.renterio.ecm.platform.query.core.AggregateDateHistogram;
import org.renterio.ecm.platform.query.core.AggregateDateRange;
import org.renterio.ecm.platform.query.core.AggregateHistogram;
import org.renterio.ecm.platform.query.core.AggregateRange;
import org.renterio.ecm.platform.query.core.AggregateTerm;
import org.renterio.labs.custom.page.providers.vector.VectorSearchEngine;
import org.renterio.labs.custom.page.providers.vector.VectorSearchRequest;
import org.renterio.labs.custom.page.providers.vector.VectorSearchResponse;
import org.renterio.runtime.api.Framework;
import org.renterio.runtime.opensearch2.OpenSearchClientService;
import org.renterio.runtime.opensearch2.client.JsonTDoc;
import org.renterio.runtime.opensearch2.client.OpenSearchClient;
import org.opensearch.client.opensearch._types.query_dsl.Query;
import org.opensearch.client.opensearch.core.SearchRequest;
import org.opensearch.client.opensearch.core.SearchResponse;
import org.opensearch.client.opensearch.core.search.Hit;

/**
 * OpenSearch 2 implementation of {@link VectorSearchEngine}.
 * <p>
 * Transforms a standard NXQL/NxQueryBuilder query into an OpenSearch kNN query
 * by combining the NXQL filter as a {@code bool} + {@code filter} clause with
 * an OpenSearch {@code knn} query.
 */
public class OpenSearch2VectorSearchEngine implements VectorSearchEngine {

    private static final Logger log = LogManager.getLogger(OpenSearch2VectorSearchEngine.class);

    @Override
    public VectorSearchResponse search(VectorSearchRequest request) {
        // A null search client fails the instanceof test too, so the message names the client's
        // class or prints "null".
        if (!(request.searchClient() instanceof OpenSearchSearchClient osSearchClient)) {
            throw new RenterioException(
                    "Vector search requires an OpenSearch 2 search client. Got: "
                            + (request.searchClient() != null ? request.searchClient().getClass().getName() : "null"));
        }
        // Transform the NXQL query into a standard OpenSearch SearchRequest
        Map<String, String> technicalIndexes = osSearchClient.getTechnicalIndexes();
        // The transformer is given the client's technical indexes and an empty second map, and its
        // request supplies the filter query and every other setting kept by toKnnRequest.
        OpenSearchQueryTransformer transformer = new OpenSearchQueryTransformer(technicalIndexes, Map.of());
        SearchRequest nxqlRequest = transformer.apply(request.searchQuery());
        // Wrap with kNN: build a bool query combining the NXQL filter and the kNN search
        SearchRequest osRequest = toKnnRequest(nxqlRequest, request.vectorField(), request.vector(), request.k(),
                request.minScore());

        // The request is fully built before any client lookup, so query transformation errors
        // surface before configuration errors.
        OpenSearchClientService osClientService = Framework.getService(OpenSearchClientService.class);
        if (osClientService == null) {
            throw new RenterioException(
                    "OpenSearchClientService is not available. Vector search requires an OpenSearch backend.");
        }
        // The client is chosen by the request's clientId, and a missing one fails with a hint
        // about the 'opensearch_client_id' named parameter.
        OpenSearchClient client = osClientService.getClient(request.clientId());
        if (client == null) {
            throw new RenterioException(
                    String.format(
                            "OpenSearch client '%s' is not available. Check your OpenSearch configuration or set the 'opensearch_client_id' named parameter.",
                            request.clientId()));
        }
        SearchResponse<JsonTDoc> response = client.search(osRequest);
        // Convert to documentId list and float scores
        List<VectorSearchResponse.VectorSearchHit> hits = new ArrayList<>();
        for (Hit<JsonTDoc> hit : response.hits().hits()) {
            // OpenSearch can return a null score, which becomes 0.0f; a score of 0.8734 becomes
            // 0.8734f.
            Double score = hit.score();
            hits.add(new VectorSearchResponse.VectorSearchHit(hit.id(), score == null ? 0.0f : score.floatValue()));
        }
        List<Aggregate<? extends Bucket>> aggregates = request.searchQuery().getAggregates();
        Map<String, org.opensearch.client.opensearch._types.aggregations.Aggregate> osAggregations = response.aggregations();
        // True only when the response has aggregations and the query declared some. The flag is
        // returned even if parseAggregate later skips a given aggregate for lack of a match.
        boolean aggregatesParsed = (osAggregations != null) && !osAggregations.isEmpty() && //
                (aggregates != null) && !aggregates.isEmpty();
        if (aggregatesParsed) {
            for (Aggregate<? extends Bucket> agg : aggregates) {
                parseAggregate(agg, osAggregations);
            }
        }

        return new VectorSearchResponse(hits, aggregatesParsed);
    }

    /**
     * Builds the kNN request. With no NXQL query the kNN query is used alone. Otherwise kNN sits
     * in bool/must so it drives the score, and the NXQL query sits in bool/filter, which limits
     * the matching documents without changing their scores. minScore then drops lower-scoring
     * hits: with minScore 0.6, a hit scored 0.55 is not returned.
     */
    static SearchRequest toKnnRequest(SearchRequest nxqlRequest, String vectorField, float[] vector, int k,
            float minScore) {
        Query nxqlQuery = nxqlRequest.query();
        Query knnQuery = Query.of(q -> q.knn(kn -> kn.field(vectorField).vector(vector).k(k)));
        // Starting from the NXQL request's builder keeps its other settings; only the query and
        // minScore are replaced.
        SearchRequest.Builder builder = nxqlRequest.toBuilder();
        if (nxqlQuery == null) {
            builder.query(knnQuery);
        } else {
            // bool/must kNN filter: nxqlQuery
            builder.query(q -> q.bool(b -> b.must(knnQuery).filter(nxqlQuery)));
        }
        builder.minScore((double) minScore);
        return builder.build();
    }

    /**
     * Parse a single aggregate's OpenSearch result back into the Renterio {@link Aggregate} bucket structure.
     */
    protected void parseAggregate(
            Aggregate<? extends Bucket> agg,
            Map<String, org.opensearch.client.opensearch._types.aggregations.Aggregate> osAggregations) {

        // Top-level aggregations are keyed by the aggregate's filter id. A missing entry leaves
        // the aggregate's buckets untouched and logs only at debug level.
        String filterId = AggregateParserBase.getFilterId(agg);
        org.opensearch.client.opensearch._types.aggregations.Aggregate osAggregate = osAggregations.get(filterId);
        if (osAggregate == null) {
            log.debug("No filter aggregation found for aggregate '{}' (filterId='{}')", agg.getId(), filterId);
            return;
        }
        // When the result is a filter aggregation, the real result is nested inside it under the
        // aggregate's own id.
        if (osAggregate.isFilter()) {
            osAggregate = osAggregate.filter().aggregations().get(agg.getId());
            if (osAggregate == null) {
                log.debug("No aggregation found for aggregate '{}'", agg.getId());
                return;
            }
        }

        // Each branch needs both the Renterio aggregate type and the matching OpenSearch result type.
        // A term aggregate accepts string terms or long terms. Any other pairing falls through to
        // the warning and sets no buckets.
        if (agg instanceof AggregateTerm term && osAggregate.isSterms()) {
            var buckets = AggregateTermParser.parseBuckets(osAggregate.sterms().buckets());
            term.setBuckets(buckets);
        } else if (agg instanceof AggregateTerm term && osAggregate.isLterms()) {
            var buckets = AggregateTermParser.parseLongBuckets(osAggregate.lterms().buckets());
            term.setBuckets(buckets);
        } else if (agg instanceof AggregateRange range && osAggregate.isRange()) {
            var buckets = AggregateRangeParser.parseBuckets(osAggregate.range().buckets());
            range.setBuckets(buckets);
        } else if (agg instanceof AggregateDateRange dateRange && osAggregate.isDateRange()) {
            var buckets = AggregateDateRangeParser.parseBuckets(osAggregate.dateRange().buckets());
            dateRange.setBuckets(buckets);
        } else if (agg instanceof AggregateHistogram histogram && osAggregate.isHistogram()) {
            // The histogram parser is the only one also given the Renterio aggregate itself, along
            // with the raw buckets.
            var buckets = AggregateHistogramParser.parseBuckets(osAggregate.histogram().buckets(),
                    histogram);
            histogram.setBuckets(buckets);
        } else if (agg instanceof AggregateDateHistogram dateHistogram && osAggregate.isDateHistogram()) {
            var buckets = AggregateDateHistogramParser.parseBuckets(osAggregate.dateHistogram().buckets());
            dateHistogram.setBuckets(buckets);
        } else {
            log.warn("Unsupported aggregate type for parsing: {} ({})", agg.getId(), agg.getClass().getSimpleName());
        }
    }

}
