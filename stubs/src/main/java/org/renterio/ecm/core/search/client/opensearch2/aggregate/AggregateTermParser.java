/*
 * Host platform stand-in: terms buckets to buckets.
 */
package org.renterio.ecm.core.search.client.opensearch2.aggregate;

import java.util.*;

import org.opensearch.client.opensearch._types.aggregations.*;
import org.renterio.ecm.platform.query.api.*;

public class AggregateTermParser {

    public static List<Bucket> parseBuckets(Buckets<StringTermsBucket> buckets) {
        return buckets.array().stream().map(b -> new Bucket(b.key(), null, null, b.docCount())).toList();
    }

    public static List<Bucket> parseLongBuckets(Buckets<LongTermsBucket> buckets) {
        return buckets.array().stream().map(b -> new Bucket(b.key(), null, null, b.docCount())).toList();
    }
}
