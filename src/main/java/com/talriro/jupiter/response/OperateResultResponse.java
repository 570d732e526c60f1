package com.talriro.jupiter.response;

/**
 * A call's result (Gson): f is true on success.
 */
public class OperateResultResponse {
    public boolean f;
    public int code;
    public String msg;
}
