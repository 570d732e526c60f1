/*
 * Gson shape of a room member list reply: the status fields plus the members in list.
 */
package com.talriro.jupiter.response.live;

import java.util.List;

/**
 * A room's members (Gson).
 */
public class RoomMemberListResponse {
    public boolean f;
    public int code;
    public String msg;
    public List<RoomMember> list;
}
