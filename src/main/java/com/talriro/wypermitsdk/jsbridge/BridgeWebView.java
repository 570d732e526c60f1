/*
 * WebView that carries a two-way string message bridge between native code and page script. The
 * view exposes itself to the page as WYJSBridge. Page calls arrive on the JavaScript thread and
 * are posted to the main thread, where the registered BridgeHandler for that name answers through
 * a BridgeCallback that evaluates script back in the page. Native calls store their callback under
 * a generated id until the page answers with that id, and all script is evaluated on the main
 * thread.
 */
package com.talriro.wypermitsdk.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带 js 桥的 WebView。页面通过 window.WYJSBridge.send(handlerName, data, callbackId) 调 native，
 * 通过 window.WYJSBridge.response(callbackId, data) 回复 native 的调用；
 * native 调页面的 WYJSBridge._handle(handlerName, data, callbackId)，回复页面的 WYJSBridge._callback(callbackId, data)
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class BridgeWebView extends WebView {
    // Handlers for page-to-native calls, keyed by name; a later registration under the same name
    // replaces the earlier one.
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    // Pending native-to-page callbacks, keyed by id; each entry stays until the page replies with
    // its id.
    private final Map<String, BridgeCallback> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebLoadListener mWebLoadListener;
    // Counter used to build callback ids.
    private long mUniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        _init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    private void _init() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes this object under the name the page script uses; on API 17 and later, only the
        // @JavascriptInterface methods can be called from the page.
        addJavascriptInterface(this, "WYJSBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mWebLoadListener != null) mWebLoadListener.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mWebLoadListener != null) mWebLoadListener.onPageFinished(view, url);
            }

            /** 主页面的加载错误（引擎对主页面的错误回调此方法） */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mWebLoadListener != null) {
                    mWebLoadListener.onReceivedError(view, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener set, every URL loads in this view.
                return mWebLoadListener != null && mWebLoadListener.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void setWebLoadListener(WebLoadListener listener) {
        mWebLoadListener = listener;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    // A null callback sends an empty id, so the page has nothing to answer.
    public void callHandler(String handlerName, String data, BridgeCallback callback) {
        String callbackId = "";
        if (callback != null) {
            // Pre-increment, so the first id is java_cb_1, then java_cb_2, and so on.
            callbackId = "java_cb_" + (++mUniqueId);
            mCallbacks.put(callbackId, callback);
        }
        // JSONObject.quote turns each argument into a quoted, escaped JS string literal, so quotes
        // or newlines in data cannot break the script. A null argument becomes an empty literal.
        _evaluate("WYJSBridge._handle(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ","
                + JSONObject.quote(callbackId) + ")");
    }

    /** 页面调 native（在 js 线程上，转到主线程处理） */
    @JavascriptInterface
    public void send(final String handlerName, final String data, final String callbackId) {
        // Handlers run on the main thread, so they may touch views directly.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = mHandlers.get(handlerName);
                // An unknown handler name is dropped, and the page gets no reply.
                if (handler == null) return;
                handler.handle(data, new BridgeCallback() {
                    @Override
                    public void onCallBack(String reply) {
                        // A reply is sent only when the page passed a non-empty id. Each call the
                        // handler makes to onCallBack sends its own reply.
                        if (callbackId != null && !callbackId.isEmpty()) {
                            _evaluate("WYJSBridge._callback(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(reply) + ")");
                        }
                    }
                });
            }
        });
    }

    /** 页面回复 native 的调用 */
    @JavascriptInterface
    public void response(final String callbackId, final String data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // remove, not get, so each callback fires at most once; a second reply with the
                // same id finds nothing.
                BridgeCallback callback = mCallbacks.remove(callbackId);
                if (callback != null) callback.onCallBack(data);
            }
        });
    }

    // Always posts, even on the main thread, so the script runs after the current work;
    // evaluateJavascript must be called on the UI thread.
    private void _evaluate(final String script) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
