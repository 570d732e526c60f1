/*
 * Connects the main mobile web page in a WebView with native code through a TBNJSBridge, in both
 * directions. registerJSHandler creates the bridge once and registers named handlers that the page
 * calls. Most of them log the message, reply to the page and forward to the
 * JSBridgeHandlerCallback currently set. A few act directly instead, opening SetSiteActivity or
 * calling WYPermitSDK. The call* methods go the other way: they invoke named page handlers and log
 * or act on the reply, so they need registerJSHandler to have run first. initWebView builds the
 * page URL from a site name, loads it, and routes page alerts and file choosers to native code.
 */
package com.dorraria.wkimtiandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorraria.wkimtiandroid.macros.BaseConstants;
import com.talriro.wypermitsdk.sdk.WYPermitSDK;
import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.ui.activity.MyApp;
import com.dorraria.wkimtiandroid.ui.activity.SetSiteActivity;

import tb.njsbridge.core.TBBridgeWebViewModule;
import tb.njsbridge.listener.ITBJSResponse2NativeCallListener;
import tb.njsbridge.listener.ITBN2JSHandler;
import tb.njsbridge.sdk.TBNJSBridge;

public class TBJSBridgeManager {

    private final String TAG = "TBJSBridgeManager";

    public final static int FILECHOOSER_RESULTCODE = 1;

    private Context mContext;
    private JSBridgeHandlerCallback mBridgeHandlerCallback;
    private WebView mWebView;
    /**
     * Null until registerJSHandler runs. Every call* method dereferences it, so those methods must
     * come after registration.
     */
    private TBNJSBridge mTBNJSBridge = null;

    /**
     * Holds the cursiteName given to the last initWebView call. It is kept even when empty and the
     * fallback site was loaded instead.
     */
    private String mSiteNameLoadWeb;

    public TBJSBridgeManager(Context context, JSBridgeHandlerCallback cb, WebView webView)
    {
        mContext = context;
        mBridgeHandlerCallback = cb;
        mWebView = webView;
    }

    public String getSiteName() {
        return mSiteNameLoadWeb;
    }

