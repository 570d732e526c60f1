/*
 * Stand-in for the WebView's engine and for the script of the site's pages (Robolectric's WebView fetches
 * nothing and runs no JavaScript). An http(s) load is fetched from the site (the SiteServer stand-in) and
 * reported to the WebViewClient as the engine would (page started, then finished or a received error; the
 * page's <title> becomes the title). The page's script side of the TBNJSBridge is played here in Java, going
 * through the same path as the script: a call is queued and signalled by navigating to tbnjbscheme://...,
 * native's javascript:TBNJSBridge._fetchQueue() is answered by navigating to
 * tbnjbscheme://return/_fetchQueue/<queue>, and native's javascript:TBNJSBridge._handleMessageFromNative(...)
 * is recorded (what native sent to the page). Like the portal script, a loaded page calls overLoad, and the
 * page answers backPreviousPage with "exitApp" on its index route and "back" on another route. Its file input
 * asks the WebChromeClient for files and records what it got.
 * A page whose WebView carries the permit SDK's bridge (the window.WYJSBridge interface) is played through that
 * bridge instead, as its script does: a call is WYJSBridge.send(name, data, callbackId), a reply
 * WYJSBridge.response(callbackId, data); native's WYJSBridge._handle(...) and _callback(...) are recorded, in the
 * same JSON form as the portal's messages; such a page calls nothing by itself on load. file:///android_asset/
 * pages are read from the app's assets.
 */
