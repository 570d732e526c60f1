package com.talriro.wypermitsdk.jsbridge;

/**
 * native 为页面可调用的一个 handler 提供的实现
 */
public interface BridgeHandler {
    void handle(String data, BridgeCallback callback);
}
