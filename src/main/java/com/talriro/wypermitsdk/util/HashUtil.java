/*
 * Hashes a string by delegating to DeviceIdUtil.md5Hex with false; exceptions pass through.
 */
package com.talriro.wypermitsdk.util;

/**
 * 请求签名用的摘要（MD5，十六进制，与设备 id 用的同一实现）
 */
public class HashUtil {
    public static String hash(String src) throws Exception {
        return DeviceIdUtil.md5Hex(src, false);
    }
}
