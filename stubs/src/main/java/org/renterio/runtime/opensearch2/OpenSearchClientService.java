/*
 * Host platform stand-in: gives the OpenSearch clients that the host puts under an id.
 */
package org.renterio.runtime.opensearch2;

import java.util.*;

import org.renterio.runtime.opensearch2.client.*;

public class OpenSearchClientService {

    public final Map<String, OpenSearchClient> clients = new HashMap<>();

    public OpenSearchClient getClient(String id) {
        return clients.get(id);
    }
}
