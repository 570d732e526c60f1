package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Java declarations of the native business chat calls. Every method is native and adds no checks.
 */
public class WDNativeBizChatManager {
    public static native void sendBizCustomChatMsg(String msg, ICallBack callback);
    public static native void setNotDisturbMode(boolean isOpen, String sourceId, String bizType, ICallBack callback);
    public static native void getNotDisturbMode(String sourceId, String bizType, ICallBack callback);
    public static native void subscribeOnlineNotice(String topic, ICallBack callback);
    public static native void unSubscribeOnlineNotice(String topic, ICallBack callback);
    public static native void sendBizChatMsg(String msg, ICallBack callback);
}
