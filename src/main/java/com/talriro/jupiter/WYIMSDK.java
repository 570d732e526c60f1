/*
 * Acts as a static entry point to the IM SDK. Every method either hands off to the WDManager
 * singleton (init, login info, logout) or returns the getInstance() singleton of a feature
 * manager, so the class holds no state of its own. The expected order is init with a configuration
 * first, then setLoginInfo, with logout ending the session.
 */
package com.talriro.jupiter;

import com.talriro.jupiter.client.WDCallManager;
import com.talriro.jupiter.client.WDChatManager;
import com.talriro.jupiter.client.WDConfiguration;
import com.talriro.jupiter.client.WDFriendshipManager;
import com.talriro.jupiter.client.WDGroupManager;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.client.WDMsgManager;
import com.talriro.jupiter.client.WDRoomManager;

/**
 * WYIM SDK入口
 */
public class WYIMSDK {

    /**
     * WYIMSDK初始化相关配置，需要在初始化后，方可使用
     *
     * @param configuration 初始化参数
     */
    public static void init(WDConfiguration configuration) {
        // The configuration goes to the same singleton that later receives the login info, which
        // is why init must come first.
        getWDManager().init(configuration);

    }

    /**
     * 获取WYIM的管理类入口
     *
     * @return WYIM的管理类入口
     */
    public static WDManager getWDManager() {
        return WDManager.getInstance();
    }

    /**
     * IM初始化完成后，接下去初始化登录相关的参数
     *
     * @param token     IM登陆认证的token
     * @param imAccount IM登陆的名称
     */
    public static void setLoginInfo(String imAccount, String token) {
        // The arguments are passed as account first, then token, matching WDManager.setLoginInfo,
        // even though the javadoc lists token first.
        getWDManager().setLoginInfo(imAccount, token);
    }

    /**
     * logout登出
     */
    public static void logout() {
        getWDManager().logout();
    }

    /**
     * 获取实际的消息通道类<br>
     */

    public static WDChatManager getWDChatManager() {
        return WDChatManager.getInstance();
    }

    /**
     * 获取实际的好友关系类<br>
     */
    public static WDFriendshipManager getWDFriendshipManager() {
        return WDFriendshipManager.getInstance();
    }

    /**
     * 获取实际的消息类<br>
     */
    public static WDMsgManager getWDMsgManager() {
        return WDMsgManager.getInstance();
    }

    /**
     * 获取实际的群组关系类<br>
     */
    public static WDGroupManager getWDGroupManager() {
        return WDGroupManager.getInstance();
    }

    /**
     * 获取实际的通话管理类<br>
     */
    public static WDCallManager getWDCallManager() {
        return WDCallManager.getInstance();
    }

    /**
     * 获取实际的房间管理类<br>
     */
    public static WDRoomManager getWDRoomManager() {
        return WDRoomManager.getInstance();
    }
}
