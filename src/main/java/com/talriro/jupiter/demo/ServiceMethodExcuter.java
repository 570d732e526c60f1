/*
 * Finds or lazily creates the implementation for the interface that declares a call and invokes
 * the method on it reflectively; synchronized so one map serves concurrent callers.
 */
package com.talriro.jupiter.demo;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a service call on the interface's implementation (AuthService: AuthServiceImpl), one
 * instance each.
 */
public class ServiceMethodExcuter {
    private final Map<Class<?>, Object> implementations = new HashMap<>();

    public synchronized Object invoke(ServiceMethodContainer container) {
        Class<?> service = container.method.getDeclaringClass();
        Object impl = implementations.get(service);
        if (impl == null) {
            // Any interface other than AuthService throws IllegalArgumentException and nothing is
            // cached for it.
            if (service != AuthService.class) {
                throw new IllegalArgumentException("no implementation of " + service);
            }
            impl = new AuthServiceImpl();
            implementations.put(service, impl);
        }
        try {
            return container.method.invoke(impl, container.args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Both reflection failures, including an exception thrown by the implementation
            // itself, come out wrapped as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
