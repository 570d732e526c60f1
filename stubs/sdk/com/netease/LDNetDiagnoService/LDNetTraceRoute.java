/*
 * Stand-in for NetEase LDNetDiagnoService (network diagnosis), which no registry serves: only the members the
 * app calls, done with the JDK's and Android's own network calls (Java cannot set a packet's TTL, so the route is reported as the final hop only).
 */
package com.netease.LDNetDiagnoService;

import java.net.InetAddress;

public class LDNetTraceRoute {
    public interface LDNetTraceRouteListener {
        void OnNetTraceUpdated(String log);

        void OnNetTraceFinished();
    }

    private static LDNetTraceRoute instance;
    private LDNetTraceRouteListener listener;
    public boolean isCTrace = true;

    public static synchronized LDNetTraceRoute getInstance() {
        if (instance == null) instance = new LDNetTraceRoute();
        return instance;
    }

    public void initListenter(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    public void startTraceRoute(String host) {
        try {
            InetAddress addr = InetAddress.getByName(host);
            long start = System.currentTimeMillis();
            boolean ok = addr.isReachable(3000);
            listener.OnNetTraceUpdated("1\t" + addr.getHostAddress() + "\t" + (ok ? (System.currentTimeMillis() - start) + "ms" : "*") + "\n");
        } catch (Exception e) {
            listener.OnNetTraceUpdated("unknown host " + host + "\n");
        }
        listener.OnNetTraceFinished();
    }
}
