/*
 * Host platform stand-in: an NXQL query and the aggregates to compute with it.
 */
package org.renterio.ecm.core.search;

import java.util.*;

import org.renterio.ecm.platform.query.api.*;

public record SearchQuery(String nxql, List<Aggregate<? extends Bucket>> getAggregates) { }
