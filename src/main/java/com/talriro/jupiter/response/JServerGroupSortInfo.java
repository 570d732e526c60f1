package com.talriro.jupiter.response;

import java.util.List;

/**
 * Group members as the server gives them (Gson).
 */
public class JServerGroupSortInfo {
    public long gid;
    public List<GroupMemberInfo> list;
}
