/*
 * Host platform stand-in: names the filter aggregation that wraps an aggregate.
 */
package org.renterio.ecm.core.search.client.opensearch2.aggregate;

import org.renterio.ecm.platform.query.api.*;

public abstract class AggregateParserBase {

    public static String getFilterId(Aggregate<? extends Bucket> agg) {
        return "filter_" + agg.getId();
    }
}
