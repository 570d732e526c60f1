package com.talriro.jupiter.response;

import java.util.List;

/**
 * The latest sessions (Gson).
 */
public class LatestSessionListResponse {
    public List<LatestMessage> list;
}
