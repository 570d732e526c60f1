package com.talriro.jupiter.callback.room;

import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.List;

/**
 * Room messages, on the main thread.
 */
public interface OnIMRoomMessageListener {
    void roomMsgReceived(List<WDRoomMessage> list);
}
