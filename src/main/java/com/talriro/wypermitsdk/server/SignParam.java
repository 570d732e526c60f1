/*
 * A key and value pair that ApiHandler sorts, sends as a form field and signs.
 */
package com.talriro.wypermitsdk.server;

/**
 * 参与签名的一个参数
 */
public class SignParam {
    public String key;
    public String value;

    public SignParam(String key, String value) {
        this.key = key;
        // 空值按 "" 发送，也按 "" 签名
        this.value = value == null ? "" : value;
    }
}
