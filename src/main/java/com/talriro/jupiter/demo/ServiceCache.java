/*
 * Hands out one dynamic proxy per interface type, built with ServiceInvovationHandler and kept in
 * a map so repeated lookups return the same instance.
 */
package com.talriro.jupiter.demo;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ServiceCache {

    private final Map<Class<?>, Object> caches = new HashMap<Class<?>, Object>();

    public final <T> T getService(Class<T> service){
        // Only interfaces are accepted, because Proxy.newProxyInstance can only implement
        // interfaces, so a concrete class throws IllegalArgumentException.
        if(!service.isInterface()){
            throw new IllegalArgumentException("only accept interface: " + service);
        }
        T proxy;
        // The lookup and the insert share one lock, so two threads asking for the same interface
        // cannot both create and store a proxy.
        synchronized (caches){
            proxy = (T) caches.get(service);
            if(proxy == null){
                proxy = (T) Proxy.newProxyInstance(service.getClassLoader(),
                                new Class[] {
                                        service
                                }, new ServiceInvovationHandler());
                caches.put(service, proxy);
            }
        }
        return proxy;
    }
}
