package tb.njsbridge.core;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tb.njsbridge.core.struct.TBNJSBridgeMessage;
import tb.njsbridge.listener.ITBJSResponse2NativeCallListener;
import tb.njsbridge.listener.ITBN2JSHandler;
import tb.njsbridge.listener.TBN2JSDefaultHandler;
import tb.njsbridge.utils.TBNJSBridgeMacros;

@SuppressLint({"SetJavaScriptEnabled"})
public class TBBridgeWebViewModule extends WebViewClient {

    private static final String JS_FILE_NAME = "TBNJSBridge.js";
    private static final String MSG_ERR_DISCONNECT = "net::ERR_INTERNET_DISCONNECTED";
    private static final int CODE_ERR_DISCONNECT = -2;

    private WebView webView;
    // Pre-incremented when building callback ids, so the first id uses 1.
    private long uniqueId = 0;
    // Set by either onReceivedError overload or by an error-like page title; read and cleared in
    // onPageFinished.
    private boolean loadError = false;
    // Keys are either generated "JAVA_CB_..." ids or function names parsed from javascript: URLs;
    // an entry is removed once its reply is handled.
    private ArrayMap<String, ITBJSResponse2NativeCallListener> responseCallbacks = new ArrayMap<>();
    private ArrayMap<String, ITBN2JSHandler> messageHandlers = new ArrayMap<>();
    // Non-null means the page has not finished loading, so outgoing messages are buffered; null
    // means they are dispatched at once.
    private List<TBNJSBridgeMessage> preCallMessages = new ArrayList<>();
    private ITBN2JSHandler defaultHandler = new TBN2JSDefaultHandler();
    private final String TAG = "BridgeWebView";
    private TbWebViewLoadCallback webViewCallback;

