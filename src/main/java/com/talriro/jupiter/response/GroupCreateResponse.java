package com.talriro.jupiter.response;

/**
 * A created group (Gson).
 */
public class GroupCreateResponse {
    public boolean f;
    public int code;
    public String msg;
    public long gid;
}
