/*
 * Declares the call signalling entry points into the native library. Each one is static and
 * returns nothing, so any result has to come back through the ICallBack it takes. All of them
 * except joinCallByRoomId take their whole request as one String.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Java declarations of the native call signalling. Every method is native and adds no checks.
 */
public class WDNativeCallManager {
    public static native void createCall(String msg, ICallBack callback);
    public static native void createGroupCall(String msg, ICallBack callback);
    public static native void rejectCall(String msg, ICallBack callback);
    public static native void acceptCall(String msg, ICallBack callback);
    public static native void endCall(String msg, ICallBack callback);
    public static native void videoMemberStatusNotice(String msg, ICallBack callback);
    public static native void joinCall(String msg, ICallBack callback);
    public static native void getCallInfo(String msg, ICallBack callback);
    public static native void videoNetStatusNotice(String msg, ICallBack callback);
    public static native void audioVideoTransform(String msg, ICallBack callback);
    /**
     * The only entry here that takes a numeric room id instead of a request String.
     */
    public static native void joinCallByRoomId(long roomId, ICallBack callback);
}
