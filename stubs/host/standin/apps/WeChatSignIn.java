/*
 * Stand-in for WeChat's sign-in service (the open platform's OAuth API that an app calls after WeChat hands it an
 * authorisation code): a loopback HTTP server on the JDK's com.sun.net.httpserver. WeChat (OtherApps) asks it for
 * a code for the user who signs in; the app then calls
 *   GET /sns/oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code -> access_token, openid, unionid
 *   GET /sns/userinfo?access_token=&openid=  -> the user's profile (nickname, openid, unionid, ...)
 * A code is good once and only for the app it was issued to; a bad code or token is answered with errcode.
 */
package standin.apps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatSignIn {
    private final HttpServer server;
    /** code -> {appId, user}; access token -> user */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int issued;

    public WeChatSignIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The user signed in to WeChat allows the app: a one-time code for it. */
    public synchronized String issueCode(String appId, String user) {
        String code = "code" + (++issued) + Integer.toHexString((appId + user).hashCode());
        codes.put(code, new String[]{appId == null ? "" : appId, user});
        return code;
    }

    public void stop() {
        server.stop(0);
    }

    private static String openId(String appId, String user) {
        return "o" + Integer.toHexString((appId + "/" + user).hashCode());
    }

    private synchronized JSONObject answer(String path, Map<String, String> q) throws JSONException {
        JSONObject json = new JSONObject();
        if (path.equals("/sns/oauth2/access_token")) {
            String[] grant = codes.remove(q.getOrDefault("code", ""));
            if (grant == null || !grant[0].equals(q.getOrDefault("appid", ""))) {
                return json.put("errcode", 40029).put("errmsg", "invalid code");
            }
            String token = "token" + Integer.toHexString(grant[1].hashCode()) + issued;
            tokens.put(token, grant[0] + "/" + grant[1]);
            return json.put("access_token", token).put("expires_in", 7200).put("openid", openId(grant[0], grant[1]))
                    .put("scope", "snsapi_userinfo").put("unionid", "u" + Integer.toHexString(grant[1].hashCode()));
        }
        if (path.equals("/sns/userinfo")) {
            String owner = tokens.get(q.getOrDefault("access_token", ""));
            String[] appUser = owner == null ? null : owner.split("/", 2);
            if (appUser == null || !openId(appUser[0], appUser[1]).equals(q.get("openid"))) {
                return json.put("errcode", 40001).put("errmsg", "invalid access_token");
            }
            return json.put("openid", q.get("openid")).put("nickname", appUser[1]).put("sex", 0).put("province", "")
                    .put("city", "").put("country", "").put("headimgurl", "")
                    .put("unionid", "u" + Integer.toHexString(appUser[1].hashCode()));
        }
        return json.put("errcode", 404).put("errmsg", "no such api: " + path);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] body;
        try {
            body = answer(ex.getRequestURI().getPath(), q).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
