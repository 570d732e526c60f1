package com.talriro.jupiter.callback;

/**
 * The native layer's chat push (a Response envelope as JSON).
 */
public interface OnChatMsgListener {
    void onMessageReceived(String msg);
}
