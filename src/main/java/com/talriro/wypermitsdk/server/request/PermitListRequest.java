/*
 * Fetches the permission group list under permission.list.get with no business parameters and
 * parses the reply into a PermitListResponse.
 */
package com.talriro.wypermitsdk.server.request;

import com.talriro.wypermitsdk.server.response.PermitListResponse;

import org.json.JSONObject;

/**
 * 应用申请的权限组列表
 */
public class PermitListRequest extends BaseRequest<PermitListResponse> {
    @Override
    protected String method() {
        return "permission.list.get";
    }

    @Override
    public PermitListResponse parse(JSONObject json) {
        return new PermitListResponse(json);
    }
}
