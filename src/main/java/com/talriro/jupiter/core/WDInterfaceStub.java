/*
 * Implements the IWDInterface AIDL service, the binder object that client processes call to reach
 * the messaging engine. Most methods pass their arguments unchanged to static native manager
 * classes (chat, business chat, group, friendship, call, trace, room) or to LocalChatManager, and
 * the listener methods go to the MsgPushManager given to the constructor. init has to succeed
 * first: it stores the parsed config in WDService.mConfigInner, and the HTTP methods later read
 * the host choice and appId from it. Each *Sync method turns an asynchronous native callback into
 * a blocking return by waiting up to TIME_OUT seconds on a lock and condition created for that
 * call. getUserIsOnlineFromHttp, onForeground and getGroupInfoFromServerAsyn post signed JSON over
 * HTTP themselves instead of going through native code.
 */
package com.talriro.jupiter.core;

import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.IMessageSendCallBack;
import com.talriro.jupiter.IWDChannelStatusListener;
import com.talriro.jupiter.IWDInterface;
import com.talriro.jupiter.IWDMessageListener;
import com.talriro.jupiter.IWDRoomMessageListener;
import com.talriro.jupiter.IWDSystemMessageListener;
import com.talriro.jupiter._native.WDNativeBizChatManager;
import com.talriro.jupiter._native.WDNativeCallManager;
import com.talriro.jupiter._native.WDNativeChatManager;
import com.talriro.jupiter._native.WDNativeFriendshipManager;
import com.talriro.jupiter._native.WDNativeGroupManager;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter._native.WDNativeRoomManger;
import com.talriro.jupiter._native.WDNativeTraceManager;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.http.builder.PostStringBuilder;
import com.talriro.jupiter.http.callback.StringCallback;
import com.talriro.jupiter.local.LocalChatManager;
import com.talriro.jupiter.local.LocalMonitorManager;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.MD5Utils;
import com.talriro.jupiter.utils.RSAUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class WDInterfaceStub extends IWDInterface.Stub {

    /**
     * Log tag for android.util.Log. Some HTTP callbacks below pass the literal strings "TAG" or
     * "WDInterfaceStub" instead, so their log lines carry those tags.
     */
    private static final String TAG = "WDInterfaceStub";

    //阻塞方法超时时间
    private static final int TIME_OUT = 15;
    /**
     * Becomes true after the first native init and is never set back to false in this class, not
     * even by unInit. Later init calls therefore refresh the stored config without calling
     * WDNativeManager.init again.
     */
    private boolean isInited = false;

    /**
     * Holds the current user id and token and the registered listeners. getCurrentUserId,
     * getCurrentToken and getCurrentChannelStatus read from it, not from native code. The HTTP
     * methods also take their authentication token from it.
     */
    private MsgPushManager msgPushManager;

    /**
     * The push manager is supplied by the hosting service and kept for the lifetime of this
     * binder. Every login, logout and listener call below depends on it being non-null.
     */
    public WDInterfaceStub(MsgPushManager cmsgPushManager) {
        this.msgPushManager = cmsgPushManager;
    }

    /**
     * Parses data into a WDConfigInner and does nothing more when the parsed ip is empty or null.
     * With an ip, every call republishes the config and asks LocalMonitorManager to re-upload
     * saved network status reports, but native init runs only on the first such call. For example,
     * a second init with a different appId changes the appId header used by the HTTP methods,
     * while the native engine keeps the settings from the first call.
     */
    @Override
    public void init(String data) throws RemoteException {
        Log.i(TAG, "init  >>>>> :" + data);
        WDConfigInner innerConfig = new WDConfigInner();
        WDConfigInner config = innerConfig.parse(data);
        if (!TextUtils.isEmpty(config.ip)) {
            Logs.d(TAG, "start call jni init");
            // Publishing happens before the isInited check, so a repeated init still replaces the
            // config that the HTTP helpers read.
            WDService.mConfigInner = config;
            LocalMonitorManager.getInstance(msgPushManager.getCurrentContext()).reuploadNetStatusReports(msgPushManager.getCurrentContext());
            // isInited is a plain field with no locking, so this guard assumes init calls do not
            // overlap.
            if (!isInited) {
                Log.i(TAG, "jni init" + data);
                WDNativeManager.init(config);
                isInited = true;
            }
        }
    }

    /**
     * Only shuts down native code. isInited stays true, so a later init in this process updates
     * the config but never reaches WDNativeManager.init again.
     */
    @Override
    public void unInit() throws RemoteException {
        Logs.logInfo(TAG, "start call jni unInit");
        WDNativeManager.unInit();
    }

    /**
     * Ends the entire process that hosts this service, not just the binder. Connected clients then
     * see the binder die, and the call does not return normally to the caller.
     */
    @Override
    public void killSelf() throws RemoteException {
        Process.killProcess(Process.myPid());
    }

    /**
     * The user id and token go into msgPushManager before native code sees them. getCurrentUserId
     * and getCurrentToken therefore return the new values at once, whether or not the native side
     * accepts them.
     */
    @Override
    public void setLoginInfo(String userId, String token, String resource, String devName, String devType)
            throws RemoteException {
        Logs.logInfo(TAG, "setLoginInfo  userId:" + userId);
        msgPushManager.saveCurrentLoginUserId(userId);
        msgPushManager.saveCurrentToken(token);
        WDNativeManager.setLoginInfo(userId, token, resource, devName, devType);
    }

    /**
     * Same local save as setLoginInfo, then native login. The login outcome reaches the client
     * only through callBack. This method returns as soon as the native call returns.
     */
    @Override
    public void login(String userId, String token, boolean autoLogin, ICallBack callBack) {
        Logs.logInfo(TAG, "login  userId:" + userId + " autoLogin:" + autoLogin);
        msgPushManager.saveCurrentLoginUserId(userId);
        msgPushManager.saveCurrentToken(token);
        WDNativeManager.login(userId, token, autoLogin, callBack);
    }

    /**
     * Reads the id saved by setLoginInfo or login. Logout clears it through clearCurrentUserInfo.
     */
    @Override
    public String getCurrentUserId() throws RemoteException {
        return msgPushManager.getCurrentUserId();
    }

    /**
     * The token read here is also the one the HTTP methods append to their signature input and
     * send as the authentication header.
     */
    @Override
    public String getCurrentToken() throws RemoteException {
        return msgPushManager.getCurrentUserToken();
    }

    /**
     * Local user info is cleared before the native logout starts. Getters and HTTP signatures no
     * longer see the old token, even if the native logout later reports failure through callback.
     */
    @Override
    public void logout(ICallBack callback) throws RemoteException {
        msgPushManager.clearCurrentUserInfo();
        WDNativeManager.logout(callback);
    }

    /**
     * Clears user info and starts native logout, then waits at most TIME_OUT seconds for the
     * logout callback and returns its result.
     */
    @Override
    public String logoutSync() throws RemoteException{
        msgPushManager.clearCurrentUserInfo();
        // New lock, condition and result slot for each call, so two overlapping logoutSync calls
        // cannot wake each other or read each other's result.
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] logoutResult = new String[1];
        try {
            // The lock is taken before the native call. A callback arriving on another thread then
            // blocks in lock() until await releases the lock, so its signal cannot be lost before
            // this thread starts waiting.
            lock.lock();
            WDNativeManager.logout(new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    // Taking the same lock orders the write to the slot before the waiting thread
                    // reads it after await returns. signal wakes at most the one thread waiting on
                    // this condition.
                    lock.lock();
                    logoutResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            // ReentrantLock lets the thread that already holds it lock again. If
            // WDNativeManager.logout calls back synchronously on this thread, the slot is already
            // filled, and this check skips the wait instead of sleeping the full TIME_OUT.
            if (logoutResult[0] == null) {
                condition.await(TIME_OUT, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            // An InterruptedException from await lands here. The interrupt is swallowed and the
            // method returns whatever the slot holds at that moment.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        // null when the timeout expired, the wait was interrupted, or the callback itself
        // delivered null.
        return logoutResult[0];
    }

    /**
     * Queries online status over HTTP instead of native code. If WDService.mConfigInner is null,
     * callBack is answered at once on the binder thread with {"f":false,"msg":"request failed"}.
     * Otherwise the request goes out, this method returns, and callBack later receives either the
     * raw response body or that same failure JSON.
     */
    @Override
    public void getUserIsOnlineFromHttp(long userId, String bizType, String subBizType,
            final ICallBack callBack) throws RemoteException {
        // The config is read once into a local variable, so a concurrent init replacing
        // mConfigInner does not change which host and appId this request uses.
        final WDConfigInner wdConfigInner = WDService.mConfigInner;
        if(wdConfigInner != null){
            String url = "";
            // deployNormalServer chooses between the two fixed hosts. Only the host differs, and
            // the endpoint path is the same in both branches.
            if(wdConfigInner.deployNormalServer){
                url = "https://im-web.vendor.example/api/user/onlineUsers.json";
            }else{
                url = "https://im-web.vendor-test.example/api/user/onlineUsers.json";
            }

            Log.d("TAG", "getUserIsOnlineFromHttp url:" + url);

            // JSONObject.put with a String key only throws for invalid numbers, so these three
            // puts are not expected to reach the catch.
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("userId", userId);
                 jsonBody.put("bizType", bizType);
                jsonBody.put("subBizType", subBizType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

             // The signature input is the body text, an underscore, then the current token. For
             // body {"userId":7,"bizType":"a","subBizType":"b"} and token t1, the digest covers
             // {"userId":7,"bizType":"a","subBizType":"b"}_t1. The same jsonBody.toString() is
             // sent as content below, so the signed text and the sent body match.
             String signStr = jsonBody.toString() + "_"+ getCurrentToken();
             String MD5String = MD5Utils.getMD5Format(signStr);

            // sign stays null if reading the embedded public key or encrypting throws. The
            // exception is only printed.
            String sign = null;
            try {
                // The MD5 text, not the body, is what gets encrypted with the embedded public key.
                // onForeground and getGroupInfoFromServerAsyn repeat this exact key and steps.
                sign = RSAUtil.encrypt(MD5String,  RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEFIbO/lT79ci7fIZMeZpSiGzwcC7d5PEeeDTZ96qq9Wk5LghLMK7CYFJVOzmQCPm0jw2jcd80laIKdg+3MMUG5o4Y0zqmLWVqMiWQv588j2h4St3wpKE8HDC9bO0urKTpf1t8f+MWe3oVnXt77nuyAqmWEqzQDIeYT8KEmv0FwwIDAQAB"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The token is read from msgPushManager again here. A logout between the signature
            // step and this line would leave the signature and this header built from different
            // tokens.
            PostStringBuilder postStr = OkHttpUtil.postString()
                    .url(url)
                    .content(jsonBody.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .addHeader("Content-Type", "application/json")
                    .addHeader("appid", wdConfigInner.appId)
                    .addHeader("authentication", getCurrentToken());
            // The result comes back through the StringCallback instead of a return value, so this
            // binder call finishes before the HTTP exchange does.
            postStr.addHeader("sign", sign).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("f", false);
                                object.put("msg", "request failed");
                                callBack.callback(object.toString());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Log.d("TAG", "getUserIsOnlineFromHttp onError:" + e.getMessage());
                        }

                        // The response body is forwarded unparsed. Checking the server's JSON is
                        // left to the client.
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                callBack.callback(response);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            Log.d("TAG", "getUserIsOnlineFromHttp onResponse:" + response);
                        }
                    });
        }else{
            JSONObject object = new JSONObject();
            try {
                object.put("f", false);
                object.put("msg", "request failed");
                callBack.callback(object.toString());
            } catch (Exception e1) {
                callBack.callback(object.toString());
            }
        }
    }

    /**
     * Returns whatever WDNativeManager.getServerTime reports. Nothing is cached or adjusted in
     * this class.
     */
    @Override
    public long getAndUpdateTimeFromServer() throws RemoteException{
        return WDNativeManager.getServerTime();
    }

    /**
     * The seconds value is passed to native code unchanged. No range check is done here.
     */
    @Override
    public void linkSting(int seconds) throws RemoteException {
        WDNativeManager.linkSting(seconds);
    }

    /**
     * Native code is told about the foreground state first, on every call. After that, the same
     * state is reported over HTTP unless a config exists with enableReportActivityState false.
     * This report has no client callback, so success and failure only show up in the logs.
     */
    @Override
    public void onForeground(boolean foreground) throws RemoteException {
        // Runs before any config check, so native code learns about foreground changes even when
        // reporting is turned off or init never set a config.
        WDNativeManager.onForeground(foreground);
        String status = "";
        if (foreground) {
            Log.d(TAG, "onForeground 前台");
            status = "foreground";
        } else {
            Log.d(TAG, "onForeground 后台");
            status = "background";
        }

        //用户开启或关闭上报用户活动
        WDConfigInner wdConfigInner = WDService.mConfigInner;
        // A null config passes this check and reaches the else branch below, which only logs. Only
        // an existing config with the flag off returns early here.
        if(wdConfigInner != null && !wdConfigInner.enableReportActivityState){
            Log.d(TAG,"onForeground is closed");
            return;
        }

        if(wdConfigInner != null){
            String url = "";
            if(wdConfigInner.deployNormalServer){
                url = "https://im-web.vendor.example/api/user/reportActivityState.json";
            }else{
                url = "https://im-web.vendor-test.example/api/user/reportActivityState.json";
            }

            Log.d(TAG, "onForeground url:" + url);
            Log.d(TAG, "onForeground status:" + status);

            // clientTime is milliseconds since the epoch taken at call time, so two reports of the
            // same status still produce different bodies and signatures.
            JSONObject jsonBody = new JSONObject();
            try {
                 // getCurrentUserId reads msgPushManager. After logout the userId sent here is
                 // whatever clearCurrentUserInfo left behind.
                 jsonBody.put("userId", getCurrentUserId());
                 jsonBody.put("status", status);
                 jsonBody.put("clientTime", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Same body-underscore-token MD5 signature scheme as getUserIsOnlineFromHttp, built
            // over this method's body.
            String signStr = jsonBody.toString() + "_"+ getCurrentToken();
            String MD5String = MD5Utils.getMD5Format(signStr);

            String sign = null;
            try {
                sign = RSAUtil.encrypt(MD5String,  RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEFIbO/lT79ci7fIZMeZpSiGzwcC7d5PEeeDTZ96qq9Wk5LghLMK7CYFJVOzmQCPm0jw2jcd80laIKdg+3MMUG5o4Y0zqmLWVqMiWQv588j2h4St3wpKE8HDC9bO0urKTpf1t8f+MWe3oVnXt77nuyAqmWEqzQDIeYT8KEmv0FwwIDAQAB"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Uses the appId of the config captured above, matching the host chosen from that same
            // config.
            PostStringBuilder postStr = OkHttpUtil.postString()
                    .url(url)
                    .content(jsonBody.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .addHeader("Content-Type", "application/json")
                    .addHeader("appid", wdConfigInner.appId)
                    .addHeader("authentication", getCurrentToken());
            postStr.addHeader("sign", sign).build()
                    .execute(new StringCallback() {
                        // Failures are only logged to both loggers, with no retry and no message
                        // to the client.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            JSONObject object = new JSONObject();
                            Logs.logInfo("WDInterfaceStub","onForeground onError:" + e.getMessage());
                            Log.d("WDInterfaceStub", "onForeground onError:" + e.getMessage());
                        }

                        // The server's answer is logged, not parsed or acted on.
                        @Override
                        public void onResponse(String response, int id) {
                            Logs.logInfo("WDInterfaceStub","onForeground onResponse:" + response);
                            Log.d("WDInterfaceStub", "onForeground onResponse:" + response);
                        }
                    });
        }else{
            // Reached when WDService.mConfigInner is null. Native code was still told about the
            // state change at the top of the method.
            Log.d("WDInterfaceStub", "onForeground onError wdConfigInner is Null");
        }
    }

    /**
     * Listener storage and delivery belong to msgPushManager. The unregister methods take no
     * argument, so which listener they drop is decided there, not by the caller.
     */
    @Override
    public void registerChatMessageListener(IWDMessageListener listener) throws RemoteException {
        msgPushManager.registerChatMessageListener(listener);
    }

    /**
     * Pairs with registerChatMessageListener even though the method name leaves out "Chat".
     */
    @Override
    public void unRegisterMessageListener() throws RemoteException {
        msgPushManager.unRegisterChatMessageListener();
    }

    @Override
    public void registerSystemMessageListener(IWDSystemMessageListener listener) throws RemoteException {
        msgPushManager.registerSystemMessageListener(listener);
    }

    @Override
    public void unRegisterSystemMessageListener() throws RemoteException {
        msgPushManager.unRegisterSystemMessageListener();
    }

    @Override
    public void registerChannelStatusListener(IWDChannelStatusListener listener) throws RemoteException {
        msgPushManager.registerChannelStatusListener(listener);
    }

    @Override
    public void unRegisterChannelStatusListener() throws RemoteException {
        msgPushManager.unRegisterChannelStatusListener();
    }

    /**
     * The int channel status comes from msgPushManager's record. No native query is made.
     */
    @Override
    public int getCurrentChannelStatus() throws RemoteException {
        return msgPushManager.getCurrentChannelStatus();
    }

    @Override
    public void registerRoomMessageListener(IWDRoomMessageListener listener) throws RemoteException {
        msgPushManager.registerRoomMessageListener(listener);
    }

    @Override
    public void unRegisterRoomMessageListener() throws RemoteException {
        msgPushManager.unRegisterRoomMessageListener();
    }

    /**
     * Session lists are returned as strings built by native code. The V2 and V3 variants add
     * bizType, then bizId, to the same native query.
     */
    @Override
    public String getLatestSessionList() throws RemoteException {
        return WDNativeChatManager.getLatestSessions();
    }

    @Override
    public String getLatestSessionListV2(String bizType) throws RemoteException {
        return WDNativeChatManager.getLatestSessionsV2(bizType);
    }

    @Override
    public String getLatestSessionListV3(String bizType,String bizId) throws RemoteException {
        return WDNativeChatManager.getLatestSessionsV3(bizType,bizId);
    }

    /**
     * Clears unread state for the session given by bizType and subBizType. The V3 variant also
     * narrows it by bizId.
     */
    @Override
    public void cleanSessionUnreadStatusV2(String bizType, long subBizType) throws RemoteException {
        WDNativeChatManager.cleanUnreadStatusV2(bizType,subBizType);
    }

    @Override
    public void cleanSessionUnreadStatusV3(String bizType,String bizId, long subBizType) throws RemoteException {
        WDNativeChatManager.cleanUnreadStatusV3(bizType,bizId,subBizType);
    }

    /**
     * Returns the native text for the latest message of the given id. Its format is decided by
     * native code.
     */
    @Override
    public String getCurrentLatestMessage(long id) throws RemoteException {
        return WDNativeChatManager.getLatestMessage(id);
    }

    /**
     * delmsg is passed through to native code, which decides whether the session's stored messages
     * are removed along with it.
     */
    @Override
    public void deleteChatSessionV2(String bizType,int sessionType, long id, boolean delmsg) throws RemoteException {
        WDNativeChatManager.deleteChatSessionV2(bizType,sessionType, id, delmsg);
    }

    @Override
    public void deleteChatSessionV3(String bizType,String bizId,int sessionType, long id, boolean delmsg) throws RemoteException {
        WDNativeChatManager.deleteChatSessionV3(bizType,bizId,sessionType, id, delmsg);
    }

    /**
     * Top and cancel-top both take bizType plus a long session key. The cancel method names that
     * key "name", but it is forwarded the same way as id.
     */
    @Override
    public void topSessionV2(String bizType,long id) throws RemoteException {
        WDNativeChatManager.topSessionV2(bizType,id);
    }

    @Override
    public void cancelTopSessionV2(String bizType,long name) throws RemoteException {
        WDNativeChatManager.cancelTopSessionV2(bizType,name);
    }


    /**
     * The unread counters differ only in scope: V2 uses bizType plus session id, V3 uses bizType
     * alone, V4 adds bizId, and V5 uses bizType and bizId without a session.
     */
    @Override
    public int getUnReadMessageNumV2(String bizType, long sid) throws RemoteException {
        return WDNativeChatManager.getUnReadMessageNumV2(bizType,sid);
    }

    @Override
    public int getUnReadMessageNumV3(String bizType) throws RemoteException {
        return WDNativeChatManager.getUnReadMessageNumV3(bizType);
    }

    @Override
    public int getUnReadMessageNumV4(String bizType, String bizId,long sid) throws RemoteException {
        return WDNativeChatManager.getUnReadMessageNumV4(bizType,bizId,sid);
    }

    @Override
    public int getUnReadMessageNumV5(String bizType, String bizId) throws RemoteException {
        return WDNativeChatManager.getUnReadMessageNumV5(bizType,bizId);
    }

    /**
     * The business-chat calls below forward to WDNativeBizChatManager, which answers through the
     * callback. Nothing is stored locally here.
     */
    @Override
    public void sendBizCustomChatMsg(String msg, final ICallBack callBack) throws RemoteException {
        WDNativeBizChatManager.sendBizCustomChatMsg(msg,callBack);
    }

    /**
     * Do-not-disturb is keyed by sourceId and bizType. The get call reports the current mode
     * through callBack, not as a return value.
     */
    @Override
    public void setNotDisturbMode(boolean isOpen,String sourceId,String bizType, final ICallBack callBack) throws RemoteException {
        WDNativeBizChatManager.setNotDisturbMode(isOpen,sourceId,bizType,callBack);
    }

    @Override
    public void getNotDisturbMode(String sourceId,String bizType, final ICallBack callBack) throws RemoteException {
        WDNativeBizChatManager.getNotDisturbMode(sourceId,bizType,callBack);
    }

    /**
     * Subscribe and unsubscribe take the same topic string, so a caller has to unsubscribe with
     * exactly the text it subscribed with.
     */
    @Override
    public void subscribeOnlineNotice(String topic, final ICallBack callBack) throws RemoteException {
        WDNativeBizChatManager.subscribeOnlineNotice(topic,callBack);
    }

    @Override
    public void unSubscribeOnlineNotice(String topic, final ICallBack callBack) throws RemoteException {
        WDNativeBizChatManager.unSubscribeOnlineNotice(topic,callBack);
    }


    /**
     * Two-step sending: the int returned here comes from native code, and updateMessage and
     * sendCreatedMessage identify a message by such an int msgId together with its type.
     */
    @Override
    public int createMessage(int type, String data) throws RemoteException {
        return WDNativeChatManager.createMessage(type,data);
    }

    @Override
    public int updateMessage(int msgId, int type, String data) throws RemoteException {
        return WDNativeChatManager.updateMessage(type, msgId, data);
    }

    /**
     * Sends a message already made by createMessage. The outcome arrives on callback.
     */
    @Override
    public void sendCreatedMessage(int type, int msgId, ICallBack callback )throws RemoteException {
        WDNativeChatManager.sendCreatedMessage(type, msgId, callback);
    }

    /**
     * Only msgType and content are forwarded to native sending.
     */
    @Override
    public void send(int type, int msgType, String content, ICallBack callback)
            throws RemoteException {
        WDNativeChatManager.send(msgType, content, callback);
    }

    /**
     * File and content messages go through the LocalChatManager singleton with an
     * IMessageSendCallBack instead of the native ICallBack path used by plain sends.
     */
    @Override
    public void sendFileMsg(int msgType, int chatType, String filePath, IMessageSendCallBack callback)
            throws RemoteException {
        LocalChatManager.getInstance().sendFileMsg(msgType, chatType, filePath, callback);
    }

    @Override
    public void sendContent(int resMsgId, String toUserId, IMessageSendCallBack callback) throws RemoteException {
        LocalChatManager.getInstance().sendContentMsg(resMsgId, toUserId, callback);
    }

    /**
     * Marks messages read through native code using the given type and userSecond values. Nothing
     * is returned.
     */
    @Override
    public void readMessage(int type, int userSecond) throws RemoteException {
        WDNativeChatManager.readMessage(type, userSecond);
    }

    /**
     * Message counts come straight from native storage, one per user id or group id.
     */
    @Override
    public int getMessageNum(long userId) throws RemoteException {
        return WDNativeChatManager.getMessageNum(userId);
    }

    @Override
    public int getGroupMessageNum(long groupId) throws RemoteException {
        return WDNativeChatManager.getGroupMessageNum(groupId);
    }

    /**
     * Creates a group from a name and an array of member ids. The ByBizTypeAndBizId variant adds
     * the business keys and maps to the native V2 call.
     */
    @Override
    public void createGroup(String groupName, long[] userList, ICallBack callBack) throws RemoteException {
        WDNativeGroupManager.createGroup(groupName, userList, callBack);
    }

    @Override
    public void createGroupByBizTypeAndBizId(String bizType,String bizId, String groupName, long[] userList, ICallBack callBack) throws RemoteException {
        WDNativeGroupManager.createGroupV2(bizType,bizId,groupName, userList, callBack);
    }

    /**
     * Paging order differs between the list calls. getMyGroupList takes pageNo then pageSize,
     * while the ByGTypes and ByBizTypes variants take pageSize then pageNo. Mixing them up swaps
     * page size and page number.
     */
    @Override
    public String getMyGroupList(int gtype, int pageNo, int pageSize) throws RemoteException{
        return WDNativeGroupManager.getMyGroupList(gtype, pageNo, pageSize);
    }

    @Override
    public String getMyGroupListByGTypes(int[] gType, int pageSize, int pageNo) throws RemoteException{
        return WDNativeGroupManager.getMyGroupListV2(gType, pageSize, pageNo);
    }

    @Override
    public String getMyGroupListByBizTypes(String[] bizTypes, int pageSize, int pageNo) throws RemoteException{
        return WDNativeGroupManager.getMyGroupListV3(bizTypes, pageSize, pageNo);
    }

    /**
     * Keyword searches over the user's groups. The two variants below take keyWords first in this
     * interface but forward it second, after the type or bizType array, to match the native
     * signatures.
     */
    @Override
    public String queryMyGroupList(int gtype, String keyword) throws RemoteException{
        return WDNativeGroupManager.queryMyGroupList(gtype, keyword);
    }

    @Override
    public String queryMyGroupListByKeyWordsAndGTypes(String keyWords, int[] gTypes) throws RemoteException{
        return WDNativeGroupManager.queryMyGroupListV2(gTypes, keyWords);
    }

    @Override
    public String queryMyGroupListByKeyWordsAndBizTypes(String keyWords, String[] bizTypes) throws RemoteException{
        return WDNativeGroupManager.queryMyGroupListV3(bizTypes, keyWords);
    }

    /**
     * Counts come from native code: groups of one gtype for the current user, or members of one
     * group.
     */
    @Override
    public int getMyGroupNumber(int gtype) throws RemoteException {
        return WDNativeGroupManager.getMyGroupNumber(gtype);
    }

    @Override
    public int getGroupUserNumber(long groupId) throws RemoteException {
        return WDNativeGroupManager.getGroupUserNumber(groupId);
    }

    /**
     * Member paging here is pageNo then pageSize. getGroupUserListByRole instead filters the
     * members by the affiliation value.
     */
    @Override
    public String getGroupUserList(long groupId, int pageNo, int pageSize) throws RemoteException{
        return WDNativeGroupManager.getGroupUserList(groupId, pageNo, pageSize);
    }

    @Override
    public String getGroupUserListByRole(long gid, int affiliation) throws RemoteException{
        return WDNativeGroupManager.getGroupUserListByRole(gid, affiliation);
    }

    /**
     * Member changes take arrays of user ids and report through callback. enterType is passed
     * through unchanged on add.
     */
    @Override
    public void addUserToGroup(long groupId, long[] uidList, int enterType, ICallBack callback) throws RemoteException{
        WDNativeGroupManager.addUserToGroup(groupId, uidList, enterType, callback);
    }

    @Override
    public void deleteUserFromGroup(long groupId, long[] uidList, ICallBack callback) throws RemoteException{
        WDNativeGroupManager.deleteUserFromGroup(groupId, uidList, callback);
    }

    /**
     * getGroupInfo returns native local data synchronously. getGroupInfoFromServer asks native
     * code to fetch and answers through callBack.
     */
    @Override
    public String getGroupInfo(long groupId) throws RemoteException{
        return WDNativeGroupManager.getGroupInfo(groupId);
    }

    @Override
    public void getGroupInfoFromServer(long groupId, ICallBack callBack) throws RemoteException{
        WDNativeGroupManager.getGroupInfoFromServer(groupId, callBack);
    }

    /**
     * Server-side member fetch for the given ids, with pageSize before pageNo like the native
     * call.
     */
    @Override
    public void getGroupUserListFromServer(long groupId, long[] userids, int pageSize, int pageNo, ICallBack callBack)
            throws RemoteException {

        WDNativeGroupManager.getGroupUserListFromServer(groupId,userids,pageSize,pageNo,callBack);
    }

    /**
     * Fetches group info over HTTP instead of through native code, using the same host choice,
     * signing, headers and failure JSON as getUserIsOnlineFromHttp. Only groupId goes into the
     * body. A null WDService.mConfigInner answers callBack immediately with the failure JSON.
     */
    @Override
    public void getGroupInfoFromServerAsyn(long groupId,final ICallBack callBack) throws RemoteException {
        final WDConfigInner wdConfigInner = WDService.mConfigInner;
        if(wdConfigInner != null){
            String url = "";
            if(wdConfigInner.deployNormalServer){
                url = "https://im-web.vendor.example/api/group/getGroupInfo.json";
            }else{
                url = "https://im-web.vendor-test.example/api/group/getGroupInfo.json";
            }

            Log.d("TAG", "getGroupInfoFromServerAsyn url:" + url);

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("groupId", groupId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The signature covers the body text {"groupId":N} followed by an underscore and the
            // current token.
            String signStr = jsonBody.toString() + "_"+ getCurrentToken();
            String MD5String = MD5Utils.getMD5Format(signStr);

            String sign = null;
            try {
                sign = RSAUtil.encrypt(MD5String,  RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEFIbO/lT79ci7fIZMeZpSiGzwcC7d5PEeeDTZ96qq9Wk5LghLMK7CYFJVOzmQCPm0jw2jcd80laIKdg+3MMUG5o4Y0zqmLWVqMiWQv588j2h4St3wpKE8HDC9bO0urKTpf1t8f+MWe3oVnXt77nuyAqmWEqzQDIeYT8KEmv0FwwIDAQAB"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            PostStringBuilder postStr = OkHttpUtil.postString()
                    .url(url)
                    .content(jsonBody.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .addHeader("Content-Type", "application/json")
                    .addHeader("appid", wdConfigInner.appId)
                    .addHeader("authentication", getCurrentToken());
            // The reply goes to callBack from the HTTP helper's callback, after this method has
            // returned.
            postStr.addHeader("sign", sign).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport errors reach the client as {"f":false,"msg":"request
                            // failed"}, the same as the missing-config case.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("f", false);
                                object.put("msg", "request failed");
                                callBack.callback(object.toString());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Log.d("TAG", "getGroupInfoFromServerAsyn onError:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                callBack.callback(response);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            Log.d("TAG", "getGroupInfoFromServerAsyn onResponse:" + response);
                        }
                    });
        }else{
            // Missing-config branch, answered synchronously. As in getUserIsOnlineFromHttp, the
            // catch retries the callback once, and an exception from that retry leaves the method.
            JSONObject object = new JSONObject();
            try {
                object.put("f", false);
                object.put("msg", "request failed");
                callBack.callback(object.toString());
            } catch (Exception e1) {
                callBack.callback(object.toString());
            }
        }
    }


    /**
     * Single-member lookup in native storage by group id and user id.
     */
    @Override
    public String getGroupUserInfo(long groupId, long uid) throws RemoteException {
        return WDNativeGroupManager.getGroupUserInfo(groupId, uid);
    }

    /**
     * Group edits from here to updateGroupInfo all forward to WDNativeGroupManager and report only
     * through callback.
     */
    @Override
    public void updateGroupAnnouncement(long groupId, String announcement, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.updateGroupAnnouncement(groupId, announcement, callback);
    }

    @Override
    public void getGroupQRCode(long groupId, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.getGroupQRCode(groupId, callback);
    }

    @Override
    public void updateGroupName(long groupId, String name, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.updateGroupName(groupId, name, callback);
    }

    @Override
    public void quitGroup(long groupId, ICallBack callback) throws RemoteException{
        WDNativeGroupManager.quitGroup(groupId, callback);
    }

    @Override
    public void blockGroup(long groupId, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.blockGroup(groupId, callback);
    }

    @Override
    public void unblockGroup(long groupId, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.unblockGroup(groupId, callback);
    }

    /**
     * Join requests and replies pass the type or isAgree ints through unchanged. Their meaning is
     * set by native code.
     */
    @Override
    public void entryApplyGroup(long groupId, int type, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.entryApplyGroup(groupId, type, callback);
    }

    @Override
    public void replyEntryApplyGroup(long gid, int isAgree, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.replyEntryApplyGroup(gid, isAgree, callback);
    }

    @Override
    public void replyGroupInvitation(long gid, int isAgree, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.replyGroupInvitation(gid, isAgree, callback);
    }

    @Override
    public void queryRelationshipGroupInformation(long gid, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.queryRelationshipGroupInfo(gid, callback);
    }

    /**
     * System notice lists take pageSize before pageNo. The _V2 variant maps to the native V2
     * query.
     */
    @Override
    public String getGroupNoticeSystemMessageList(int pageSize, int pageNo) throws RemoteException {
        return WDNativeGroupManager.queryGroupSystemNotice(pageSize, pageNo);
    }

    @Override
    public String getGroupNoticeSystemMessageList_V2(int pageSize, int pageNo) throws RemoteException {
        return WDNativeGroupManager.queryGroupSystemNoticeV2(pageSize, pageNo);
    }

    @Override
    public void updateGroupInfo(long gid, String name, String img, int type, ICallBack callback) throws RemoteException {
        WDNativeGroupManager.updateGroupInfo(gid, name, img, type, callback);
    }

    /**
     * Unlike its neighbours, this override does not declare RemoteException. It still only
     * forwards to native code.
     */
    @Override
    public  void updateGroupUserInfo( long gid, long sid, String name, long type, ICallBack callback) {
        WDNativeGroupManager.updateGroupUserInfo(gid, sid, name, type, callback);
    }

    /**
     * Stores extra content on a group system notice. There is no callback and no return value.
     */
    @Override
    public void updateGroupSystemNoticeExternContent(long gid, String externContent) throws RemoteException {
        WDNativeGroupManager.updateGroupSystemNoticeExternContent(gid, externContent);
    }

    /**
     * Resends an existing message through LocalChatManager, so progress and results come back on
     * the IMessageSendCallBack.
     */
    @Override
    public void sendMsgAgainByMsgId(int sessionType, int msgId, IMessageSendCallBack callback)
            throws RemoteException {
        LocalChatManager.getInstance().sendMsgAgainByMsgId(sessionType, msgId, callback);
    }

    /**
     * The public name differs from the native one: this looks up one message by chat type and id
     * through WDNativeChatManager.getMessage.
     */
    @Override
    public String findMsgByMsgId(int chatType, int msgId) throws RemoteException{
        return WDNativeChatManager.getMessage(chatType, msgId);
    }

    /**
     * Two styles of one-to-one history: V2 and V4 page by page and pageSize, while V3 and V5 start
     * from an anchor msgId and read size messages in the direction asc gives. V4 and V5 add bizId.
     */
    @Override
    public String getMessageListV2(int page, int pageSize, String bizType,long userId) throws RemoteException {
        return WDNativeChatManager.getMessageListV2(page, pageSize,bizType,userId);
    }

    @Override
    public String getMessageListV3(String bizType,long userId, long msgId, int size, boolean asc) throws RemoteException {
        return WDNativeChatManager.getMessageListV3(bizType,userId, msgId,size,asc);
    }

    @Override
    public String getMessageListV4(int page, int pageSize, String bizType,String bizId, long userId) throws RemoteException {
        return WDNativeChatManager.getMessageListV4(page, pageSize,bizType,bizId,userId);
    }

    @Override
    public String getMessageListV5(String bizType,String bizId,long userId, long msgId, int size, boolean asc) throws RemoteException {
        return WDNativeChatManager.getMessageListV5(bizType,bizId,userId, msgId,size,asc);
    }


    /**
     * Group history, page-based here. The Asyn variant delivers through callback instead of
     * returning.
     */
    @Override
    public String getGroupMessageList(int pageNo, int pageSize, long gid) throws RemoteException {
        return WDNativeChatManager.getGroupMessageList(pageNo, pageSize, gid);
    }

    @Override
    public void getGroupMessageListAsyn(int bizId, int page, long sid, ICallBack callback) throws RemoteException {
        WDNativeChatManager.getGroupMessageListAsyn(bizId, page, sid, callback);
    }

    /**
     * Time-anchored group history: maxSize messages around ts, with forward choosing the
     * direction. The Asyn twin takes the same arguments plus a callback.
     */
    @Override
    public String getGroupMessageListV2(long gid, long ts, int maxSize, boolean forward)
            throws RemoteException {
        return WDNativeChatManager.getGroupMessageListV2(gid, ts, maxSize, forward);
    }

    @Override
    public void getGroupMessageListAsynV2(long gid, long ts, int maxSize, boolean forward, ICallBack callback) throws RemoteException{
        WDNativeChatManager.getGroupMessageListAsynV2(gid, ts, maxSize, forward, callback);
    }

    /**
     * Deletes one message in native storage. No callback reports the outcome.
     */
    @Override
    public void deleteMessage(int chatType, int msgId) throws RemoteException {
        WDNativeChatManager.deleteMessage(chatType, msgId);
    }

    /**
     * Writes a message to the local store only. The native int result is returned to the caller
     * unchanged.
     */
    @Override
    public int saveLocalMessageV2(int sessionType, String from,String to,long timestamp, String msgStr, boolean isRead) throws RemoteException {
        return WDNativeChatManager.saveLocalMessageV2(sessionType, from,to,timestamp, msgStr, isRead);
    }

    @Override
    public String getLastMessage() throws RemoteException {
        return WDNativeChatManager.getLastMessage();
    }

    /**
     * Keyword search inside one session, starting at offect and returning up to pageSize matches.
     */
    @Override
    public String queryMsgListByKeywordsV2(int type,String bizType, long sid, int offect, int pageSize, String key)
            throws RemoteException {
        return WDNativeChatManager.queryByContentV2(type,bizType, sid, offect, pageSize, key);
    }

    /**
     * Returns the messages around msgid in one session, with pre and back giving how many to take
     * on each side.
     */
    @Override
    public String queryMsgListByIdAndRangeV2(int type,String bizType, long rid, int msgid, int pre, int back)
            throws RemoteException {
        return WDNativeChatManager.queryByIdAndRangeV2(type,bizType, rid, msgid, pre, back);
    }

    /**
     * msgIds is one string carrying the ids to withdraw, in whatever format native code expects.
     */
    @Override
    public void withDrawGroupMessageById(int sessionType, String msgIds, ICallBack callback)
            throws RemoteException {
        WDNativeChatManager.withDrawGroupMessageById(sessionType, msgIds, callback);
    }

    @Override
    public int queryCountByContent(int chatType, long uid, String content) throws RemoteException {
        return WDNativeChatManager.queryCountByContent(chatType, uid, content);
    }

    /**
     * Picture messages of one conversation, read from timestamp for size items, with direct
     * choosing the direction.
     */
    @Override
    public String getPictureMsgList(String loginId, int entityId, long convId, long timestamp,
            int size, boolean direct) throws RemoteException {
        return WDNativeChatManager.getPictureMsgList(loginId, entityId, convId, timestamp, size,
                direct);
    }

    /**
     * Returns the native int for the first unread message that mentions the user in the given
     * session.
     */
    @Override
    public int getFirstUnReadAtMeMsg(long sessionId) throws RemoteException {
        return WDNativeChatManager.getFirstUnReadAtMeMsg(sessionId);
    }

    /**
     * Friendship reads come straight from native storage. Both lists page by pageNo then pageSize.
     */
    @Override
    public String getFriendApplicationList(int pageNo, int pageSize) throws RemoteException {
        return WDNativeFriendshipManager.getFriendApplicationList(pageNo, pageSize);
    }

    @Override
    public String getFriendList(int pageNo, int pageSize) throws RemoteException{
        return WDNativeFriendshipManager.getFriendList(pageNo, pageSize);
    }

    @Override
    public String getFriendInfo(long uid) throws RemoteException{
        return WDNativeFriendshipManager.getFriendInfo(uid);
    }

    /**
     * Asynchronous add. addFriendSync below makes the same native call and blocks for its result
     * instead.
     */
    @Override
    public void addFriend(long uid, String message, long friendGroupId, int source, ICallBack callback) throws RemoteException{
        WDNativeFriendshipManager.addFriend(uid, message, friendGroupId, source, callback);
    }

    /**
     * Blocking twin of addFriend. The calling binder thread is held for up to TIME_OUT seconds,
     * and the returned string is whatever the native callback delivered.
     */
    @Override
    public String addFriendSync(long uid, String message, long friendGroupId, int source) throws RemoteException{
        // A fresh lock, condition and result holder per call, so concurrent calls do not signal
        // each other or share a result.
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeFriendshipManager.addFriend(uid, message, friendGroupId, source, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            // await releases the lock while waiting and takes it back before returning. On a
            // timeout (a false return) the holder is still empty, so the method returns null.
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e){
           e.printStackTrace();
        } finally{
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void rejectFriend(long uid, ICallBack callback) throws RemoteException{
        WDNativeFriendshipManager.rejectFriend(uid, callback);
    }

    /**
     * Same blocking pattern as addFriendSync, wrapped around rejectFriend. A null return means no
     * answer arrived in time or the wait was interrupted.
     */
    @Override
    public String rejectFriendSync(long uid) throws RemoteException{
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeFriendshipManager.rejectFriend(uid, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void acceptFriend(long uid, ICallBack callback) throws RemoteException{
        WDNativeFriendshipManager.acceptFriend(uid, callback);
    }

    /**
     * Blocking acceptFriend, using the same per-call lock, condition and result slot pattern.
     */
    @Override
    public String acceptFriendSync(long uid) throws RemoteException{
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeFriendshipManager.acceptFriend(uid, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            lock.unlock();
        }
        return callResult[0];
    }

    /**
     * Both deleteFriend forms pass the same fixed second argument 1 to native code, so the async
     * and blocking deletes behave alike.
     */
    @Override
    public void deleteFriend(long uid, ICallBack callback) throws RemoteException{
        WDNativeFriendshipManager.deleteFriend(uid, 1, callback);
    }

    /**
     * Blocking deleteFriend. The result slot is written only inside the callback while the lock is
     * held.
     */
    @Override
    public String deleteFriendSync(long uid) throws RemoteException{
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeFriendshipManager.deleteFriend(uid, 1, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            lock.unlock();
        }
        return callResult[0];
    }

    /**
     * Returns the native status text for a friend application.
     */
    @Override
    public String getFriendApplicationStatus(long friendId) throws RemoteException {
        return WDNativeFriendshipManager.getFriendApplicationStatus(friendId);
    }

    @Override
    public void blockFriend(long uid, ICallBack callback) throws RemoteException{
        WDNativeFriendshipManager.blockFriend(uid, callback);
    }

    /**
     * Blocking blockFriend. It gives up after TIME_OUT seconds and returns null if no result
     * arrived.
     */
    @Override
    public String blockFriendSync(long uid) throws RemoteException{
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeFriendshipManager.blockFriend(uid, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void unblockFriend(long uid, ICallBack callback) throws RemoteException{
        WDNativeFriendshipManager.unblockFriend(uid, callback);
    }

    /**
     * Looks up profiles for several user ids at once. The answer arrives through callback.
     */
    @Override
    public void getUserInfo(long[] uidList, ICallBack callback) throws RemoteException{
        WDNativeFriendshipManager.getUserInfo(uidList, callback);
    }

    /**
     * Blocking unblockFriend, built the same way as the other friendship sync methods.
     */
    @Override
    public String unblockFriendSync(long uid) throws RemoteException{
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeFriendshipManager.unblockFriend(uid, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            lock.unlock();
        }
        return callResult[0];
    }

    /**
     * Wraps the client's callback so each result is logged and then forwarded. The wrapper
     * implements ICallBack directly instead of extending Stub, and its asBinder reports this
     * service stub as its binder.
     */
    @Override
    public void createCall(String createMsg, final ICallBack callback)
            throws RemoteException {
        Logs.logInfo(TAG, "createCall", "start createCall");
        WDNativeCallManager.createCall(createMsg, new ICallBack() {

            @Override
            public void callback(String result) throws RemoteException {
                Logs.logInfo(TAG, "createCall", "createCall callback: " + result);
                // A RemoteException from a dead client is not caught here. It propagates to
                // whoever invoked the wrapper.
                callback.callback(result);
            }

            @Override
            public IBinder asBinder() {
                return WDInterfaceStub.this;
            }
        });
    }

    /**
     * Uses its own Stub, so unlike createCall the result is not logged before it is returned.
     */
    @Override
    public String createCallSync(String createMsg)
            throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.createCall(createMsg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    /**
     * Passes the client's callback straight to native code. Only the start is logged.
     */
    @Override
    public void createGroupCall(String createMsg, final ICallBack callback)
            throws RemoteException {
        Logs.logInfo(TAG, "createGroupCall", "start createGroupCall");
        WDNativeCallManager.createGroupCall(createMsg, callback);
    }

    /**
     * Blocking group-call creation with the same wait-and-timeout pattern as createCallSync.
     */
    @Override
    public String createGroupCallSync(String createMsg)
            throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.createGroupCall(createMsg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void rejectCall(String rejectMsg, ICallBack callback)
            throws RemoteException {
        WDNativeCallManager.rejectCall(rejectMsg, callback);
    }

    /**
     * Blocking rejectCall. The rejection message is passed to native code unchanged.
     */
    @Override
    public String rejectCallSync(String rejectMsg)
            throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.rejectCall(rejectMsg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void acceptCall(String acceptMsg, ICallBack callback)
            throws RemoteException {
        WDNativeCallManager.acceptCall(acceptMsg, callback);
    }

    /**
     * Blocking acceptCall. It returns null if native code does not answer within TIME_OUT seconds.
     */
    @Override
    public String acceptCallSync(String acceptMsg)
            throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.acceptCall(acceptMsg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void endCall(String endMsg, ICallBack callback)
            throws RemoteException {
        WDNativeCallManager.endCall(endMsg, callback);
    }

    /**
     * Blocking endCall, with the same lock, condition and result slot pattern.
     */
    @Override
    public String endCallSync(String endMsg)
            throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.endCall(endMsg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void videoMemberStatusNotice(String viewMsg,
            ICallBack callback) throws RemoteException {
        WDNativeCallManager.videoMemberStatusNotice(viewMsg, callback);
    }

    /**
     * Blocking member-status notice. It waits on its own condition, separate from any other call
     * in progress.
     */
    @Override
    public String videoMemberStatusNoticeSync(String viewMsg)
            throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.videoMemberStatusNotice(viewMsg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void joinCall(String joinMsg, ICallBack callBack)
            throws RemoteException {
        Logs.logInfo(TAG, "joinCall", "start joinCall");
        WDNativeCallManager.joinCall(joinMsg, callBack);
    }

    /**
     * Blocking joinCall. Unlike the async joinCall, it writes no start log line.
     */
    @Override
    public String joinCallSync(String joinMsg)
            throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.joinCall(joinMsg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    @Override
    public void getCallInfo(String queryMsg, ICallBack callBack)
            throws RemoteException {
        WDNativeCallManager.getCallInfo(queryMsg, callBack);
    }

    /**
     * Blocking getCallInfo, returning the native answer string or null on timeout.
     */
    @Override
    public String getCallInfoSync(String queryMsg)
            throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.getCallInfo(queryMsg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    /**
     * Network-status notices and audio/video switches exist only in async form and report through
     * the client's callback.
     */
    @Override
    public void videoNetStatusNotice(String createMsg,
            ICallBack callBack) throws RemoteException {
       WDNativeCallManager.videoNetStatusNotice(createMsg, callBack);
    }

    @Override
    public void audioVideoTransform(String transformMsg,
            ICallBack callback) throws RemoteException {
        WDNativeCallManager.audioVideoTransform(transformMsg, callback);
    }


    /**
     * Joins a call by numeric room id. joinCallByRoomIdSync below blocks for the same answer.
     */
    @Override
    public void joinCallByRoomId(long roomId, ICallBack callback) throws RemoteException {
        WDNativeCallManager.joinCallByRoomId(roomId, callback);
    }

    @Override
    public String joinCallByRoomIdSync(long roomId) throws RemoteException {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.joinCallByRoomId(roomId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }
    /**
     * Despite the method name, this forwards to the generic WDNativeBizChatManager.sendBizChatMsg.
     * The sync form below blocks on that same call.
     */
    @Override
    public void sendFamilyDoctorMsg(String msg, ICallBack callback) {
        WDNativeBizChatManager.sendBizChatMsg(msg,callback);
    }

    /**
     * Neither this nor sendFamilyDoctorMsg declares RemoteException. This one waits up to TIME_OUT
     * seconds like the other sync methods.
     */
    @Override
    public String sendFamilyDoctorMsgSync(String msg) {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final String[] callResult = new String[1];
        try {
            lock.lock();
            WDNativeBizChatManager.sendBizChatMsg(msg, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    lock.lock();
                    callResult[0] = result;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return callResult[0];
    }

    /**
     * Trace calls key everything by traceName, so events, commit, close and drop all address a
     * trace by the same name string.
     */
    @Override
    public void logEvent(String traceName,String eventId,String eventTag,String eventInfo) throws RemoteException {
        WDNativeTraceManager.logEvent(traceName,eventId,eventTag,eventInfo);
    }

    /**
     * Same as logEvent, but the caller supplies the event time t instead of letting native code
     * pick it.
     */
    @Override
    public void logEventWithTime(String traceName,long t,String eventId,String eventTag,String eventInfo) throws RemoteException {
        WDNativeTraceManager.logEventWithTime(traceName,t,eventId,eventTag,eventInfo);
    }

    @Override
    public void commitToServer(String traceName)  throws RemoteException {
        WDNativeTraceManager.commitToServer(traceName);
    }

    @Override
    public void close(String traceName)  throws RemoteException {
        WDNativeTraceManager.close(traceName);
    }

    @Override
    public void drop(String traceName) throws  RemoteException{
        WDNativeTraceManager.drop(traceName);
    }

    /**
     * Room calls address a room by an int roomId, while getRoomMsgListAsync takes a long rid. Ids
     * above the int range can only be used for message history.
     */
    @Override
    public void createRoom(String roomName, ICallBack callback) throws RemoteException {
        WDNativeRoomManger.createRoom(roomName, callback);
    }

    @Override
    public void destroyRoom(int roomId, ICallBack callback) throws RemoteException {
        WDNativeRoomManger.destroyRoom(roomId, callback);
    }

    @Override
    public void enterRoom(int roomId, ICallBack callback) throws RemoteException {
        WDNativeRoomManger.enterRoom(roomId, callback);
    }

    @Override
    public void exitRoom(int roomId, ICallBack callback) throws RemoteException {
        WDNativeRoomManger.exitRoom(roomId, callback);
    }

    @Override
    public void getRoomMemberList(int roomId, ICallBack callback) throws RemoteException {
        WDNativeRoomManger.getRoomMemberList(roomId, callback);
    }

    @Override
    public void sendRoomMessage(String message, ICallBack callback) throws RemoteException {
        WDNativeRoomManger.sendRoomMessage(message, callback);
    }

    /**
     * Reads up to size room messages from timestamp ts. The list arrives on callback.
     */
    @Override
    public void getRoomMsgListAsync(long rid, long ts, int size, ICallBack callback) throws RemoteException {
        WDNativeRoomManger.getRoomMsgListAsync(rid, ts, size, callback);
    }

}
