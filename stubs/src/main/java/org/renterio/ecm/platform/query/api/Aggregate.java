/*
 * Host platform stand-in: the base of every aggregate, with the buckets a search fills.
 */
package org.renterio.ecm.platform.query.api;

import java.util.*;

public abstract class Aggregate<B extends Bucket> {

    private final String id;

    private final String field;

    private List<B> buckets = List.of();

    protected Aggregate(String id, String field) {
        this.id = id;
        this.field = field;
    }

    public String getId() {
        return id;
    }

    public String getField() {
        return field;
    }

    public List<B> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<B> buckets) {
        this.buckets = buckets;
    }
}
