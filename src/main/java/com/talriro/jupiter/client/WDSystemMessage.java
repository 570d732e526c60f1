/*
 * Turns a system notice's JSON text into a WDSystemMessage whose type is matched against
 * SystemMsgType and whose content is kept as the raw inner string for the caller to parse further.
 * Instances come only from Builder, since the fields have getters and no setters.
 */
package com.talriro.jupiter.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system message: {"type":n,"content":"<notice JSON>"}, n the SystemMsgType's value.
 */
public class WDSystemMessage {
    /**
     * Stays Unknown unless build() finds a matching value, as for text that isn't JSON or an
     * unlisted type such as 17.
     */
    private SystemMsgType systemMsgType = SystemMsgType.Unknown;
    private String content;

    public SystemMsgType getSystemMsgType() {
        return systemMsgType;
    }

    public String getContent() {
        return content;
    }

    public enum SystemMsgType {
        Unknown(0),
        FriendApplyAddNotice(1),
        FriendApplyUpdateNotice(2),
        FriendAddNotice(3),
        FriendDeleteNotice(4),
        FriendUpdateNotice(5),
        GroupAddNotice(6),
        GroupDelNotice(7),
        GroupUpdateNotice(8),
        GroupUserAddNotice(9),
        GroupUserDeleteNotice(10),
        GroupUserUpdateNotice(11),
        GroupUserInfoChangeNotice(12),
        GroupUserJoinNotice(13),
        GroupUserQuitNotice(14),
        GroupUserRemoveNotice(15),
        GroupUserSyncComplete(16);

        private final int value;

        SystemMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Builder {
        private final String json;

        public Builder(String json) {
            this.json = json;
        }

        /**
         * Text that is no system message gives one of type Unknown.
         */
        public WDSystemMessage build() {
            WDSystemMessage message = new WDSystemMessage();
            try {
                JSONObject object = new JSONObject(json);
                int type = object.optInt("type");
                // Linear search of the values; a missing "type" key gives 0 and so Unknown.
                for (SystemMsgType t : SystemMsgType.values()) {
                    if (t.value == type) {
                        message.systemMsgType = t;
                    }
                }
                // When the text is not valid JSON this line is never reached and content stays
                // null; a missing "content" key gives an empty string instead.
                message.content = object.optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }
    }
}
