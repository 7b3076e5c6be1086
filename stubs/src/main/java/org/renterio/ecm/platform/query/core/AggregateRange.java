/*
 * Host platform stand-in: a ranges aggregate.
 */
package org.renterio.ecm.platform.query.core;

import org.renterio.ecm.platform.query.api.*;

public class AggregateRange extends Aggregate<Bucket> {

    public AggregateRange(String id, String field) {
        super(id, field);
    }
}
