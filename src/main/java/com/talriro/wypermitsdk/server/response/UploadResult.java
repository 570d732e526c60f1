/*
 * Upload response with no fields of its own; only the inherited code is checked, and "0" means
 * success.
 */
package com.talriro.wypermitsdk.server.response;

import com.talriro.wypermitsdk.network.core.BaseResponse;

import org.json.JSONObject;

public class UploadResult extends BaseResponse {

    public UploadResult(JSONObject response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jObject) {
    }

    public boolean isSuccess() {
        return "0".equals(code);
    }
}
