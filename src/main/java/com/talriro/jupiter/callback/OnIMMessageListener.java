package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDCustomMessage;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.Response;

import java.util.List;

/**
 * Chat pushes on the main thread: offline counts (msgType 3/4), chat messages (1/2), custom batches (5), anything else as business messages.
 */
public interface OnIMMessageListener {
    void onChatOfflineMsgReceived(int msgType, int msgNum, long sid);
    void onChatMessageReceived(WDMessage message);
    void onCustomMsgReceived(List<WDCustomMessage> messages);
    void onBusinessMsgReceived(Response response);
}
