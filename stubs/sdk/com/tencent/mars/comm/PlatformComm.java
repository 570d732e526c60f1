package com.tencent.mars.comm;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for Tencent Mars' PlatformComm (its native network core is not served): keeps the
 * context and handler the platform calls would use.
 */
public class PlatformComm {
    static Context context;
    static Handler handler;

    public static void init(Context ncontext, Handler nhandler) {
        context = ncontext;
        handler = nhandler;
    }
}
