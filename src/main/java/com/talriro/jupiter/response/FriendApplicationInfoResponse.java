/*
 * Holds the applications Gson fills from the "list" array; the field stays null if the key is
 * absent.
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * Friend applications (Gson).
 */
public class FriendApplicationInfoResponse {
    public List<FriendApplicationInfo> list;
}
