/*
 * Client-side wrapper that turns call operations (create, group create, reject, accept, end, join,
 * member and network status notices, audio/video switching, call-info lookup) into JSON strings
 * and sends them over the binder returned by BinderManager. Most operations come in four forms. An
 * async overload built from fields fills a JSONObject and hands its text to the async string
 * overload, which passes the string and an ICallBack.Stub to the binder. The sync overloads do the
 * same but call the matching *Sync binder method and parse its reply into a JSONObject. Each call
 * method checks the binder first and returns early if that check fails; the one shared instance
 * keeps no per-call state.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.WDCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WDCallManager extends IManager {
    /**
     * Used as the Log tag and as the first two arguments of every trace event logged here.
     */
    private static final String TAG = "WDCallManager";

    /**
     * volatile is needed for the double-checked locking below, so that another thread can never
     * see a reference to a partly constructed manager.
     */
    private static volatile WDCallManager manager;

    /**
     * Creates the instance lazily. The first check, done without the lock, keeps later calls from
     * locking at all. The second check, inside the lock, stops two threads that both saw null from
     * each creating a manager.
     */
    public static WDCallManager getInstance() {
        if (manager == null) {
            synchronized (WDCallManager.class) {
                if (manager == null) {
                    manager = new WDCallManager();
                }
            }
        }
        return manager;
    }

    /**
     * Private, so getInstance is the only way to get a manager.
     */
    private WDCallManager() {

    }

    /**
     * 创建呼叫
     */
    public void createCall(String sid, String rid, String provider, String bizId, String bizType, String model, final WDCallBack callback) {
        // When checkBinder(callback) returns false, this method builds no payload, makes no binder
        // call and calls no WDCallBack method itself.
        if (!checkBinder(callback)) {
            return;
        }

        // TextUtils.isEmpty treats null and "" the same way. The default matters because
        // org.json's put removes the key when the value is null. For example, bizId=null becomes
        // "bizId":"" in the payload instead of the key being dropped. Other fields, such as a null
        // rid, get no default and are left out.
        if (TextUtils.isEmpty(bizId)) {
            bizId = "";
        }

        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sid", sid);
            jsObject.put("rid", rid);
            jsObject.put("provider", provider);
            jsObject.put("bizId", bizId);
            jsObject.put("bizType", bizType);
            jsObject.put("model", model);
        } catch (JSONException ex) {
            // A failed put is only printed; the partly filled object is still serialized and sent
            // below.
            ex.printStackTrace();
        }
        // The string overload runs checkBinder again before it calls the binder.
        createCall(jsObject.toString(), callback);
    }

    /**
     * 创建呼叫
     */
    public void createCall(String createMsg, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }
        try {
            // The Stub is the object that carries the reply back. The service calls
            // callback(value) with the result string, which is passed, together with the caller's
            // WDCallBack, to wdCallBackSuccess.
            BinderManager.getInstance().getBinder().createCall(createMsg, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    // The thread id is logged before and after delivery because callback runs on
                    // whatever thread delivers the binder call, not on the thread that called
                    // createCall.
                    WDTraceManager.getInstance().logEvent(TAG,TAG,"createCall","createCall success1 Thread:"+Thread.currentThread().getId());
                    wdCallBackSuccess(callback, value);
                    WDTraceManager.getInstance().logEvent(TAG,TAG,"createCall","createCall success2 Thread:"+Thread.currentThread().getId());
                }
            });
        } catch (RemoteException ex) {
            // Only a RemoteException thrown while making the binder call reaches onError here.
            // Anything thrown later inside the Stub's callback is outside this try block.
            callback.onError(ex);
        }
    }

    /**
     * 创建呼叫(同步)
     */
    public JSONObject createCall(String sid, String rid, String provider, String bizId, String bizType, String model) {
        if (!checkBinder()) {
            // A failed binder check returns an empty object, the same value returned on any error
            // below, so callers cannot tell either case from an empty reply.
            return new JSONObject();
        }

        if (TextUtils.isEmpty(bizId)) {
            bizId = "";
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sid", sid);
            jsObject.put("rid", rid);
            jsObject.put("provider", provider);
            jsObject.put("bizId", bizId);
            jsObject.put("bizType", bizType);
            jsObject.put("model", model);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return createCall(jsObject.toString());
    }

    public JSONObject createCall(String createMsg) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;
        try {
            // Blocks the calling thread until the service returns its reply string.
            String value = BinderManager.getInstance().getBinder().createCallSync(createMsg);
            callResult = new JSONObject(value);

        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null".
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 创建群呼叫
     */
    public void createGroupCall(String sid, String rid, String provider, String bizId, String bizType, String model, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }

        // Unlike createCall, bizId gets no default here, so a null bizId leaves the "bizId" key
        // out entirely.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sid", sid);
            jsObject.put("rid", rid);
            jsObject.put("provider", provider);
            jsObject.put("bizId", bizId);
            jsObject.put("bizType", bizType);
            jsObject.put("model", model);
            // roomInfo is always sent as an empty string for group calls built from fields.
            jsObject.put("roomInfo", "");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        createGroupCall(jsObject.toString(), callback);
    }

    /**
     * 创建群呼叫
     */
    public void createGroupCall(String param, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }
        try {
            // Same flow as the async createCall, but the trace events here do not include the
            // thread id.
            BinderManager.getInstance().getBinder().createGroupCall(param, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    WDTraceManager.getInstance().logEvent(TAG,TAG,"createGroupCall","createGroupCall success1");
                    wdCallBackSuccess(callback, value);
                    WDTraceManager.getInstance().logEvent(TAG,TAG,"createGroupCall","createGroupCall success2");
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 创建群呼叫(同步)
     */
    public JSONObject createGroupCall(String sid, String rid, String provider, String bizId, String bizType, String model) {
        // Sync group call: same payload as the async field form, including the fixed empty
        // roomInfo.
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sid", sid);
            jsObject.put("rid", rid);
            jsObject.put("provider", provider);
            jsObject.put("bizId", bizId);
            jsObject.put("bizType", bizType);
            jsObject.put("model", model);
            jsObject.put("roomInfo", "");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return createGroupCall(jsObject.toString());

    }

    public JSONObject createGroupCall(String param) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;
        try {
            // Reply is parsed the same way as createCall(String); any exception yields an empty
            // object.
            String value = BinderManager.getInstance().getBinder().createGroupCallSync(param);
            callResult = new JSONObject(value);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 拒绝呼叫
     */
    public void rejectCall(Long roomId, String action, Long videoRoomId, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }
        // A null videoRoomId becomes 0, so the payload always contains it. roomId gets no default:
        // a null Long goes to put(String, Object) and removes the key. Example: rejectCall(12L,
        // "x", null, cb) sends {"roomId":12,"action":"x","videoRoomId":0}.
        if (null == videoRoomId) {
            videoRoomId = 0L;
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("roomId", roomId);
            jsObject.put("action", action);
            jsObject.put("videoRoomId", videoRoomId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        rejectCall(jsObject.toString(), callback);

    }

    /**
     * The string is forwarded to the binder unchanged; the caller is responsible for its format.
     */
    public void rejectCall(String reject, final WDCallBack callback)  {
        if (!checkBinder(callback)) {
            return;
        }
        try {
            BinderManager.getInstance().getBinder().rejectCall(reject, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    wdCallBackSuccess(callback, value);
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 拒绝呼叫(同步)
     */
    public JSONObject rejectCall(Long roomId, String action, Long videoRoomId) {
        if (!checkBinder()) {
            return new JSONObject();
        }

        // Same null-to-0 rule for videoRoomId as in the async reject.
        if (null == videoRoomId) {
            videoRoomId = 0L;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
            params.put("action", action);
            params.put("videoRoomId", videoRoomId);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return rejectCall(params.toString());
    }

    public JSONObject rejectCall(String reject) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;

        try {
            // Blocks until the service replies; the reply must be JSON-object text, or an empty
            // object is returned.
            String value = BinderManager.getInstance().getBinder().rejectCallSync(reject);
            callResult = new JSONObject(value);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 接受呼叫
     */
    public void acceptCall(String sid, String rid, Long roomId, String action, String roomInfo, String provider, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }

        // An empty or null roomInfo is sent as "", which keeps the key. A null roomId Long is left
        // out, as in rejectCall.
        if (TextUtils.isEmpty(roomInfo)) {
            roomInfo = "";
        }

        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sid", sid);
            jsObject.put("rid", rid);
            jsObject.put("roomId", roomId);
            jsObject.put("action", action);
            jsObject.put("roomInfo", roomInfo);
            jsObject.put("provider", provider);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        acceptCall(jsObject.toString(), callback);
    }

    /**
     * Async accept: sends the string as is and reports the reply through wdCallBackSuccess.
     */
    public void acceptCall(String accept, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().acceptCall(accept, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    wdCallBackSuccess(callback, value);
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 接受呼叫(同步)
     */
    public JSONObject acceptCall(String sid, String rid, Long roomId, String action, String roomInfo, String provider) {
        if (!checkBinder()) {
            return new JSONObject();
        }

        // Same roomInfo default as the async accept, so both forms send identical payloads for the
        // same arguments.
        if (TextUtils.isEmpty(roomInfo)) {
            roomInfo = "";
        }

        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("sid", sid);
            jsObject.put("rid", rid);
            jsObject.put("roomId", roomId);
            jsObject.put("action", action);
            jsObject.put("roomInfo", roomInfo);
            jsObject.put("provider", provider);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return acceptCall(jsObject.toString());
    }

    public JSONObject acceptCall(String accept) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;

        try {
            // Blocking accept; parse failures and binder errors both return an empty object.
            String value = BinderManager.getInstance().getBinder().acceptCallSync(accept);
            callResult = new JSONObject(value);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 结束呼叫
     */
    public void endCall(Long roomId, String action, String msg, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }
        // A null or empty msg is sent as "". roomId is a Long here, so null drops the key.
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("roomId", roomId);
            jsObject.put("action", action);
            jsObject.put("msg", msg);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        endCall(jsObject.toString(), callback);

    }


    /**
     * Async end: the string is forwarded unchanged; only a RemoteException from the call itself
     * reaches onError.
     */
    public void endCall(String end, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().endCall(end, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    wdCallBackSuccess(callback, value);
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 结束呼叫(同步)
     */
    public JSONObject endCall(long roomId, String action, String msg) {
        if (!checkBinder()) {
            return new JSONObject();
        }

        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("roomId", roomId);
            jsObject.put("action", action);
            jsObject.put("msg", msg);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return endCall(jsObject.toString());

    }

    public JSONObject endCall(String end) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;

        try {
            // Blocking end; an empty object is returned on any failure.
            String value = BinderManager.getInstance().getBinder().endCallSync(end);
            callResult = new JSONObject(value);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 视频中人员状态通知
     */
    public void videoMemberStatusNotice(Long roomId, String jid, String action, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }
        // No defaults are applied: a null roomId, action or jid is simply left out of the JSON.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("roomId", roomId);
            jsObject.put("action", action);
            jsObject.put("jid", jid);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        videoMemberStatusNotice(jsObject.toString(), callback);

    }

    /**
     * Async member status notice: the string is passed through to the binder with a reply Stub.
     */
    public void videoMemberStatusNotice(String param, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }
        try {
            BinderManager.getInstance().getBinder().videoMemberStatusNotice(param, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    wdCallBackSuccess(callback, value);
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 视频中人员状态通知(同步)
     */
    public JSONObject videoMemberStatusNoticeSync(Long roomId, String jid, String action) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("roomId", roomId);
            jsObject.put("action", action);
            jsObject.put("jid", jid);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return videoMemberStatusNoticeSync(jsObject.toString());

    }

    public JSONObject videoMemberStatusNoticeSync(String param) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;

        try {
            // Blocking notice; reply parsing follows the same empty-object-on-failure rule.
            String value = BinderManager.getInstance().getBinder().videoMemberStatusNoticeSync(param);
            callResult = new JSONObject(value);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 加入呼叫
     */
    public void joinCall(long roomId, final WDCallBack callback) {
        // roomId is a primitive long, so the payload always contains exactly one key, for example
        // {"roomId":5}.
        if (!checkBinder(callback)) {
            return;
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("roomId", roomId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        joinCall(jsObject.toString(), callback);
    }

    public void joinCall(String param, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().joinCall(param, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    // Both trace events carry the same text, so the logs alone do not show whether
                    // delivery to the caller's callback has finished.
                    WDTraceManager.getInstance().logEvent(TAG,TAG,"joinCall","joinCall success1");
                    wdCallBackSuccess(callback, value);
                    WDTraceManager.getInstance().logEvent(TAG,TAG,"joinCall","joinCall success1");
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 加入呼叫(同步)
     */
    public JSONObject joinCall(long roomId) {
        // Blocking join with the same single-key payload as the async form.
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("roomId", roomId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return joinCall(jsObject.toString());
    }

    public JSONObject joinCall(String param) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;

        try {
            // The reply is parsed into a JSONObject; an empty object is returned on any exception.
            String value = BinderManager.getInstance().getBinder().joinCallSync(param);
            callResult = new JSONObject(value);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 根据bizType和bizId获取呼叫信息
     */
    public void getCallInfo(String bizType, String bizId, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }
        // Neither value gets a default, so a null bizType or bizId is left out of the query.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("bizType", bizType);
            jsObject.put("bizId", bizId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        getCallInfo(jsObject.toString(), callback);

    }

    /**
     * Async lookup: the reply string goes to wdCallBackSuccess unchanged.
     */
    public void getCallInfo(String param, final WDCallBack callback) {
        if (!checkBinder(callback)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().getCallInfo(param, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    wdCallBackSuccess(callback, value);
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 根据bizType和bizId获取呼叫信息(同步)
     */
    @Deprecated
    public JSONObject getCallInfo(String bizType, String bizId) {
        // Deprecated blocking lookup; builds the same two-key payload as the async form.
        if (!checkBinder()) {
            return new JSONObject();
        }

        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("bizType", bizType);
            jsObject.put("bizId", bizId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return getCallInfo(jsObject.toString());

    }

    @Deprecated
    public JSONObject getCallInfo(String param) {
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;

        try {
            // Blocks until the lookup replies; an empty object means failure or an empty answer.
            String value = BinderManager.getInstance().getBinder().getCallInfoSync(param);
            callResult = new JSONObject(value);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 根据房间号加入呼叫
     */
    public void joinCallByRoomId(long videoRoomId, final WDCallBack callback) {
        // Sends the room number as a long argument directly; no JSON payload is built.
        if (!checkBinder(callback)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().joinCallByRoomId(videoRoomId, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    wdCallBackSuccess(callback, value);
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 根据房间号加入呼叫(同步)
     */
    @Deprecated
    public JSONObject joinCallByRoomIdSync(long videoRoomId) {
        // Deprecated blocking join by room number; returns the parsed reply or an empty object.
        if (!checkBinder()) {
            return new JSONObject();
        }
        JSONObject callResult;

        try {
            String value = BinderManager.getInstance().getBinder().joinCallByRoomIdSync(videoRoomId);
            callResult = new JSONObject(value);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            callResult = new JSONObject();
        }
        return callResult;
    }

    /**
     * 通知视频网络状态
     */
    public void videoNetStatusNotice(String param, final WDCallBack callback) {
        // Only an async string form exists for this notice; the payload format is set entirely by
        // the caller.
        if (!checkBinder(callback)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().videoNetStatusNotice(param, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    wdCallBackSuccess(callback, value);
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }

    /**
     * 切换视频和音频
     */
    public void audioVideoTransform(String param, final WDCallBack callback) {
        // Also async-only; the string is forwarded unchanged and the reply goes through
        // wdCallBackSuccess.
        if (!checkBinder(callback)) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().audioVideoTransform(param, new ICallBack.Stub() {
                @Override
                public void callback(String value) throws RemoteException {
                    wdCallBackSuccess(callback, value);
                }
            });
        } catch (RemoteException ex) {
            callback.onError(ex);
        }
    }
}
