/*
 * Static helpers for three jobs: checking whether this process is the push process, querying
 * network state, and reading JSON response strings. JSON is read either one key at a time through
 * org.json or whole into a ResponseBean through Gson. The methods share no mutable state. The
 * process lookup and both connectivity checks each query a system service taken from the Context
 * passed in.
 */
package com.talriro.jupiter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talriro.jupiter.bean.ResponseBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtils {
    private static final String TAG = "ToolUtils";
    private static Gson mGson = new Gson();
    public static boolean isNull(String str) {
        return (str == null || "".equals(str) || str.length() == 0);
    }

    public static boolean isJupiterPushProcess(Context context) {
        String processName = getCurProcessName(context);
        // A process counts as the push process when its name contains ":push". A null name from
        // getCurProcessName gives false here instead of a NullPointerException.
        return (!ToolUtils.isNull(processName) && processName.contains(":push"));
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares this process's pid with each running app process and returns that entry's name.
        // It returns null when no entry matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean isCurrentDeviceInWIFI(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // Only an active network of Wi-Fi type counts, and no active network gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isCurrentDeviceNetUseful(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isResultSuccess(String result){
        try {
            JSONObject obj = new JSONObject(result);
            // A missing "f" key and unparseable input both fall through to false. A value that
            // getBoolean cannot coerce throws JSONException, which also ends in false.
            if (obj != null && obj.has("f")) {
                return obj.getBoolean("f");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long getCurrentTime(String result){
        try {
            JSONObject obj = new JSONObject(result);
            if (obj != null && obj.has("ts")) {
                // optLong returns 0 when the "ts" value is not numeric. Callers therefore see 0 in
                // that case but -1 for a missing key or malformed JSON.
                return obj.optLong("ts");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static <T> ResponseBean<T> getResponse(String result, Class<T> dataType){
            // Builds the parameterized type ResponseBean<dataType> at runtime so Gson knows the
            // type argument that erasure would lose. For example, String.class gives
            // ResponseBean<String>.
            Type type = TypeToken.getParameterized(ResponseBean.class, dataType).getType();
            return new Gson().fromJson(result, type);
    }
}
