package com.talriro.jupiter.response;

/**
 * The count of offline messages of a session (Gson).
 */
public class OfflineMsgResponse {
    public int msgNum;
    public long sid;
}
