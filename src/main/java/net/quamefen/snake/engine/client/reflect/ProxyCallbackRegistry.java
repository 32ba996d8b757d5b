/*
 * Static map from objects to ProxyCallback, keyed by identity rather than equals; get returns null
 * when nothing is registered, and register replaces any earlier entry.
 */
package net.quamefen.snake.engine.client.reflect;

import java.util.IdentityHashMap;
import java.util.Map;

public class ProxyCallbackRegistry {

    private static final Map<Object, ProxyCallback> registry = new IdentityHashMap<>();

    private ProxyCallbackRegistry() {
    }

    public static ProxyCallback get(Object obj) {
        return registry.get(obj);
    }

    public static void register(Object obj, ProxyCallback callback) {
        registry.put(obj, callback);
    }

}
