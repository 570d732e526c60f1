/*
 * Relays pushes from the native layer to listeners supplied through AIDL. The constructor
 * registers this instance with WDNativeManager for chat, system, channel-status and room
 * callbacks. Each callback forwards to the matching IWD listener when one is set. When that
 * listener is null or its call throws RemoteException, the same data goes out as an explicit
 * broadcast to WDPushBroadcast in this package. Register methods only set the listener fields,
 * while unregister methods clear them and also call WDNativeManager. The login user id and token
 * are kept through InfoUtils against the context given at construction.
 */
package com.talriro.jupiter.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.talriro.jupiter.IWDChannelStatusListener;
import com.talriro.jupiter.IWDMessageListener;
import com.talriro.jupiter.IWDRoomMessageListener;
import com.talriro.jupiter.IWDSystemMessageListener;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.callback.room.OnRoomMessageListener;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.InfoUtils;

public class MsgPushManager implements OnChatMsgListener, OnSysMsgListener, OnChannelStatusChangeListener, OnRoomMessageListener {

    private static final String TAG = "MsgPushManager";

    private IWDMessageListener chatMsgListener;
    private IWDSystemMessageListener sysMsgListener;
    private IWDChannelStatusListener channelStatusListener;
    private IWDRoomMessageListener roomMessageListener;


    /**
     * Holds the last status seen by onChannelStatus and stays 0 until the first callback. It is
     * set before dispatch, so it changes even when delivery to the listener fails.
     */
    private int currentChannelStatus;//当前channel状态
    private Context context;

    public static final String KEY_BROADCAST_MSG_TYPE = "key_broadcast_msg_type";
    public static final String KEY_BROADCAST_MSG_CONTENT = "key_broadcast_msg_content";
    public static final String KEY_BROADCAST_CHANNEL_STATUS = "key_broadcast_channel_status";
    public static final String KEY_BROADCAST_CHANNEL_LASTLOGINEDTS = "key_broadcast_channel_lastLoginedTs";

    /**
     * Stores the id through InfoUtils with the stored context. getCurrentUserId reads it back and
     * clearCurrentUserInfo removes it.
     */
    public void saveCurrentLoginUserId(String currentUserId) {
        InfoUtils.updateClientCurrentUserId(context, currentUserId);
    }

    public Context getCurrentContext() {
        return this.context;
    }

    public String getCurrentUserId() {
        return InfoUtils.getCurrentUserId(context);
    }

    public void clearCurrentUserInfo() {
        InfoUtils.removeCurrentUserInfo(context);
    }

    /**
     * Token storage follows the same InfoUtils pattern as the user id.
     */
    public void saveCurrentToken(String currentToken) {
        InfoUtils.updateClientCurrentToken(context, currentToken);
    }

    public String getCurrentUserToken() {

        return InfoUtils.getCurrentToken(context);
    }

    /**
     * getVal() is the value put into the KEY_BROADCAST_MSG_TYPE extra. WDPushBroadcast treats -1
     * there as no type, so no value here may be -1.
     */
    public enum MsgPushType {//push消息类型
        CHAT_MSG(1),
        SYS_MSG(2),
        CHANNEL_STATUS(3),
        ROOM_MSG(4);

        private int val;

        MsgPushType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * The context must not be null, because every InfoUtils call and the fallback broadcast use
     * it.
     */
    public MsgPushManager(Context context) {
        this.context = context;
        // 向native层注册回调，native层收到消息后回调到本实例
        WDNativeManager.registerMessageListener(this);
        WDNativeManager.registerSystemMessageListener(this);
        WDNativeManager.registerChannelStatusListener(this);
        WDNativeManager.registerRoomMessageListener(this);
    }


    /**
     * Replaces any earlier listener. Passing null makes dispatch fall back to the broadcast just
     * like unregistering does, but WDNativeManager is not called.
     */
    public void registerChatMessageListener(IWDMessageListener msgListener) {
        chatMsgListener = msgListener;
    }

    /**
     * The field is cleared first, so a chat callback that arrives after this line goes to the
     * broadcast, and only then is WDNativeManager called.
     */
    public void unRegisterChatMessageListener() {
        chatMsgListener = null;
        WDNativeManager.unRegisterMessageListener();
    }

    public void registerSystemMessageListener(IWDSystemMessageListener sysMsgListener) {
        this.sysMsgListener = sysMsgListener;
    }

    public void unRegisterSystemMessageListener() {
        this.sysMsgListener = null;
        WDNativeManager.unRegisterSystemMessageListener();
    }


