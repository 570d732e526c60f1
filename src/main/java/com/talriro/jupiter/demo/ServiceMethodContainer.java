package com.talriro.jupiter.demo;

import java.lang.reflect.Method;

/**
 * One call on a service interface: the method and its arguments.
 */
public class ServiceMethodContainer {
    final Method method;
    final Object[] args;

    public ServiceMethodContainer(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }
}
