/*
 * Logging helper that writes under the tag OkHttp only while debug is true.
 */
package com.talriro.jupiter.http.utils;

import android.util.Log;

/**
 * Okhttp logger
 */
public class L {
    private static boolean debug = false;

    public static void e(String msg){
        if (debug){
            // Even though the method is named e, it logs at debug level.
            Log.d("OkHttp",msg);
        }
    }

}
