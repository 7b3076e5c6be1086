/*
 * Host platform stand-in: histogram buckets to buckets one interval wide.
 */
package org.renterio.ecm.core.search.client.opensearch2.aggregate;

import java.util.*;

import org.opensearch.client.opensearch._types.aggregations.*;
import org.renterio.ecm.platform.query.api.*;
import org.renterio.ecm.platform.query.core.*;

public class AggregateHistogramParser {

    public static List<Bucket> parseBuckets(Buckets<HistogramBucket> buckets, AggregateHistogram agg) {
        return buckets.array().stream().map(b -> new Bucket(String.valueOf(b.key()), b.key(),
                b.key() + agg.getInterval(), b.docCount())).toList();
    }
}
