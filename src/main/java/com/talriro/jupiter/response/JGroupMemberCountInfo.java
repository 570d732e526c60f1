package com.talriro.jupiter.response;

/**
 * A group's member count and limit.
 */
public class JGroupMemberCountInfo {
    public int memberCount;
    public int memberLimit;
}
