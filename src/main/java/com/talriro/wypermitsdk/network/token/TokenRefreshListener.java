/*
 * Callback that receives the new token mark, refresh token and valid time after a refresh.
 */
package com.talriro.wypermitsdk.network.token;

/**
 * token 刷新后的新值
 */
public interface TokenRefreshListener {
    void onTokenRefreshed(String tokenMark, String refreshToken, long validTime);
}
