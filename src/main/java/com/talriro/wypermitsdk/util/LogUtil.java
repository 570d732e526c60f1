/*
 * Gates debug, info and error logging behind one static flag, off by default, and mirrors each
 * enabled message both to logcat and to an app-wide broadcast.
 */
package com.talriro.wypermitsdk.util;

import android.content.Intent;
import android.util.Log;

import com.talriro.wypermitsdk.core.PermitManager;

public class LogUtil {

    /**
     * Public, so it can be changed directly as well as through setEnabled.
     */
    public static boolean enabled = false;

    // sdk中的日志消息广播
    public final static String ACTION_LOG_MSG = "action_log_msg";
    public final static String KEY_LOG_MSG_INFO = "key_log_msg_info";

    /**
     * Only the message text is broadcast; the tag and any Throwable go to logcat alone. The
     * broadcast is sent through the PermitManager's Application.
     */
    private static void broadcastLog(String msg) {
        Intent intent = new Intent(ACTION_LOG_MSG);
        intent.putExtra(KEY_LOG_MSG_INFO, msg);
        PermitManager.getInstance().getApplication().sendBroadcast(intent);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
            broadcastLog(msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
            broadcastLog(msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    public static void errorLog(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
            broadcastLog(msg);
        }
    }

    public static void debug(final String tag, final String msg){
        if(enabled){
            Log.d(tag,msg);
            broadcastLog(msg);
        }

    }
}
