/*
 * Tests the vector search as the host resolves it, on the OpenSearch stand-in.
 */
package org.renterio.labs.custom.page.providers.opensearch2;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.*;
import org.renterio.ecm.core.api.*;
import org.renterio.ecm.core.search.*;
import org.renterio.ecm.core.search.client.opensearch2.*;
import org.renterio.ecm.platform.query.core.*;
import org.renterio.labs.custom.page.providers.vector.*;
import org.renterio.runtime.api.*;
import org.renterio.runtime.opensearch2.*;
import org.renterio.runtime.opensearch2.client.*;

public class OpenSearch2VectorSearchEngineTest {

    /**
     * Each search lists this aggregate in its query, so its buckets are those of the latest
     * search.
     */
    final AggregateTerm types = new AggregateTerm("types", "type");

    /**
     * Each call indexes the same four documents into a new client and registers it under "os",
     * replacing the last one.
     */
    String search(String clientId, String nxql, int k, float minScore) {
        var client = new OpenSearchClient();
        client.index("a", new JsonTDoc(Map.of("vec", List.of(1, 0), "type", "File")));
        client.index("b", new JsonTDoc(Map.of("vec", List.of(0.8, 0.6), "type", "File")));
        client.index("c", new JsonTDoc(Map.of("vec", List.of(0.6, 0.8), "type", "File")));
        client.index("d", new JsonTDoc(Map.of("vec", List.of(1, 0.1), "type", "Note")));
        Framework.getService(OpenSearchClientService.class).clients.put("os", client);
        var searchClient = new OpenSearchSearchClient(Map.of("default", "docs"));
        var query = new SearchQuery(nxql, List.of(types, new AggregateRange("sizes", "size")));
        // Against [1, 0] the scores are a 1.0, b (1 + 0.8) / 2 = 0.9, c 0.8 and d about 0.9975.
        return VectorSearchEngines.forClient(searchClient).search(new VectorSearchRequest(searchClient, query,
                clientId, "vec", new float[] { 1, 0 }, k, minScore)).hits().toString();
    }

    @Test
    public void findsTheNearestDocumentsThatPassTheFilter() {
        String files = "SELECT * FROM Document WHERE type = 'File'";
        String best = "[VectorSearchHit[id=a, score=1.0], VectorSearchHit[id=b, score=0.9]]";
        assertEquals(best, search("os", files, 2, 0));
        // Three documents are File but the count is 2, so only the returned hits are counted.
        assertEquals("[Bucket[key=File, from=null, to=null, docCount=2]]", types.getBuckets().toString());
        // k = 3 would add c at 0.8, but the 0.85 minimum drops it.
        assertEquals(best, search("os", files, 3, 0.85f));
        // With no filter, d, a Note close to [1, 0], is among the top three.
        assertTrue(search("os", "", 3, 0).contains("id=d"));
        // The engine follows the client's class, not its index map, even a null one.
        assertSame(VectorSearchEngines.forClient(new OpenSearchSearchClient(null)),
                VectorSearchEngines.forClient(new OpenSearchSearchClient(Map.of())));
        // No OpenSearch client is registered under "x".
        assertThrows(RenterioException.class, () -> search("x", "", 1, 0));
        assertThrows(RenterioException.class, () -> new OpenSearch2VectorSearchEngine()
                .search(new VectorSearchRequest(new SearchClient() { }, null, "os", "vec", null, 1, 0)));
    }
}