package standin.site;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPortalWebView extends ShadowWebView {
    private static final Pattern FROM_NATIVE = Pattern.compile("^javascript:TBNJSBridge\\._handleMessageFromNative\\('(.*)'\\);?$", Pattern.DOTALL);
    private static final Pattern FROM_NATIVE_WY = Pattern.compile("^WYJSBridge\\.(_handle|_callback)\\((.*)\\)$", Pattern.DOTALL);
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    private static final String ASSET = "file:///android_asset/";

    @RealObject
    private WebView realWebView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final JSONArray queue = new JSONArray();
    private final List<String> sentToPage = new ArrayList<>();
    private String pendingNativeCallbackId;
    private String route = "";
    private String title;
    private String pageUrl;
    private boolean pageLoaded;
    private int callbackIds;

    public static ShadowPortalWebView of(WebView webView) {
        return (ShadowPortalWebView) org.robolectric.shadow.api.Shadow.extract(webView);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url.startsWith("javascript:")) {
            runScript(url);
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith(ASSET)) {
            load(url);
        } else {
            final String failing = url;
            main.post(() -> {
                WebViewClient client = getWebViewClient();
                if (client == null) return;
                client.onPageStarted(realWebView, failing, null);
                client.onReceivedError(realWebView, WebViewClient.ERROR_BAD_URL, "bad url", failing);
                client.onPageFinished(realWebView, failing);
            });
        }
    }

    /** Native's script for the permit SDK's bridge: _handle (native calls the page) or _callback (a reply). */
    @Implementation
    @Override
    protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Matcher m = FROM_NATIVE_WY.matcher(script.trim());
        if (!m.matches()) return;
        try {
            JSONArray args = new JSONArray("[" + m.group(2) + "]");
            JSONObject msg = new JSONObject();
            if (m.group(1).equals("_callback")) {
                msg.put("responseId", args.getString(0)).put("responseData", args.getString(1));
            } else {
                msg.put("handlerName", args.getString(0)).put("msgData", args.getString(1));
                if (!args.getString(2).isEmpty()) {
                    msg.put("callbackId", args.getString(2));
                    pendingNativeCallbackId = args.getString(2);
                }
            }
            sentToPage.add(msg.toString());
        } catch (Exception e) {
            sentToPage.add(script);
        }
    }

    @Implementation
    @Override
    protected String getTitle() {
        return title;
    }

    /** The page's address (script calls are not pages). */
    @Implementation
    @Override
    protected String getUrl() {
        return pageUrl;
    }

    /** The page's script calls a native handler, as TBNJSBridge.callHandler(name, data, cb) does. */
    public void callFromPage(String handlerName, String data) {
        if (wyBridge("send", handlerName, data, "js_cb_" + (++callbackIds))) return;
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName);
            if (data != null) m.put("msgData", data);
            m.put("callbackId", "js_cb_" + (++callbackIds));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        queue.put(m);
        signal();
    }

    /** The page's file input (image/*) is tapped: the WebView asks its chrome client for files. */
    public void chooseFiles() {
        android.webkit.WebChromeClient chrome = getWebChromeClient();
        if (chrome == null) return;
        chrome.onShowFileChooser(realWebView, uris -> {
            StringBuilder b = new StringBuilder("file input got:");
            if (uris == null) b.append(" nothing");
            else for (android.net.Uri u : uris) b.append(' ').append(u);
            sentToPage.add(b.toString());
        }, new android.webkit.WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public android.content.Intent createIntent() {
                return new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        });
    }

    /** The page answers native's last call that asked for a reply; false if none is waiting. */
    public boolean replyFromPage(String data) {
        if (pendingNativeCallbackId == null) return false;
        if (wyBridge("response", pendingNativeCallbackId, data)) {
            pendingNativeCallbackId = null;
            return true;
        }
        JSONObject m = new JSONObject();
        try {
            m.put("responseId", pendingNativeCallbackId);
            m.put("responseData", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        pendingNativeCallbackId = null;
        queue.put(m);
        signal();
        return true;
    }

    /** What native sent to the page since the last call, as JSON messages. */
    public List<String> takeSentToPage() {
        List<String> r = new ArrayList<>(sentToPage);
        sentToPage.clear();
        return r;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /** Calls the permit SDK's bridge interface as the page's script does; false when the WebView has none. */
    private boolean wyBridge(String method, String... args) {
        Object bridge = getJavascriptInterface("WYJSBridge");
        if (bridge == null) return false;
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private void signal() {
        WebViewClient client = getWebViewClient();
        if (client != null) client.shouldOverrideUrlLoading(realWebView, "tbnjbscheme://__QUEUE_MESSAGE__/");
    }

    private void runScript(String js) {
        if (js.startsWith("javascript:TBNJSBridge._fetchQueue(")) {
            final String q = queue.toString();
            while (queue.length() > 0) queue.remove(0);
            main.post(() -> {
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    client.shouldOverrideUrlLoading(realWebView,
                            "tbnjbscheme://return/_fetchQueue/" + URLEncoder.encode(q, StandardCharsets.UTF_8).replace("+", "%20"));
                }
            });
            return;
        }
        Matcher m = FROM_NATIVE.matcher(js);
        if (!m.matches()) return;
        String json = jsString(m.group(1));
        sentToPage.add(json);
        try {
            JSONObject msg = new JSONObject(json);
            if ("backPreviousPage".equals(msg.optString("handlerName")) && msg.has("callbackId")) {
                pendingNativeCallbackId = msg.getString("callbackId");
                replyFromPage(route.isEmpty() ? "exitApp" : "back");
            } else if (msg.has("callbackId")) {
                pendingNativeCallbackId = msg.getString("callbackId");
            }
        } catch (Exception ignored) {
            // not JSON: recorded as it came
        }
    }

    /** The value of a '...' JavaScript string literal, as the page's script would see it. */
    private static String jsString(String literal) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c != '\\' || i + 1 == literal.length()) {
                b.append(c);
                continue;
            }
            char n = literal.charAt(++i);
            if (n == 'n') b.append('\n');
            else if (n == 't') b.append('\t');
            else if (n == 'r') b.append('\r');
            else if (n == 'u' && i + 4 < literal.length()) {
                b.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
                i += 4;
            } else b.append(n);
        }
        return b.toString();
    }

    private void load(final String url) {
        pageUrl = url;
        int hash = url.indexOf("#/");
        route = hash < 0 ? "" : url.substring(hash + 2);
        String fetchUrl = hash < 0 ? url : url.substring(0, url.indexOf('#'));
        int status;
        String body = "";
        if (fetchUrl.startsWith(ASSET)) {
            try (InputStream s = realWebView.getContext().getAssets().open(fetchUrl.substring(ASSET.length()))) {
                body = new String(s.readAllBytes(), StandardCharsets.UTF_8);
                status = 200;
            } catch (Exception e) {
                status = 404;
            }
        } else try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fetchUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) try (InputStream s = in) {
                body = new String(s.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = -1;
        }
        final int code = status;
        Matcher t = TITLE.matcher(body);
        final String pageTitle = t.find() ? t.group(1) : null;
        pageLoaded = false;
        main.post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null) return;
            client.onPageStarted(realWebView, url, null);
            if (code < 200 || code >= 400) {
                client.onReceivedError(realWebView, code < 0 ? WebViewClient.ERROR_CONNECT : WebViewClient.ERROR_UNKNOWN,
                        code < 0 ? "net::ERR_CONNECTION_REFUSED" : "HTTP " + code, url);
                client.onPageFinished(realWebView, url);
                return;
            }
            title = pageTitle;
            pageLoaded = true;
            client.onPageFinished(realWebView, url);
            if (getJavascriptInterface("WYJSBridge") == null) callFromPage("overLoad", route.isEmpty() ? "index" : route);
        });
    }
}
