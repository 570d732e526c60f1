/*
 * Provides static network-diagnostic helpers built on LDNetUtil and the LDNet ping, socket and
 * traceroute services. The connectivity-based queries return placeholder addresses when offline.
 * Domain resolution in parserDomain feeds the TCP tests, which pass the resolved addresses to the
 * shared LDNetSocket instance before connecting. One ping variant reports through a listener,
 * while the other blocks on a lock and condition until the asynchronous result arrives or a
 * timeout passes.
 */
package com.talvetor.ldnet;

import android.content.Context;

import com.netease.LDNetDiagnoService.LDNetPing;
import com.netease.LDNetDiagnoService.LDNetSocket;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;
import com.netease.LDNetDiagnoUtils.LDNetUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class LDNetManager {
    /*ping回调的结果*/
    private static String pingResult = "";

    /**
     * 手机是否连接网络
     *
     * @param ctx
     * @return
     */
    public static boolean isNetworkConnected(Context ctx) {
        return LDNetUtil.isNetworkConnected(ctx);
    }


    /**
     * 提供网络状态信息
     *
     * @return 返回手机网络类型，如wifi,cmwap
     */
    public static String getNetWorkType(Context ctx) {
        return LDNetUtil.getNetWorkType(ctx);
    }

    /**
     * 获取本机ip
     *
     * @param ctx
     * @return moblieIP手机ip
     */
    public static String getDeviceIPAdress(Context ctx) {
        // The loopback address is returned when offline, and also when the cellular lookup yields
        // null.
        String moblieIP = "127.0.0.1";
        if (LDNetUtil.isNetworkConnected(ctx)) {
            if ("WIFI".equals(LDNetUtil.getNetWorkType(ctx))) {
                moblieIP = LDNetUtil.getLocalIpByWifi(ctx);
            } else {
                moblieIP = LDNetUtil.getLocalIpByCellular();
                if (moblieIP == null) {
                    moblieIP = "127.0.0.1";
                }
            }
        }
        return moblieIP;
    }


    /**
     * 获取本机gatewayip
     *
     * @param ctx
     * @return gatewayIP 网关ip
     */
    public static String getGatewayIPAddress(Context ctx) {
        // Only a WIFI connection gives a gateway; cellular or offline returns 0.0.0.0.
        String gatewayIP = "0.0.0.0";
        // 判断是否连接，含gprs,wifi
        if (LDNetUtil.isNetworkConnected(ctx)) {
            // 判断是否是wifi连接，即是否能获取wifi连接管理器
            if ("WIFI".equals(LDNetUtil.getNetWorkType(ctx))) {
                gatewayIP = LDNetUtil.pingGateWayInWifi(ctx);
            }
        }
        return gatewayIP;
    }

    /**
     * 首选、备选DNS
     * 获取手机本地dns
     *
     * @param ctx
     * @return 返回dns列表
     */
    public static List<String> getLocalDns(Context ctx) {
        List<String> dnsList = new ArrayList<String>();
        // 判断是否连接，含gprs,wifi
        if (LDNetUtil.isNetworkConnected(ctx)) {
            String dns1 = LDNetUtil.getLocalDns("dns1");
            String dns2 = LDNetUtil.getLocalDns("dns2");
            dnsList.add(dns1);
            dnsList.add(dns2);
        } else {
            dnsList.add("0.0.0.0");
            dnsList.add("0.0.0.0");
        }
        return dnsList;
    }

    /**
     * dns解析
     *
     * @param dormain 目标域名
     */
    public static DNSParseEntity getDNSsWithDormain(String dormain) {
        return parserDomain(dormain);
    }

    /**
     * dns解析
     *
     * @param dormain 目标域名
     */
    private static DNSParseEntity parserDomain(String dormain) {
        List<String> mRemoteIpList = new ArrayList<String>();/*遗留DNS解析结果*/
        InetAddress[] mRemoteInet = null;

        // Expects a decimal "useTime" string (milliseconds) and a "remoteInet" array that is null
        // on failure; parseInt throws if useTime is not numeric.
        Map<String, Object> _tempDNSparser = LDNetUtil.getDomainIp(dormain);
        String _tempDns_useTime = (String) _tempDNSparser.get("useTime");
        mRemoteInet = (InetAddress[]) _tempDNSparser.get("remoteInet");
        String useTime = "";
        // Times above 5000 ms become whole seconds, so 6200 gives "6s", while 320 gives "320ms".
        if (Integer.parseInt(_tempDns_useTime) > 5000) {
            useTime = Integer.parseInt(_tempDns_useTime) / 1000 + "s";
        } else {
            useTime = _tempDns_useTime + "ms";
        }
        boolean isParserOK = false;
        if (mRemoteInet != null) {
            for (int k = 0, len = mRemoteInet.length; k < len; ++k) {
                mRemoteIpList.add(mRemoteInet[k].getHostAddress());
            }
            isParserOK = true;
        } else if (Integer.parseInt(_tempDns_useTime) > 10000) {//dns域名解析超时,再重试一次
            _tempDNSparser = LDNetUtil.getDomainIp(dormain);
            _tempDns_useTime = (String) _tempDNSparser.get("useTime");
            mRemoteInet = (InetAddress[]) _tempDNSparser.get("remoteInet");
            if (Integer.parseInt(_tempDns_useTime) > 5000) {
                useTime = Integer.parseInt(_tempDns_useTime) / 1000 + "s";
            } else {
                useTime = _tempDns_useTime + "ms";
            }
            if (mRemoteInet != null) {
                for (int k = 0, len = mRemoteInet.length; k < len; ++k) {
                    mRemoteIpList.add(mRemoteInet[k].getHostAddress());
                }
                isParserOK = true;
            }
        }
        DNSParseEntity entity = new DNSParseEntity(mRemoteIpList, mRemoteInet, useTime, isParserOK);
        return entity;
    }


    /**
     * tcp连接测试
     *
     * @param ctx
     * @param domain 目标域名
     * @param port   端口号，0~65535
     */
    public static List<TCPParseEntity> connectToHost(Context ctx, String domain, int port) {
        List<TCPParseEntity> tcpParseEntityList = new ArrayList<TCPParseEntity>();
        // Offline, no DNS lookup or connect is attempted and an empty list is returned.
        if (LDNetUtil.isNetworkConnected(ctx)) {
            LDNetSocket netSocket = LDNetSocket.getInstance();
            DNSParseEntity parseDNS = parserDomain(domain);
            // The resolved addresses reach the shared socket singleton through its fields, so they
            // must be set before execForResult runs.
            netSocket._remoteInet = parseDNS.mRemoteInet;
            netSocket._remoteIpList = parseDNS.mRemoteIpList;
            tcpParseEntityList = netSocket.execForResult(domain, port);
            return tcpParseEntityList;
        }
        return tcpParseEntityList;
    }

    /**
     * tcp连接测试   使用默认80端口
     *
     * @param ctx
     * @param domain 目标域名
     */
    public static List<TCPParseEntity> connectToHost(Context ctx, String domain) {
        // Same flow as the port-taking overload, with port fixed at 80.
        List<TCPParseEntity> tcpParseEntityList = new ArrayList<TCPParseEntity>();
        if (LDNetUtil.isNetworkConnected(ctx)) {
            LDNetSocket netSocket = LDNetSocket.getInstance();
            DNSParseEntity parseDNS = parserDomain(domain);
            netSocket._remoteInet = parseDNS.mRemoteInet;
            netSocket._remoteIpList = parseDNS.mRemoteIpList;
            tcpParseEntityList = netSocket.execForResult(domain, 80);
            return tcpParseEntityList;
        }
        return tcpParseEntityList;
    }

    /**
     * ping测试
     *
     * @param strHost ping目标ip   主机或者域名
     */
    public static void pingToHost(String strHost, LDNetPing.LDNetPingListener ping) {
        LDNetPing _netPinger = new LDNetPing(ping, 4);
        _netPinger.exec(strHost, false);
    }


    /**
     * ping测试
     *
     * @param strHost ping目标ip   主机或者域名
     */
    public static String pingToHost(String strHost) {
        // 异步返回结果需要阻塞
        final ReentrantLock lock = new ReentrantLock();
        // The result holder is a one-element array because the anonymous listener can only capture
        // final variables but must still store the log.
        final Condition condition = lock.newCondition();

        final String[] result = {""};

        // The callback stores the log in this call's result holder and in the static pingResult,
        // then wakes the waiting caller.
        LDNetPing _netPinger = new LDNetPing(new LDNetPing.LDNetPingListener() {
            @Override
            public void OnNetPingFinished(String log) {
                try {
                    lock.lock();
                    result[0] = log;
                    pingResult = log;
                } finally {
                    condition.signal();
                    lock.unlock();
                }
            }
        }, 4);

        try {
            lock.lock();
            // exec runs while the lock is held, so a listener on another thread cannot signal
            // until await releases the lock; this keeps the signal from arriving before waiting
            // starts.
            _netPinger.exec(strHost, false);
            // Waits at most 10 seconds; on timeout or interrupt the method returns this call's
            // result so far, which is empty if the ping has not finished.
            condition.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        // Re-locking before the read makes the listener's write to result[0] visible to this
        // thread.
        lock.lock();
        try {
            return result[0];
        } finally {
            lock.unlock();
        }

    }


    /**
     * 运行traceRoute
     *
     * @param dormain  目标域名
     * @param listener 返回结果的监听器
     */
    public static void traceRouteToHost(String dormain, LDNetTraceRoute.LDNetTraceRouteListener listener) {
        // The traceroute object is a shared instance, so the listener and the isCTrace flag are
        // set on it before startTraceRoute runs.
        LDNetTraceRoute traceRouter = LDNetTraceRoute.getInstance();
        traceRouter.initListenter(listener);
        traceRouter.isCTrace = true;
        traceRouter.startTraceRoute(dormain);
    }
}
