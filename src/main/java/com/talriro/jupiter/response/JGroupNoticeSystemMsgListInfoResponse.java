package com.talriro.jupiter.response;

import java.util.List;

/**
 * Group system notices (Gson).
 */
public class JGroupNoticeSystemMsgListInfoResponse {
    public List<JGroupNoticeSystemMsg> list;
}
