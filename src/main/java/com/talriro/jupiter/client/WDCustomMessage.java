/*
 * Reads one custom message's type, content and ts from a JSON object; a missing key gives 0 or an
 * empty string through the opt getters rather than an exception.
 */
package com.talriro.jupiter.client;

import org.json.JSONObject;

/**
 * A custom message of a pushed batch.
 */
public class WDCustomMessage {
    public int type;
    public String content;
    public long ts;

    public static WDCustomMessage parserByJsonObj(JSONObject json) {
        WDCustomMessage message = new WDCustomMessage();
        message.type = json.optInt("type");
        message.content = json.optString("content");
        message.ts = json.optLong("ts");
        return message;
    }
}
