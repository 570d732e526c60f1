package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDSystemMessage;

/**
 * Every system message, on the main thread.
 */
public interface OnIMSystemMessageListener {
    void onSystemMessageReceived(WDSystemMessage message);
}
