/*
 * Hosts an agreement page in a WebView and connects it to native code through a TBNJSBridge.
 * registerJSHandler creates the bridge once and registers the "agreementBack" and "overLoad"
 * handlers. Each handler answers the page and then forwards to whichever JSBridgeHandlerCallback
 * is set at that moment. initWebView loads the given URL, applies view settings and installs a
 * WebChromeClient that shows page alerts as native dialogs. Each such dialog is kept in mDlgs
 * until closeAllAlterDlg dismisses the live ones and empties the list.
 */
package com.dorraria.wkimtiandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import tb.njsbridge.core.TBBridgeWebViewModule;
import tb.njsbridge.listener.ITBJSResponse2NativeCallListener;
import tb.njsbridge.listener.ITBN2JSHandler;
import tb.njsbridge.sdk.TBNJSBridge;

public class TBAgreementJSBridgeManager {

    private final String TAG = "TBJSBridgeManager";

    private Context mContext;
    private JSBridgeHandlerCallback mBridgeHandlerCallback;
    private WebView mWebView;
    /**
     * Null until registerJSHandler runs, so getTBNJSBridge returns null before then.
     */
    private TBNJSBridge mTBNJSBridge = null;

    public TBAgreementJSBridgeManager(Context context, JSBridgeHandlerCallback cb, WebView webView)
    {
        mContext = context;
        mBridgeHandlerCallback = cb;
        mWebView = webView;
    }

    /**
     * Handlers read mBridgeHandlerCallback at call time. A replacement set here, or null to stop
     * forwarding, takes effect for the next message from the page without registering again.
     */
    public void setBridgeHandlerCallback(JSBridgeHandlerCallback cb)
    {
        mBridgeHandlerCallback = cb;
    }

    public TBNJSBridge getTBNJSBridge()
    {
        return mTBNJSBridge;
    }

    //JS to Call Native
    public interface JSBridgeHandlerCallback
    {
        void  onJSOverLoad(String msg);
        void  onJSAgreementBack();
    }

    /**注册js处理方法
     *
     * */
    public void registerJSHandler(final Activity activity, TBBridgeWebViewModule.TbWebViewLoadCallback callback) {
        // Only the first call builds the bridge. Later calls, even with another load callback,
        // change nothing. The activity parameter is not used by either handler here.
        if (mTBNJSBridge == null) {
            mTBNJSBridge = new TBNJSBridge(mWebView);

            mTBNJSBridge.setWebViewCallback(callback);

            //JS Call Native Register

            //1、agreementBack
            this.mTBNJSBridge.registerHandler("agreementBack", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = agreementBack submitFromWeb, msgData from web = " + msg);
                    // The page is answered before the native callback runs, with a fixed reply
                    // string that does not depend on msg.
                    listener.TBJSResponse2NativeCall_onResponseCallBack("versionInfo response to js");

                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSAgreementBack();
                }
            });

            //2.overload
            this.mTBNJSBridge.registerHandler("overLoad", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = overload submitFromWeb, msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("overload response to js");

                    // The page's message is passed on unchanged. With no callback set, the page
                    // still gets its reply.
                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSOverLoad(msg);
                }
            });

        }
    }

    public void initWebView(final String url) {
        // Mode 0 is Context.MODE_PRIVATE. The directory is created if absent, and its path becomes
        // the HTML5 app cache location set below.
        String cacheDirPath = mContext.getApplicationContext().getDir("cache", 0).getPath();

        String webViewUrl = url;
        mWebView.loadUrl(webViewUrl);
        mWebView.getSettings().setTextZoom(100);//adjust the display size of webview.

        mWebView.getSettings().setDomStorageEnabled(true);//for HTML5 storage
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCachePath(cacheDirPath);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,final JsResult result)
            {
                // Native dialogs are shown only when the manager was built with an Activity
                // context that is neither finishing nor destroyed. Otherwise returning false
                // leaves the alert to the WebView's default handling.
                if (Activity.class.isInstance(mContext)) {
                    Activity act = (Activity)mContext;
                    boolean bCanAddTipsDlg = !act.isFinishing() && !act.isDestroyed();
                    if (!bCanAddTipsDlg) {
                        return false;
                    }

                    // This flag is shared between the OK handler and the dismiss listener so that
                    // JsResult.confirm runs once. Clicking OK sets it and confirms, and the
                    // dismissal that follows the click finds it already set.
                    final boolean[] answered = new boolean[1];
                    android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(mContext);
                    b.setTitle("Alert");
                    b.setMessage(message);
                    b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answered[0] = true;
                            result.confirm();
                        }
                    });
                    // The dialog cannot be cancelled, so result.confirm() is reached through OK or
                    // when the dialog is dismissed. The page's alert() stays blocked until then.
                    b.setCancelable(false);
                    AlertDialog dlg = b.create();
                    // closeAllAlterDlg checks this owner activity before dismissing the dialog.
                    dlg.setOwnerActivity(act);
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!answered[0]) {
                                answered[0] = true;
                                result.confirm();
                            }
                        }
                    });
                    // Every alert shown natively is tracked here, and the list only shrinks when
                    // closeAllAlterDlg clears it.
                    mDlgs.add(dlg);
                    dlg.show();
                    return true;
                }
                return false;
            }

        });
    }

    private List<AlertDialog> mDlgs = new ArrayList<AlertDialog>();
    /**
     * Dismisses each still-showing dialog whose owner activity is alive, and through the dismiss
     * listener this confirms any alert left unanswered. Dialogs skipped because their activity is
     * finishing or destroyed are still dropped from the list by the clear that follows.
     */
    public void closeAllAlterDlg() {
        for (Dialog dlg : mDlgs) {
            if (dlg.isShowing()) {
                if (dlg.getOwnerActivity() != null &&
                        !dlg.getOwnerActivity().isFinishing() &&
                        !dlg.getOwnerActivity().isDestroyed()) {
                    dlg.dismiss();
                }

            }
        }
        mDlgs.clear();
    }
}
