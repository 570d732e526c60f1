/*
 * Client-side facade that forwards message and chat-session operations to the binder from
 * BinderManager and turns its JSON replies into WDMessage or LatestMessage objects. Each method
 * follows one path: guard its arguments, call the inherited checkBinder(), make one remote call,
 * parse the reply with Gson, and on failure print the stack trace and carry on. Failures and
 * skipped calls show up only as default results: null for objects and lists, -1 for counts and
 * ids, and nothing at all for void methods. The two async methods instead pass the raw reply to
 * the inherited callbackResult, or call callbackError when the outgoing call throws.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.response.GetMessageListResponse;
import com.talriro.jupiter.response.LatestMessage;
import com.talriro.jupiter.response.LatestSessionListResponse;

import java.util.List;

public class WDMsgManager extends IManager {
    private static final String TAG = "WDMsgManager";

    /**
     * Created eagerly when the class loads, so getInstance() normally returns this object without
     * entering its synchronized block.
     */
    private static WDMsgManager sInstance = new WDMsgManager();

    private WDMsgManager() {

    }

    public static WDMsgManager getInstance() {
        if (sInstance == null) {
            synchronized (WDMsgManager.class) {
                sInstance = new WDMsgManager();
            }
        }
        return sInstance;
    }

    /**
     * Paged query through getMessageListV2; the parsed list is returned as is, so an empty list
     * from the remote side reaches the caller unchanged.
     */
    public List<WDMessage> getMessageList(int pageNo, int size, String bizType, long limitTimestamp) {
        List<WDMessage> list = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getMessageListV2(pageNo, size, bizType,
                    limitTimestamp);
                // Gson returns null for a null or empty reply, and the ternary turns that into a
                // null list. Malformed JSON raises JsonSyntaxException, which is not a
                // RemoteException and so propagates to the caller.
                GetMessageListResponse res = mGson.fromJson(response, GetMessageListResponse.class);
                list = res == null ? null : res.list;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Same paging and parsing as the overload above, sent through getMessageListV4 with bizId
     * placed between size and bizType.
     */
    public List<WDMessage> getMessageList(int pageNo, int size, String bizId, String bizType, long limitTimestamp) {
        List<WDMessage> list = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getMessageListV4(pageNo, size, bizId,
                    bizType, limitTimestamp);
                GetMessageListResponse res = mGson.fromJson(response, GetMessageListResponse.class);
                list = res == null ? null : res.list;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Anchor-based query through getMessageListV3; from_uid, start_ts, limitSize, the int flag
     * isBefore and the boolean isContainTime are passed through without checks.
     */
    public List<WDMessage> getMessageList(String from_uid, long start_ts, long limitSize, int isBefore, boolean isContainTime) {
        List<WDMessage> list = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getMessageListV3(from_uid, start_ts,
                    limitSize, isBefore, isContainTime);
                GetMessageListResponse res = mGson.fromJson(response, GetMessageListResponse.class);
                list = res == null ? null : res.list;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Same as the overload above with bizId passed first, through getMessageListV5.
     */
    public List<WDMessage> getMessageList(String bizId, String from_uid, long start_ts, long limitSize, int isBefore, boolean isContainTime) {
        List<WDMessage> list = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getMessageListV5(bizId, from_uid,
                    start_ts, limitSize, isBefore, isContainTime);
                GetMessageListResponse res = mGson.fromJson(response, GetMessageListResponse.class);
                list = res == null ? null : res.list;
            } catch (RemoteException e) {
                e.printStackTrace();

            }
        }
        return list;
    }

    /**
     * Unlike the methods above, this catches every Exception, so parse errors and a null reply
     * also end in a null return instead of an exception.
     */
    public List<WDMessage> getGroupMessageList(int pageNum, int pageSize, long groupId) {
        List<WDMessage> list = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getGroupMessageList(pageNum, pageSize,
                    groupId);
                Log.d(TAG, "getGroupMessageList >>>" + response);
                GetMessageListResponse res = mGson.fromJson(response, GetMessageListResponse.class);
                // There is no null check here: a null or empty reply makes res null, the
                // NullPointerException is caught below, and the method returns null.
                list = res.list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The result arrives through the ICallBack stub on a binder thread, not as a return value.
     * When checkBinder() is false, neither callback path runs, so a caller waiting on it gets no
     * result and no error.
     */
    public void getGroupMessageListAsync(int pageNum, int pageSize, long groupId, final ModuleCallBack<GetMessageListResponse> callback) {
        if (checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().getGroupMessageListAsyn(pageNum, pageSize, groupId,
                    new ICallBack.Stub() {
                        @Override
                        public void callback(String params) throws RemoteException {
                            Log.d(TAG, "getGroupMessageListAsync result[" + params + "]");
                            // The inherited callbackResult parses params into
                            // GetMessageListResponse and delivers it to the ModuleCallBack.
                            callbackResult(callback, params, GetMessageListResponse.class);
                        }
                    });
            } catch (RemoteException e) {
                e.printStackTrace();
                // This runs only when the outgoing remote call itself throws; a failed binder
                // check never reaches it.
                callbackError(callback);
            }
        }
    }

    /**
     * Anchor-based group query keyed by msgId through getGroupMessageListV2. Like the paged
     * variant, it catches every Exception, so a null reply ends in a null return.
     */
    public List<WDMessage> getGroupMessageList(long msgId, long groupId, int limitSize, boolean isBefore) {
        List<WDMessage> list = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getGroupMessageListV2(msgId, groupId,
                    limitSize, isBefore);
                Log.d(TAG, "getGroupMessageList result[" + response + "]");
                GetMessageListResponse res = mGson.fromJson(response, GetMessageListResponse.class);
                list = res.list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Async form of the anchor-based group query, with the same callback rules as the paged async
     * method.
     */
    public void getGroupMessageListAsync(long msgId, long groupId, int limitSize, boolean isBefore, final ModuleCallBack<GetMessageListResponse> callback) {
        if (checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().getGroupMessageListAsynV2(msgId, groupId,
                    limitSize, isBefore, new ICallBack.Stub() {
                        @Override
                        public void callback(String params) throws RemoteException {
                            Log.d(TAG, "getGroupMessageListAsync result[" + params + "]");
                            callbackResult(callback, params, GetMessageListResponse.class);
                        }
                    });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    public int saveLocaFrontlMsg(int chatType, String bizType, String bizId, long rid, String data) {
        // Fixes isFront to true.
        return saveLocalMessage(chatType, bizType, bizId, rid, data, true);
    }

    /**
     * Returns the id from saveLocalMessageV2, or -1. The bizType check runs before checkBinder(),
     * so with bizType null the binder is never touched and the result is -1.
     */
    public int saveLocalMessage(int chatType, String bizType, String bizId, long rid, String data, boolean isFront) {
        if (bizType == null) {
            return -1;
        }
        int id = -1;
        if (checkBinder()) {
            try {
                id = BinderManager.getInstance().getBinder().saveLocalMessageV2(chatType, bizType, bizId, rid,
                    data, isFront);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * -1 is returned both for a failed binder check and for a thrown RemoteException, so it cannot
     * be told apart from a remote -1.
     */
    public int getMessageNum(long bizId) {
        int num = -1;
        if (checkBinder()) {
            try {
                num = BinderManager.getInstance().getBinder().getMessageNum(bizId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return num;
    }

    /**
     * Same default as getMessageNum but catches every Exception, not only RemoteException.
     */
    public int getGroupMessageNum(long bizId) {
        int num = -1;
        if (checkBinder()) {
            try {
                num = BinderManager.getInstance().getBinder().getGroupMessageNum(bizId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public void readMessage(int id, int contentType) {
        if (checkBinder()) {
            try {

                // The remote call takes contentType first and id second, the reverse of this
                // method's parameter order.
                BinderManager.getInstance().getBinder().readMessage(contentType, id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteMessage(int msgId, int bizType) {
        if (checkBinder()) {
            try {
                // The remote call takes bizType first and msgId second, the reverse of this
                // method's parameter order.
                BinderManager.getInstance().getBinder().deleteMessage(bizType, msgId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the binder check fails, the call throws or the reply is null. A non-null
     * reply is parsed with a new Gson instance rather than the inherited mGson, and malformed JSON
     * propagates as JsonSyntaxException.
     */
    public WDMessage findMsgByMsgId(int msgId, int contentType) {
        WDMessage msg = null;
        if (checkBinder()) {
            try {
                // The arguments go out as contentType then msgId, reversed from the method's
                // parameters.
                String response = BinderManager.getInstance().getBinder().findMsgByMsgId(contentType, msgId);
                if (response != null) {
                    Log.d(TAG, "获取到消息信息：" + response);
                    msg = new Gson().fromJson(response, WDMessage.class);
                    return msg;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * Keyword search through queryMsgListByKeywordsV2. limitStart, bizId, limitSize, type and key
     * are passed unchanged; a null bizType returns null before the binder check.
     */
    public List<WDMessage> queryMsgListByKeywords(int limitStart, String bizType, long bizId, int limitSize, int type, String key) {
        if (bizType == null) {
            return null;
        }
        List<WDMessage> list = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().queryMsgListByKeywordsV2(limitStart,
                    bizType, bizId, limitSize, type, key);
                Log.d(TAG, "queryMsgListByKeywords result[" + response + "]");
                // An empty or null reply returns null here, before any parse.
                if (TextUtils.isEmpty(response)) {
                    return null;
                }
                GetMessageListResponse res = mGson.fromJson(response, GetMessageListResponse.class);
                list = res.list;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Passes msgId with limitSize, upRange and downRange unchanged to queryMsgListByIdAndRangeV2.
     * It follows the same null-bizType and empty-reply rules as queryMsgListByKeywords.
     */
    public List<WDMessage> queryMsgListByIdAndRange(int msgId, String bizType, long bizId, int limitSize, int upRange, int downRange) {
        if (bizType == null) {
            return null;
        }
        List<WDMessage> list = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().queryMsgListByIdAndRangeV2(msgId,
                    bizType, bizId, limitSize, upRange, downRange);
                Log.d(TAG, "queryMsgListByIdAndRange result[" + response + "]");
                if (TextUtils.isEmpty(response)) {
                    return null;
                }
                GetMessageListResponse res = mGson.fromJson(response, GetMessageListResponse.class);
                list = res.list;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Catches every Exception; -1 means the binder check failed or the call threw.
     */
    public int queryCountByContent(int chatType, long uid, String content) {
        int count = -1;
        if (checkBinder()) {
            try {
                count = BinderManager.getInstance().getBinder().queryCountByContent(chatType, uid, content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Returns the raw reply string without parsing, so the caller decides its shape; a null
     * bizType returns null before the binder is checked.
     */
    public String getPictureMsgList(String bizType, int chatType, long rid, long ts, int maxSize, boolean forward) {
        String reponse = null;
        if (bizType == null) {
            return null;
        }
        if (checkBinder()) {
            try {
                reponse = BinderManager.getInstance().getBinder().getPictureMsgList(bizType, chatType, rid,
                    ts, maxSize, forward);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reponse;
    }

    /**
     * Only a non-empty reply is parsed into LatestSessionListResponse and its list returned; an
     * empty or null reply gives null. The next two overloads do the same through
     * getLatestSessionListV2 and getLatestSessionListV3.
     */
    public List<LatestMessage> getLatestSessionList() {
        List<LatestMessage> messages = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getLatestSessionList();
                Log.d(TAG, "getLatestSessionList result[" + response + "]");
                if (!TextUtils.isEmpty(response)) {
                    LatestSessionListResponse res = new Gson().fromJson(response, LatestSessionListResponse.class);
                    messages = res.list;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    public List<LatestMessage> getLatestSessionList(String bizType) {
        List<LatestMessage> messages = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getLatestSessionListV2(bizType);
                Log.d(TAG, "getLatestSessionList result[" + response + "]");
                if (!TextUtils.isEmpty(response)) {
                    LatestSessionListResponse res = new Gson().fromJson(response, LatestSessionListResponse.class);
                    messages = res.list;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    public List<LatestMessage> getLatestSessionList(String bizId, String bizType) {
        List<LatestMessage> messages = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getLatestSessionListV3(bizId, bizType);
                Log.d(TAG, "getLatestSessionList result[" + response + "]");
                if (!TextUtils.isEmpty(response)) {
                    LatestSessionListResponse res = new Gson().fromJson(response, LatestSessionListResponse.class);
                    messages = res.list;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    /**
     * A null bizType silently skips the call; bizId goes through cleanSessionUnreadStatusV2 as a
     * long.
     */
    public void cleanSessionUnreadStatus(String bizType, long bizId) {
        if (bizType != null && checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().cleanSessionUnreadStatusV2(bizType, bizId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Variant keyed by a string bizId plus sessionId, sent through cleanSessionUnreadStatusV3
     * under the same null guard.
     */
    public void cleanSessionUnreadStatus(String bizType, String bizId, long sessionId) {
        if (bizType != null && checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().cleanSessionUnreadStatusV3(bizType, bizId, sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no empty check: Gson returns null for a null or empty reply. Malformed JSON escapes
     * as JsonSyntaxException because only RemoteException is caught.
     */
    public LatestMessage getCurrentLatestMessage(long bizId) {
        LatestMessage message = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getCurrentLatestMessage(bizId);
                Log.d(TAG, "getCurrentLatestMessage result[" + response + "]");
                message = new Gson().fromJson(response, LatestMessage.class);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * The call is skipped without notice when bizType is null; isCleanMsg is passed through to
     * deleteChatSessionV2.
     */
    public void deleteChatSession(String bizType, int sharedState, long bizId, boolean isCleanMsg) {
        if (bizType != null && checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().deleteChatSessionV2(bizType, sharedState, bizId, isCleanMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Variant that also passes chatType and sessionId, through deleteChatSessionV3 under the same
     * guard.
     */
    public void deleteChatSession(String bizType, String bizId, int chatType, long sessionId, boolean isCleanMsg) {
        if (bizType != null && checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().deleteChatSessionV3(bizType, bizId, chatType, sessionId, isCleanMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only bizType is checked here; any sessionId, including 0, is sent.
     */
    public void topSession(String bizType, long sessionId) {
        if (bizType != null && checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().topSessionV2(bizType, sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancelTopSession(String bizType, long sessionId) {
        // Unlike topSession, this also requires sessionId > 0: a sessionId of 0 or -5 skips the
        // remote call without any signal.
        if (bizType != null && sessionId > 0 && checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().cancelTopSessionV2(bizType, sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All four unread-count overloads return -1 when their type argument is null, the binder check
     * fails, or the call throws.
     */
    public int getUnReadMessageNum(String sessionType, long limitNum) {
        int num = -1;
        if (sessionType != null && checkBinder()) {
            try {
                num = BinderManager.getInstance().getBinder().getUnReadMessageNumV2(sessionType, limitNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public int getUnReadMessageNum(String bizType) {
        int num = -1;
        if (bizType != null && checkBinder()) {
            try {
                num = BinderManager.getInstance().getBinder().getUnReadMessageNumV3(bizType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public int getUnReadMessageNum(String bizType, String bizId, long sessionId) {
        int num = -1;
        if (bizType != null && checkBinder()) {
            try {
                num = BinderManager.getInstance().getBinder().getUnReadMessageNumV4(bizType, bizId, sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public int getUnReadMessageNum(String bizType, String bizId) {
        int num = -1;
        if (bizType != null && checkBinder()) {
            try {
                num = BinderManager.getInstance().getBinder().getUnReadMessageNumV5(bizType, bizId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public int getUnReadTotalMessageNum() {
        int num = -1;
        if (checkBinder()) {
            try {
                // Reuses getUnReadMessageNumV2 with the fixed arguments "" and -1 instead of a
                // separate total call; what they select is decided on the remote side.
                num = BinderManager.getInstance().getBinder().getUnReadMessageNumV2("", -1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return num;
    }

    /**
     * Catches every Exception; -1 is also the result when the binder check fails.
     */
    public int getFirstUnReadAtMeMsg(long groupId) {
        int id = -1;
        if (checkBinder()) {
            try {
                id = BinderManager.getInstance().getBinder().getFirstUnReadAtMeMsg(groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Parses only a non-empty reply, using the inherited mGson; otherwise returns null.
     */
    public LatestMessage getLastMessage() {
        LatestMessage message = null;
        if (checkBinder()) {
            try {
                String response = BinderManager.getInstance().getBinder().getLastMessage();
                Log.d(TAG, "getLastMessage >>> " + response);
                if (!TextUtils.isEmpty(response)) {
                    message = mGson.fromJson(response, LatestMessage.class);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return message;
    }
}
