/*
 * Host platform stand-in: a date histogram aggregate.
 */
package org.renterio.ecm.platform.query.core;

import org.renterio.ecm.platform.query.api.*;

public class AggregateDateHistogram extends Aggregate<Bucket> {

    public AggregateDateHistogram(String id, String field) {
        super(id, field);
    }
}
