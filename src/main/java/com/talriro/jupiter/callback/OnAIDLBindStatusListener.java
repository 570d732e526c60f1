package com.talriro.jupiter.callback;

/**
 * The IM service's binding.
 */
public interface OnAIDLBindStatusListener {
    void onServiceConnected();
    void onServiceDisconnected();
}
