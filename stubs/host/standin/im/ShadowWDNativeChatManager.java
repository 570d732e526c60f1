/*
 * Stand-in for the native IM core's chat: the natives of WDNativeChatManager, on ImStandIn. Messages are
 * created in the client's local store (local ids from 1), then sent: the server stores a group message and
 * pushes it to the group's members, the sender included.
 */
package standin.im;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeChatManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(WDNativeChatManager.class)
public class ShadowWDNativeChatManager {

    private static ImStandIn im() {
        return ImStandIn.get();
    }

    private static String failed(int code, String msg) {
        return "{\"f\":false,\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    /** The local id of the new message, or -1 without a logged-in user or with text that is no message. */
    @Implementation
    protected static int createMessage(int chatType, String data) {
        ImStandIn im = im();
        synchronized (im) {
            if (im.self == null) return -1;
            try {
                JSONObject m = new JSONObject(data);
                int id = im.nextLocalId++;
                m.put("msgId", id).put("chatType", chatType).put("sid", im.self).put("status", 0)
                        .put("senderUserProfile", im.profile(im.self));
                im.local.put(id, m);
                return id;
            } catch (JSONException e) {
                return -1;
            }
        }
    }

    @Implementation
    protected static int updateMessage(int chatType, int msgId, String data) {
        ImStandIn im = im();
        synchronized (im) {
            if (!im.local.containsKey(msgId)) return -1;
            try {
                im.local.put(msgId, new JSONObject(data).put("msgId", msgId).put("chatType", chatType));
                return msgId;
            } catch (JSONException e) {
                return -1;
            }
        }
    }

    @Implementation
    protected static String getMessage(int chatType, int msgId) {
        ImStandIn im = im();
        synchronized (im) {
            JSONObject m = im.local.get(msgId);
            return m == null ? "" : m.toString();
        }
    }

    /** Sends a created message: the reply is {"f","code","msg","ts","changed"}. */
    @Implementation
    protected static void sendCreatedMessage(int chatType, int msgId, ICallBack callback) {
        ImStandIn im = im();
        String result;
        try {
            JSONObject m;
            synchronized (im) {
                m = im.local.get(msgId);
            }
            if (m == null) {
                result = failed(404, "no such message");
            } else if (!im.online()) {
                result = failed(-1, "not connected");
            } else if (m.optString("content").trim().isEmpty()) {
                result = failed(400, "empty message");
            } else if (chatType != 2) {
                result = failed(400, "only group messages");
            } else {
                JSONObject stored = im.postGroupMessage(m.optLong("rid"), im.selfUid(), m);
                if (stored == null) {
                    result = failed(403, "not a member of the group");
                } else {
                    synchronized (im) {
                        m.put("ts", stored.getLong("ts")).put("status", 2);
                    }
                    result = new JSONObject().put("f", true).put("code", 0).put("msg", "ok")
                            .put("ts", stored.getLong("ts")).put("changed", false).toString();
                }
            }
        } catch (JSONException e) {
            result = failed(500, "bad message");
        }
        ShadowWDNativeManager.reply(callback, result);
    }

    /** A page (from 1) of the group's messages, oldest first: {"list":[...]}. */
    @Implementation
    protected static void getGroupMessageListAsyn(int pageNo, int pageSize, long gid, ICallBack callback) {
        ImStandIn im = im();
        String result = "";
        synchronized (im) {
            ImStandIn.Group g = im.groups.get(gid);
            if (im.online() && g != null && g.members.containsKey(im.self)) {
                List<JSONObject> all = g.messages;
                int end = Math.max(0, all.size() - (Math.max(pageNo, 1) - 1) * pageSize);
                int start = Math.max(0, end - pageSize);
                JSONArray list = new JSONArray();
                for (JSONObject m : all.subList(start, end)) list.put(m);
                result = "{\"list\":" + list + "}";
            }
        }
        ShadowWDNativeManager.reply(callback, result);
    }
}
