package com.talriro.jupiter.response;

/**
 * A group member's profile (Gson).
 */
public class GroupMemberProfile {
    public long gid;
    public long uid;
    public String nickName;
    public int affiliation;
}
