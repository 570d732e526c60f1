/*
 * Stand-in for the native IM core's business chat: the natives of WDNativeBizChatManager, on ImStandIn. A business
 * message is stored by the server for its receiver (rid); the do-not-disturb modes and online-notice topics are
 * kept per user.
 */
package standin.im;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeBizChatManager;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(WDNativeBizChatManager.class)
public class ShadowWDNativeBizChatManager {
    static final List<JSONObject> sBizMessages = new ArrayList<>();
    private static final Map<String, Boolean> sNotDisturb = new HashMap<>();
    private static final Set<String> sTopics = new HashSet<>();

    private static String sendBiz(String msg) {
        return ShadowWDNativeFriendshipManager.call((im, self) -> {
            JSONObject m = new JSONObject(msg);
            if (m.optString("content").isEmpty() && m.optString("data").isEmpty()) return "";
            m.put("sid", String.valueOf(self)).put("ts", im.now());
            synchronized (sBizMessages) {
                sBizMessages.add(m);
            }
            return new JSONObject(ImStandIn.OK).put("ts", m.getLong("ts")).toString();
        });
    }

    @Implementation
    protected static void sendBizCustomChatMsg(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, sendBiz(msg));
    }

    @Implementation
    protected static void sendBizChatMsg(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, sendBiz(msg));
    }

    @Implementation
    protected static void setNotDisturbMode(boolean isOpen, String sourceId, String bizType, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, ShadowWDNativeFriendshipManager.call((im, self) -> {
            synchronized (sNotDisturb) {
                sNotDisturb.put(self + "/" + sourceId + "/" + bizType, isOpen);
            }
            return ImStandIn.OK;
        }));
    }

    @Implementation
    protected static void getNotDisturbMode(String sourceId, String bizType, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, ShadowWDNativeFriendshipManager.call((im, self) -> {
            synchronized (sNotDisturb) {
                return new JSONObject(ImStandIn.OK).put("isOpen", Boolean.TRUE.equals(sNotDisturb.get(self + "/" + sourceId + "/" + bizType))).toString();
            }
        }));
    }

    @Implementation
    protected static void subscribeOnlineNotice(String topic, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, ShadowWDNativeFriendshipManager.call((im, self) -> {
            synchronized (sTopics) {
                sTopics.add(self + "/" + topic);
            }
            return ImStandIn.OK;
        }));
    }

    @Implementation
    protected static void unSubscribeOnlineNotice(String topic, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, ShadowWDNativeFriendshipManager.call((im, self) -> {
            synchronized (sTopics) {
                return sTopics.remove(self + "/" + topic) ? ImStandIn.OK : "";
            }
        }));
    }
}
