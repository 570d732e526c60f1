/*
 * Holds a business message and exposes only setters. toString turns the whole object into JSON
 * with Gson, so the field names become the JSON keys, and renaming a field changes what is sent.
 */
package com.talriro.jupiter.client;

import com.google.gson.Gson;

/**
 * A business message, sent as its JSON.
 */
public class WDBizMessage {
    private int type;
    private String content;
    private String sid;
    private String rid;
    private String bizId;
    private String bizCode;
    private String data;
    private long ts;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        // A default Gson leaves out null fields, so unset Strings are missing from the JSON, while
        // an unset type and ts appear as 0.
        return new Gson().toJson(this);
    }
}
