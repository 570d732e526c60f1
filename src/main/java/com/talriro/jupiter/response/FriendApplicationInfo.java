package com.talriro.jupiter.response;

/**
 * A friend application (Gson): applyStatus 0 waiting, 1 accepted, 2 rejected.
 */
public class FriendApplicationInfo {
    public long uid;
    public String nickName;
    public String message;
    public int applyStatus;
    public long ts;
}
