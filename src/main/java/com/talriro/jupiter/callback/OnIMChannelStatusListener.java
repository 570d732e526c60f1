package com.talriro.jupiter.callback;

import com.talriro.jupiter.constant.ChannelStatus;

/**
 * The long connection's status, on the main thread.
 */
public interface OnIMChannelStatusListener {
    void onChannelStatus(ChannelStatus status, long lastLoginedTs);
}
