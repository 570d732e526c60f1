/*
 * Declares the core entry points into the native library: init with a WDConfigInner and unInit,
 * setting login data, and login and logout. It also registers one listener each for chat, system,
 * channel status and room pushes, and an SDK helper. Only getServerTime returns a value directly,
 * as a long. Login and logout report through their ICallBack.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.callback.room.OnRoomMessageListener;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.local.SdkHelperListener;

/**
 * Java declarations of the native IM core: configuration, login and the push listeners. Every
 * method is native and adds no checks.
 */
public class WDNativeManager {
    public static native void init(WDConfigInner config);
    public static native void unInit();
    /**
     * Takes the device name and type besides the user id and token. login takes the user id and
     * token again, with an autoLogin flag.
     */
    public static native void setLoginInfo(String userId, String token, String resource, String devName, String devType);
    public static native void login(String userId, String token, boolean autoLogin, ICallBack callback);
    public static native void logout(ICallBack callback);
    public static native long getServerTime();
    public static native void linkSting(int seconds);
    public static native void onForeground(boolean foreground);
    /**
     * The unRegister counterparts below take no argument, so they cannot single out one listener
     * of a kind.
     */
    public static native void registerMessageListener(OnChatMsgListener listener);
    public static native void registerSystemMessageListener(OnSysMsgListener listener);
    public static native void registerChannelStatusListener(OnChannelStatusChangeListener listener);
    public static native void registerRoomMessageListener(OnRoomMessageListener listener);
    public static native void unRegisterMessageListener();
    public static native void unRegisterSystemMessageListener();
    public static native void unRegisterChannelStatusListener();
    public static native void unRegisterRoomMessageListener();
    /**
     * The only registration with no unRegister counterpart here.
     */
    public static native void registerSdkHelper(SdkHelperListener listener);
}
