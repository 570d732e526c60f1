/*
 * Reports whether the device has a connected network, choosing how to check by API level.
 */
package com.talriro.wypermitsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtil {

    /**
     * 检测网络是否可用，倘若context为null，视为网络不可用。
     * Build.VERSION_CODES级别小于23，使用WIFI和移动网络进行判断。
     *
     * 大于等于23，使用NetworkInfo进行判断
     */
    public static Boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            // Below API 23 the per-type check is used. From 23 on, the active network's
            // isConnected result decides, and a missing ConnectivityManager or active network
            // gives false.
            if (Build.VERSION.SDK_INT < 23) {
                return isNetworkAvailableLegacy(context);
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        return networkInfo.isConnected();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Looks only at Wi-Fi and mobile: true when either is connected, so a device connected only by
     * another transport reports false.
     */
    @SuppressWarnings("deprecation")
    private static Boolean isNetworkAvailableLegacy(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfoWifi = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Each type stays false when the system returns no NetworkInfo for it.
            Boolean iSwifi = false;
            if (networkInfoWifi != null) {
                iSwifi = networkInfoWifi.isConnected();
            }

            NetworkInfo networkInfoMobile = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            Boolean isMobileNet = false;
            if (networkInfoMobile != null) {
                isMobileNet = networkInfoMobile.isConnected();
            }

            if (!iSwifi && !isMobileNet) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

}
