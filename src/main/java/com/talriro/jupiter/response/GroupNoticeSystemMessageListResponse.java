package com.talriro.jupiter.response;

import java.util.List;

/**
 * Group system notices (Gson).
 */
public class GroupNoticeSystemMessageListResponse {
    public List<JGroupNoticeSystemMsg> list;
}
