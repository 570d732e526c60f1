/*
 * One shared session holder that clears the stored tokenMark and refreshToken through SpStorage.
 */
package com.talriro.wypermitsdk.network.core;

import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.util.SpStorage;

import org.json.JSONObject;

/**
 * 登录会话：保存的 tokenMark / refreshToken；token 失效或退出时清除
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void logout() {
        // Does nothing until PermitManager holds an Application.
        if (PermitManager.getInstance().getApplication() == null) {
            return;
        }
        // The tokens are overwritten with empty strings, not removed.
        SpStorage.putString(PermitManager.getInstance().getApplication(), "tokenMark", "");
        SpStorage.putString(PermitManager.getInstance().getApplication(), "refreshToken", "");
        AppLogger.log("session cleared");
    }

    /**
     * token 相关的错误码：会话失效，清除会话
     */
    public void handleTokenError(JSONObject response, boolean retry) {
        // optInt gives 0 and optString an empty string when a field is missing, so logging does
        // not throw. The session is cleared on every call.
        AppLogger.log("token error " + response.optInt("code") + ": " + response.optString("errorInfo"));
        logout();
    }
}
