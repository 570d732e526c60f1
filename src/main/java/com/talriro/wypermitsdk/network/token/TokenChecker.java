/*
 * Decides which tokenMark a request should carry. It refreshes through the stored refreshToken
 * when the local expiry check fails before a request, or when a request comes back still carrying
 * the current mark. init must run before getInstance, which otherwise throws
 * NotInitializedException. A refresh sends a RefreshTokenRequest whose errors are classified by
 * ResponseCodeHandler, and the new values go to the registered listener. getToken is synchronized,
 * so concurrent callers check and refresh one at a time.
 */
package com.talriro.wypermitsdk.network.token;

import com.talriro.wypermitsdk.network.core.AppLogger;
import com.talriro.wypermitsdk.network.core.SessionManager;
import com.talriro.wypermitsdk.network.exception.LoginExpiredException;
import com.talriro.wypermitsdk.network.exception.NotInitializedException;
import com.talriro.wypermitsdk.network.exception.ServerException;
import com.talriro.wypermitsdk.network.exception.TokenRefreshException;

import java.io.IOException;

import org.json.JSONException;

public class TokenChecker {

    private static TokenChecker instance;
    /**
     * 刷新令牌
     */
    private String refreshToken;
    /**
     * token验证标志
     */
    private volatile String tokenMark;
    /**
     * 有效时间，单位ms
     */
    private long validTime;
    /**
     * token生成时间
     */
    private long tokenTime;
    /**
     * 回调
     */
    private TokenRefreshListener listener;

    /**
     * 由 initWithConfig 调用
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new TokenChecker();
        }
    }

    public static TokenChecker getInstance() {
        if (instance == null) {
            throw new NotInitializedException(
                    "TokenChecker without initialized, invoke initWithConfig method!"
            );
        }
        return instance;
    }

    private boolean isEmptyString(String str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNotEmptyString(String str) {
        if (str == null || str.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void refreshToken() throws ServerException, LoginExpiredException, TokenRefreshException, IOException, JSONException {
        // getToken never reaches this with an empty refreshToken, since its guards return or throw
        // first; any other caller gets a silent no-op with no listener call.
        if (refreshToken == null || refreshToken.length() == 0) {
            return;
        }
        RefreshTokenRequest request = new RefreshTokenRequest(refreshToken);
        //刷新token的请求本身不做token校验
        RefreshTokenResponse responseBean = (RefreshTokenResponse) request.setNeedCheckToken(false)
                .setResponseHandler(ResponseCodeHandler.getInstance()).execute();
        AppLogger.log("token刷新成功");
        // The refreshed tokenMark, refreshToken and validTime go only to the listener; this method
        // does not write them into the fields that getToken reads.
        if (listener != null) {
            listener.onTokenRefreshed(responseBean.tokenMark, responseBean.refreshToken, responseBean.validTime);
        }
    }


    /**
     * 获取当前tokenMark，该过程中会进行时间的校验，倘若通过，不会刷新token。倘若无法通过，则会利用refreshToken刷新。
     *
     * @param operation 1为请求前校验，2为请求后校验
     * @param tokenMark 请求所携带的tokenMark
     */
    public synchronized String getToken(int operation, String tokenMark) throws ServerException, LoginExpiredException, TokenRefreshException, IOException, JSONException {
        String curTokenMark;

        // With neither token stored there is no session left to use, so logout runs before the
        // exception is thrown.
        if (isEmptyString(refreshToken) && isEmptyString(this.tokenMark)) {
            SessionManager.getInstance().logout();
            throw new TokenRefreshException("当前已经退出登陆！");
        }

        if (operation == 1 && isEmptyString(refreshToken) && isNotEmptyString(this.tokenMark)) {
            //refreshToken为空但已有tokenMark时，请求前校验直接放行
            return this.tokenMark;
        } else if (operation == 2 && isEmptyString(refreshToken) && isNotEmptyString(this.tokenMark)) {
            //refreshToken为空，无法刷新token，退出登录
            SessionManager.getInstance().logout();
            throw new TokenRefreshException("Token刷新失败，refreshToken为空！");
        }

        // Any operation other than 1 or 2 skips both checks and returns the stored tokenMark
        // unchanged, once the guards above pass.
        switch (operation) {
            //请求前校验
            case 1:
                AppLogger.log("请求前校验token");
                if (!isLocalTimeValid()) {
                    //本地时间校验不通过
                    AppLogger.log("本地校验时间未通过，刷新token");
                    refreshToken();
                }
                AppLogger.log("请求前token确认完成");
                break;
            //请求后校验
            case 2:
                System.out.print("请求后校验token");
                AppLogger.log("mCurTokenMark:" + this.tokenMark);
                AppLogger.log("tokenMark:" + tokenMark);

                // Only a stored mark equal to the one the request carried triggers refreshToken; a
                // differing mark is returned as it is, with no refresh.
                if (this.tokenMark.equals(tokenMark)) {
                    //tokenMark未变化，刷新token
                    refreshToken();
                }
                AppLogger.log("请求后token确认完成");
                break;
            default:
                break;
        }
        curTokenMark = this.tokenMark;
        return curTokenMark;
    }

    public boolean isLocalTimeValid() {
        AppLogger.log("本地校验时间");

        AppLogger.log("mTokenTime:" + tokenTime);
        AppLogger.log("mValidTime:" + validTime);

        long curTime = System.currentTimeMillis();
        // The token counts as expired five minutes (300,000 ms) before validTime runs out: with
        // validTime 3,600,000 ms, a check made 3,300,000 ms or more after tokenTime returns false.
        if (curTime - tokenTime >= validTime - 5 * 60 * 1000) {
            return false;
        }
        return true;
    }

}
