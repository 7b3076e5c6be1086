/*
 * Host platform stand-in: date histogram buckets to buckets from their key.
 */
package org.renterio.ecm.core.search.client.opensearch2.aggregate;

import java.util.*;

import org.opensearch.client.opensearch._types.aggregations.*;
import org.renterio.ecm.platform.query.api.*;

public class AggregateDateHistogramParser {

    public static List<Bucket> parseBuckets(Buckets<DateHistogramBucket> buckets) {
        return buckets.array().stream().map(b -> new Bucket(b.key(), b.key(), null, b.docCount())).toList();
    }
}