    public void registerChannelStatusListener(IWDChannelStatusListener channelStatusListener) {
        this.channelStatusListener = channelStatusListener;
    }

    public void unRegisterChannelStatusListener() {
        this.channelStatusListener = null;
        WDNativeManager.unRegisterChannelStatusListener();
    }


    public void registerRoomMessageListener(IWDRoomMessageListener roomMessageListener) {
        this.roomMessageListener = roomMessageListener;
    }

    public void unRegisterRoomMessageListener() {
        this.roomMessageListener = null;
        WDNativeManager.unRegisterRoomMessageListener();
    }


    @Override
    public void onMessageReceived(String msg) {
        // Copies the field to a local, so the null check and the call see the same listener even
        // if the field is cleared on another thread in between.
        IWDMessageListener listener = chatMsgListener;
        if (null != listener) {
            try {
                listener.onMessageReceived(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed remote call sends the message as a broadcast with -1 for status and
                // time, which are the same defaults WDPushBroadcast reads.
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHAT_MSG.getVal(), msg, -1, -1);
                Logs.logError(TAG, "onMessageReceived", "onMessageReceived >>> RemoteException");
            }
        } else {
            Logs.e(TAG, "onSystemMessageReceived  >>> chatMsgListener == null");
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHAT_MSG.getVal(), msg, -1, -1);
        }
    }

    @Override
    public void onSystemMessageReceived(String msg) {
        Logs.d(TAG, "onSystemMessageReceived  >>> " + msg);

        // Both a missing listener and a RemoteException end in the SYS_MSG broadcast, so the
        // message is handed on either way.
        if (null != sysMsgListener) {
            try {
                sysMsgListener.onSystemMessageReceived(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.SYS_MSG.getVal(), msg, -1, -1);
                Logs.logError(TAG, "onSystemMessageReceived", "onSystemMessageReceived >>> RemoteException");
            }
        } else {
            Logs.e(TAG, "onSystemMessageReceived  >>> sysMsgListener == null");
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.SYS_MSG.getVal(), msg, -1, -1);
        }
    }

    public int getCurrentChannelStatus() {
        return currentChannelStatus;
    }

    @Override
    public void onChannelStatus(int status, long time) {
        currentChannelStatus = status;

        if (null != channelStatusListener) {
            try {
                channelStatusListener.onChannelStatus(status, time);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Status broadcasts carry null content together with the real status and time,
                // while message broadcasts carry content with -1 for status and time.
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHANNEL_STATUS.getVal(), null, status, time);
                Logs.logError(TAG, "onChannelStatus", "onChannelStatus >>> RemoteException");
            }
        } else {
            Logs.e(TAG, "onSystemMessageReceived  >>> channelStatusListener == null");
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHANNEL_STATUS.getVal(), null, status, time);
        }
    }

    @Override
    public void onRoomMsgReceived(String msg) {
        Logs.d(TAG, "onRoomMsgReceived  >>> " + msg);

        if (null != roomMessageListener) {
            try {
                roomMessageListener.onRoomMsgReceived(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.ROOM_MSG.getVal(), msg, -1, -1);
                Logs.logError(TAG, "onRoomMsgReceived", "onRoomMsgReceived >>> RemoteException");
            }
        } else {
            Logs.e(TAG, "onRoomMsgReceived  >>> roomMessageListener == null");
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.ROOM_MSG.getVal(), msg, -1, -1);
        }
    }

    /**
     * The action is "com.jupiter.push.msg.action_" plus the package name, so package "a.b" gives
     * "com.jupiter.push.msg.action_a.b". Setting both the component and the package makes the
     * intent explicit, so only WDPushBroadcast in this app receives it. All four values are put as
     * extras whatever the type.
     */
    private void sendBroadcastMsgWhenAIDLFailed(int msgType, String msgContent, int channelStatus, long time) {
        String processName = context.getPackageName();
        String action = "com.jupiter.push.msg.action_" + processName;
        Logs.d(TAG, "sendBroadcastMsgWhenAIDLFailed >>> action:" + action);
        Intent intent = new Intent("com.jupiter.push.msg.action_" + context.getPackageName());
        ComponentName componentName = new ComponentName(context, WDPushBroadcast.class);
        intent.setComponent(componentName);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_BROADCAST_MSG_TYPE, msgType);
        intent.putExtra(KEY_BROADCAST_MSG_CONTENT, msgContent);//渠道状态推送时为null
        intent.putExtra(KEY_BROADCAST_CHANNEL_STATUS, channelStatus);
        intent.putExtra(KEY_BROADCAST_CHANNEL_LASTLOGINEDTS, time);
        context.sendBroadcast(intent);
    }

}
