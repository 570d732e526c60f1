/*
 * Stores and reads the current user id and token as strings in one private SharedPreferences file.
 * The getters return null when nothing is stored.
 */
package com.talriro.jupiter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in IM user and token, kept where both the app and the service process read them.
 */
public class InfoUtils {
    private static final String PREFS = "jupiter_user";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void updateClientCurrentUserId(Context context, String userId) {
        // apply updates the in-memory value at once but writes to disk in the background, so the
        // write may not be finished when this returns.
        prefs(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getCurrentUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public static void updateClientCurrentToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getCurrentToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /**
     * Both keys are removed in one edit, so they are cleared together.
     */
    public static void removeCurrentUserInfo(Context context) {
        prefs(context).edit().remove(KEY_USER_ID).remove(KEY_TOKEN).apply();
    }
}
