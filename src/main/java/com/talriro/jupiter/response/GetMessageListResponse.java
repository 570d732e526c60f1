package com.talriro.jupiter.response;

import com.talriro.jupiter.client.WDMessage;

import java.util.List;

/**
 * A page of chat messages (Gson).
 */
public class GetMessageListResponse {
    public List<WDMessage> list;
}
