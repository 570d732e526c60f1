package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupUserNotice;

/**
 * A system notice of its kind, on the main thread.
 */
public interface OnGroupUserUpdateListener {
    void OnGroupUserUpdate(WYGroupUserNotice notice);
}
