/*
 * Declares the hook that inspects a raw API response and throws the exception matching its error
 * code; RefreshTokenRequest calls it before wrapping the response.
 */
package com.talriro.wypermitsdk.network.handler;

import com.talriro.wypermitsdk.network.exception.LoginExpiredException;
import com.talriro.wypermitsdk.network.exception.ServerException;
import com.talriro.wypermitsdk.network.exception.TokenRefreshException;

import org.json.JSONObject;

/**
 * 检查接口应答的 code，出错时抛出对应的异常
 */
public interface ResponseHandler {
    void handleResponse(JSONObject response) throws ServerException, LoginExpiredException, TokenRefreshException;
}
