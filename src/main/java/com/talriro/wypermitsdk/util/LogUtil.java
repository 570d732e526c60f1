package com.talriro.wypermitsdk.util;

import android.content.Intent;
import android.util.Log;

import com.talriro.wypermitsdk.core.PermitManager;

public class LogUtil {

    public static boolean enabled = false;

    // sdk中的日志消息广播
    public final static String ACTION_LOG_MSG = "action_log_msg";
    public final static String KEY_LOG_MSG_INFO = "key_log_msg_info";

    private static void broadcastLog(String msg) {
        Intent intent = new Intent(ACTION_LOG_MSG);
        intent.putExtra(KEY_LOG_MSG_INFO, msg);
        PermitManager.getInstance().getApplication().sendBroadcast(intent);
    }

    public static void info(String tag, String paramString) {
        if (enabled) {
            Log.i(tag, paramString);
            broadcastLog(paramString);
        }
    }

    public static void error(String tag, String paramString, Throwable paramThrowable) {
        if (enabled) {
            Log.e(tag, paramString, paramThrowable);
            broadcastLog(paramString);
        }
    }

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    public static void errorLog(String tag, String paramString) {
        if (enabled) {
            Log.e(tag, paramString);
            broadcastLog(paramString);
        }
    }

    public static void debug(final String tag, final String msg){
        if(enabled){
            Log.d(tag,msg);
            broadcastLog(msg);
        }

    }
}
