/*
 * Holds a received live-room message as id, type and raw data text, filled by parse.
 */
package com.talriro.jupiter.response.live;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomReceivedMessage {

    //消息id
    public long msgId;
    //消息类型，用户使用
    public int msgType;
    //消息主体内容
    public String data;

    public RoomReceivedMessage parse(JSONObject joDeal)
    {
        try {
            // These getters throw on a missing key. The catch then leaves later fields unchanged,
            // e.g. a missing msgType also leaves data unset.
            msgId = joDeal.getLong("msgId");
            msgType = joDeal.getInt("msgType");
            data = joDeal.getString("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
