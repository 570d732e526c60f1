/*
 * Static wrappers over one private SharedPreferences file for string and long values. Writes use
 * apply, so they are committed to memory at once and written to disk in the background.
 */
package com.talriro.wypermitsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储；未存过的 long 为 -1（首次启动）
 */
public class SpStorage {
    private static final String NAME = "wy_permit_sdk";

    private static SharedPreferences _sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        _sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return _sp(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        _sp(context).edit().putLong(key, value).apply();
    }

    /**
     * A key that was never stored gives -1; the primitive is boxed, so the result is never null.
     */
    public static Long getLong(Context context, String key) {
        return _sp(context).getLong(key, -1L);
    }
}
