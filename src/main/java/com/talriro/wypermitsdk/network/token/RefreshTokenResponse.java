/*
 * Reads the new token mark, refresh token and valid duration from the data object of a
 * token.refresh response.
 */
package com.talriro.wypermitsdk.network.token;

import com.talriro.wypermitsdk.network.core.BaseResponse;

import org.json.JSONObject;

/**
 * data.tokenMark、data.refreshToken、data.validTime（有效时长，毫秒）
 */
public class RefreshTokenResponse extends BaseResponse {
    public String tokenMark;
    public String refreshToken;
    public long validTime;

    public RefreshTokenResponse(JSONObject response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jObject) {
        // A null response or a missing data object leaves the fields at null and 0; absent keys
        // give "" and 0.
        JSONObject data = jObject == null ? null : jObject.optJSONObject("data");
        if (data != null) {
            tokenMark = data.optString("tokenMark");
            refreshToken = data.optString("refreshToken");
            validTime = data.optLong("validTime");
        }
    }
}
