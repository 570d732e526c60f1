package com.talriro.jupiter.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the IM logs are kept: the app's files, or its external files when there are any.
 */
public class StorageUtils {

    public static String getLogFilePath(Context context) {
        return new File(context.getFilesDir(), "jupiter_log").getAbsolutePath();
    }

    public static String getSDCardLogFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? getLogFilePath(context) : new File(dir, "jupiter_log").getAbsolutePath();
    }
}
