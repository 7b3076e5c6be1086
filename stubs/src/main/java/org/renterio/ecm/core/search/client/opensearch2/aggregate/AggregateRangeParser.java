/*
 * Host platform stand-in: range buckets to buckets.
 */
package org.renterio.ecm.core.search.client.opensearch2.aggregate;

import java.util.*;

import org.opensearch.client.opensearch._types.aggregations.*;
import org.renterio.ecm.platform.query.api.*;

public class AggregateRangeParser {

    public static List<Bucket> parseBuckets(Buckets<RangeBucket> buckets) {
        return buckets.array().stream().map(b -> new Bucket(b.key(), b.from(), b.to(), b.docCount())).toList();
    }
}
