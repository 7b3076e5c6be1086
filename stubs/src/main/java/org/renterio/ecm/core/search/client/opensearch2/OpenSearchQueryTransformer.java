/*
 * Host platform stand-in: NXQL field = 'value' conditions to term filters, terms aggregates.
 */
package org.renterio.ecm.core.search.client.opensearch2;

import java.util.*;
import java.util.regex.*;

import org.opensearch.client.opensearch._types.*;
import org.opensearch.client.opensearch._types.query_dsl.*;
import org.opensearch.client.opensearch.core.*;
import org.renterio.ecm.core.search.*;
import org.renterio.ecm.core.search.client.opensearch2.aggregate.*;
import org.renterio.ecm.platform.query.core.*;

public class OpenSearchQueryTransformer {

    private static final Pattern CONDITION = Pattern.compile("([\\w:.]+)\\s*=\\s*'([^']*)'");

    private final Map<String, String> technicalIndexes;

    public OpenSearchQueryTransformer(Map<String, String> technicalIndexes, Map<String, String> hints) {
        this.technicalIndexes = technicalIndexes;
    }

    public SearchRequest apply(SearchQuery query) {
        var builder = new SearchRequest.Builder().index(List.copyOf(technicalIndexes.values()));
        List<Query> terms = CONDITION.matcher(query.nxql().replaceFirst("(?i)^.*? WHERE |^.*", "")).results()
                .map(r -> Query.of(q -> q.term(t -> t.field(r.group(1)).value(FieldValue.of(r.group(2)))))).toList();
        if (!terms.isEmpty()) {
            builder.query(q -> q.bool(b -> b.filter(terms)));
        }
        for (var agg : query.getAggregates()) {
            if (agg instanceof AggregateTerm) {
                builder.aggregations(AggregateParserBase.getFilterId(agg), a -> a.filter(f -> f.matchAll(all -> all))
                        .aggregations(agg.getId(), t -> t.terms(x -> x.field(agg.getField()))));
            }
        }
        return builder.build();
    }
}
