package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Java declarations of the native room (live chat room) calls. Every method is native and adds no
 * checks.
 */
public class WDNativeRoomManger {
    public static native void createRoom(String roomName, ICallBack callback);
    public static native void destroyRoom(int roomId, ICallBack callback);
    public static native void enterRoom(int roomId, ICallBack callback);
    public static native void exitRoom(int roomId, ICallBack callback);
    public static native void getRoomMemberList(int roomId, ICallBack callback);
    public static native void sendRoomMessage(String message, ICallBack callback);
    public static native void getRoomMsgListAsync(long roomId, long ts, int size, ICallBack callback);
}
