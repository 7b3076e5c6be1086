/*
 * Host platform stand-in: finds services with ServiceLoader, one instance a type.
 */
package org.renterio.runtime.api;

import java.util.*;
import java.util.concurrent.*;

public final class Framework {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.computeIfAbsent(type, t -> ServiceLoader.load(t).findFirst().orElse(null)));
    }
}
