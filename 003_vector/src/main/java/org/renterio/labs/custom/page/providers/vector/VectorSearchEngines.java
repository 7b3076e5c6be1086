/*
 * Maps a search client to an engine class name by the client's class or its nearest listed
 * superclass, then loads and instantiates that engine by reflection on first use. Later calls
 * reuse the cached instance. The cache is shared across threads and keyed by engine class name, so
 * every client that maps to the same name gets one shared engine.
 */
package org.renterio.labs.custom.page.providers.vector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.renterio.ecm.core.api.RenterioException;
import org.renterio.ecm.core.search.SearchClient;

/**
 * Resolves and caches the version-specific vector search implementation for the configured OpenSearch SearchClient.
 */
public final class VectorSearchEngines {

    /**
     * Both sides are class names as strings, so neither client nor engine class is loaded until a
     * lookup matches.
     */
    public static final Map<String, String> ENGINE_CLASSES = Map.of(
            "org.renterio.ecm.core.search.client.opensearch1.OpenSearchSearchClient",
            "org.renterio.labs.custom.page.providers.opensearch1.OpenSearch1VectorSearchEngine",
            "org.renterio.ecm.core.search.client.opensearch2.OpenSearchSearchClient",
            "org.renterio.labs.custom.page.providers.opensearch2.OpenSearch2VectorSearchEngine"
    );

    /**
     * Holds at most one engine per engine class name, created lazily and shared by all callers.
     */
    private static final Map<String, VectorSearchEngine> ENGINES = new ConcurrentHashMap<>();

    private VectorSearchEngines() {
    }

    public static VectorSearchEngine forClient(SearchClient searchClient) {
        return forClient(searchClient, ENGINE_CLASSES);
    }

    static VectorSearchEngine forClient(SearchClient searchClient, Map<String, String> engineClasses) {
        if (searchClient == null) {
            throw new RenterioException("Vector search requires an OpenSearch 1 or OpenSearch 2 search client, but there "
                    + "is no search client for the default search index.");
        }
        // Because the walk climbs to Object, a subclass of a listed client resolves to its
        // parent's engine, and the first match wins.
        for (Class<?> c = searchClient.getClass(); c != null; c = c.getSuperclass()) {
            String engineClass = engineClasses.get(c.getName());
            if (engineClass != null) {
                // A creation that throws leaves no mapping behind, so a later call retries the
                // load.
                return ENGINES.computeIfAbsent(engineClass, VectorSearchEngines::newEngine);
            }
        }
        throw new RenterioException("Vector search requires an OpenSearch 1 or OpenSearch 2 search client "
                + "(package renterio-search-client-opensearch1 or renterio-search-client-opensearch2). Got: "
                + searchClient.getClass().getName());
    }

    /**
     * Wraps a missing class, a linkage error and a class that does not implement
     * VectorSearchEngine in the same exception; the engine needs a no-argument constructor.
     */
    private static VectorSearchEngine newEngine(String className) {
        try {
            return (VectorSearchEngine) loadClass(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            throw new RenterioException("Cannot load the vector search engine " + className + ". "
                    + "Check that its bundle is deployed.", e);
        }
    }

    /**
     * Falls back to the thread context loader when this class's own loader cannot see the engine;
     * with no context loader, the first ClassNotFoundException propagates.
     */
    private static Class<?> loadClass(String className) throws ClassNotFoundException {
        try {
            return Class.forName(className, true, VectorSearchEngines.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            if (contextLoader == null) {
                throw e;
            }
            return Class.forName(className, true, contextLoader);
        }
    }
}
