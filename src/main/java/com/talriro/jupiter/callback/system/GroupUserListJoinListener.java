/*
 * Lists the four group member list notices. Join and remove both arrive as
 * WYGroupUserJoinOrRemoveNotice, so an implementer can only tell them apart by which method was
 * called.
 */
package com.talriro.jupiter.callback.system;

import com.talriro.jupiter.bean.system.WYGroupUserJoinOrRemoveNotice;
import com.talriro.jupiter.bean.system.WYGroupUserQuitNotice;
import com.talriro.jupiter.bean.system.WYGroupUserSyncNotice;

/**
 * Group member list notices, on the main thread.
 */
public interface GroupUserListJoinListener {
    void GroupUserJoinNotice(WYGroupUserJoinOrRemoveNotice notice);
    void GroupUserQuitNotice(WYGroupUserQuitNotice notice);
    void GroupUserRemoveNotice(WYGroupUserJoinOrRemoveNotice notice);
    void GroupUserSyncComplete(WYGroupUserSyncNotice notice);
}
