/*
 * Stand-in for NetEase LDNetDiagnoService (network diagnosis), which no registry serves: only the members the
 * app calls, done with the JDK's and Android's own network calls (reachability checks with InetAddress.isReachable instead of the system's ping).
 */
package com.netease.LDNetDiagnoService;

import java.net.InetAddress;

public class LDNetPing {
    public interface LDNetPingListener {
        void OnNetPingFinished(String log);
    }

    private final LDNetPingListener listener;
    private final int count;

    public LDNetPing(LDNetPingListener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    /** Probes host count times on a thread and reports the log lines once. */
    public void exec(final String host, boolean isNeedL) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder log = new StringBuilder();
                try {
                    InetAddress addr = InetAddress.getByName(host);
                    int received = 0;
                    for (int i = 1; i <= count; i++) {
                        long start = System.currentTimeMillis();
                        boolean ok = addr.isReachable(2000);
                        if (ok) received++;
                        log.append(ok ? "from " + addr.getHostAddress() + ": seq=" + i + " time=" + (System.currentTimeMillis() - start) + "ms"
                                : "seq=" + i + " timeout").append('\n');
                    }
                    log.append(count).append(" packets transmitted, ").append(received).append(" received\n");
                } catch (Exception e) {
                    log.append("unknown host ").append(host).append('\n');
                }
                listener.OnNetPingFinished(log.toString());
            }
        }).start();
    }
}
