package com.talriro.jupiter.response;

/**
 * A group as the server gives it (Gson).
 */
public class JServerGroupInfo {
    public long gid;
    public String name;
    public String announcement;
    public int memberCount;
}
