/*
 * Parses a server reply that carries live-room messages: code, f, gid and msg as scalars, and a
 * list in which each element is parsed by WDRoomMessage.parrse. The list is created once in the
 * constructor, and parse only appends to it.
 */
package com.talriro.jupiter.response.live;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomReceivedMessageData {

    public int code;
    public boolean f;
    public long gid;
    public List<WDRoomMessage> list;
    public String msg;

    /**
     * The list is never null, even when the reply has no "list" key.
     */
    public RoomReceivedMessageData() {
        list = new ArrayList<>();
    }

    public RoomReceivedMessageData parse(JSONObject json) {

        try {
            this.code = json.optInt("code");
            this.f = json.optBoolean("f");
            this.gid = json.optLong("gid");
            // isNull is true both for a missing key and for JSON null, and in either case the list
            // is left unchanged.
            if(!json.isNull("list")) {
                JSONArray array = json.getJSONArray("list");

                // Entries are appended without clearing the list first, so use a fresh instance
                // for each reply.
                for(int i = 0; i < array.length(); ++i) {
                    JSONObject joMessage = (JSONObject)array.get(i);
                    WDRoomMessage message = new WDRoomMessage();
                    message.parrse(joMessage);
                    list.add(message);
                }
            }

            // msg is read after the list, so it stays unset if list parsing throws.
            this.msg = json.optString("msg");

        }catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
