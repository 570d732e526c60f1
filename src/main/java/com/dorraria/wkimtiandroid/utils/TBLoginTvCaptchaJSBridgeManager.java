/*
 * Connects a login and captcha web page in a WebView with native code through a TBNJSBridge, and
 * turns the page's JavaScript alerts into native dialogs. registerJSHandler creates the bridge, so
 * it must run before callloginBridgeHandler or callgetCaptchaBridgeHandler. Those two methods send
 * requests to the page and ignore the replies. Data the page pushes under "pushBridgeInfo" goes to
 * the JSBridgeHandlerCallback. initWebView configures the view and installs the alert handler,
 * which records each dialog in mDlgs until closeAllAlterDlg dismisses them and clears the list.
 */
package com.dorraria.wkimtiandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tb.njsbridge.core.TBBridgeWebViewModule;
import tb.njsbridge.listener.ITBJSResponse2NativeCallListener;
import tb.njsbridge.listener.ITBN2JSHandler;
import tb.njsbridge.sdk.TBNJSBridge;

public class TBLoginTvCaptchaJSBridgeManager {
    private final String TAG = "TBLoginTvCaptchaJSBridgeManager";

    private Context  mContext;
    private TBNJSBridge mTBNJSBridge = null;
    /**
     * Holds every alert dialog created by onJsAlert, including ones already closed with OK, until
     * closeAllAlterDlg clears the list.
     */
    private List<AlertDialog> mDlgs = new ArrayList<AlertDialog>();
    /**
     * Receives the raw string of each "pushBridgeInfo" message; it may be null, and a push then
     * still gets its reply.
     */
    private JSBridgeHandlerCallback mBridgeHandlerCallback = null;
    private WebView mWebView = null;

    public interface JSBridgeHandlerCallback {
        public void onJSLoginInfo(String jsonInfo);
    }

    public TBLoginTvCaptchaJSBridgeManager(Context context, JSBridgeHandlerCallback bridgeHandlerCallback,WebView webView) {
        mContext = context;
        this.mBridgeHandlerCallback = bridgeHandlerCallback;
        mWebView = webView;
    }

    public void setBridgeHandlerCallback(JSBridgeHandlerCallback mBridgeHandlerCallback) {
        this.mBridgeHandlerCallback = mBridgeHandlerCallback;
    }

    public TBNJSBridge getTBNJSBridge() {
        return mTBNJSBridge;
    }

    /**
     * Sends a JSON string with the keys "name", "password" and "captcha" to the page's
     * "loginBridge" handler, for example {"name":"u","password":"p","captcha":"c"}; needs the
     * bridge built by registerJSHandler.
     */
    public void callloginBridgeHandler(String userName,String password,String captcha){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name",userName);
            jsonObject.put("password",password);
            jsonObject.put("captcha",captcha);
        } catch (JSONException e) {
        }
        String loginInfo = jsonObject.toString();
        mTBNJSBridge.callHandler("loginBridge", loginInfo, new ITBJSResponse2NativeCallListener() {
            public void TBJSResponse2NativeCall_onResponseCallBack(String strData) {
            }
        });
    }

    /**
     * Asks the page's "getCaptchaBridge" handler with an empty payload; the reply is discarded.
     */
    public void callgetCaptchaBridgeHandler(){
        mTBNJSBridge.callHandler("getCaptchaBridge", "", new ITBJSResponse2NativeCallListener() {
            public void TBJSResponse2NativeCall_onResponseCallBack(String strData) {
            }
        });
    }

    public void registerJSHandler(final Activity hostActivity, final TBBridgeWebViewModule.TbWebViewLoadCallback callback) {
        // The bridge and its handler are built only once; a later call with another callback
        // changes nothing.
        if (mTBNJSBridge == null) {
            mTBNJSBridge = new TBNJSBridge(mWebView);
            mTBNJSBridge.setWebViewCallback(callback);
            mTBNJSBridge.registerHandler("pushBridgeInfo", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String strData, ITBJSResponse2NativeCallListener responseCallback) {
                    // Replies with a fixed string before forwarding, so the page gets its answer
                    // even when no listener is set.
                    responseCallback.TBJSResponse2NativeCall_onResponseCallBack("pushBridgeInfo response to js");
                    if (mBridgeHandlerCallback != null) {
                        mBridgeHandlerCallback.onJSLoginInfo(strData);
                    }
                }                            
            });
        }
    }

    public void initWebView(String url){
        // Uses an app-private directory, which getDir creates if needed, as the path for the
        // WebView application cache.
        String cachePath = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebView.loadUrl(url);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCachePath(cachePath);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Alerts are only shown when hosted by a live Activity
                if (!Activity.class.isInstance(mContext)) {
                    // Returning false hands the alert back to the WebView's default handling, so
                    // no dialog is tracked.
                    return false;
                }
                Activity activity = (Activity) mContext;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }

                // A one-element array lets the anonymous listeners share and change this flag. It
                // ensures result.confirm runs once: tapping OK confirms and sets the flag, then
                // the dialog's own dismissal calls onDismiss, which sees true and skips.
                final boolean[] answered = new boolean[1];
                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming releases the page's blocked alert() call. The dialog
                                // is not cancelable, so it is confirmed through OK or when
                                // closeAllAlterDlg dismisses it.
                                answered[0] = true;
                                result.confirm();
                            }
                        });

                b.setCancelable(false);
                AlertDialog dlg = b.create();
                // The owner activity is what closeAllAlterDlg checks before dismissing.
                dlg.setOwnerActivity(activity);
                // Any dismissal other than OK, such as from closeAllAlterDlg, still confirms the
                // pending alert, so the page's alert() call returns.
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            answered[0] = true;
                            result.confirm();
                        }
                    }
                });
                mDlgs.add(dlg);
                dlg.show();
                // True tells the WebView this client will finish the JsResult itself.
                return true;
            }
        });
    }

    /**
     * Only dismisses dialogs that are showing and whose owner activity is still alive; dismissing
     * triggers onDismiss, which confirms any open alert. Other dialogs are just dropped from the
     * list.
     */
    public void closeAllAlterDlg() {
        for (Dialog dlg : mDlgs) {
            if (dlg.isShowing() && dlg.getOwnerActivity() != null &&
                    !dlg.getOwnerActivity().isFinishing() &&
                    !dlg.getOwnerActivity().isDestroyed()) {
                dlg.dismiss();
            }
        }
        // Cleared after the loop rather than inside it, since removing from the list while
        // iterating it would throw ConcurrentModificationException.
        mDlgs.clear();
    }
}
