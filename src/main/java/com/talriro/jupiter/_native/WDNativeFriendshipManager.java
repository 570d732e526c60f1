/*
 * Declares the friend entry points into the native library. List and lookup queries return a
 * String directly, while the changes and getUserInfo take an ICallBack and return nothing, so they
 * report only through it. Pages are given with the page number first.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Java declarations of the native friend calls. Every method is native and adds no checks.
 */
public class WDNativeFriendshipManager {
    public static native String getFriendApplicationList(int pageNo, int pageSize);
    public static native String getFriendList(int pageNo, int pageSize);
    public static native String getFriendInfo(long uid);
    public static native void addFriend(long uid, String message, long friendGroupId, int source, ICallBack callback);
    public static native void rejectFriend(long uid, ICallBack callback);
    public static native void acceptFriend(long uid, ICallBack callback);
    public static native void deleteFriend(long uid, int type, ICallBack callback);
    public static native String getFriendApplicationStatus(long uid);
    public static native void blockFriend(long uid, ICallBack callback);
    public static native void unblockFriend(long uid, ICallBack callback);
    /**
     * The only call here that takes several user ids at once, as a long array.
     */
    public static native void getUserInfo(long[] uidList, ICallBack callback);
}
