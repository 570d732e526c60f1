/*
 * Sends the token.refresh call on the calling thread. The refresh token goes into the business
 * JSON, plus a tokenMark when checking is on. The optional handler then inspects the raw response,
 * and execute wraps the response in a RefreshTokenResponse.
 */
package com.talriro.wypermitsdk.network.token;

import com.talriro.wypermitsdk.network.core.ApiClient;
import com.talriro.wypermitsdk.network.exception.LoginExpiredException;
import com.talriro.wypermitsdk.network.exception.ServerException;
import com.talriro.wypermitsdk.network.exception.TokenRefreshException;
import com.talriro.wypermitsdk.network.handler.ResponseHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用 refreshToken 换新的 token（同步请求）
 */
public class RefreshTokenRequest {
    private final String mRefreshToken;
    /**
     * Defaults to true, so a new request adds tokenMark unless this is turned off.
     */
    private boolean mNeedCheckToken = true;
    private ResponseHandler mResponseHandler;

    public RefreshTokenRequest(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    /**
     * 请求前是否先校验（必要时刷新）当前 token
     */
    public RefreshTokenRequest setNeedCheckToken(boolean needCheckToken) {
        mNeedCheckToken = needCheckToken;
        return this;
    }

    public RefreshTokenRequest setResponseHandler(ResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
        return this;
    }

    public Object execute() throws ServerException, LoginExpiredException, TokenRefreshException, IOException, JSONException {
        JSONObject biz = new JSONObject();
        biz.put("refreshToken", mRefreshToken);
        if (mNeedCheckToken) {
            // Only when checking is on, the current token mark is fetched from the TokenChecker
            // singleton before the call goes out.
            biz.put("tokenMark", TokenChecker.getInstance().getToken(1, null));
        }
        JSONObject response = ApiClient.postSync("token.refresh", biz);
        // Any exception the handler throws leaves execute before a response object is built; with
        // no handler the response is wrapped unchecked.
        if (mResponseHandler != null) {
            mResponseHandler.handleResponse(response);
        }
        // The return type is Object, so callers cast the result to RefreshTokenResponse.
        return new RefreshTokenResponse(response);
    }
}
