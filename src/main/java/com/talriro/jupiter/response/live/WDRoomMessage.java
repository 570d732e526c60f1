/*
 * Represents a live-room message used in both directions. parrse fills it from received JSON,
 * including the optional sender profiles. WDRoomMessageBuilder.build creates outgoing messages,
 * storing the int value of a WDRoomMessagePriority. toString writes only the outgoing fields (gid,
 * type, content, attachment and priority) as JSON text, leaving out id, ts and the sender data.
 */
package com.talriro.jupiter.response.live;

import android.text.TextUtils;

import com.talriro.jupiter.client.GroupMemberSyncVO;
import com.talriro.jupiter.client.SenderUserInfoVO;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播群消息
 */
public class WDRoomMessage implements Serializable {

    /**
     * The fixed id keeps serialized instances readable across builds; changing it makes earlier
     * serialized messages fail to deserialize.
     */
    private static final long serialVersionUID = 8662684974845688027L;

    //消息id
    public long id;
    //消息发送目标群组
    public long gid;
    //消息类型，用户使用
    public int type;
    //消息主体内容
    public String content;
    //附件
    public String attachment;
    //优先级
    public int priority;
    //发送者在群里的权限
    public int affiliation;
    //消息发送时间
    public long ts;
    //群成员发送信息
    public GroupMemberSyncVO senderMemberProfile;
    //用户信息
    public SenderUserInfoVO senderUserProfile;

    /**
     * The scalar fields use opt getters and never throw. The profile objects use getJSONObject,
     * which throws when the key holds a non-object; the catch below then leaves that profile null.
     */
    public WDRoomMessage parrse(JSONObject joMessage)
    {
        try {
            id = joMessage.optLong("id");
            gid = joMessage.optLong("gid");
            type = joMessage.optInt("type");
            content = joMessage.optString("content");
            attachment = joMessage.optString("attachment");
            priority = joMessage.optInt("priority");
            affiliation = joMessage.optInt("affiliation");
            ts = joMessage.optLong("ts");

            // A missing key or a JSON null both leave the profile as null.
            if(!joMessage.isNull("senderMemberProfile"))
                senderMemberProfile = new GroupMemberSyncVO().parse(joMessage.getJSONObject("senderMemberProfile"));
            if(!joMessage.isNull("senderUserProfile"))
                senderUserProfile = new SenderUserInfoVO().parse(joMessage.getJSONObject("senderUserProfile"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * getValue gives the number stored in the priority field: Low is 0, Normal is 1 and High is 2.
     */
    public enum WDRoomMessagePriority {
        // 低优
        Low(0),
        // 普通
        Normal(1),
        // 高优
        High(2);

        WDRoomMessagePriority(int i) {
            this.value = i;
        }

        private final int value;

        public int getValue() {
            return value;
        }
    }

    @Override
    public String toString() {
        // put with a null content or attachment removes that key, so those fields are simply
        // absent from the text.
        JSONObject joMessage = new JSONObject();
        try {
            joMessage.put("gid",gid);
            joMessage.put("type",type);
            joMessage.put("content",content);
            joMessage.put("attachment",attachment);
            joMessage.put("priority",priority);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return joMessage.toString();
    }

    public static final class WDRoomMessageBuilder {
        /**
         * 构建消息
         * @param gid
         * @param msgType
         * @param content
         * @param attachment
         * @param priority 消息优先级
         * @return
         */
        public static WDRoomMessage build(long gid, int msgType, String content, String attachment, WDRoomMessagePriority priority) {
            // A null or empty content returns null, so callers must check the result before
            // sending. priority must be non-null, since getValue is called on it.
            if(TextUtils.isEmpty(content)) {
                return null;
            }
            WDRoomMessage message = new WDRoomMessage();
            message.gid = gid;
            message.type = msgType;
            message.content = content;
            message.attachment = attachment;
            // e.g. WDRoomMessagePriority.High is stored as 2.
            message.priority = priority.getValue();
            return message;
        }
    }
}
