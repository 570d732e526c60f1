/*
 * Sends app logs down two paths. d and e go through Logger with a tag given on each call, after
 * init replaces the registered adapters with one Android adapter that uses CSV formatting under
 * the tag "AppLogger". logInfo, logWarning and logError go to the native log manager with a
 * numeric level. init should run before d or e.
 */
package com.talriro.jupiter.log;

import com.talriro.jupiter._native.WDNativeLogManager;

public class Logs {

    public static void init() {
        Logger.clearLogAdapters();
        AndroidLogAdapter androidLogAdapter = new AndroidLogAdapter(CsvFormatStrategy
                .newBuilder()
                .tag("AppLogger")
                .build());
        Logger.addLogAdapter(androidLogAdapter);
    }

    public static void d(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void e(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    public static void e(String tag, Throwable msg) {
        // Sends the throwable with a null message, so only the throwable is given to Logger.
        Logger.t(tag).e(msg, null);
    }

    // native log levels: 2 = info, 3 = warning, 4 = error
    public static void logInfo(String className, String functionName, String logInfo) {
        WDNativeLogManager.logPrint(2, className, functionName, logInfo);
    }

    public static void logInfo(String className, String logInfo) {
        // The two-argument forms pass an empty function name to the three-argument overload, and
        // from there to the native logger.
        logInfo(className, "", logInfo);
    }

    public static void logError(String className, String functionName, String logInfo) {
        WDNativeLogManager.logPrint(4, className, functionName, logInfo);
    }

    public static void logError(String className, String logInfo) {
        logError(className, "", logInfo);
    }


    public static void logWarning(String className, String functionName, String logInfo) {
        WDNativeLogManager.logPrint(3, className, functionName, logInfo);
    }

    public static void logWarning(String className, String logInfo) {
        logWarning(className, "", logInfo);
    }
}
