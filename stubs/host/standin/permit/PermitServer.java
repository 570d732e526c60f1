/*
 * Stand-in for the privacy/permit SDK's servers (its open API and the host of its H5 pages): a loopback HTTP
 * server on the JDK's com.sun.net.httpserver, started by the start command and by tests. The setting
 * wypermit.server (a system property, e.g. http://127.0.0.1:PORT) points the SDK's hosts at it. It answers from
 * the request and its own state:
 *   POST /router/rest, form appKey, bizContent, clientId, method, platform, sdkVersion, timestamp, sign: the sign
 *       must be the SDK's (upper-case MD5 of "appsecret" + each name and value in name order + the app's secret,
 *       for the app key it knows), else code "40002"; by method:
 *       privacy.config.get: the published privacy protocol (release time, title, text, links); isPopup 1 when
 *           the client's localReleaseTime is older than it, popType 1 for a client that never agreed, 2 for a
 *           protocol update;
 *       system.time.get: the server's clock (its own wall clock, not the device's);
 *       privacy.operation.upload: keeps the records of operationList (each needs fpId and curTime);
 *       permission.list.get: the app's permission groups;
 *   GET /version3/entrance|personalise|auth|authmanage: the permit pages (their script uses window.WYJSBridge:
 *       the permission groups with their state, a group's switch, the protocol's page, exit);
 *   GET /protocol, /terms: the protocol's and the service terms' pages.
 * While "down", every request is answered 503.
 */
