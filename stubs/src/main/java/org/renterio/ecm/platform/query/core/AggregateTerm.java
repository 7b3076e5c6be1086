/*
 * Host platform stand-in: a terms aggregate.
 */
package org.renterio.ecm.platform.query.core;

import org.renterio.ecm.platform.query.api.*;

public class AggregateTerm extends Aggregate<Bucket> {

    public AggregateTerm(String id, String field) {
        super(id, field);
    }
}
