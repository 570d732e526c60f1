/*
 * Holds one member of a live room, filled from a JSON object by parse; permission, receive mode
 * and deletion state are kept as raw ints.
 */
package com.talriro.jupiter.response.live;

import org.json.JSONObject;

/**
 * 房间用户信息
 */
public class RoomMember {

    //群组id
    public long gid;
    //成员id
    public long uid;
    //显示名称
    public String userNickName;
    //成员权限
    public int affiliation;
    //是否已删除
    public int isDeleted;
    //消息接收模式
    public int receState;
    //成员排序value
    public int sort;
    //用户入群时间
    public long joinTs;
    //直播群id
    public long mucGroupId;
    // 禁言到期时间,默认是0
    public long silenceUntil;

    /**
     * Every field is read with an opt getter, so missing keys become 0 or an empty string without
     * throwing. Existing values are overwritten, and this is returned for chaining.
     */
    public RoomMember parse(JSONObject json){

        this.affiliation = json.optInt("affiliation");
        this.gid = json.optLong("gid");
        this.isDeleted = json.optInt("isDeleted");
        this.receState = json.optInt("receState");
        this.sort = json.optInt("sort");
        this.uid = json.optLong("uid");
        this.joinTs = json.optLong("joinTs");
        this.mucGroupId = json.optLong("mucGroupId");
        this.silenceUntil = json.optLong("silenceUntil");
        this.userNickName = json.optString("userNickName");

        return this;
    }
}
