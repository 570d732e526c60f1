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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
            } else {
                JSONObject stored = chatType == 2 ? im.postGroupMessage(m.optLong("rid"), im.selfUid(), m)
                        : im.postPrivateMessage(im.selfUid(), m.optLong("rid"), m);
                if (stored == null) {
                    result = failed(403, chatType == 2 ? "not a member of the group" : "no such user");
                } else {
                    synchronized (im) {
                        m.put("ts", stored.getLong("ts")).put("status", 2).put("read", true);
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

    /** Creates and sends in one: content is the message's JSON, msgType its chat type. */
    @Implementation
    protected static void send(int msgType, String content, ICallBack callback) {
        int id = createMessage(msgType, content);
        if (id < 0) {
            ShadowWDNativeManager.reply(callback, failed(-1, "not logged in"));
        } else {
            sendCreatedMessage(msgType, id, callback);
        }
    }

    // ---- the local store: sessions, unread counts, lists, search ----

    private interface Query {
        String run(ImStandIn im, long self) throws JSONException;
    }

    /** The query on the local store of the logged-in user ("" when none is). */
    private static String local(Query query) {
        ImStandIn im = im();
        synchronized (im) {
            if (im.self == null) return "";
            try {
                return query.run(im, im.self);
            } catch (JSONException e) {
                return "";
            }
        }
    }

    private static String bizTypeOf(ImStandIn im, JSONObject m) {
        if (m.optInt("chatType") != 2) return "";
        ImStandIn.Group g = im.groups.get(m.optLong("rid"));
        return g == null ? "" : g.bizType;
    }

    private static String bizIdOf(ImStandIn im, JSONObject m) {
        ImStandIn.Group g = m.optInt("chatType") == 2 ? im.groups.get(m.optLong("rid")) : null;
        return g == null ? "" : g.bizId;
    }

    /** The local messages, oldest first, of a session (sid -1: every session) with the biz type and id ("" or null: any). */
    private static List<JSONObject> messages(ImStandIn im, String bizType, String bizId, long sid) {
        List<JSONObject> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>(im.local.keySet());
        java.util.Collections.sort(ids);
        for (int id : ids) {
            JSONObject m = im.local.get(id);
            if (m.optLong("ts") == 0) continue; // created, never sent
            if (sid != -1 && im.sessionOf(m) != sid) continue;
            if (bizType != null && !bizType.isEmpty() && !bizType.equals(bizTypeOf(im, m))) continue;
            if (bizId != null && !bizId.isEmpty() && !bizId.equals(bizIdOf(im, m))) continue;
            list.add(m);
        }
        return list;
    }

    private static int unread(ImStandIn im, String bizType, String bizId, long sid) {
        int n = 0;
        for (JSONObject m : messages(im, bizType, bizId, sid)) {
            if (!m.optBoolean("read")) n++;
        }
        return n;
    }

    /** The latest message of each session, newest session first: {"list":[LatestMessage...]}. */
    private static String sessions(ImStandIn im, String bizType, String bizId) throws JSONException {
        Map<Long, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject m : messages(im, bizType, bizId, -1)) {
            if (!im.hiddenSessions.contains(im.sessionOf(m))) latest.put(im.sessionOf(m), m);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Long, JSONObject> e : latest.entrySet()) list.add(latestMessage(im, e.getKey(), e.getValue()));
        list.sort((a, b) -> a.optBoolean("isTop") != b.optBoolean("isTop") ? (a.optBoolean("isTop") ? -1 : 1)
                : Long.compare(b.optLong("ts"), a.optLong("ts")));
        return "{\"list\":" + new JSONArray(list) + "}";
    }

    private static JSONObject latestMessage(ImStandIn im, long sid, JSONObject m) throws JSONException {
        boolean top = im.topSessions.containsKey(sid);
        return new JSONObject().put("chatId", sid).put("content", m.optString("content")).put("unreadNum", unread(im, null, null, sid))
                .put("chatType", m.optInt("chatType")).put("contentType", m.optInt("type")).put("ts", m.optLong("ts"))
                .put("isTop", top).put("topTime", top ? im.topSessions.get(sid) : 0).put("attachment", m.optString("attachment"))
                .put("senderUserProfile", m.optJSONObject("senderUserProfile"));
    }

    private static String list(List<JSONObject> messages) {
        return "{\"list\":" + new JSONArray(messages) + "}";
    }

    /** The page (from 1, counted from the newest) of the messages, oldest first. */
    private static List<JSONObject> page(List<JSONObject> all, int pageNo, int pageSize) {
        int end = Math.max(0, all.size() - (Math.max(pageNo, 1) - 1) * pageSize);
        return all.subList(Math.max(0, end - pageSize), end);
    }

    /** Up to size messages after (asc) or before msgId (0: from the newest), oldest first. */
    private static List<JSONObject> around(List<JSONObject> all, long msgId, int size, boolean asc) {
        List<JSONObject> out = new ArrayList<>();
        if (asc) {
            for (JSONObject m : all) if (m.optInt("msgId") > msgId && out.size() < size) out.add(m);
        } else {
            for (int i = all.size() - 1; i >= 0 && out.size() < size; i--) {
                if (msgId <= 0 || all.get(i).optInt("msgId") < msgId) out.add(0, all.get(i));
            }
        }
        return out;
    }

    @Implementation
    protected static String getLatestSessions() {
        return local((im, self) -> sessions(im, null, null));
    }

    @Implementation
    protected static String getLatestSessionsV2(String bizType) {
        return local((im, self) -> sessions(im, bizType, null));
    }

    @Implementation
    protected static String getLatestSessionsV3(String bizType, String bizId) {
        return local((im, self) -> sessions(im, bizType, bizId));
    }

    @Implementation
    protected static String getLatestMessage(long id) {
        return local((im, self) -> {
            List<JSONObject> all = messages(im, null, null, id);
            return all.isEmpty() ? "" : latestMessage(im, id, all.get(all.size() - 1)).toString();
        });
    }

    @Implementation
    protected static String getLastMessage() {
        return local((im, self) -> {
            List<JSONObject> all = messages(im, null, null, -1);
            if (all.isEmpty()) return "";
            JSONObject last = all.get(all.size() - 1);
            return latestMessage(im, im.sessionOf(last), last).toString();
        });
    }

    private static void markRead(String bizType, String bizId, long sid) {
        local((im, self) -> {
            for (JSONObject m : messages(im, bizType, bizId, sid)) m.put("read", true);
            return "";
        });
    }

    @Implementation
    protected static void cleanUnreadStatusV2(String bizType, long sid) {
        markRead(bizType, null, sid);
    }

    @Implementation
    protected static void cleanUnreadStatusV3(String bizType, String bizId, long sid) {
        markRead(bizType, bizId, sid);
    }

    @Implementation
    protected static void readMessage(int chatType, int msgId) {
        local((im, self) -> {
            JSONObject m = im.local.get(msgId);
            if (m != null) m.put("read", true);
            return "";
        });
    }

    private static int count(Query query) {
        String n = local(query);
        return n.isEmpty() ? 0 : Integer.parseInt(n);
    }

    @Implementation
    protected static int getUnReadMessageNumV2(String bizType, long sid) {
        return count((im, self) -> String.valueOf(unread(im, bizType, null, sid)));
    }

    @Implementation
    protected static int getUnReadMessageNumV3(String bizType) {
        return count((im, self) -> String.valueOf(unread(im, bizType, null, -1)));
    }

    @Implementation
    protected static int getUnReadMessageNumV4(String bizType, String bizId, long sid) {
        return count((im, self) -> String.valueOf(unread(im, bizType, bizId, sid)));
    }

    @Implementation
    protected static int getUnReadMessageNumV5(String bizType, String bizId) {
        return count((im, self) -> String.valueOf(unread(im, bizType, bizId, -1)));
    }

    @Implementation
    protected static int getMessageNum(long userId) {
        return count((im, self) -> String.valueOf(messages(im, null, null, userId).size()));
    }

    @Implementation
    protected static int getGroupMessageNum(long groupId) {
        return count((im, self) -> String.valueOf(messages(im, null, null, groupId).size()));
    }

    private static void deleteSession(long id, boolean delMsg) {
        local((im, self) -> {
            for (JSONObject m : messages(im, null, null, id)) {
                if (delMsg) im.local.remove(m.optInt("msgId"));
                else m.put("read", true);
            }
            im.hiddenSessions.add(id);
            return "";
        });
    }

    @Implementation
    protected static void deleteChatSessionV2(String bizType, int sessionType, long id, boolean delMsg) {
        deleteSession(id, delMsg);
    }

    @Implementation
    protected static void deleteChatSessionV3(String bizType, String bizId, int sessionType, long id, boolean delMsg) {
        deleteSession(id, delMsg);
    }

    @Implementation
    protected static void topSessionV2(String bizType, long id) {
        local((im, self) -> {
            im.topSessions.put(id, im.now());
            return "";
        });
    }

    @Implementation
    protected static void cancelTopSessionV2(String bizType, long id) {
        local((im, self) -> {
            im.topSessions.remove(id);
            return "";
        });
    }

    @Implementation
    protected static String getMessageListV2(int page, int pageSize, String bizType, long userId) {
        return local((im, self) -> list(page(messages(im, bizType, null, userId), page, pageSize)));
    }

    @Implementation
    protected static String getMessageListV3(String bizType, long userId, long msgId, int size, boolean asc) {
        return local((im, self) -> list(around(messages(im, bizType, null, userId), msgId, size, asc)));
    }

    @Implementation
    protected static String getMessageListV4(int page, int pageSize, String bizType, String bizId, long userId) {
        return local((im, self) -> list(page(messages(im, bizType, bizId, userId), page, pageSize)));
    }

    @Implementation
    protected static String getMessageListV5(String bizType, String bizId, long userId, long msgId, int size, boolean asc) {
        return local((im, self) -> list(around(messages(im, bizType, bizId, userId), msgId, size, asc)));
    }

    @Implementation
    protected static String getGroupMessageList(int pageNo, int pageSize, long gid) {
        return local((im, self) -> list(page(messages(im, null, null, gid), pageNo, pageSize)));
    }

    /** Messages of the group before (forward: after) ts, oldest first. */
    @Implementation
    protected static String getGroupMessageListV2(long gid, long ts, int maxSize, boolean forward) {
        return local((im, self) -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : messages(im, null, null, gid)) {
                if (ts <= 0 || (forward ? m.optLong("ts") > ts : m.optLong("ts") < ts)) out.add(m);
            }
            return list(forward ? out.subList(0, Math.min(maxSize, out.size())) : out.subList(Math.max(0, out.size() - maxSize), out.size()));
        });
    }

    @Implementation
    protected static void getGroupMessageListAsynV2(long gid, long ts, int maxSize, boolean forward, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, getGroupMessageListV2(gid, ts, maxSize, forward));
    }

    @Implementation
    protected static void deleteMessage(int chatType, int msgId) {
        local((im, self) -> {
            im.local.remove(msgId);
            return "";
        });
    }

    /** A message kept locally only (e.g. a tip), from the user from to to; its local id. */
    @Implementation
    protected static int saveLocalMessageV2(int sessionType, String from, String to, long timestamp, String msgStr, boolean isRead) {
        return count((im, self) -> {
            JSONObject m = new JSONObject(msgStr);
            int id = im.nextLocalId++;
            m.put("msgId", id).put("chatType", sessionType).put("sid", Long.parseLong(from)).put("rid", Long.parseLong(to))
                    .put("ts", timestamp).put("read", isRead).put("status", 2);
            im.local.put(id, m);
            return String.valueOf(id);
        });
    }

    @Implementation
    protected static String queryByContentV2(int chatType, String bizType, long sid, int offset, int pageSize, String key) {
        return local((im, self) -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : messages(im, bizType, null, sid)) {
                if (m.optString("content").contains(key)) found.add(m);
            }
            return list(found.subList(Math.min(offset, found.size()), Math.min(offset + pageSize, found.size())));
        });
    }

    @Implementation
    protected static String queryByIdAndRangeV2(int chatType, String bizType, long rid, int msgId, int pre, int back) {
        return local((im, self) -> {
            List<JSONObject> all = messages(im, bizType, null, rid);
            List<JSONObject> out = around(all, msgId, pre, false);
            JSONObject at = im.local.get(msgId);
            if (at != null) out.add(at);
            out.addAll(around(all, msgId, back, true));
            return list(out);
        });
    }

    @Implementation
    protected static int queryCountByContent(int chatType, long uid, String content) {
        return count((im, self) -> {
            int n = 0;
            for (JSONObject m : messages(im, null, null, uid)) if (m.optString("content").contains(content)) n++;
            return String.valueOf(n);
        });
    }

    /** The picture messages of a session around timestamp (direct: after it), oldest first. */
    @Implementation
    protected static String getPictureMsgList(String loginId, int entityId, long convId, long timestamp, int size, boolean direct) {
        return local((im, self) -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : messages(im, null, null, convId)) {
                if (m.optInt("type") == 3 && (timestamp <= 0 || (direct ? m.optLong("ts") > timestamp : m.optLong("ts") < timestamp))) out.add(m);
            }
            return list(out.subList(Math.max(0, out.size() - size), out.size()));
        });
    }

    /** The first unread message of the group that names the user (in uList); -1 without one. */
    @Implementation
    protected static int getFirstUnReadAtMeMsg(long sessionId) {
        String id = local((im, self) -> {
            for (JSONObject m : messages(im, null, null, sessionId)) {
                JSONArray at = m.optJSONArray("uList");
                if (m.optBoolean("read") || at == null) continue;
                for (int i = 0; i < at.length(); i++) if (at.optLong(i) == self) return String.valueOf(m.optInt("msgId"));
            }
            return "-1";
        });
        return id.isEmpty() ? -1 : Integer.parseInt(id);
    }

    /** The sender withdraws its group messages (local ids, comma-separated): gone from the group and the store. */
    @Implementation
    protected static void withDrawGroupMessageById(int sessionType, String msgIds, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, local((im, self) -> {
            for (String id : msgIds.split(",")) {
                JSONObject m = im.local.get(Integer.parseInt(id.trim()));
                if (m == null || m.optLong("sid") != self) return "";
                ImStandIn.Group g = im.groups.get(m.optLong("rid"));
                if (g != null) g.messages.removeIf(s -> s.optLong("msgId") == m.optLong("serverMsgId"));
                im.local.remove(m.optInt("msgId"));
            }
            return ImStandIn.OK;
        }));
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
