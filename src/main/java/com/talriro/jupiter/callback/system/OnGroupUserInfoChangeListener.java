package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupUserInfoNotice;

/**
 * A system notice of its kind, on the main thread.
 */
public interface OnGroupUserInfoChangeListener {
    void OnGroupUserInfoChange(WYGroupUserInfoNotice notice);
}
