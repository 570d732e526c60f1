package com.talriro.jupiter.response.live;

/**
 * A room call's result (Gson): f is true on success.
 */
public class RoomSendMessageResponse {
    public boolean f;
    public int code;
    public String msg;
}
