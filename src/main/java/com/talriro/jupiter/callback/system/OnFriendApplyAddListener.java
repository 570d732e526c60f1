package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYFriendApplyNotice;

/**
 * A system notice of its kind, on the main thread.
 */
public interface OnFriendApplyAddListener {
    void OnFriendApplyAdd(WYFriendApplyNotice notice);
}
