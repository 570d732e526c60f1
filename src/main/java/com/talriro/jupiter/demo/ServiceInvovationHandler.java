package com.talriro.jupiter.demo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * A service proxy's calls go to ServiceClient, which runs them on the service's implementation.
 */
public class ServiceInvovationHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return ServiceClient.excute(new ServiceMethodContainer(method, args));
    }
}
