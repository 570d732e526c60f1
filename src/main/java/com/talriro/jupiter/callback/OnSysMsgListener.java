package com.talriro.jupiter.callback;

/**
 * The native layer's system message push.
 */
public interface OnSysMsgListener {
    void onSystemMessageReceived(String msg);
}