package standin.permit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermitServer {
    /** The setting that points the SDK's hosts at a server. */
    public static final String SETTING = "wypermit.server";

    private final HttpServer server;
    private final String appKey;
    private final String appSecret;
    private final List<String[]> protocols = new ArrayList<>();   // {releaseTime, title, text}
    private final List<JSONObject> records = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private volatile boolean down;
    private int requests;

    /** A server that knows one app: its key and secret (as registered with the vendor). */
    public PermitServer(String appKey, String appSecret) throws IOException {
        this.appKey = appKey == null ? "" : appKey;
        this.appSecret = appSecret == null ? "" : appSecret;
        publish("隐私政策", "我们按本政策收集和使用您的信息：会议中的音视频、设备标识与操作记录。");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the SDK's hosts at this server (the setting), or at the hosts in its code again (null). */
    public static void pointSdkAt(PermitServer server) {
        if (server == null) System.clearProperty(SETTING);
        else System.setProperty(SETTING, server.url());
    }

    /** Publishes a new version of the privacy protocol; clients that agreed to an older one are asked again. */
    public synchronized void publish(String title, String text) {
        long time = now();
        if (!protocols.isEmpty()) time = Math.max(time, Long.parseLong(protocols.get(protocols.size() - 1)[0]) + 1);
        protocols.add(new String[]{String.valueOf(time), title, text});
    }

    public synchronized long releaseTime() {
        return Long.parseLong(protocols.get(protocols.size() - 1)[0]);
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** The operation records uploaded so far. */
    public synchronized List<JSONObject> records() {
        return new ArrayList<>(records);
    }

    /** Every request so far, answered or not. */
    public synchronized int requestCount() {
        return requests;
    }

    /** The API methods called so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's own clock. */
    public static long now() {
        return Instant.now().toEpochMilli();
    }

    private void handle(HttpExchange ex) throws IOException {
        synchronized (this) {
            requests++;
        }
        String path = ex.getRequestURI().getPath();
        if (down) {
            send(ex, 503, "text/plain", "permit server unavailable");
        } else if (path.equals("/router/rest") && ex.getRequestMethod().equals("POST")) {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer;
            try {
                answer = api(parseForm(form));
            } catch (Exception e) {
                answer = answer("40001", "bad request: " + e.getMessage());
            }
            send(ex, 200, "application/json", answer.toString());
        } else if (path.startsWith("/version3/")) {
            send(ex, 200, "text/html; charset=utf-8", permitPage(path.substring("/version3/".length())));
        } else if (path.equals("/protocol") || path.equals("/terms")) {
            send(ex, 200, "text/html; charset=utf-8", protocolPage(path.equals("/terms")));
        } else {
            send(ex, 404, "text/plain", "no such page: " + path);
        }
    }

    private synchronized JSONObject api(Map<String, String> form) throws Exception {
        String sign = form.remove("sign");
        if (!appKey.equals(form.get("appKey"))) return answer("40003", "unknown appKey");
        if (sign == null || !sign.equals(sign(form, appSecret))) return answer("40002", "invalid sign");
        String method = form.get("method");
        calls.add(method);
        JSONObject biz = new JSONObject(form.getOrDefault("bizContent", "{}"));
        if ("privacy.config.get".equals(method)) {
            String[] p = protocols.get(protocols.size() - 1);
            long local = biz.optLong("localReleaseTime", -1);
            JSONObject data = new JSONObject()
                    .put("isPopup", local < Long.parseLong(p[0]) ? 1 : 0)
                    .put("popType", local == -1 ? 1 : 2)
                    .put("releaseTime", Long.parseLong(p[0]))
                    .put("privacyTitle", p[1])
                    .put("privacyDesc", p[2])
                    .put("protocolAddress", url() + "/protocol")
                    .put("protocolTitle", p[1])
                    .put("customLinkList", new JSONArray()
                            .put(new JSONObject().put("linkName", "《用户服务条款》").put("linkAddress", url() + "/terms"))
                            .put(new JSONObject().put("linkName", "《" + p[1] + "》").put("linkAddress", url() + "/protocol")));
            return answer("0", "ok").put("data", data);
        } else if ("system.time.get".equals(method)) {
            return answer("0", "ok").put("dataResult", String.valueOf(now()));
        } else if ("privacy.operation.upload".equals(method)) {
            JSONArray list = biz.optJSONArray("operationList");
            if (list == null || list.length() == 0) return answer("40001", "operationList is empty");
            for (int i = 0; i < list.length(); i++) {
                JSONObject r = list.getJSONObject(i);
                if (r.optString("fpId").isEmpty() || r.optLong("curTime") <= 0) return answer("40001", "record " + i + " lacks fpId or curTime");
            }
            for (int i = 0; i < list.length(); i++) records.add(list.getJSONObject(i));
            return answer("0", "ok").put("data", new JSONObject().put("count", list.length()));
        } else if ("permission.list.get".equals(method)) {
            return answer("0", "ok").put("data", new JSONObject().put("permList", permList()));
        }
        return answer("40004", "unknown method " + method);
    }

    /** The upper-case MD5 of "appsecret" + each name and value in name order + the secret. */
    static String sign(Map<String, String> params, String secret) throws Exception {
        StringBuilder s = new StringBuilder("appsecret");
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) s.append(e.getKey()).append(e.getValue());
        s.append(secret);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).toUpperCase();
    }

    /** The app's permission groups: what it asks for, grouped as the pages show them. */
    static JSONArray permList() throws Exception {
        String[][] groups = {
                {"1", "相机", "用于会议中的视频", "android.permission.CAMERA"},
                {"2", "麦克风", "用于会议中的语音", "android.permission.RECORD_AUDIO"},
                {"3", "电话", "用于拨打会议联系人的电话", "android.permission.CALL_PHONE"},
                {"4", "存储", "用于保存二维码与上传图片", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}};
        JSONArray list = new JSONArray();
        for (String[] g : groups) {
            JSONArray keys = new JSONArray();
            for (int i = 3; i < g.length; i++) keys.put(g[i]);
            list.put(new JSONObject().put("permissionGroupId", Integer.parseInt(g[0])).put("permissionGroupName", g[1])
                    .put("conciseDesc", g[2]).put("permissionDetail", g[1] + "权限：" + g[2]).put("keyList", keys));
        }
        return list;
    }

    private static JSONObject answer(String code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A permit page. The entrance (shown by WebActivity) carries the permission groups and asks native for their
     * state (gainPermitState); the others (CommonWebActivity) ask native for list and state (gainPermitListAndState). */
    private String permitPage(String name) throws IOException {
        String title = name.equals("entrance") ? "权限与隐私" : name.equals("personalise") ? "个性化设置"
                : name.equals("auth") ? "授权" : name.equals("authmanage") ? "授权管理" : null;
        if (title == null) return "<html><head><title>404</title></head><body>no such page</body></html>";
        String perms;
        try {
            perms = new JSONObject().put("permList", permList()).toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
                + "<h1>" + title + "</h1><ul id=\"perms\"></ul><a href=\"#\" onclick=\"detail()\">隐私政策</a>\n"
                + "<button onclick=\"call('exit', '')\">返回</button>\n"
                + "<script>\n"
                + "var cbs = {}, id = 0, bridge = window.WYJSBridge, perms = " + perms + ";\n"
                + "bridge._callback = function (cb, data) { var f = cbs[cb]; delete cbs[cb]; if (f) f(data); };\n"
                + "bridge._handle = function (name, data, cb) { if (name === 'refreshAuthList') show(data); if (cb) bridge.response(cb, ''); };\n"
                + "function call(name, data, f) { var cb = f ? 'js_cb_' + (++id) : ''; if (f) cbs[cb] = f; bridge.send(name, data, cb); }\n"
                + "function show(d) { document.getElementById('perms').innerHTML = JSON.parse(d).permList.map(function (p) {\n"
                + "  return '<li onclick=\"turnOn(\\'' + p.keyList.join(',') + '\\')\">' + p.permissionGroupName + (p.state === 1 ? ' 已开启' : ' 去开启') + '</li>'; }).join(''); }\n"
                + "function turnOn(keys) { call('jumpToPermitSetting', JSON.stringify({keyList: keys}), function () { location.reload(); }); }\n"
                + "function detail() { call('jumpToPrivacyDetialPage', JSON.stringify({title: '隐私政策', url: location.origin + '/protocol'})); }\n"
                + "call('gainUIConfig', '', function () {});\n"
                + (name.equals("entrance") ? "call('gainPermitState', JSON.stringify(perms), show);\n"
                        : "call('gainPermitListAndState', '', show);\n")
                + "</script></body></html>\n";
    }

    private synchronized String protocolPage(boolean terms) {
        String[] p = protocols.get(protocols.size() - 1);
        String title = terms ? "用户服务条款" : p[1];
        String text = terms ? "使用本服务即表示您同意本条款。" : p[2] + "（发布于 " + Instant.ofEpochMilli(Long.parseLong(p[0])) + "）";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>\n";
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> q = new TreeMap<>();
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
