/*
 * Client-side facade for chat-room operations. Each request goes through the binder from
 * BinderManager with an ICallBack stub, and the JSON reply is passed to the inherited
 * callbackResult, which parses it into the request's response type and delivers it to a
 * ModuleCallBack. When checkBinder() is false the request is dropped and its callback is never
 * called; when the outgoing call throws RemoteException, callbackError is called instead. Listener
 * registration skips the binder check and goes straight to BinderManager.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.live.RoomCreatResponse;
import com.talriro.jupiter.response.live.RoomDestroyResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomExitResponse;
import com.talriro.jupiter.response.live.RoomMemberListResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

public class WDRoomManager extends IManager {

    private static final String TAG = "WDRoomManager";

    /**
     * volatile, together with the second null check inside the lock, makes concurrent first calls
     * to getInstance() share one instance.
     */
    private static volatile WDRoomManager sInstance;

    private WDRoomManager() {
    }

    public static WDRoomManager getInstance() {
        if (sInstance == null) {
            synchronized (WDRoomManager.class) {
                if (sInstance == null) {
                    sInstance = new WDRoomManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建聊天室
     *
     * @param name 聊天室名称
     */
    public void createRoom(String name, final ModuleCallBack<RoomCreatResponse> callback) {
        if (checkBinder()) {
            // A null or empty name is replaced with "" so the remote call never receives null;
            // this runs only after the binder check passes.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            try {
                BinderManager.getInstance().getBinder().createRoom(name, new ICallBack.Stub() {
                    @Override
                    public void callback(String params) throws RemoteException {
                        // Runs on a binder thread when the remote side answers; the reply is
                        // logged in full before parsing.
                        Log.d(TAG, "createRoom >>> " + params);
                        callbackResult(callback, params, RoomCreatResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 销毁聊天室
     */
    public void destroyRoom(int roomId, final ModuleCallBack<RoomDestroyResponse> callback) {
        if (checkBinder()) {
            try {
                // Same request and callback pattern as createRoom, keyed by roomId.
                BinderManager.getInstance().getBinder().destroyRoom(roomId, new ICallBack.Stub() {
                    @Override
                    public void callback(String params) throws RemoteException {
                        Log.d(TAG, "destroyRoom >>> " + params);
                        callbackResult(callback, params, RoomDestroyResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 进入聊天室
     */
    public void enterRoom(int roomId, final ModuleCallBack<RoomEnterResponse> callback) {
        if (checkBinder()) {
            try {
                // Same pattern as createRoom; the parsed reply is a RoomEnterResponse.
                BinderManager.getInstance().getBinder().enterRoom(roomId, new ICallBack.Stub() {
                    @Override
                    public void callback(String params) throws RemoteException {
                        Log.d(TAG, "enterRoom >>> " + params);
                        callbackResult(callback, params, RoomEnterResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 退出聊天室
     */
    public void exitRoom(int roomId, final ModuleCallBack<RoomExitResponse> callback) {
        if (checkBinder()) {
            try {
                // Same pattern as createRoom; the parsed reply is a RoomExitResponse.
                BinderManager.getInstance().getBinder().exitRoom(roomId, new ICallBack.Stub() {
                    @Override
                    public void callback(String params) throws RemoteException {
                        Log.d(TAG, "exitRoom >>> " + params);
                        callbackResult(callback, params, RoomExitResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 获取房间内成员列表
     */
    public void getRoomMemberList(int roomId, final ModuleCallBack<RoomMemberListResponse> callback) {
        if (checkBinder()) {
            try {
                // Same pattern as createRoom; the member list comes back parsed as a
                // RoomMemberListResponse.
                BinderManager.getInstance().getBinder().getRoomMemberList(roomId, new ICallBack.Stub() {
                    @Override
                    public void callback(String params) throws RemoteException {
                        Log.d(TAG, "getRoomMemberList >>> " + params);
                        callbackResult(callback, params, RoomMemberListResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 发送聊天室消息
     */
    public void sendRoomMessage(WDRoomMessage message, final ModuleCallBack<RoomSendMessageResponse> callback) {
        if (checkBinder()) {
            // A null message returns without calling either the success or the error callback.
            if (message == null) {
                return;
            }
            try {
                // The message crosses the binder as the string from WDRoomMessage.toString(), so
                // what that method produces is exactly what the remote side receives.
                BinderManager.getInstance().getBinder().sendRoomMessage(message.toString(), new ICallBack.Stub() {
                    @Override
                    public void callback(String params) throws RemoteException {
                        Log.d(TAG, "sendRoomMessage >>> " + params);
                        callbackResult(callback, params, RoomSendMessageResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 添加聊天室消息监听
     */
    public void addRoomMessageListener(OnIMRoomMessageListener listener) {
        // There is no checkBinder() call here; registration and dispatch belong to BinderManager.
        BinderManager.getInstance().addRoomMessageListener(listener);
    }

    /**
     * 移除聊天室消息监听
     */
    public boolean removeRoomMessageListener(OnIMRoomMessageListener listener) {
        // Returns BinderManager's result unchanged.
        return BinderManager.getInstance().removeRoomMessageListener(listener);
    }

    /**
     * Queries room messages through getRoomMsgListAsync keyed by roomId, msgId and pageSize, and
     * parses the reply as GetRoomMessageListResponse.
     */
    public void getGroupMessageListAsync(long roomId, long msgId, int pageSize, final ModuleCallBack<GetRoomMessageListResponse> callback) {
        if (checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().getRoomMsgListAsync(roomId, msgId, pageSize,
                        new ICallBack.Stub() {
                            @Override
                            public void callback(String params) throws RemoteException {
                                Log.d(TAG, "getGroupMessageListAsync result[" + params + "]");
                                callbackResult(callback, params, GetRoomMessageListResponse.class);
                            }
                        });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }
}
