package com.talriro.jupiter.response;

import com.google.gson.JsonObject;

/**
 * Plain holder filled from server data. customFields is a Gson JsonObject, while the other parsers
 * in this package use org.json.
 */
public class GroupMemberInfo {

    /**
     *  gid
     */
    public long gid;

    /**
     *  用户id
     */
    public long uid;

    /**
     *  用户在群的昵称
     */
    public String nickName;

    /**
     * 群成员权限，
     * 		0-member;
     * 		100-admin;
     * 		200-owner;
     * 默认0表示普通成员
     */
    public int affiliation;

    /**
     *  是否已删除
     */
    public int isDeleted;

    /**
     *  消息接收模式
     */
    public int receState;

    /**
     *  用户昵称
     */
    public String userNickName;

    /**
     * 排序字段
     */
    public int sort;

    /**
     * 禁言到期时间,默认是0
     */
    public long silenceUntil;

    /**
     * 头像
     */
    public String imgUrl;

    /**
     * 用户加入群的时间
     */
    public long joinTs;

    /**
     * 扩展字段
     */
    public JsonObject customFields;
}
