/*
 * The online users come as bare ids under "list", beside f, code and msg.
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * Online users (Gson).
 */
public class OnlineUserResponse {
    public boolean f;
    public int code;
    public String msg;
    public List<Long> list;
}
