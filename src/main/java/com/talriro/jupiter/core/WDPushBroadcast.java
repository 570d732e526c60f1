/*
 * Receives the fallback broadcasts sent by MsgPushManager and passes their extras on to
 * BinderManager.dealPushMsg.
 */
package com.talriro.jupiter.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talriro.jupiter.client.BinderManager;

public class WDPushBroadcast extends BroadcastReceiver {

    private static final String TAG = "WDPushBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        int msgType = intent.getIntExtra(MsgPushManager.KEY_BROADCAST_MSG_TYPE, -1);
        // -1 means the type extra is absent, so intents not built by MsgPushManager are ignored. A
        // missing status or time reads as -1, which matches what message pushes send.
        if (-1 != msgType) {
            String msgContent = intent.getStringExtra(MsgPushManager.KEY_BROADCAST_MSG_CONTENT);
            int channelStatus = intent.getIntExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_STATUS, -1);
            long lastLoginedTs = intent.getLongExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_LASTLOGINEDTS, -1);
            BinderManager.getInstance().dealPushMsg(msgType, msgContent, channelStatus, lastLoginedTs);
        }
    }
}
