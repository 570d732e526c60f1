/*
 * Its four fields match JServerGroupInfo's names and types one for one.
 */
package com.talriro.jupiter.response;

/**
 * A group (Gson).
 */
public class JGroupInfo {
    public long gid;
    public String name;
    public String announcement;
    public int memberCount;
}