    /**
     * Handlers read this field at call time. Replacing it, or setting null, redirects or stops
     * forwarding for later page messages without registering again.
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
        /**
         * The flag shows which handler fired: false for setWhiteStatusColor, true for
         * setBlackStatusColor.
         */
        void  onJSSetWhiteStatusColor(boolean isCall);
        void  onJSJoinmeeting(String msg);
        void  onJSScanCallback(String str);
        void  onJSWXlogin();
        void  onJSOverLoad(String msg);
        void  onJSChoosePhotoCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
        void  onJSShareMeetingInfo(String msg);
        void  onJSShareLiveInfo(String msg);
        void  onJSVersionInfo(String msg);
        void  onJSUpdateNewViersion(String msg);
        void  onJSCallPhoneDialog(String phone);
        void  onJSCancelShortLink();

    }

    /**注册js处理方法，分native调Js和Js调用native两种
     *
     * */
    public void registerJSHandler(final Activity activity, TBBridgeWebViewModule.TbWebViewLoadCallback callback) {
        // Only the first call builds the bridge and registers handlers, and later calls are
        // ignored. The switchSite handler therefore keeps using the activity from that first call,
        // and the load callback cannot be changed afterwards.
        if (mTBNJSBridge == null) {
            mTBNJSBridge = new TBNJSBridge(mWebView);

            mTBNJSBridge.setWebViewCallback(callback);

            //JS Call Native Register

            //setWhiteStatusColor
            this.mTBNJSBridge.registerHandler("setWhiteStatusColor", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = setWhiteStatusColor , msgData from web = " + msg);
                    // Here the callback runs before the page gets its reply, while
                    // setBlackStatusColor below replies first.
                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSSetWhiteStatusColor(false);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("setWhiteStatusColor response to js");
                }
            });

            //setBlackStatusColor
            this.mTBNJSBridge.registerHandler("setBlackStatusColor", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = setBlackStatusColor , msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("setBlackStatusColor response to js");
                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSSetWhiteStatusColor(true);
                }
            });

            //joinMeeting
            this.mTBNJSBridge.registerHandler("joinMeeting", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = joinMeeting submitFromWeb, msgData from web = " + msg);
                    // Like most handlers below, this one answers the page with a fixed string
                    // before forwarding msg unchanged. With no callback set, the reply is still
                    // sent.
                    listener.TBJSResponse2NativeCall_onResponseCallBack("joinMeeting response to js");

                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSJoinmeeting(msg);
                }
            });

            //scan
            this.mTBNJSBridge.registerHandler("scan", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = scan submitFromWeb, msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("scan response to js");
                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSScanCallback(msg);
                }
            });

            //weixinLogin
            this.mTBNJSBridge.registerHandler("weixinLogin", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = weixinLogin submitFromWeb, msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("weixinLogin response to js");

                    // The page's message is logged but not forwarded, because onJSWXlogin takes no
                    // arguments.
                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSWXlogin();
                }
            });

            //overload
            this.mTBNJSBridge.registerHandler("overLoad", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = overload submitFromWeb, msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("overload response to js");

                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSOverLoad(msg);
                }
            });

            //switchSite
            this.mTBNJSBridge.registerHandler("switchSite", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = switchSite submitFromWeb, msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("switchSite response to js");


                    // msg is ignored and no callback is involved. The result of SetSiteActivity
                    // comes back to this activity's onActivityResult with request code
                    // BaseConstants.REQUEST_SET_SITE.
                    Intent mIntent = new Intent(activity, SetSiteActivity.class);
                    activity.startActivityForResult(mIntent, BaseConstants.REQUEST_SET_SITE);
                    activity.overridePendingTransition(R.anim.anim_set_site_popup, R.anim.anim_set_site_shrink);

                }
            });

            //shareMeetingInfo
            this.mTBNJSBridge.registerHandler("shareMeetingInfo", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = shareMeetingInfo submitFromWeb, msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("shareMeetingInfo response to js");

                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSShareMeetingInfo(msg);
                }
            });

            //shareLiveInfo
            this.mTBNJSBridge.registerHandler("shareLiveInfo", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = shareLiveInfo submitFromWeb, msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("shareLiveInfo response to js");

                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSShareLiveInfo(msg);
                }
            });

            //versionInfo
            this.mTBNJSBridge.registerHandler("versionInfo", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = versionInfo submitFromWeb, msgData from web = " + msg);
                    listener.TBJSResponse2NativeCall_onResponseCallBack("versionInfo response to js");

                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSVersionInfo(msg);
                }
            });

            //updataNewVirson
            this.mTBNJSBridge.registerHandler("updataNewVirson", new ITBN2JSHandler() {
                // This per-handler flag acts as a one-second debounce. Each registration creates
                // its own anonymous instance, so updataNewVirson and contact are throttled
                // independently.
                boolean bClick = true;    //防止用户重复点那么
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = updataNewVirson submitFromWeb, msgData from web = " + msg);

                    // A call that arrives while the flag is false is dropped entirely, and the
                    // page gets no reply. Example: calls at 0 ms and 400 ms forward only the
                    // first, and a call at 1100 ms is accepted again.
                    if (bClick) {
                        listener.TBJSResponse2NativeCall_onResponseCallBack("versionInfo response to js");
                        bClick = false;
                        if (mBridgeHandlerCallback != null)
                            mBridgeHandlerCallback.onJSUpdateNewViersion(msg);

                        //防止用户重复点那么
                        Handler handler = new Handler() {
                            public void handleMessage(Message msg) {
                                if (msg.what == 1) {   //如果收到了消息
                                    bClick = true;
                                }
                            }
                        };
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            });

            //tuneUpSdk
            this.mTBNJSBridge.registerHandler("tuneUpSdk", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    // Unlike the other handlers, this one neither logs nor replies to the page; it
                    // only calls WYPermitSDK's jumpToPermitLeadPage with mContext.
                    WYPermitSDK.getInstance().jumpToPermitLeadPage(mContext);
                }
            });

            //contact
            this.mTBNJSBridge.registerHandler("contact", new ITBN2JSHandler() {
                boolean bClick = true;    //防止用户重复点那么
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = contact submitFromWeb, msgData from web = " + msg);

                    if (bClick) {
                        bClick = false;
                        listener.TBJSResponse2NativeCall_onResponseCallBack("versionInfo response to js");
                        // A null message becomes empty, and the trimmed text is what gets
                        // forwarded. Example: " 12345 " is passed on as "12345". An empty or blank
                        // message reaches no callback but still gets a reply and starts the
                        // debounce.
                        String phone = msg == null ? "" : msg.trim();
                        if (phone != null && phone.trim().length() > 0) {
                            //调用拨打电话窗口
                            if (mBridgeHandlerCallback !=null) {
                                mBridgeHandlerCallback.onJSCallPhoneDialog(phone);
                            }
                        }
                        //防止用户重复点那么
                        Handler handler = new Handler() {
                            public void handleMessage(Message msg) {
                                if (msg.what == 1) {   //如果收到了消息
                                    bClick = true;
                                }
                            }
                        };
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            });

            //cancleShortLink
            this.mTBNJSBridge.registerHandler("cancleShortLink", new ITBN2JSHandler() {
                @Override
                public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
                    Log.i(TAG, "TBN2JS_handle = cancleShortLink submitFromWeb, msgData from web = " + msg);

                    // The callback runs before the reply is sent to the page.
                    if (mBridgeHandlerCallback != null)
                        mBridgeHandlerCallback.onJSCancelShortLink();
                    listener.TBJSResponse2NativeCall_onResponseCallBack("versionInfo response to js");
                }
            });
        }
    }
    //Native调用Web端的方法
    public void callUpdateVersionInfoHandler(String strPackageInfo)
    {
        //updateVersionInfo
        this.mTBNJSBridge.callHandler("updateVersionInfo", strPackageInfo, new ITBJSResponse2NativeCallListener() {
            @Override
            public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                // strPackageInfo is sent to the page as given, and the page's reply is only
                // logged.
                Log.d("", "updateVersionInfo response," + data);
            }
        });
    }

    //backPreviousPage
    public void callBackPreviousPageHandler()
    {
        //data = callback from web.
        mTBNJSBridge.callHandler("backPreviousPage", "", new ITBJSResponse2NativeCallListener() {
            @Override
            public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                Log.d("", "backPreviousPage response," + data);

                // Only the exact reply "exitApp" closes the app; any other reply, including null,
                // is just logged. The cast requires the application context to be a MyApp.
                if ("exitApp".equals(data)) {
                    //退出APP
                    ((MyApp) mContext.getApplicationContext()).exitApp();
                }
            }
        });
    }

    //weixinLoginUserInfo
    public void callWeixinLoginUserInfo(String wxUserInfo)
    {
        // The user info string goes to the page unchanged, and the reply is only logged.
        mTBNJSBridge.callHandler("weixinLoginUserInfo", wxUserInfo, new ITBJSResponse2NativeCallListener() {
            @Override
            public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                Log.d("", "weixinLoginUserInfo response," + data);
            }
        });
    }

    //exitConference
    public void callExitConferenceHandler(String shortCode)
    {
        // shortCode is sent to the page as is, and the reply is only logged.
        mTBNJSBridge.callHandler("exitConference", shortCode, new ITBJSResponse2NativeCallListener() {
            @Override
            public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                Log.d("", "exitConference response," + data);
            }
        });
    }

    //exitMeeting
    public void callExitMeetingHandler()
    {
        // Sends an empty payload, and the page's reply is only logged.
        mTBNJSBridge.callHandler("exitMeeting", "", new ITBJSResponse2NativeCallListener() {
            @Override
            public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                Log.d("", "exitMeeting response," + data);
            }
        });
    }

    //dingTalkLogin
    public void callShortLinkJoinHandlerFromDingTalk(String dingTalk_openID)
    {
        // The id is forwarded under the page handler name "dingTalkLogin", and the reply is only
        // logged.
        mTBNJSBridge.callHandler("dingTalkLogin", dingTalk_openID, new ITBJSResponse2NativeCallListener() {
            @Override
            public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                Log.d("", "dingTalkLogin response," + data);
            }
        });
    }

    //shortLinkJoin
    public void callShortLinkJoinHandler(final String shortCode, int nDelayTm, final boolean bDirectJoin)
    {
        // A delay of zero or less calls the page at once on the current thread. Otherwise a
        // Handler on the caller's Looper runs the call after nDelayTm ms. Example: 0 calls now,
        // and 800 calls about 800 ms later. The arguments are captured, so each call schedules its
        // own independent run.
        if (nDelayTm <= 0) {
            _callShortLinkJoinHandler(shortCode, bDirectJoin);
        } else {
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {   //如果收到了消息
                        _callShortLinkJoinHandler(shortCode, bDirectJoin);
                    }
                }
            };
            handler.sendEmptyMessageDelayed(1, nDelayTm);
        }
    }
    //shortLinkJoin or directJoin
    private void _callShortLinkJoinHandler(String shortCode, boolean bDirectJoin)
    {
        // bDirectJoin picks which page handler receives shortCode: "directJoin" when true,
        // "shortLinkJoin" when false. Both replies are logged with the same shortLinkJoin prefix.
        if (bDirectJoin) {
            mTBNJSBridge.callHandler("directJoin", shortCode, new ITBJSResponse2NativeCallListener() {
                @Override
                public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                    Log.d("", "shortLinkJoin response," + data);
                }
            });
        } else {
            mTBNJSBridge.callHandler("shortLinkJoin", shortCode, new ITBJSResponse2NativeCallListener() {
                @Override
                public void TBJSResponse2NativeCall_onResponseCallBack(String data) {
                    Log.d("", "shortLinkJoin response," + data);
                }
            });
        }
    }


    public void initWebView(String cursiteName, final String mszSiteName) {
        // Stored before the fallback is chosen, so getSiteName returns the raw cursiteName,
        // possibly empty.
        mSiteNameLoadWeb = cursiteName;

        // Mode 0 is Context.MODE_PRIVATE. The app-private directory is created if needed and used
        // as the app cache path below.
        String cacheDirPath = mContext.getApplicationContext().getDir("cache", 0).getPath();
        String webViewUrl = "";
        // An empty or null cursiteName falls back to mszSiteName. Example: cursiteName "siteA"
        // gives "siteA/mobile/index", and cursiteName "" with mszSiteName "siteB" gives
        // "siteB/mobile/index".
        if (!TextUtils.isEmpty(cursiteName))
        {
            webViewUrl = String.format("%1$s/mobile/index", cursiteName);
        }
        else
        {
            webViewUrl = String.format("%1$s/mobile/index", mszSiteName);
        }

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
                // Every alert is handled natively, and the page's alert() waits until OK is
                // pressed. The dialog is neither tracked nor cancelable, so OK is the only path to
                // result.confirm().
                android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(mContext);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the chooser is handled here. The callback
                // receiver gets filePathCallback and must deliver the chosen URIs, or null,
                // through it. With no callback set, nothing answers the request.
                if (mBridgeHandlerCallback != null)
                {
                    mBridgeHandlerCallback.onJSChoosePhotoCallBack(filePathCallback, fileChooserParams);
                }
                return true;
            }

        });
    }

}
