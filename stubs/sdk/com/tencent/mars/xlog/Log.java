package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent Mars' xlog (its native log writer is not served): the lines go to the
 * Android log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
