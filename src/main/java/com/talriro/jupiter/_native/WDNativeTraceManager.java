package com.talriro.jupiter._native;

/**
 * Java declarations of the native trace log. Every method is native and adds no checks.
 */
public class WDNativeTraceManager {
    public static native void logEvent(String traceName, String eventId, String eventTag, String eventInfo);
    public static native void logEventWithTime(String traceName, long time, String eventId, String eventTag, String eventInfo);
    public static native void commitToServer(String traceName);
    public static native void close(String traceName);
    public static native void drop(String traceName);
}
