/*
 * Host platform stand-in: a date ranges aggregate.
 */
package org.renterio.ecm.platform.query.core;

import org.renterio.ecm.platform.query.api.*;

public class AggregateDateRange extends Aggregate<Bucket> {

    public AggregateDateRange(String id, String field) {
        super(id, field);
    }
}
