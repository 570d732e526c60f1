/*
 * Writes network-layer messages through LogUtil at info level under the tag AppLogger.
 */
package com.talriro.wypermitsdk.network.core;

import com.talriro.wypermitsdk.util.LogUtil;

/**
 * 网络层日志（调试时输出）
 */
public class AppLogger {
    public static void log(String msg) {
        LogUtil.info("AppLogger", msg);
    }
}
