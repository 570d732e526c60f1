/*
 * The friends sit under the JSON key "list"; if it is absent the field stays null.
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * Friends (Gson).
 */
public class FriendInfoListResponse {
    public List<FriendInfo> list;
}
