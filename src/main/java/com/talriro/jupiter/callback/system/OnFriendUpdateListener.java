package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYFriendNotice;

/**
 * A system notice of its kind, on the main thread.
 */
public interface OnFriendUpdateListener {
    void OnFriendUpdate(WYFriendNotice notice);
}
