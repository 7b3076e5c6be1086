/*
 * Host platform stand-in: a histogram aggregate with its interval.
 */
package org.renterio.ecm.platform.query.core;

import org.renterio.ecm.platform.query.api.*;

public class AggregateHistogram extends Aggregate<Bucket> {

    private final double interval;

    public AggregateHistogram(String id, String field, double interval) {
        super(id, field);
        this.interval = interval;
    }

    public double getInterval() {
        return interval;
    }
}
