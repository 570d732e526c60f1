package com.talriro.jupiter.callback;

/**
 * The native layer's channel status push.
 */
public interface OnChannelStatusChangeListener {
    void onChannelStatus(int status, long time);
}
