/*
 * Members under "list" use GroupMemberInfo, unlike the JGroupMember list of
 * GroupMemberListResponse.
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * Group members (Gson).
 */
public class GroupMemberListNewResponse {
    public List<GroupMemberInfo> list;
}
