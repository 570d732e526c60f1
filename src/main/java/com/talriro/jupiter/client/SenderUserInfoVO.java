package com.talriro.jupiter.client;

import org.json.JSONObject;

/**
 * The profile of a message's sender (Gson or org.json).
 */
public class SenderUserInfoVO {
    private long uid;
    private String nickName;

    public SenderUserInfoVO parse(JSONObject json) {
        uid = json.optLong("uid");
        nickName = json.optString("nickName");
        return this;
    }

    public String getNickName() {
        return nickName;
    }
}
