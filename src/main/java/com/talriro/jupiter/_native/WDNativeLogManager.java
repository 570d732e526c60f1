package com.talriro.jupiter._native;

/**
 * Java declarations of the native log writer (levels 2 info, 3 warning, 4 error). Every method is
 * native and adds no checks.
 */
public class WDNativeLogManager {
    public static native void logPrint(int level, String className, String functionName, String info);
}
