/*
 * Stand-in for NetEase LDNetDiagnoService (network diagnosis), which no registry serves: only the members the
 * app calls, done with the JDK's and Android's own network calls (the connectivity and wifi services, DNS lookups).
 */
package com.netease.LDNetDiagnoUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LDNetUtil {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" or another type name; "" without a network. */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) return "";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    public static String getLocalIpByWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : dotted(wifi.getConnectionInfo().getIpAddress());
    }

    /** The first IPv4 address of a network interface other than loopback. */
    public static String getLocalIpByCellular() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) return addr.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String pingGateWayInWifi(Context context) {
        DhcpInfo dhcp = dhcp(context);
        return dhcp == null ? "0.0.0.0" : dotted(dhcp.gateway);
    }

    /** "dns1" or "dns2" of the current network. */
    public static String getLocalDns(String dns) {
        DhcpInfo dhcp = null;
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            dhcp = dhcp(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dhcp == null) return "0.0.0.0";
        return dotted("dns2".equals(dns) ? dhcp.dns2 : dhcp.dns1);
    }

    /** "useTime": lookup time in ms (text); "remoteInet": the addresses, or null when the name does not resolve. */
    public static Map<String, Object> getDomainIp(String domain) {
        Map<String, Object> map = new HashMap<>();
        long start = System.currentTimeMillis();
        InetAddress[] addrs = null;
        try {
            addrs = InetAddress.getAllByName(domain);
        } catch (Exception e) {
            addrs = null;
        }
        map.put("useTime", String.valueOf(System.currentTimeMillis() - start));
        map.put("remoteInet", addrs);
        return map;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static DhcpInfo dhcp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getDhcpInfo();
    }

    private static String dotted(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
