/*
 * Declares the chat entry points into the native library, in two kinds. Queries that return a
 * String or an int hand back their result directly, while the void methods that take an ICallBack
 * can only report through that callback. The numbered variants widen their keys: the V3 forms add
 * a bizId to the bizType of the V2 forms, and the V4 and V5 forms do the same for the message
 * lists. Messages are addressed by a chatType together with an int msgId.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Java declarations of the native chat calls: sessions, unread counts, messages and their local
 * store. Every method is native and adds no checks.
 */
public class WDNativeChatManager {
    public static native String getLatestSessions();
    public static native String getLatestSessionsV2(String bizType);
    /**
     * Same as the V2 form plus a bizId, which narrows the result within the bizType.
     */
    public static native String getLatestSessionsV3(String bizType, String bizId);
    public static native void cleanUnreadStatusV2(String bizType, long sid);
    public static native void cleanUnreadStatusV3(String bizType, String bizId, long sid);
    public static native String getLatestMessage(long id);
    public static native void deleteChatSessionV2(String bizType, int sessionType, long id, boolean delMsg);
    public static native void deleteChatSessionV3(String bizType, String bizId, int sessionType, long id, boolean delMsg);
    public static native void topSessionV2(String bizType, long id);
    public static native void cancelTopSessionV2(String bizType, long id);
    public static native int getUnReadMessageNumV2(String bizType, long sid);
    public static native int getUnReadMessageNumV3(String bizType);
    public static native int getUnReadMessageNumV4(String bizType, String bizId, long sid);
    public static native int getUnReadMessageNumV5(String bizType, String bizId);
    /**
     * Returns an int, the same type as the msgId that updateMessage, sendCreatedMessage,
     * readMessage, getMessage and deleteMessage take alongside the same chatType.
     */
    public static native int createMessage(int chatType, String data);
    public static native int updateMessage(int chatType, int msgId, String data);
    /**
     * The only one of these message calls that reports back through a callback. The others return
     * at once.
     */
    public static native void sendCreatedMessage(int chatType, int msgId, ICallBack callback);
    public static native void send(int msgType, String content, ICallBack callback);
    public static native void readMessage(int chatType, int msgId);
    public static native int getMessageNum(long userId);
    public static native int getGroupMessageNum(long groupId);
    public static native String getMessage(int chatType, int msgId);
    /**
     * Pages by page number and page size. The V3 form instead starts at a msgId and reads size
     * messages in the direction chosen by asc.
     */
    public static native String getMessageListV2(int page, int pageSize, String bizType, long userId);
    public static native String getMessageListV3(String bizType, long userId, long msgId, int size, boolean asc);
    /**
     * The page-numbered list with an added bizId, and V5 is the msgId-anchored list with the same
     * addition.
     */
    public static native String getMessageListV4(int page, int pageSize, String bizType, String bizId, long userId);
    public static native String getMessageListV5(String bizType, String bizId, long userId, long msgId, int size, boolean asc);
    /**
     * Each group list has a direct form and an Asyn form with identical parameters plus a
     * callback. V2 anchors on a timestamp with a direction flag instead of a page.
     */
    public static native String getGroupMessageList(int pageNo, int pageSize, long gid);
    public static native void getGroupMessageListAsyn(int pageNo, int pageSize, long gid, ICallBack callback);
    public static native String getGroupMessageListV2(long gid, long ts, int maxSize, boolean forward);
    public static native void getGroupMessageListAsynV2(long gid, long ts, int maxSize, boolean forward, ICallBack callback);
    public static native void deleteMessage(int chatType, int msgId);
    /**
     * Takes the sender and the receiver as Strings and a readiness flag, and returns an int.
     */
    public static native int saveLocalMessageV2(int sessionType, String from, String to, long timestamp, String msgStr, boolean isRead);
    public static native String getLastMessage();
    public static native String queryByContentV2(int chatType, String bizType, long sid, int offset, int pageSize, String key);
    public static native String queryByIdAndRangeV2(int chatType, String bizType, long rid, int msgId, int pre, int back);
    /**
     * Several message ids go in one String, not in an array.
     */
    public static native void withDrawGroupMessageById(int sessionType, String msgIds, ICallBack callback);
    public static native int queryCountByContent(int chatType, long uid, String content);
    public static native String getPictureMsgList(String loginId, int entityId, long convId, long timestamp, int size, boolean direct);
    public static native int getFirstUnReadAtMeMsg(long sessionId);
}
