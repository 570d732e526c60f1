/*
 * Holds one group member's sync record and converts it to and from org.json objects. parse fills
 * the fields from a JSONObject and returns the same instance, and toJsonObj writes them back under
 * the same keys. Neither conversion touches customFields, which only its getter and setter reach.
 * The boxed fields stay null until a setter or parse runs, and parse always leaves them non-null.
 */
package com.talriro.jupiter.client;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberSyncVO {

    /**
     * Boxed, so it is null until parse or setGid runs; a null value leaves the key out of
     * toJsonObj's output.
     */
    private Long gid;
    private long uid;
    private String nickName;
    private Integer affiliation;
    private Integer receState;
    private Integer sort;
    private Integer isDeleted;
    private Long syncKey;
    private JsonObject customFields;
    private String userNickName;

    /**
     * A missing or unconvertible key does not throw; it falls back to the opt defaults, 0 for
     * numbers and "" for text. For example, input without "gid" gives gid 0, not null.
     */
    public GroupMemberSyncVO parse(JSONObject jobj) {
        gid = jobj.optLong("gid");
        uid = jobj.optLong("uid");
        nickName = jobj.optString("nickName");
        affiliation = jobj.optInt("affiliation");
        receState = jobj.optInt("receState");
        sort = jobj.optInt("sort");
        isDeleted = jobj.optInt("isDeleted");
        syncKey = jobj.optLong("syncKey");
        userNickName = jobj.optString("userNickName");
        return this;
    }

    /**
     * Each boxed value goes through put(String, Object), which drops the key when the value is
     * null, so a fresh instance yields only {"uid":0}. A JSONException is printed, and the keys
     * put so far are returned.
     */
    public JSONObject toJsonObj() {

        JSONObject jobj = new JSONObject();
        try {

            jobj.put("gid", gid);
            jobj.put("uid", uid);
            jobj.put("nickName", nickName);
            jobj.put("affiliation", affiliation);
            jobj.put("receState", receState);
            jobj.put("sort", sort);
            jobj.put("isDeleted", isDeleted);
            jobj.put("syncKey", syncKey);
            jobj.put("userNickName", userNickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Integer affiliation) {
        this.affiliation = affiliation;
    }

    public Integer getReceState() {
        return receState;
    }

    public void setReceState(Integer receState) {
        this.receState = receState;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(Long syncKey) {
        this.syncKey = syncKey;
    }

    public JsonObject getCustomFields() {
        return customFields;
    }

    public void setCustomFields(JsonObject customFields) {
        this.customFields = customFields;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
