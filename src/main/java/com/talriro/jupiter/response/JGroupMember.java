package com.talriro.jupiter.response;

/**
 * A group member (Gson).
 */
public class JGroupMember {
    public long gid;
    public long uid;
    public String nickName;
    public int affiliation;
}
