package com.talriro.jupiter.response;

/**
 * A user's profile (Gson).
 */
public class UserProfile {
    public long uid;
    public String nickName;
}
