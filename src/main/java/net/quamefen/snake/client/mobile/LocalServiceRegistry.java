/*
 * Routes FServiceCall messages to local service objects by reflection. register stores each
 * implementation under its interface's simple name together with that interface's public methods,
 * and call finds the service and method by name and invokes it with the call's arguments, so a
 * local game can answer the same calls a remote server would.
 */
package net.quamefen.snake.client.mobile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.common.BadException;
import net.quamefen.snake.game.service.AssertException;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.Service;

public class LocalServiceRegistry {
    /**
     * Keyed by simple class name, so registering another class with the same simple name replaces
     * the earlier entry.
     */
    private final Map<String, ServiceDesc> services = new HashMap<>();

    private ServiceDesc getService(String name) {
        ServiceDesc s = services.get(name);
        if (s == null) {
            throw AssertException.die("Unknown service: " + name);
        }
        return s;
    }

    public Object call(FServiceCall call) {
        ServiceDesc service = getService(call.service);
        // Methods are found by name alone; with overloaded names only one Method is kept per name.
        Method method = service.methods.get(call.method);
        if (method == null) {
            throw AssertException.die("Unknown method: {}", call.method);
        }

        try {
            return method.invoke(service.impl, call.args);
        } catch (IllegalAccessException e) {
            throw BadException.die(e);
        } catch (InvocationTargetException e) {
            // Runtime exceptions from the implementation reach the caller unchanged, while checked
            // ones are wrapped by BadException.
            if (e.getTargetException() instanceof RuntimeException) {
                throw (RuntimeException) e.getTargetException();
            } else {
                throw BadException.die(e.getTargetException());
            }
        }
    }

    public <T extends Service> LocalServiceRegistry register(Class<T> clazz, T impl) {
        services.put(clazz.getSimpleName(), new ServiceDesc(clazz, impl));
        return this;
    }

    public static class ServiceDesc {
        private final Map<String, Method> methods = new HashMap<>();
        private final Service impl;

        private <T extends Service> ServiceDesc(Class<T> clazz, T impl) {
            this.impl = impl;
            // getMethods returns every public method, including those inherited from Object.
            for (Method m : clazz.getMethods()) {
                methods.put(m.getName(), m);
            }
        }
    }
}
