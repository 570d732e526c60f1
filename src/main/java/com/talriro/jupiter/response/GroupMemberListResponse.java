/*
 * Members under "list" use JGroupMember, whose fields match GroupMemberProfile's.
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * Group members (Gson).
 */
public class GroupMemberListResponse {
    public List<JGroupMember> list;
}
