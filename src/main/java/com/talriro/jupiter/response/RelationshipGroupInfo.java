package com.talriro.jupiter.response;

/**
 * A group's member count and limit (Gson).
 */
public class RelationshipGroupInfo {
    public long gid;
    public int memberCount;
    public int memberLimit;
}
