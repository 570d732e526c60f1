package com.talriro.jupiter.bean;

/**
 * A reply with its data (Gson).
 */
public class ResponseBean<T> {
    public boolean f;
    public int code;
    public String msg;
    public T data;
}