    public void setWebViewCallback(TbWebViewLoadCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    // _init registers this object as the WebView's client, so constructing a second module for the
    // same WebView replaces the first.
    public TBBridgeWebViewModule(WebView webView) {
        this.webView = webView;
        _init();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The whole URL is decoded before prefix matching; if decoding throws, the raw url is
        // matched instead.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The return prefix must be tested first, because every return URL also starts with the
        // general scheme prefix.
        if (url.startsWith("tbnjbscheme://return/")) {
            _handleJSCallNativeData(url);
        } else if (url.startsWith("tbnjbscheme://")) {
            _flushMessageQueue();
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Returning true keeps the WebView from navigating to bridge URLs.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webViewCallback != null) {
            webViewCallback.onLoadWebViewLoadBefore();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Cookies are persisted with CookieManager.flush on API 21+ and CookieSyncManager.sync on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        // 之前没处理好的message
        if (preCallMessages != null) {
            // Buffered messages go out in the order they were queued; setting the list to null
            // afterwards makes _queueMessage dispatch directly from then on.
            for (TBNJSBridgeMessage m : preCallMessages) {
                _dispatchMessage(m);
            }
            preCallMessages = null;
        }
        if (!loadError) {
            if (webViewCallback != null) {
                webViewCallback.onLoadWebViewSuccess();
            }
        } else {
            if (webViewCallback != null) {
                webViewCallback.onLoadWebViewError();
            }
        }
        // Cleared so the next page load starts without a stale error.
        loadError = false;

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadError = true;
        if (webViewCallback != null) {
            webViewCallback.onLoadWebViewError();
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Sub-resource failures are ignored; only a main-frame failure marks the load as failed.
        if (!request.isForMainFrame()) {
            return;
        }
        loadError = true;
        if (webViewCallback != null) {
            webViewCallback.onLoadWebViewError();
        }
    }


    /**
     * 重新设置
     */
    public boolean reSet() {
        // A fresh list makes messages buffer again until the next onPageFinished; pending response
        // callbacks are dropped and will never fire.
        preCallMessages = new ArrayList<>();
        messageHandlers.clear();
        responseCallbacks.clear();
        return true;
    }


    /**
     * 注册H5想要调Native的方法名
     *
     * @param handlerName handler name
     * @param handler     handle
     */
    public boolean registerHandler(String handlerName, @NonNull ITBN2JSHandler handler) {
        // An empty name or null handler is rejected with false; registering an existing name
        // replaces the earlier handler.
        if (TextUtils.isEmpty(handlerName) || handler == null) {
            return false;
        }
        messageHandlers.put(handlerName, handler);
        return true;
    }


    /**
     * 端 -> js 调用JS
     *
     * @param handlerName 注册的方法名
     * @param data        String
     */
    public void callNative2JS(String handlerName, String data, ITBJSResponse2NativeCallListener responseCallback) {
        TBNJSBridgeMessage m = new TBNJSBridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            m.msgData = data;
        }
        if (responseCallback != null) {
            // For example, the third call with a callback, at a thread CPU time of 1520 ms,
            // produces "JAVA_CB_3_1520", which JS echoes back as responseId.
            String callbackStr = String.format("JAVA_CB_%s", ++uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackStr, responseCallback);
            m.callbackId = callbackStr;
        }
        m.handlerName = handlerName;
        _queueMessage(m);
    }

    // The load is posted to the main thread, but the callback is stored right away under the name
    // parsed from jsUrl, so the later return URL must carry that same name.
    private void _loadUrl(final String jsUrl, final ITBJSResponse2NativeCallListener returnCallback) {
        //后续处理需要在主线程执行
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(jsUrl);
            }
        });
        responseCallbacks.put(TBNJSBridgeMacros.parseFunctionName(jsUrl), returnCallback);
    }

    private void _queueMessage(TBNJSBridgeMessage m) {
        if (preCallMessages != null) {
            preCallMessages.add(m);
        } else {
            _dispatchMessage(m);
        }
    }

    private void _dispatchMessage(TBNJSBridgeMessage message) {
        // The JSON is escaped to fit inside the single-quoted JS literal. A backslash not followed
        // by u, t, r or n gains two more backslashes, a quote not preceded by a backslash gets
        // one, and single quotes are escaped. So a delimiter quote after "{" becomes \" and an
        // escaped value quote \" becomes \\\".
        String messageJson = message.encodeJson().replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replaceAll("'", "\\\\'");
        final String javascriptCommand =
                String.format("javascript:TBNJSBridge._handleMessageFromNative('%s');", messageJson);
        // Callers must be on the main thread or this throws; even there, the load is posted rather
        // than run inline.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(javascriptCommand);
                }
            });

        } else {
            throw new IllegalThreadStateException("_dispatchMessage, thread is not main thread," + Thread.currentThread().toString());
        }
    }

    /**
     * 处理返回的数据，js--->java
     *
     * @param url
     */
    private void _handleJSCallNativeData(String url) {
        // The callback is removed after one use, even when none was registered under that name.
        String functionName = TBNJSBridgeMacros.getFunctionFromReturnUrl(url);
        ITBJSResponse2NativeCallListener f = responseCallbacks.get(functionName);
        String data = TBNJSBridgeMacros.getDataFromReturnUrl(url);
        if (f != null) {
            f.TBJSResponse2NativeCall_onResponseCallBack(data);
        }
        responseCallbacks.remove(functionName);
    }


    private void _flushMessageQueue() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalThreadStateException("_flushMessageQueue," +
                    "not in the main thread," + Thread.currentThread().toString());
        }
        // Asks the page for its queued messages; the reply arrives later as a return URL handled
        // by this anonymous callback.
        _loadUrl("javascript:TBNJSBridge._fetchQueue();", new ITBJSResponse2NativeCallListener() {
            @Override
            public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                List<TBNJSBridgeMessage> messages;
                try {
                    // A decoding exception drops the whole batch, and an empty batch needs no
                    // work.
                    messages = _decodeJsonDataFromJS(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (messages == null || messages.size() == 0) {
                    return;
                }

                for (final TBNJSBridgeMessage message : messages) {
                    final String callbackId = message.callbackId;
                    String responseId = message.responseId;
                    // A responseId means JS is answering an earlier callNative2JS; its callback
                    // runs once and is then removed.
                    if (!TextUtils.isEmpty(responseId)) {
                        ITBJSResponse2NativeCallListener function = responseCallbacks.get(responseId);
                        String responseData = message.responseData;
                        if (function != null) {
                            function.TBJSResponse2NativeCall_onResponseCallBack(responseData);
                        }
                        responseCallbacks.remove(responseId);
                    } else {
                        ITBJSResponse2NativeCallListener responseFunction;
                        if (!TextUtils.isEmpty(callbackId)) {
                            // When JS expects a reply, the handler's data is wrapped as a response
                            // message that carries the JS callbackId and goes through the normal
                            // queue.
                            responseFunction = new ITBJSResponse2NativeCallListener() {
                                @Override
                                public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                                    TBNJSBridgeMessage responseMsg = new TBNJSBridgeMessage();
                                    responseMsg.responseId = callbackId;
                                    responseMsg.responseData = data;
                                    _queueMessage(responseMsg);
                                }
                            };
                        } else {
                            // A no-op responder lets handlers always call back, even when JS wants
                            // no reply.
                            responseFunction = new ITBJSResponse2NativeCallListener() {
                                @Override
                                public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                                }
                            };
                        }

                        // An empty or unregistered handlerName falls back to the default handler.
                        ITBN2JSHandler handler = defaultHandler;

                        if (!TextUtils.isEmpty(message.handlerName)) {
                            if (messageHandlers.containsKey(message.handlerName)) {
                                handler = messageHandlers.get(message.handlerName);
                            } else {
                                handler = defaultHandler;
                            }
                        }
                        handler.TBN2JS_handle(message.msgData, responseFunction);
                    }
                }
            }
        });
    }


    private List<TBNJSBridgeMessage> _decodeJsonDataFromJS(String messageJSON) {
        // Missing keys become null. On a JSONException the messages parsed before the bad element
        // are still returned; for example, if the second of three elements is not an object, one
        // message comes back.
        List<TBNJSBridgeMessage> messages = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(messageJSON);
            for (int i = 0; i < array.length(); i++) {
                TBNJSBridgeMessage message = new TBNJSBridgeMessage();
                JSONObject object = array.getJSONObject(i);

                message.handlerName = object.has("handlerName") ?
                        object.getString("handlerName") : null;
                message.callbackId = object.has("callbackId") ?
                        object.getString("callbackId") : null;
                message.responseData = object.has("responseData") ?
                        object.getString("responseData") : null;
                message.responseId = object.has("responseId") ?
                        object.getString("responseId") : null;
                message.msgData = object.has("msgData") ?
                        object.getString("msgData") : null;

                messages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;

    }


    private void _init() {

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        // Remote debugging is enabled only on KitKat+ and only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title containing "error" in any case, such as "404 Error", marks the load as
                // failed even without an onReceivedError.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Success can be reported here at 100% progress as well as later in
                // onPageFinished.
                if (newProgress == 100 && !loadError) {
                    if (webViewCallback != null) {
                        webViewCallback.onLoadWebViewSuccess();
                    }
                }
            }
        });

    }

    /**
     * 监听WebView是否加载成功
     */
    public interface TbWebViewLoadCallback {

        void onLoadWebViewLoadBefore();

        void onLoadWebViewSuccess();

        void onLoadWebViewError();
    }
}
