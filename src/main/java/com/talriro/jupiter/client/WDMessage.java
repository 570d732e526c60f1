/*
 * Carries one chat message between the SDK and the app. Gson fills it from the service's JSON, or
 * MessageBuilder fills it for an outgoing message, and toString prints it back as JSON. The status
 * field is a plain int whose values match MsgStatus's codes. sid, rid and the sender's profile
 * have getters but no setters, so only Gson or the builder's rid sets them.
 */
package com.talriro.jupiter.client;

import com.google.gson.Gson;

import java.util.List;

/**
 * A chat message (Gson): sid sends it to rid (a user, or a group for chat type 2); msgId is its
 * local id, ts the server's time.
 */
public class WDMessage {
    private int msgId;
    private int chatType;
    private int type;
    private String content;
    private String attachment;
    private String localText;
    private long sid;
    private long rid;
    private long ts;
    private int status;
    private int atType;
    private boolean isAtSomeOne;
    private List<Long> uList;
    private String at;
    private SenderUserInfoVO senderUserProfile;

    /**
     * Codes for the int status field: 0 created, 1 sending, 2 sent, 3 failed; setStatus takes the
     * int, so pass getValue().
     */
    public enum MsgStatus {
        CREATE(0),
        SENDING(1),
        SEND_SUCCESS(2),
        SEND_FAILED(3);

        private final int value;

        MsgStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final class MessageBuilder {
        /**
         * A message of the type to gid (chat type 2, a group) or to a user, with the users it
         * mentions.
         */
        public static WDMessage build(int type, String content, List<Long> uList, int atType, boolean isAtSomeOne,
                                      int chatType, long gid, String at) {
            WDMessage message = new WDMessage();
            message.type = type;
            message.content = content;
            message.uList = uList;
            message.atType = atType;
            message.isAtSomeOne = isAtSomeOne;
            message.chatType = chatType;
            // The gid parameter goes into rid whatever the chat type, so for a one-to-one message
            // it carries the user's id; sid, msgId, ts and status stay 0 and attachment stays
            // null.
            message.rid = gid;
            message.at = at;
            return message;
        }
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getLocalText() {
        return localText;
    }

    public void setLocalText(String localText) {
        this.localText = localText;
    }

    public long getSid() {
        return sid;
    }

    public long getRid() {
        return rid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SenderUserInfoVO getSenderUserProfile() {
        return senderUserProfile;
    }

    /**
     * Gson skips null fields by default, so a message built for sending prints without attachment,
     * localText or sender profile.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
