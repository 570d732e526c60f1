/*
 * Turns the "code" and "flag" fields of a server JSON response into one of three outcomes: a
 * normal return, a TokenRefreshException, or a logout through SessionManager. The single shared
 * instance keeps one retry budget of five, spent by failures across every response it handles.
 * Once the budget reaches zero, failures log the session out instead of throwing.
 */
package com.talriro.wypermitsdk.network.token;

import com.talriro.wypermitsdk.network.core.SessionManager;
import com.talriro.wypermitsdk.network.exception.LoginExpiredException;
import com.talriro.wypermitsdk.network.exception.ServerException;
import com.talriro.wypermitsdk.network.exception.TokenRefreshException;
import com.talriro.wypermitsdk.network.handler.ResponseHandler;

import org.json.JSONObject;

public class ResponseCodeHandler implements ResponseHandler {

    private final int maxRetries = 5;
    /**
     * Starts at maxRetries in the constructor and only decreases within this class, so a later
     * success does not restore the budget.
     */
    private volatile int retryCount = 0;

    private static ResponseCodeHandler instance;

    private ResponseCodeHandler() {
        this.retryCount = maxRetries;
    }

    public synchronized static ResponseCodeHandler getInstance() {
        if (instance == null) {
            instance = new ResponseCodeHandler();
        }
        return instance;
    }

    /**
     * 根据返回的code对公共错误进行处理，重试次数用完后退出登录。
     *
     * handleResponse方法抛出的异常只能有三种：
     * ServerException
     * LoginExpiredException
     * TokenRefreshException
     */
    @Override
    public void handleResponse(JSONObject response) throws ServerException, LoginExpiredException, TokenRefreshException {
        // A missing "code" or "flag" reads as 0, so a response lacking both is treated as success.
        int code = response.optInt("code", 0);
        String errorInfo = response.optString("errorInfo", "服务器返回未知参数:" + code);
        String errorMsg = "刷新token失败，" + errorInfo;

        int flag = response.optInt("flag", 0);

        switch (code) {
            case 0:
                if (flag == 0) {
                    return;
                }
                if (retryCount > 0) {
                    retryCount--;
                    throw new TokenRefreshException(errorMsg);
                } else {
                    // Example: the sixth code 0 response with a nonzero flag finds retryCount at
                    // 0, logs out here and then also falls into the token-error branch below.
                    SessionManager.getInstance().logout();
                }
                // 继续按token错误处理
            case -97:
            case -96:
            case -95:
            case -94:
            case -13:
            case -6:
            case -4:
                SessionManager.getInstance().handleTokenError(response, false);
                break;
            default:
                if (retryCount > 0) {
                    retryCount--;
                    //刷新token失败
                    throw new TokenRefreshException(errorMsg);
                } else {
                    //重试次数用完，退出登录
                    SessionManager.getInstance().logout();
                }
                break;
        }
    }
}
