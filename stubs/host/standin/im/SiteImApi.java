/*
 * Stand-in for the meeting site's IM API (part of the site server stand-in, SiteServer): it imports the site's
 * users into the IM server stand-in and hands out their IM tokens.
 *   GET  /api/v5.0/getImToken?siteKey&nonce&curTime&siteToken&id&nickName&imAppId&site  the user's IM id, token
 *        and servers: {"code":200,"data":{imUserId, imToken, imMobileServer "tcp://HOST:PORT", imMonitorServer (this
 *        site), ...}}; 401 when siteToken is not md5(site secret + nonce + curTime), 400 without an id;
 *   POST /api/v5.0/importsImUser  {imUserId, nickName, nonce, curTime, siteToken}: the IM user takes the new name;
 *   POST /monitor/log/upload, /monitor/userLog/upload  the IM SDK's network reports and log files (JSON with the
 *        file in Base64): kept in REPORTS, answered {"code":"0"}, or "1" without the file;
 *   POST /im/file/upload  a file message's file (multipart "file"): kept, answered {"fileUrl": its URL here};
 *   GET  /im/file/N/NAME  that file.
 */
package standin.im;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteImApi {
    /** the secret the site shares with its apps (the app's placeholder value) */
    static final String SITE_SECRET = "YOUR_SITE_SECRET";
    /** the site's users get IM ids from this number on: site user 7 is IM user 10007 */
    static final long IM_ID_BASE = 10000;

    /** The answer to an IM API request, or null when the path is none of them. */
    public static String answer(String siteName, String path, Map<String, String> query, String body) {
        try {
            return answerOrThrow(siteName, path, query, body);
        } catch (JSONException e) {
            return "{\"code\":400,\"msg\":\"bad request\"}";
        }
    }

    /** the reports the site got, each with its "path" */
    public static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();
    /** the uploaded files: their bodies, by number */
    static final List<String> FILES = new CopyOnWriteArrayList<>();

    private static String answerOrThrow(String siteName, String path, Map<String, String> query, String body) throws JSONException {
        if (path.equals("/monitor/log/upload") || path.equals("/monitor/userLog/upload")) {
            JSONObject report = new JSONObject(body);
            boolean complete = !report.optString(path.contains("userLog") ? "content" : "file").isEmpty();
            if (complete) REPORTS.add(report.put("path", path));
            return "{\"code\":\"" + (complete ? 0 : 1) + "\"}";
        }
        if (path.equals("/im/file/upload")) {
            Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(body);
            if (!name.find()) return "{\"code\":400}";
            FILES.add(body);
            return new JSONObject().put("fileUrl", siteName + "/im/file/" + (FILES.size() - 1) + "/" + name.group(1)).toString();
        }
        Matcher file = Pattern.compile("/im/file/(\\d+)/.*").matcher(path);
        if (file.matches() && Integer.parseInt(file.group(1)) < FILES.size()) return FILES.get(Integer.parseInt(file.group(1)));
        if (path.equals("/api/v5.0/getImToken")) {
            if (!signed(query.get("nonce"), query.get("curTime"), query.get("siteToken"))) return "{\"code\":401,\"msg\":\"bad siteToken\"}";
            long id;
            try {
                id = Long.parseLong(query.get("id"));
            } catch (NumberFormatException e) {
                return "{\"code\":400,\"msg\":\"no user id\"}";
            }
            String nick = query.get("nickName") == null ? "user" + id : query.get("nickName");
            long imUserId = IM_ID_BASE + id;
            String token = ImStandIn.get().importUser(imUserId, nick);
            JSONObject data = new JSONObject().put("imUserId", imUserId).put("imToken", token)
                    .put("imServer", ImStandIn.HOST + ":" + ImStandIn.PORT)
                    .put("imMobileServer", "tcp://" + ImStandIn.HOST + ":" + ImStandIn.PORT)
                    .put("imApiServer", siteName).put("imMonitorServer", siteName).put("imAppVersion", "1");
            return new JSONObject().put("code", 200).put("data", data).toString();
        }
        if (path.equals("/api/v5.0/importsImUser")) {
            JSONObject json = new JSONObject(body);
            if (!signed(json.optString("nonce"), json.optString("curTime"), json.optString("siteToken"))) return "{\"code\":401,\"msg\":\"bad siteToken\"}";
            ImStandIn.get().renameUser(json.optLong("imUserId"), json.optString("nickName"));
            return "{\"code\":200}";
        }
        return null;
    }

    private static boolean signed(String nonce, String curTime, String siteToken) {
        if (nonce == null || curTime == null || siteToken == null) return false;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((SITE_SECRET + nonce + curTime).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equals(siteToken);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
