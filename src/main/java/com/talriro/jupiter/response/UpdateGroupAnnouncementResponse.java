package com.talriro.jupiter.response;

/**
 * A call's result (Gson): f is true on success.
 */
public class UpdateGroupAnnouncementResponse {
    public boolean f;
    public int code;
    public String msg;
}
