/*
 * Stand-in for the IM server and the native IM core behind com.talriro.jupiter._native (no library of them is
 * served): one IM server in memory (users with their tokens, groups with members and messages, rooms with
 * members and messages, friends) and the one client's native state (configuration, channel status, the logged-in
 * user, the push listeners, the local message store). The shadows of the _native classes call into it; it answers
 * in the JSON the SDK parses (an empty answer is a failed call) and pushes to the registered listeners as the
 * server would, the sender's own group and room messages included. Other users are played through its public
 * methods (the start's "im" commands, tests); the site server stand-in imports users and hands out tokens.
 * The server has an address (HOST:PORT, given out by the site as imMobileServer); no socket is opened: a client
 * configured for another address gets no connection.
 */
package standin.im;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.callback.room.OnRoomMessageListener;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.local.SdkHelperListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class ImStandIn {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 7001;
    /** channel statuses as the SDK's ChannelStatus numbers them */
    public static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2, LOGINED = 3, SYNCED = 4;
    /** room message types: answers and the host's announcements; anything else is a question */
    public static final int TYPE_TXT = 1, TYPE_ANNOUNCE = 10, TYPE_ANSWER = 19;
    static final String OK = "{\"f\":true,\"code\":0,\"msg\":\"ok\"}";

    private static volatile ImStandIn sInstance = new ImStandIn();

    public static ImStandIn get() {
        return sInstance;
    }

    private static WDService sService;

    /**
     * A new IM server with no users, groups or rooms. The native core's configuration and registrations
     * (push listeners, helper) stay, as they live as long as the process; the client is logged out.
     */
    public static ImStandIn reset() {
        ImStandIn old = sInstance;
        ImStandIn im = new ImStandIn();
        im.config = old.config;
        im.channelStatus = im.reachable() ? CONNECTED : DISCONNECTED;
        im.chatListener = old.chatListener;
        im.sysListener = old.sysListener;
        im.channelListener = old.channelListener;
        im.roomListener = old.roomListener;
        im.sdkHelper = old.sdkHelper;
        sInstance = im;
        return im;
    }

    /** The app's IM service, as the host runs it (its process: e.g. its network). */
    public static WDService service() {
        return sService;
    }

    /**
     * A new IM server, and the app's IM service run as the host runs it: made once in the process (it
     * registers the native listeners when created) and its binder given to the app's binds.
     */
    public static ImStandIn start(Application app) {
        ImStandIn im = reset();
        if (sService == null) sService = Robolectric.buildService(WDService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WDService.class),
                sService.onBind(new Intent(app, WDService.class)));
        return im;
    }

    static final class User {
        final long uid;
        String nickName;
        String token;
        final Map<Long, Integer> friends = new LinkedHashMap<>();   // uid -> 0 friend, 1 blocked
        final Map<Long, JSONObject> applications = new LinkedHashMap<>(); // from uid -> application

        User(long uid, String nickName) {
            this.uid = uid;
            this.nickName = nickName;
        }
    }

    static final class Group {
        final long gid;
        String name = "";
        String announcement = "";
        String img = "";
        String bizType = "";
        String bizId = "";
        int gtype = 1;
        final Map<Long, Integer> members = new LinkedHashMap<>();  // uid -> affiliation (0 member, 100 admin, 200 owner)
        final Map<Long, String> memberNames = new HashMap<>();     // uid -> name in the group
        final Map<Long, Long> silenceUntil = new HashMap<>();
        final java.util.Set<Long> blockedBy = new java.util.HashSet<>();
        final List<JSONObject> messages = new ArrayList<>();

        Group(long gid) {
            this.gid = gid;
        }
    }

    static final class Room {
        final long rid;
        String name = "";
        final List<Long> members = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();

        Room(long rid) {
            this.rid = rid;
        }
    }

    // the server
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    private long nextUid = 20001, nextGid = 90001, nextServerMsgId = 1, lastTs;
    private boolean down;

    // the client's native core
    WDConfigInner config;
    volatile OnChatMsgListener chatListener;
    volatile OnSysMsgListener sysListener;
    volatile OnChannelStatusChangeListener channelListener;
    volatile OnRoomMessageListener roomListener;
    volatile SdkHelperListener sdkHelper;
    int channelStatus = DISCONNECTED;
    Long self;
    private long lastLoginedTs;
    /** the group and room the client joined last: the meeting's chat and its questions */
    Long meetingGroup, meetingRoom;
    final Map<Integer, JSONObject> local = new HashMap<>();
    final java.util.Set<Long> hiddenSessions = new java.util.HashSet<>();
    final Map<Long, Long> topSessions = new HashMap<>();
    int nextLocalId = 1;

    // ---- the site's side: users and tokens ----

    /** Imports (or renames) the site's user as IM user imUserId and gives it a new token. */
    public synchronized String importUser(long imUserId, String nickName) {
        User u = users.computeIfAbsent(imUserId, id -> new User(id, nickName));
        u.nickName = nickName;
        u.token = UUID.randomUUID().toString();
        nextUid = Math.max(nextUid, imUserId + 1);
        return u.token;
    }

    public synchronized void renameUser(long imUserId, String nickName) {
        User u = users.get(imUserId);
        if (u != null) u.nickName = nickName;
    }

    public synchronized String nickName(long uid) {
        User u = users.get(uid);
        return u == null ? null : u.nickName;
    }

    /** Another user of the IM server, found by name or made. */
    public synchronized long user(String nickName) {
        for (User u : users.values()) {
            if (u.nickName.equals(nickName)) return u.uid;
        }
        User u = new User(nextUid++, nickName);
        u.token = UUID.randomUUID().toString();
        users.put(u.uid, u);
        return u.uid;
    }

    // ---- the server's reachability and the channel ----

    /** The server stops or starts answering: down drops the channel; up lets the client reconnect. */
    public void setDown(boolean isDown) {
        synchronized (this) {
            down = isDown;
        }
        if (isDown) {
            channel(DISCONNECTED);
        } else {
            reconnect();
        }
    }

    /** The server drops the client's channel; the client's core reconnects at once while the server is up. */
    public void dropChannel() {
        channel(DISCONNECTED);
        reconnect();
    }

    private void reconnect() {
        if (config == null || !reachable()) return;
        channel(CONNECTING);
        channel(CONNECTED);
        if (self != null) {
            channel(LOGINED);
            channel(SYNCED);
        }
    }

    synchronized boolean reachable() {
        return !down && config != null && HOST.equals(config.ip) && config.port == PORT;
    }

    public synchronized int channelStatus() {
        return channelStatus;
    }

    public synchronized Long selfUid() {
        return self;
    }

    void channel(int status) {
        OnChannelStatusChangeListener l;
        long ts;
        synchronized (this) {
            if (channelStatus == status) return;
            channelStatus = status;
            if (status == LOGINED) lastLoginedTs = now();
            ts = lastLoginedTs;
            l = channelListener;
        }
        if (l != null) l.onChannelStatus(status, ts);
    }

    // ---- native core calls (from the shadows) ----

    void init(WDConfigInner c) {
        synchronized (this) {
            config = c;
        }
        if (reachable()) {
            channel(CONNECTING);
            channel(CONNECTED);
        }
    }

    /** "" when the server is out of reach or the token is not the user's. */
    String login(String userId, String token) {
        long uid;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return "";
        }
        synchronized (this) {
            User u = users.get(uid);
            if (!reachable() || u == null || u.token == null || !u.token.equals(token)) return "";
            self = uid;
        }
        return OK;
    }

    void afterLogin() {
        channel(LOGINED);
        channel(SYNCED);
    }

    String logout() {
        synchronized (this) {
            self = null;
            meetingGroup = null;
            meetingRoom = null;
        }
        channel(reachable() ? CONNECTED : DISCONNECTED);
        return OK;
    }

    synchronized long now() {
        lastTs = Math.max(lastTs + 1, System.currentTimeMillis());
        return lastTs;
    }

    synchronized boolean online() {
        return self != null && reachable();
    }

    synchronized JSONObject profile(long uid) throws JSONException {
        User u = users.get(uid);
        return new JSONObject().put("uid", uid).put("nickName", u == null ? "" : u.nickName);
    }

    synchronized JSONObject member(Group g, long uid) throws JSONException {
        User u = users.get(uid);
        Integer aff = g.members.get(uid);
        String name = g.memberNames.get(uid);
        return new JSONObject().put("gid", g.gid).put("uid", uid).put("nickName", name != null ? name : u == null ? "" : u.nickName)
                .put("userNickName", u == null ? "" : u.nickName).put("affiliation", aff == null ? 0 : aff)
                .put("silenceUntil", g.silenceUntil.containsKey(uid) ? g.silenceUntil.get(uid) : 0)
                .put("isDeleted", aff == null ? 1 : 0);
    }

    // ---- groups ----

    /** A new group of uid (its owner) with the other members. */
    synchronized Group createGroup(long uid, String name, long[] members) {
        Group g = new Group(nextGid++);
        g.name = name == null ? "" : name;
        g.members.put(uid, 200);
        for (long m : members) {
            if (users.containsKey(m)) g.members.putIfAbsent(m, 0);
        }
        groups.put(g.gid, g);
        return g;
    }

    synchronized JSONObject groupInfo(Group g) throws JSONException {
        return new JSONObject().put("gid", g.gid).put("name", g.name).put("announcement", g.announcement).put("img", g.img)
                .put("gtype", g.gtype).put("bizType", g.bizType).put("bizId", g.bizId).put("memberCount", g.members.size());
    }

    /** A member's change of a group, pushed to the client when it is one of the members. */
    void groupChanged(Group g, int type, JSONObject content) {
        Long me = selfUid();
        boolean member;
        synchronized (this) {
            member = me != null && g.members.containsKey(me);
        }
        if (member) pushSystem(me, type, content);
    }

    /** The user joins the group (made when new); the client's own join makes it the meeting's chat. */
    String joinGroup(long gid, long uid) {
        synchronized (this) {
            if (!online() && uid == self()) return "";
            Group g = groups.computeIfAbsent(gid, Group::new);
            g.members.putIfAbsent(uid, g.members.isEmpty() ? 200 : 0);
            if (self != null && uid == self) meetingGroup = gid;
        }
        return OK;
    }

    private long self() {
        return self == null ? -1 : self;
    }

    String quitGroup(long gid, long uid) {
        synchronized (this) {
            Group g = groups.get(gid);
            if (!online() || g == null || g.members.remove(uid) == null) return "";
        }
        return OK;
    }

    String groupUserInfo(long gid, long uid) {
        synchronized (this) {
            Group g = groups.get(gid);
            if (g == null || !users.containsKey(uid)) return "";
            try {
                return member(g, uid).toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }

    /** A group message from uid (already a member); the server stores it and pushes it to the members. */
    JSONObject postGroupMessage(long gid, long uid, JSONObject message) throws JSONException {
        JSONObject stored;
        synchronized (this) {
            Group g = groups.get(gid);
            if (g == null || !g.members.containsKey(uid)) return null;
            stored = new JSONObject(message.toString())
                    .put("msgId", (int) nextServerMsgId++).put("chatType", 2).put("sid", uid).put("rid", gid)
                    .put("ts", now()).put("status", 2).put("senderUserProfile", profile(uid));
            stored.remove("localText");
            g.messages.add(stored);
            if (self == null || !g.members.containsKey(self)) return stored;
        }
        pushChat(2, stored, uid == self() ? message.optInt("msgId") : 0);
        return stored;
    }

    void pushChat(int msgType, JSONObject message, int localId) throws JSONException {
        OnChatMsgListener l = chatListener;
        if (!online()) return;
        message = keep(message, localId);
        if (l != null) {
            l.onMessageReceived(new JSONObject().put("data", message.toString()).put("msgId", message.optInt("msgId"))
                    .put("msgType", msgType).toString());
        }
    }

    /** A private message from uid to another user; the server pushes it to the client of either. */
    JSONObject postPrivateMessage(long uid, long to, JSONObject message) throws JSONException {
        JSONObject stored;
        synchronized (this) {
            if (!users.containsKey(to)) return null;
            stored = new JSONObject(message.toString())
                    .put("msgId", (int) nextServerMsgId++).put("chatType", 1).put("sid", uid).put("rid", to)
                    .put("ts", now()).put("status", 2).put("senderUserProfile", profile(uid));
            stored.remove("localText");
            if (self == null || (self != uid && self != to)) return stored;
        }
        pushChat(1, stored, uid == self() ? message.optInt("msgId") : 0);
        return stored;
    }

    // ---- rooms ----

    String enterRoom(long rid) {
        synchronized (this) {
            if (!online()) return "";
            Room r = rooms.computeIfAbsent(rid, Room::new);
            if (!r.members.contains(self)) r.members.add(self);
            meetingRoom = rid;
        }
        return OK;
    }

    /** A room message from uid; the server stores it and pushes it to the room (the sender too). */
    JSONObject postRoomMessage(long rid, long uid, int type, String content, String attachment, int priority) throws JSONException {
        JSONObject stored;
        boolean toClient;
        synchronized (this) {
            Room r = rooms.computeIfAbsent(rid, Room::new);
            if (!r.members.contains(uid)) r.members.add(uid);
            stored = new JSONObject().put("id", nextServerMsgId++).put("gid", rid).put("type", type)
                    .put("content", content).put("attachment", attachment == null ? "" : attachment)
                    .put("priority", priority).put("affiliation", 0).put("ts", now())
                    .put("senderUserProfile", profile(uid));
            r.messages.add(stored);
            toClient = self != null && r.members.contains(self) && reachable();
        }
        if (toClient) {
            OnRoomMessageListener l = roomListener;
            if (l != null) {
                JSONObject data = new JSONObject().put("code", 0).put("f", true).put("gid", rid)
                        .put("list", new JSONArray().put(stored)).put("msg", "");
                l.onRoomMsgReceived(new JSONObject().put("msgId", stored.getLong("id")).put("msgType", 1)
                        .put("data", data.toString()).toString());
            }
        }
        return stored;
    }

    /** Newest first: the size messages before ts (0: the newest). */
    synchronized String roomHistory(long rid, long ts, int size) throws JSONException {
        Room r = rooms.get(rid);
        JSONArray list = new JSONArray();
        if (r != null) {
            for (int i = r.messages.size() - 1; i >= 0 && list.length() < size; i--) {
                JSONObject m = r.messages.get(i);
                if (ts <= 0 || m.getLong("ts") < ts) list.put(m);
            }
        }
        return new JSONObject().put("f", true).put("code", 0).put("gid", rid).put("list", list).toString();
    }

    // ---- system messages, friends ----

    /** system message types as the SDK's WDSystemMessage numbers them */
    public static final int FRIEND_APPLY_ADD = 1, FRIEND_APPLY_UPDATE = 2, FRIEND_ADD = 3, FRIEND_DELETE = 4, GROUP_ADD = 6,
            GROUP_UPDATE = 8, GROUP_USER_ADD = 9, GROUP_USER_DELETE = 10, GROUP_USER_QUIT = 14;

    /** Pushes a system message to the client when it is logged in as uid. */
    void pushSystem(long uid, int type, JSONObject content) {
        OnSysMsgListener l = sysListener;
        if (l == null || !online() || selfUid() != uid) return;
        try {
            l.onSystemMessageReceived(new JSONObject().put("type", type).put("content", content.toString()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** from asks to be to's friend: "" when either is unknown or they are friends already. */
    String applyFriend(long from, long to, String message) throws JSONException {
        JSONObject application;
        synchronized (this) {
            User f = users.get(from), t = users.get(to);
            if (f == null || t == null || from == to || t.friends.containsKey(from)) return "";
            application = new JSONObject().put("uid", from).put("nickName", f.nickName).put("message", message == null ? "" : message)
                    .put("applyStatus", 0).put("ts", now());
            t.applications.put(from, application);
        }
        pushSystem(to, FRIEND_APPLY_ADD, application);
        return OK;
    }

    /** to answers from's application: both become friends when accepted. */
    String answerFriend(long to, long from, boolean accept) throws JSONException {
        JSONObject application;
        synchronized (this) {
            User t = users.get(to), f = users.get(from);
            application = t == null ? null : t.applications.get(from);
            if (application == null || f == null || application.getInt("applyStatus") != 0) return "";
            application.put("applyStatus", accept ? 1 : 2);
            if (accept) {
                t.friends.put(from, 0);
                f.friends.put(to, 0);
            }
        }
        pushSystem(to, FRIEND_APPLY_UPDATE, application);
        pushSystem(from, FRIEND_APPLY_UPDATE, application);
        if (accept) {
            pushSystem(from, FRIEND_ADD, profile(to));
            pushSystem(to, FRIEND_ADD, profile(from));
        }
        return OK;
    }

    synchronized JSONObject friend(long of, long uid) throws JSONException {
        return profile(uid).put("status", users.get(of).friends.get(uid));
    }

    // ---- chat sessions (the client's local store) ----

    /** The session a local message belongs to: a group, or the other user of a private chat. */
    synchronized long sessionOf(JSONObject m) {
        if (m.optInt("chatType") == 2) return m.optLong("rid");
        return m.optLong("sid") == (self == null ? -1 : self) ? m.optLong("rid") : m.optLong("sid");
    }

    /**
     * A message the client got from the server, kept in its local store (unread unless its own); the
     * client's own message takes the place of the one it created (localId).
     */
    synchronized JSONObject keep(JSONObject m, int localId) throws JSONException {
        JSONObject copy = new JSONObject(m.toString()).put("serverMsgId", m.optLong("msgId"));
        int id = localId > 0 && local.containsKey(localId) ? localId : nextLocalId++;
        copy.put("msgId", id).put("read", self != null && copy.optLong("sid") == self);
        local.put(id, copy);
        hiddenSessions.remove(sessionOf(copy));
        return copy;
    }

    // ---- what other users do (the start's "im" commands, tests) ----

    /** NAME says TEXT in the meeting's chat group; false when the client is in none. */
    public boolean remoteChat(String nickName, String text) throws JSONException {
        Long gid = meetingGroup;
        if (gid == null) return false;
        long uid = user(nickName);
        joinGroup(gid, uid);
        return postGroupMessage(gid, uid, new JSONObject().put("type", TYPE_TXT).put("content", text)) != null;
    }

    /** NAME sends TEXT to the logged-in user in a private chat; false when no one is logged in. */
    public boolean remoteSay(String nickName, String text) throws JSONException {
        Long to = selfUid();
        return to != null && postPrivateMessage(user(nickName), to, new JSONObject().put("type", TYPE_TXT).put("content", text)) != null;
    }

    /** NAME asks the logged-in user to be friends. */
    public boolean remoteApplyFriend(String nickName, String message) throws JSONException {
        Long to = selfUid();
        return to != null && !applyFriend(user(nickName), to, message).isEmpty();
    }

    /** NAME accepts (or rejects) the logged-in user's application. */
    public boolean remoteAnswerFriend(String nickName, boolean accept) throws JSONException {
        Long from = selfUid();
        return from != null && !answerFriend(user(nickName), from, accept).isEmpty();
    }

    /** The server asks the client's core for a network diagnosis (it runs it and uploads the report). */
    public void askNetworkDiagnosis() {
        SdkHelperListener helper = sdkHelper;
        if (helper == null) throw new IllegalStateException("the IM service has not started its monitor");
        helper.checkNetStatus();
    }

    /** The server asks the client's core for the log of a day (yyyyMMdd), to be uploaded to url ("": the report server). */
    public void askLogUpload(String url, String date) {
        SdkHelperListener helper = sdkHelper;
        if (helper == null) throw new IllegalStateException("the IM service has not started its monitor");
        helper.sendLog(url, date);
    }

    /** The client's core has Java make an HTTP request for it (method 1: GET, else POST of JSON); the body or "-1". */
    public String askHttp(int method, String url, String headerJson, String body) {
        SdkHelperListener helper = sdkHelper;
        if (helper == null) throw new IllegalStateException("the IM service has not started its monitor");
        return helper.sendHttpReq(method, url, headerJson, body, 15);
    }

    /** NAME asks TEXT in the meeting's question room; false when the client is in none. */
    public boolean remoteAsk(String nickName, String text) throws JSONException {
        Long rid = meetingRoom;
        if (rid == null) return false;
        postRoomMessage(rid, user(nickName), TYPE_TXT, text, "", 1);
        return true;
    }

    /** NAME answers the latest question of the room with TEXT, quoting it; false when there is none. */
    public boolean remoteAnswer(String nickName, String text) throws JSONException {
        Long rid = meetingRoom;
        JSONObject question = null;
        synchronized (this) {
            Room r = rid == null ? null : rooms.get(rid);
            if (r == null) return false;
            for (JSONObject m : r.messages) {
                int type = m.getInt("type");
                if (type != TYPE_ANSWER && type != TYPE_ANNOUNCE) question = m;
            }
        }
        if (question == null) return false;
        JSONObject quote = new JSONObject().put("sendUser", question.getJSONObject("senderUserProfile").getString("nickName"))
                .put("id", String.valueOf(question.getLong("id"))).put("content", question.getString("content")).put("type", "ask");
        postRoomMessage(rid, user(nickName), TYPE_ANSWER, text, quote.toString(), 1);
        return true;
    }

    /** NAME (the host) announces TEXT in the question room. */
    public boolean remoteAnnounce(String nickName, String text) throws JSONException {
        Long rid = meetingRoom;
        if (rid == null) return false;
        postRoomMessage(rid, user(nickName), TYPE_ANNOUNCE, text, "", 2);
        return true;
    }
}
