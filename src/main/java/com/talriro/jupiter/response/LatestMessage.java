/*
 * Holds the summary of a chat's latest message, filled from a JSON object by parserByJson.
 * senderMemberProfile and senderUserProfile are not set by that parser and stay null unless
 * assigned elsewhere.
 */
package com.talriro.jupiter.response;

import com.talriro.jupiter.client.GroupMemberSyncVO;
import com.talriro.jupiter.client.SenderUserInfoVO;

import org.json.JSONObject;

public class LatestMessage {
    public long chatId;
    public String content;
    public int unreadNum;
    public int chatType;
    public int contentType;
    public long ts;
    public boolean isTop;
    public int isAtMe;
    public long topTime;
    public int state;
    public GroupMemberSyncVO senderMemberProfile;
    public SenderUserInfoVO senderUserProfile;
    public String attachment;

    /**
     * The opt getters never throw; missing keys give 0, false or an empty string. The method
     * returns this for chaining, e.g. new LatestMessage().parserByJson(json).
     */
    public LatestMessage parserByJson(JSONObject json){
        this.content = json.optString("content");
        this.chatType = json.optInt("chatType");
        this.chatId = json.optLong("chatId");
        this.contentType = json.optInt("contentType");
        this.isAtMe = json.optInt("isAtMe");
        this.isTop = json.optBoolean("isTop");
        this.unreadNum = json.optInt("unreadNum");
        this.ts = json.optLong("ts");
        this.topTime = json.optLong("topTime");
        this.attachment = json.optString("attachment");
        this.state = json.optInt("state");
        return this;
    }
}
