/*
 * uid, nickName and status take their values by matching JSON key names.
 */
package com.talriro.jupiter.response;

/**
 * A friend (Gson).
 */
public class FriendInfo {
    public long uid;
    public String nickName;
    public int status;
}
