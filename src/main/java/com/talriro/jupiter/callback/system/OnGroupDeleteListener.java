package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupNotice;

/**
 * A system notice of its kind, on the main thread.
 */
public interface OnGroupDeleteListener {
    void OnGroupDelete(WYGroupNotice notice);
}
