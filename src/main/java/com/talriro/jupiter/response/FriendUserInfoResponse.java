/*
 * Pairs the f, code and msg result fields with the profiles under "list".
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * Users' profiles (Gson).
 */
public class FriendUserInfoResponse {
    public boolean f;
    public int code;
    public String msg;
    public List<UserProfile> list;
}
