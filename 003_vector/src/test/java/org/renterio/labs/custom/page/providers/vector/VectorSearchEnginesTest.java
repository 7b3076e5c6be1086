/*
 * Tests how VectorSearchEngines says why a search client gets no engine.
 */
package org.renterio.labs.custom.page.providers.vector;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.*;
import org.renterio.ecm.core.api.*;
import org.renterio.ecm.core.search.*;

public class VectorSearchEnginesTest {

    @Test
    public void reportsMissingClientsAndEngines() {
        SearchClient client = new SearchClient() { };
        assertThrows(RenterioException.class, () -> VectorSearchEngines.forClient(null));
        assertThrows(RenterioException.class, () -> VectorSearchEngines.forClient(client));
        // The client's class climbs to Object, whose engine cannot be loaded.
        assertTrue(assertThrows(RenterioException.class, () -> VectorSearchEngines.forClient(client,
                Map.of("java.lang.Object", "no.Engine"))).getMessage().endsWith("Check that its bundle is deployed."));
    }
}
