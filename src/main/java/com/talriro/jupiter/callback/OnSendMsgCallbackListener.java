package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDMessage;

/**
 * A sent chat message's progress, on the main thread: created with its local id, its sending status, then success or failure.
 */
public interface OnSendMsgCallbackListener {
    void onMessageCreated(WDMessage message);
    void onSendStatusUpdate(int msgId, int status);
    void onSendSuccess(WDMessage message);
    void onSendFailed(WDMessage message, int code, String msg);
}
