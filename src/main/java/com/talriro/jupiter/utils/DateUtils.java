/*
 * Formats epoch-millisecond timestamps in the device's default time zone. A new SimpleDateFormat
 * is built on each call, so no formatter instance is shared between threads.
 */
package com.talriro.jupiter.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Digits only, e.g. 20240131.
     */
    public static String timestampToStringYMD(long timestamp) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timestamp));
    }

    /**
     * Hours use the 24-hour form, from 00 to 23.
     */
    public static String timestampToStringYMDHMS(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timestamp));
    }
}
