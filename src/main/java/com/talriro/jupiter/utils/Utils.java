/*
 * Device and app helpers: a persistent device id kept in its own SharedPreferences file, the app's
 * version name, and whether a named service is running.
 */
package com.talriro.jupiter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.UUID;

public class Utils {
    private static final String PREFS = "jupiter_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The id set for this device, or a new random one that is kept from then on.
     */
    public static String getDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        // The id is made only when none is stored; later calls return the saved id unless
        // setDeviceID replaces it. A UUID with its dashes removed is 32 hex characters.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * Overwrites the stored id, so later getDeviceID calls return this value.
     */
    public static void setDeviceID(Context context, String deviceId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string, not null, when the package info cannot be found.
            return "";
        }
    }

    public static boolean isRunningService(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, but newer Android releases return only
        // this app's own services. The fully qualified class name must match exactly.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
