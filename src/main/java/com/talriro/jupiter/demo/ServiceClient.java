/*
 * Static entry point that pairs one shared ServiceCache for getting proxies with one shared
 * ServiceMethodExcuter for running ServiceMethodContainer calls.
 */
package com.talriro.jupiter.demo;

public class ServiceClient {

    private static ServiceCache serviceCache ;

    private static ServiceMethodExcuter excuter ;

    static {
        // The static initializer creates both helpers once, when the class loads.
        serviceCache = new ServiceCache();
        excuter = new ServiceMethodExcuter();
    }

    /**
     * 获取服务
     */
    public static <T> T getService(Class<T> service){
        return serviceCache.getService(service);
    }


    public static Object excute(ServiceMethodContainer serviceMethodContainer){
        return excuter.invoke(serviceMethodContainer);
    }
}
