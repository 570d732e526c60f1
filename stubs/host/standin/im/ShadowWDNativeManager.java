/*
 * Stand-in for the native IM core: the natives of WDNativeManager, on ImStandIn (configuration, login, the
 * channel status and the push listeners). Replies go to the caller's ICallBack at once; an empty reply is a
 * failed call.
 */
package standin.im;

import android.os.RemoteException;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.callback.room.OnRoomMessageListener;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.local.SdkHelperListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WDNativeManager.class)
public class ShadowWDNativeManager {

    static void reply(ICallBack callback, String result) {
        if (callback == null) return;
        try {
            callback.callback(result);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ImStandIn im() {
        return ImStandIn.get();
    }

    @Implementation
    protected static void init(WDConfigInner config) {
        im().init(config);
    }

    @Implementation
    protected static void unInit() {
        synchronized (im()) {
            im().config = null;
        }
        im().channel(ImStandIn.DISCONNECTED);
    }

    @Implementation
    protected static void setLoginInfo(String userId, String token, String resource, String devName, String devType) {
        if (!im().login(userId, token).isEmpty()) im().afterLogin();
    }

    @Implementation
    protected static void login(String userId, String token, boolean autoLogin, ICallBack callback) {
        String result = im().login(userId, token);
        reply(callback, result);
        if (!result.isEmpty()) im().afterLogin();
    }

    @Implementation
    protected static void logout(ICallBack callback) {
        reply(callback, im().logout());
    }

    @Implementation
    protected static long getServerTime() {
        return im().now();
    }

    @Implementation
    protected static void linkSting(int seconds) {
    }

    @Implementation
    protected static void onForeground(boolean foreground) {
    }

    @Implementation
    protected static void registerMessageListener(OnChatMsgListener listener) {
        im().chatListener = listener;
    }

    @Implementation
    protected static void registerSystemMessageListener(OnSysMsgListener listener) {
        im().sysListener = listener;
    }

    @Implementation
    protected static void registerChannelStatusListener(OnChannelStatusChangeListener listener) {
        im().channelListener = listener;
    }

    @Implementation
    protected static void registerRoomMessageListener(OnRoomMessageListener listener) {
        im().roomListener = listener;
    }

    @Implementation
    protected static void unRegisterMessageListener() {
        im().chatListener = null;
    }

    @Implementation
    protected static void unRegisterSystemMessageListener() {
        im().sysListener = null;
    }

    @Implementation
    protected static void unRegisterChannelStatusListener() {
        im().channelListener = null;
    }

    @Implementation
    protected static void unRegisterRoomMessageListener() {
        im().roomListener = null;
    }

    @Implementation
    protected static void registerSdkHelper(SdkHelperListener listener) {
        im().sdkHelper = listener;
    }
}
