/*
 * Maps an interface class to one implementation in a concurrent map. Registering again replaces
 * the entry. getService returns null for an unregistered type.
 */
package service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Process-wide table of service implementations, keyed by their interface. */
public abstract class ServiceLocator {
    public static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static void register(Class<?> type, Object impl) {
        services.put(type, impl);
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
