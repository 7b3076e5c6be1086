/*
 * Host platform stand-in: an in-memory OpenSearch 2 cluster with cosine k-NN.
 */
package org.renterio.runtime.opensearch2.client;

import java.util.*;
import java.util.stream.*;

import org.opensearch.client.opensearch._types.aggregations.*;
import org.opensearch.client.opensearch._types.query_dsl.*;
import org.opensearch.client.opensearch.core.*;
import org.opensearch.client.opensearch.core.search.*;

public class OpenSearchClient {

    private final Map<String, JsonTDoc> docs = new HashMap<>();

    public void index(String id, JsonTDoc doc) {
        docs.put(id, doc);
    }

    // Scores (1 + cos) / 2 the documents that pass the filters.
    public SearchResponse<JsonTDoc> search(SearchRequest request) {
        Query query = request.query();
        // Only a knn query, or a bool whose first must clause is knn, works in this stub;
        // OpenSearch also accepts queries without k-NN.
        var knn = (query.isKnn() ? query : query.bool().must().get(0)).knn();
        List<Hit<JsonTDoc>> hits = new ArrayList<>();
        // Every indexed document is scanned whatever request.index() names, unlike OpenSearch,
        // which searches only the named indexes.
        docs.forEach((id, doc) -> {
            if (doc.source().get(knn.field()) instanceof List<?> values && matches(query, doc.source())) {
                double dot = 0, a = 0, b = 0;
                for (int i = 0; i < values.size(); i++) {
                    double x = knn.vector()[i], y = ((Number) values.get(i)).doubleValue();
                    dot += x * y;
                    a += x * x;
                    b += y * y;
                }
                double score = (1 + dot / Math.sqrt(a * b)) / 2;
                hits.add(Hit.of(h -> h.id(id).source(doc).score(score)));
            }
        });
        hits.sort(Comparator.comparing(h -> -h.score()));
        var best = hits.stream().limit(knn.k()).filter(h -> h.score() >= request.minScore()).toList();
        return SearchResponse.searchResponseOf(r -> r.took(0).timedOut(false).shards(s -> s.total(1).successful(1).failed(0))
                .hits(h -> h.hits(best)).aggregations(aggregate(request.aggregations(),
                        best.stream().map(h -> h.source().source()).toList())));
    }

    private static boolean matches(Query query, Map<String, Object> source) {
        if (query.isTerm()) {
            return query.term().value()._toJsonString().equals(String.valueOf(source.get(query.term().field())));
        }
        return !query.isBool() || query.bool().filter().stream().allMatch(q -> matches(q, source));
    }

    private static Map<String, Aggregate> aggregate(Map<String, Aggregation> aggregations, List<Map<String, Object>> sources) {
        Map<String, Aggregate> result = new HashMap<>();
        aggregations.forEach((name, agg) -> {
            if (agg.isFilter()) {
                var passing = sources.stream().filter(s -> matches(agg.filter(), s)).toList();
                result.put(name, Aggregate.of(a -> a.filter(f -> f.docCount(passing.size())
                        .aggregations(aggregate(agg.aggregations(), passing)))));
            } else {
                String field = agg.terms().field();
                List<StringTermsBucket> buckets = sources.stream().filter(s -> s.containsKey(field))
                        .collect(Collectors.groupingBy(s -> String.valueOf(s.get(field)), Collectors.counting()))
                        .entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder()))
                        .map(e -> StringTermsBucket.of(b -> b.key(e.getKey()).docCount(e.getValue()))).toList();
                result.put(name, Aggregate.of(a -> a.sterms(t -> t.buckets(b -> b.array(buckets)).sumOtherDocCount(0))));
            }
        });
        return result;
    }
}
