/*
 * Turns the data.permList array of a response into PermListItemBean objects, copying each group's
 * text fields, id and keys. A code of "0" counts as success.
 */
package com.talriro.wypermitsdk.server.response;

import com.talriro.wypermitsdk.network.core.BaseResponse;
import com.talriro.wypermitsdk.permit.bean.PermListItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * data.permList：权限组列表
 */
public class PermitListResponse extends BaseResponse {
    private List<PermListItemBean> permList;

    public PermitListResponse(JSONObject response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jObject) {
        // The list is created before any check, so getPermList gives an empty list, not null, for
        // a null response or missing data once parsing has run.
        permList = new ArrayList<>();
        JSONObject data = jObject == null ? null : jObject.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("permList");
        // The null check sits in the loop condition, so a missing array simply skips the loop.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so positions can shift: [obj, 5, obj]
            // gives two beans.
            if (item == null) continue;
            PermListItemBean bean = new PermListItemBean();
            bean.conciseDesc = item.optString("conciseDesc");
            bean.permissionDetail = item.optString("permissionDetail");
            // A missing or non-numeric id becomes 0.
            bean.permissionGroupId = item.optInt("permissionGroupId");
            bean.permissionGroupName = item.optString("permissionGroupName");
            bean.keyList = new ArrayList<>();
            JSONArray keys = item.optJSONArray("keyList");
            for (int k = 0; keys != null && k < keys.length(); k++) {
                bean.keyList.add(keys.optString(k));
            }
            permList.add(bean);
        }
    }

    /**
     * code comes from BaseResponse; any other value, null included, counts as failure.
     */
    public boolean isSuccess() {
        return "0".equals(code);
    }

    public List<PermListItemBean> getPermList() {
        return permList;
    }
}
