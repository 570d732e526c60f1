package com.talriro.jupiter.callback.room;

/**
 * The native layer's room message push.
 */
public interface OnRoomMessageListener {
    void onRoomMsgReceived(String msg);
}
