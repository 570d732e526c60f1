package com.talriro.jupiter.log;

import android.util.Log;

/**
 * Writes Logger's lines to the Android log in the given format.
 */
public class AndroidLogAdapter {
    private final CsvFormatStrategy formatStrategy;

    public AndroidLogAdapter(CsvFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    void log(int priority, String subTag, String message) {
        Log.println(priority, formatStrategy.getTag(), formatStrategy.format(subTag, message));
    }
}
