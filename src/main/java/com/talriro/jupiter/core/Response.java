/*
 * Holds one decoded server message as data, msgId and msgType, read from a JSON object string.
 * parse fills an existing instance in place and returns it, while Builder makes a fresh instance
 * from the string given to its constructor.
 */
package com.talriro.jupiter.core;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {

    private String data;

    private int msgType;

    private int msgId;

    public Response() {
    }

    public Response(int msgId, int msgType, String data) {
        this.data = data;
        this.msgType = msgType;
        this.msgId = msgId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * Reads data, msgId and msgType in that order. On a JSONException, the fields already read
     * keep their new values, the rest keep their old ones, and the same instance is still
     * returned.
     */
    public Response parse(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            this.data = jsonObject.getString("data");
            this.msgId = jsonObject.getInt("msgId");
            this.msgType = jsonObject.getInt("msgType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public static class Builder {
        private String response;

        public Builder(String response) {
            this.response = response;
        }

        /**
         * Catches any Exception, so bad input gives a Response with null data and both ints 0, or
         * a partly filled one if a later key failed.
         */
        public Response build() {
            Response response = new Response();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(this.response);
                response.setData(jsonObject.getString("data"));
                response.setMsgId(jsonObject.getInt("msgId"));
                response.setMsgType(jsonObject.getInt("msgType"));
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
