/*
 * Stand-in for NetEase LDNetDiagnoService (network diagnosis), which no registry serves: only the members the
 * app calls, done with the JDK's and Android's own network calls (TCP connects with java.net.Socket).
 */
package com.netease.LDNetDiagnoService;

import com.talvetor.ldnet.TCPParseEntity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class LDNetSocket {
    private static final int TIMEOUT_MS = 6000;
    private static LDNetSocket instance;
    public InetAddress[] _remoteInet;
    public List<String> _remoteIpList;

    public static synchronized LDNetSocket getInstance() {
        if (instance == null) instance = new LDNetSocket();
        return instance;
    }

    /** Connects once to each resolved address of host; none when the name did not resolve. */
    public List<TCPParseEntity> execForResult(String host, int port) {
        List<TCPParseEntity> results = new ArrayList<>();
        if (_remoteInet == null) return results;
        for (InetAddress addr : _remoteInet) {
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(addr, port), TIMEOUT_MS);
                results.add(new TCPParseEntity(addr.getHostAddress(), port, true, (System.currentTimeMillis() - start) + "ms"));
            } catch (Exception e) {
                results.add(new TCPParseEntity(addr.getHostAddress(), port, false, String.valueOf(e.getMessage())));
            }
        }
        return results;
    }
}
