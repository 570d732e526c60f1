package com.talriro.jupiter.bean.system;

/**
 * A system notice's content (Gson).
 */
public class WYGroupUserSyncNotice {
}
