/*
 * Receives the string reply to one bridge call.
 */
package com.talriro.wypermitsdk.jsbridge;

/**
 * 一次调用的回复
 */
public interface BridgeCallback {
    void onCallBack(String data);
}
