/*
 * Holds a page of room messages Gson fills from "list"; toString shows the list through each
 * element's toString, or "null" when unset.
 */
package com.talriro.jupiter.response;

import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.List;

/**
 * A page of room messages (Gson).
 */
public class GetRoomMessageListResponse {
    public List<WDRoomMessage> list;

    @Override
    public String toString() {
        return "GetRoomMessageListResponse{list=" + list + "}";
    }
}
