/*
 * Runs the app's main screen: a WebView page driven through a JS bridge, with native overlays for
 * third-party sharing and for a failed connection. At startup it either asks for permissions or
 * checks for updates, then picks a site name (from a short link in the launch extras or the saved
 * default), checks it over the network, and initialises the meeting SDK and loads the page for
 * that site whether or not the check passes. The page calls back through the bridge handler
 * methods to join meetings, scan codes, share, pick photos or log in with WeChat, and results
 * return through onActivityResult and onNewIntent. Switching sites needs _unInitModule before
 * _initModule, because _initModule does nothing while mbSdkInit is true. A 20-second runnable
 * marks the page as failed if no load callback has arrived first.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.macros.BaseConstants;
import com.dorraria.wkimtiandroid.ui.customview.FailConnectView;
import com.dorraria.wkimtiandroid.ui.customview.ShareFromMeetingView;
import com.dorraria.wkimtiandroid.ui.customview.ShareToThirdView;
import com.dorraria.wkimtiandroid.utils.AppSiteUtil;
import com.dorraria.wkimtiandroid.utils.AppUtils;
import com.dorraria.wkimtiandroid.utils.MtgPermissionUtils2;
import com.dorraria.wkimtiandroid.utils.TBJSBridgeManager;
import com.dorraria.wkimtiandroid.utils.TBShortLinkManager;
import com.dorraria.wkimtiandroid.utils.UIDialogID;
import com.dorraria.wkimtiandroid.utils.version.UpdateManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import tb.mtguiengine.mtgui.IMtgUIMeetingListener;
import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgNetworkUtils;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.network.response.VersionCheckResponse;
import tb.njsbridge.core.TBBridgeWebViewModule;

/**
 * Acts as listener for three sources: the fail-connect view's buttons, the short-link manager's
 * events and every call the page makes through the JS bridge.
 */
public class MainActivity extends AppCompatActivity implements FailConnectView.FailConnectListener, TBShortLinkManager.ShortConferenceListener, TBJSBridgeManager.JSBridgeHandlerCallback {

    /**
     * Full set requested once on first launch by _showAllPermissionRequestDlg; unlike
     * PERMISSION_LIST_MAIN it also includes CALL_PHONE.
     */
    private static String[] PERMISSION_LIST = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    /**
     * Checked before joining a meeting: camera, microphone and storage.
     */
    private static String[] PERMISSION_LIST_MAIN = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checked before opening the scanner.
     */
    private static String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA,
    };

    /**
     * Checked before placing a phone call from the page.
     */
    private static String[] PERMISSION_LIST_CALL = {
            Manifest.permission.CALL_PHONE,
    };

    /**
     * 是否设置暗色模式的状态栏
     */
    private boolean mIsDarkStatusBarMode = true;

    /**
     * Shared helper for permission checks and request dialogs; onRequestPermissionsResult forwards
     * every result to it before running its own storage handling.
     */
    private MtgPermissionUtils2 mtgPermissionUtils2;

    private final String TAG = "MainActivity";

    /**
     * Site name the SDK was last initialised with, or is waiting to be initialised with once
     * storage is granted; compared against incoming site names to decide whether the SDK must be
     * switched.
     */
    private String mAppkey = null;
    /**
     * Always assigned together with mAppkey and to the same value; passed to setOption(0, ...) and
     * reused by onJSJoinmeeting.
     */
    private String mOption = null;
    /**
     * Language code reported to the page; after initLocale it is only ever "zh" or "en".
     */
    private String language = "zh";

    private ImageView mivShade = null;
    private WebView mWebView = null;
    /**
     * 第三方分享界面容器
     */
    private FrameLayout mflShareToThirdContainer = null;
    /**
     * 连接失败时的容器
     */
    private FrameLayout mflFailedConnectContainer = null;
    /**
     * 第三方分享的界面视图类
     */
    private ShareToThirdView mShareView = null;
    /**
     * 连接失败时的界面视图类
     */
    private FailConnectView mFailConnectView = null;

    /**
     * 会议中的分享提示
     */
    private ShareFromMeetingView mShareFromMeetingView = null;

    /**
     * 网络加载进度条
     */
    private ProgressBar mpgNetworkLoading = null;

    /**
     * App 版本检测与升级
     */
    private UpdateManager mUpdateManager = null;
    /**
     * 短链接管理类
     */
    private TBShortLinkManager mShortLinkManager = null;
    /**
     * JS 桥接管理类
     */
    private TBJSBridgeManager mBridgeManager = null;

    /**
     * 是否初始化了SDK
     */
    private boolean mbSdkInit = false;

    /**
     * 权限申请后继续检测更新
     */
    private boolean mbCheckUpdateAfterPermission = false;

    /**
     * Built during field initialisation on the main thread, so the timeout runnable and posted
     * leave-conference work run on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Application object that holds flags shared across screens: main screen created, join
     * clicked, meeting destroyed and new version available.
     */
    MyApp mMyApp = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        setContentView(R.layout.activity_main);

        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        //标记首页是否已创建
        mMyApp = (MyApp) getApplication();
        // Cleared again in onDestroy.
        mMyApp.setMbIsMainActivityCreated(true);

        mtgPermissionUtils2 = new MtgPermissionUtils2();

        mWebView = (WebView) findViewById(R.id.webview);
        mivShade = (ImageView) findViewById(R.id.iv_shade);
        mflShareToThirdContainer = (FrameLayout) findViewById(R.id.fl_share_container);
        mflFailedConnectContainer = (FrameLayout) findViewById(R.id.fl_fail_connect);
        mpgNetworkLoading = (ProgressBar) findViewById(R.id.pb_loading);

        // Both registrations read their keys from the application's manifest meta-data.
        registerwwapi();
        registerwxapi();

        mShareView = new ShareToThirdView();
        mShareView.createView(this, mflShareToThirdContainer);

        mFailConnectView = new FailConnectView();
        mFailConnectView.createView(this, mflFailedConnectContainer);
        // This activity receives the refresh and set-site button callbacks.
        mFailConnectView.setFailConnectListener(this);

        // On first launch every permission is requested and the update check waits for the storage
        // grant (mbCheckUpdateAfterPermission is consumed in onRequestPermissionsResult); on later
        // launches the check starts at once and asks for storage itself if it is missing.
        if (SharedPereferencesUtils.isFirstShowPermissionDlg(this)) {
            //第一次申请权限时，申请成功后检测更新
            mbCheckUpdateAfterPermission = true;
            SharedPereferencesUtils.setIsFirstShowPermissionDlg(this, false);
            _showAllPermissionRequestDlg();
        } else {
            String strSiteName = AppSiteUtil.getSiteName(this);
            _checkUpdate(strSiteName, true, true);
        }

        //初始化语言
        initLocale();

        // Must run after the views are found, since the bridge manager is built on mWebView, and
        // before _registerJSHandler, which needs that bridge manager.
        _initData();
        _registerJSHandler();

        //系统UI可见性变化时重新设置状态栏
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                MtgUIScreenUtils.updateSystemStatusBarUI(MainActivity.this, mIsDarkStatusBarMode);
            }
        });
    }

    /**
     * Filled from manifest meta-data by registerwxapi; they stay empty when the package lookup
     * throws.
     */
    String mstrWXAPPID = "";
    String mstrWXAPPSECRET = "";
    private IWXAPI WXApi;

    /**
     * 注册微信
     */
    private void registerwxapi() {
        // Both values stay empty when the package lookup throws, and the fields keep their
        // previous contents.
        String WX_APP_ID = "";
        String WX_APP_SECRET = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            WX_APP_ID = appInfo.metaData.getString("WX_APP_ID");
            WX_APP_SECRET = appInfo.metaData.getString("WX_APP_SECRET");

            mstrWXAPPID = WX_APP_ID;
            mstrWXAPPSECRET = WX_APP_SECRET;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Created even after a failed lookup, in which case it uses an empty app id.
        WXApi = WXAPIFactory.createWXAPI(this, mstrWXAPPID, false);
    }

    /**
     * 注册企业微信WW
     */

    private void registerwwapi() {
        String SCHEMA = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Reads the "WW_SCHEMA" key; registerApp receives an empty string if the lookup threw.
            SCHEMA = appInfo.metaData.getString("WW_SCHEMA");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        IWWAPI iwwapi = WWAPIFactory.createWWAPI(this);
        iwwapi.registerApp(SCHEMA);
    }

    /**
     * 初始化语言
     */
    private void initLocale() {
        Configuration config = getBaseContext().getResources().getConfiguration();
        // getLanguage gives only the language part, so every Chinese locale keeps "zh" and any
        // other one, for example "fr", becomes "en".
        language = config.locale.getLanguage();
        if (TextUtils.isEmpty(language) || !language.equals("zh")) {
            language = "en";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the status bar style every time the window regains focus, for instance after a
        // dialog or another activity closes.
        if (hasFocus) {
            MtgUIScreenUtils.updateSystemStatusBarUI(this, mIsDarkStatusBarMode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //标记首页已经关闭
        mMyApp.setMbIsMainActivityCreated(false);
        // Unregisters the share view's WeChat hook.
        mShareView._unRegWX();
        // Drops a pending load timeout so it cannot touch views after the activity is gone.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents without extras are ignored entirely.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // The "activity" extra tells the two uses apart: "WXEntryActivity" carries login profile
        // fields, and any other value, including none, is treated as a short link from another
        // app.
        String strActivityName = intent.getStringExtra("activity");

        //处理微信登录回调
        if (!"WXEntryActivity".equals(strActivityName)) {
            mShortLinkManager.handleShortLinkFromOtherApp(intent.getExtras());
        } else {
            String strNickName = intent.getStringExtra("nickname");
            String strSex = intent.getStringExtra("sex");
            String strCity = intent.getStringExtra("city");
            String strCountry = intent.getStringExtra("country");
            String strHeadImUrl = intent.getStringExtra("headimgurl");
            String strProvince = intent.getStringExtra("province");
            String strUnionId = intent.getStringExtra("unionid");
            String strOpenId = intent.getStringExtra("openid");

            try {
                // Repacks the profile extras as a JSON string for the page; org.json removes a key
                // whose value is null, so missing extras are simply left out.
                JSONObject userInfo = new JSONObject();
                userInfo.put("nickname", strNickName);
                userInfo.put("sex", strSex);
                userInfo.put("city", strCity);
                userInfo.put("country", strCountry);
                userInfo.put("headimgurl", strHeadImUrl);
                userInfo.put("province", strProvince);
                userInfo.put("unionid", strUnionId);
                userInfo.put("openid", strOpenId);
                String strWXUserInfo = userInfo.toString();
                mBridgeManager.callWeixinLoginUserInfo(strWXUserInfo);
            } catch (Exception ex) {
                LocalTRCLOG.info("onJSWXUserInfo " + ex.getMessage());
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage result drives SDK setup and the deferred update check; other
        // permissions are left to the helper.
        mtgPermissionUtils2.onPermissionResult2(this, requestCode, permissions, grantResults);

        for (int i = 0; i < grantResults.length; i++) {
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // A result of 0 is PERMISSION_GRANTED; on denial the storage explanation dialog is
                // shown again.
                if (grantResults[i] == 0) {
                    // SDK setup is held back until storage is granted, because _initModule only
                    // initialises when that permission is held; it uses the mAppkey stored by an
                    // earlier call.
                    _initModule(mAppkey);
                    // One-shot flag, cleared before the check so a later grant does not run it
                    // again.
                    if (mbCheckUpdateAfterPermission) {
                        mbCheckUpdateAfterPermission = false;
                        _checkUpdate(mAppkey, true, true);
                    }
                } else {
                    mtgPermissionUtils2.showStorgePermissionRequestDlg(this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both share views see every result first, whatever the request code.
        if (mShareView != null) {
            mShareView.onActivityResult(requestCode, resultCode, data);
        }

        if (mShareFromMeetingView != null) {
            mShareFromMeetingView.onActivityResult(requestCode, resultCode, data);
        }

        // Three request codes are handled here: the scanner, the site-setting screen and 1, which
        // is the photo chooser started by onJSChoosePhotoCallBack.
        if (requestCode == BaseConstants.REQUEST_SCAN) {
            mShortLinkManager.handleRequestScan(resultCode, data, mBridgeManager);
        } else if (requestCode == BaseConstants.REQUEST_SET_SITE) {
            // Only result code 1 applies the returned site_name; any other result leaves the
            // current site as it is.
            if (resultCode == 1) {
                mShortLinkManager.setMszSiteName(data.getStringExtra("site_name"));
                mShortLinkManager.setCurSiteName(data.getStringExtra("site_name"));

                // If the SDK never received a site, set everything up from the stored site (null
                // makes _initModule fall back to getMszSiteName). Otherwise rebuild only when the
                // site changed or the last page load failed: mAppkey "a" with a new site "b"
                // rebuilds, while "a" again with a working page does nothing.
                if (TextUtils.isEmpty(mAppkey)) {
                    _initModule(null);
                    _initWebView(null);
                } else {
                    String siteName = mShortLinkManager.getMszSiteName();
                    if (!mAppkey.equals(siteName) || mIsLoadWebViewFailed) {
                        LocalTRCLOG.info("onActivityResult, MtgUISDK.getInstance().unInitUISDK()");
                        _unInitModule();
                        _initModule(mShortLinkManager.getCurSiteName());
                        _initWebView(mShortLinkManager.getCurSiteName());
                    }
                }
            }
        } else if (requestCode == 1) {
            // No pending page file request, so there is nothing to answer.
            if (null == mUploadCallbackAboveL) {
                return;
            }
            // The result is built as follows: with no data, the prepared imageUri; with clip data,
            // one URI per item; if a single data string is present, it replaces the clip list.
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    results = new Uri[]{imageUri};
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The WebView callback is answered once, with null on cancel, and then cleared so the
            // page's file input is released and the next request starts fresh.
            if (results != null) {
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            } else {
                // 未选择图片
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }

    }

    @Override
    public boolean onRefreshSiteAfterFailed(String strSiteName) {
        // Retry from the failure overlay: show the spinner, hide the overlay and check the same
        // site again; the load that follows resets the failure flags.
        _showNetworkLoading();
        mflFailedConnectContainer.setVisibility(View.GONE);
        _verifySite(strSiteName, true);
        return false;
    }

    @Override
    public boolean onSetSiteAfterFailed() {
        // Opens the site-setting screen; its answer arrives in onActivityResult under
        // REQUEST_SET_SITE.
        Intent intent = new Intent(this, SetSiteActivity.class);
        startActivityForResult(intent, BaseConstants.REQUEST_SET_SITE);
        overridePendingTransition(R.anim.anim_set_site_popup, R.anim.anim_set_site_shrink);
        return false;
    }

    @Override
    public void onLeaveShortConferenceSuccess() {
        // Leaving a short-link conference returns to the default site: both site names are reset,
        // then the SDK is rebuilt, the page is reloaded and the handlers are registered again.
        String siteName = AppSiteUtil.getAndSetDefaultSiteName(this);
        mShortLinkManager.setCurSiteName(siteName);
        mShortLinkManager.setMszSiteName(siteName);
        LocalTRCLOG.info("onLeaveShortConferenceSuccess, MtgUISDK.getInstance().unInitUISDK(), shortLink = " + mShortLinkManager.getShortLink());
        _unInitModule();
        _initModule(siteName);
        _initWebView(siteName);
        _registerJSHandler();
    }

    @Override
    public void onJoinOtherMeetingFromScan(String strSiteNameFromScan) {
        LocalTRCLOG.info("onJoinOtherMeetingFromScan, MtgUISDK.getInstance().unInitUISDK(), siteNameFromScan = " + strSiteNameFromScan);
        // _unInitModule must come first, or _initModule would ignore the scanned site while the
        // old SDK is still up.
        _unInitModule();
        _initWebView(strSiteNameFromScan);
        _initModule(strSiteNameFromScan);
        _registerJSHandler();
    }

    @Override
    public void onShortLinkFromOtherAppSuccess(String siteName) {
        // After a link from another app is checked, the share overlay is hidden so it does not
        // cover the page.
        _verifySite(siteName, true);
        if (mflShareToThirdContainer.getVisibility() != View.GONE) {
            //隐藏分享Dialog
            mflShareToThirdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onParseShortLinkSuccess(String siteName) {
        _verifySite(siteName, true);
    }

    @Override
    public void onJSSetWhiteStatusColor(boolean isDarkStatusBarMode) {
        mIsDarkStatusBarMode = isDarkStatusBarMode;
        //设置状态栏颜色
        MtgUIScreenUtils.updateSystemStatusBarUI(this, mIsDarkStatusBarMode);
    }

    @Override
    public void onJSJoinmeeting(String data) {
        // The join continues only when this check returns true; otherwise the call ends here.
        boolean permissionGranted = mtgPermissionUtils2.checkSelfPermissions2(MainActivity.this, PERMISSION_LIST_MAIN, new MtgPermissionUtils2.MtgPermissionListener() {
            @Override
            public void onPermissionGranted(List<String> permissionList) {
                if (permissionList.size() == PERMISSION_LIST_MAIN.length) {
                }
            }
        });
        if (permissionGranted) {
            // Makes sure the SDK is up for the current site; this does nothing if it is already
            // initialised.
            _initModule(mOption);
            // Guards against double joins: _joinMeeting clears this flag, and MeetingListener sets
            // it again on failure, leave, close or disconnect.
            if (mMyApp.getIsClickJoin()) {
                // On mobile data the join waits for the user's OK in a confirmation dialog; cancel
                // just closes it.
                if (MtgNetworkUtils.isMobile(MainActivity.this)) {
                    //移动网络下先提示用户确认
                    MtgUIDialogMgr.getInstance().showDialog(UIDialogID.DLG_ID_CHECK_MOBILE_NETWORK,
                            this,
                            R.string.contentDescription,
                            R.string.dlg_msg_check_mobile_network,
                            R.string.cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_CHECK_MOBILE_NETWORK);
                                }
                            },
                            R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    _joinMeeting(data);
                                    MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_CHECK_MOBILE_NETWORK);
                                }
                            });
                } else {
                    _joinMeeting(data);
                }
            }
        }
    }

    @Override
    public void onJSScanCallback(String data) {
        boolean permissionGranted = mtgPermissionUtils2.checkSelfPermissions2(MainActivity.this, PERMISSION_CAMERA, new MtgPermissionUtils2.MtgPermissionListener() {
            @Override
            public void onPermissionGranted(List<String> permissionList) {
                if (permissionList.size() == PERMISSION_LIST_MAIN.length) {
                }
            }
        });
        if (permissionGranted) {
            // Stores the scan parameters for handleRequestScan, which reads them when the scanner
            // returns under REQUEST_SCAN.
            mShortLinkManager.setScanUrlSendParams(data);
            Intent intent = new Intent(MainActivity.this, ScannerActivity.class);
            startActivityForResult(intent, BaseConstants.REQUEST_SCAN);
        }
    }

    @Override
    public void onJSOverLoad(String data) {
        // Runs when the page has loaded. A pending open id takes priority over a short link, and
        // each is set to null once delivered so a reload does not deliver it again. Links for
        // another meeting are skipped here because _verifySiteSuccess already sends them with a
        // 1000 ms delay.
        if (!TextUtils.isEmpty(mShortLinkManager.getOpenId())) {
            mBridgeManager.callShortLinkJoinHandlerFromDingTalk(mShortLinkManager.getOpenId());
            mShortLinkManager.setOpenId(null);
            mShortLinkManager.setShortLink(null);
        } else if (!TextUtils.isEmpty(mShortLinkManager.getShortLink()) && !mShortLinkManager.isJoinOtherMeeting()) {
            //另一站点的链接在页面重新加载 1 秒后加入，这里不再重复
            mBridgeManager.callShortLinkJoinHandler(mShortLinkManager.getShortLink(), 0, mShortLinkManager.isMeetingDirectJoin());
            mShortLinkManager.setShortLink(null);
        }
    }

    @Override
    public void onJSShareMeetingInfo(String data) {
        // Show kind 0 is used for meeting info and 1 for live info; both open the same overlay
        // with an animation.
        mShareView.parseShareData(data);
        mShareView.setShowKind(0);
        mflShareToThirdContainer.setVisibility(View.VISIBLE);
        mShareView.startAnimation(true);
    }

    @Override
    public void onJSShareLiveInfo(String data) {
        mShareView.parseShareData(data);
        mShareView.setShowKind(1);
        mflShareToThirdContainer.setVisibility(View.VISIBLE);
        mShareView.startAnimation(true);
    }

    /**
     * 监听手机返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //网页正常时返回键交给网页处理
        if (keyCode == KeyEvent.KEYCODE_BACK && !mIsLoadWebViewFailed) {
            // While the page is working, the back key goes to the page's own back handler and is
            // consumed; only after a failed load does back exit the app.
            mBridgeManager.callBackPreviousPageHandler();
            return true;
        }
        //网页加载失败时返回键退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((MyApp) getApplication()).exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onJSVersionInfo(String data) {
        // Stays empty if the package lookup or the JSON building throws, so the page then receives
        // an empty string.
        String strPackageInfo = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            JSONObject userInfo = new JSONObject();
            userInfo.put("versionCode", packageInfo.versionCode);
            userInfo.put("versionName", packageInfo.versionName);
            userInfo.put("language", language);
            if (mMyApp.isHasNewVersion()) {
                userInfo.put("hasNewVersion", true);
            } else {
                userInfo.put("hasNewVersion", false);
            }
            String mstrApplicationID = AppUtils.getApplicationId(MainActivity.this);
            // needWySdk is true only for one specific application id and false for every other
            // build.
            if (mstrApplicationID.equals("com.dorraria.meetingcloud")) {
                userInfo.put("needWySdk", true);
            } else {
                userInfo.put("needWySdk", false);
            }
            strPackageInfo = userInfo.toString();
        } catch (Exception ex) {
            LocalTRCLOG.info("onJSVersionInfo " + ex.getMessage());
            ex.printStackTrace();
        }
        mBridgeManager.callUpdateVersionInfoHandler(strPackageInfo);
    }

    @Override
    public void onJSUpdateNewViersion(String data) {
        // Update check started from the page, with automatic update and cancel recording both
        // switched off.
        String strSiteName = mShortLinkManager.getMszSiteName();
        _checkUpdate(strSiteName, false, false);
    }

    @Override
    public void onJSCallPhoneDialog(final String phone) {
        boolean permissionGranted = mtgPermissionUtils2.checkSelfPermissions2(MainActivity.this, PERMISSION_LIST_CALL, new MtgPermissionUtils2.MtgPermissionListener() {
            @Override
            public void onPermissionGranted(List<String> permissionList) {
                if (permissionList.size() == PERMISSION_LIST_CALL.length) {

                }
            }
        });
        if (permissionGranted) {
            MtgUIDialogMgr.getInstance().showDialog(UIDialogID.DLG_ID_CALL,
                    this,
                    null,
                    phone,
                    getResources().getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_CALL);
                        }
                    },
                    getResources().getString(R.string.call),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials without further confirmation, which is why
                            // CALL_PHONE is checked before the dialog is shown.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    });
        }
    }

    @Override
    public void onJSCancelShortLink() {
        mShortLinkManager.handleLeaveShortLinkConference(this, mBridgeManager);
    }

    @Override
    public void onJSChoosePhotoCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Without storage permission only the request dialog appears, and filePathCallback is
        // neither stored nor answered.
        boolean bRet = mtgPermissionUtils2.checkIsPermissionGratned(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!bRet) {
            //检查权限
            mtgPermissionUtils2.showStorgePermissionRequestDlg(this);
        } else {
            mUploadCallbackAboveL = filePathCallback;
            // 指定图片存储路径
            final File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            // The name is IMG_ followed by the current milliseconds and .jpg, so each request gets
            // a new file name.
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            imageUri = Uri.fromFile(file);

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            // Request code 1 matches the chooser branch in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }


    @Override
    public void onJSWXlogin() {
        // Without the WeChat app installed only a toast is shown and no request is sent.
        boolean isWXAppInstalled = WXApi.isWXAppInstalled();
        if (isWXAppInstalled) {
            SendAuth.Req req = new SendAuth.Req();
            //授权读取用户信息
            req.scope = "snsapi_userinfo";
            //自定义信息
            req.state = "dorraria_weixin_android";
            // onNewIntent handles the login answer when an intent arrives whose activity extra is
            // "WXEntryActivity".
            WXApi.sendReq(req);
        } else {
            Toast.makeText(this, getString(R.string.wx_login_no_install_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives SDK meeting events and keeps the join and destroy flags on mMyApp in step;
     * _joinMeeting and _verifySiteSuccess each attach a new instance.
     */
    private class MeetingListener extends IMtgUIMeetingListener {
        @Override
        public void onMeetingJoined(long joinResult, MtgUser selfInfo) {
            _hideNetworkLoading();
            // 0 means joined; any other result marks the meeting as gone and allows another join
            // attempt.
            if (joinResult == 0) {
                mMyApp.setIsMeetingDestroyed(false);
                mMyApp.setIsClickJoin(false);
            } else {
                mMyApp.setIsMeetingDestroyed(true);
                mMyApp.setIsClickJoin(true);
            }
        }

        @Override
        public void onMeetingLeft(long result) {
            mMyApp.setIsClickJoin(true);
        }

        @Override
        public void onMeetingDestroy() {
            mMyApp.setIsMeetingDestroyed(true);
            // The listener is detached so no further events arrive, and the return to the user's
            // own site is posted so it runs after this callback returns rather than inside it.
            MtgUISDK.getInstance().setMeetingListener(null);
            //SDK 结束会议之后再回到自己的站点（会重新初始化 SDK）
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mShortLinkManager.handleLeaveShortLinkConference(MainActivity.this, mBridgeManager);
                }
            });
        }

        @Override
        public void onMeetingClose(long closeResult) {
            mMyApp.setIsClickJoin(true);
            MtgUISDK.getInstance().setMeetingListener(null);
            mBridgeManager.callExitMeetingHandler();
        }

        @Override
        public void onMeetingDisconnect(long reason) {
            mMyApp.setIsClickJoin(true);
        }

        @Override
        public Object onNotification(int notifyType, Object reason) {
            // The reason object is cast to MtgUIShareInfo; the view is kept so onActivityResult
            // can reach it and is also returned to the SDK.
            MtgUIShareInfo share_info = (MtgUIShareInfo) reason;
            mShareFromMeetingView = new ShareFromMeetingView(share_info);
            mShareFromMeetingView.setShowKind(notifyType);
            return mShareFromMeetingView;
        }
    }

    /**
     * 网页加载超时处理
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 20 seconds after _initWebView. It does nothing if a success or error callback
            // already set mIsLoadFinish; otherwise it puts the screen into the same failed state
            // as onLoadWebViewError and also stops loading.
            if (!mIsLoadFinish) {
                mWebView.setVisibility(View.GONE);
                _hideNetworkLoading();
                mIsLoadFinish = true;
                //更换参数
                mIsLoadWebViewFailed = true;
                mflFailedConnectContainer.setVisibility(View.VISIBLE);
                mFailConnectView.setSiteName(mBridgeManager.getSiteName());
                mWebView.stopLoading();
            }
        }
    };

    /**
     * 是否加载webview失败
     */
    private boolean mIsLoadWebViewFailed = false;

    private Uri imageUri;

    /**
     * WebView 是否加载完成
     */
    private boolean mIsLoadFinish = false;

    /**
     * 相册发送文件到H5
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * 网页加载回调
     */
    TBBridgeWebViewModule.TbWebViewLoadCallback mWebCallback = new TBBridgeWebViewModule.TbWebViewLoadCallback() {
        @Override
        public void onLoadWebViewLoadBefore() {
            mWebView.setVisibility(View.GONE);
            _showNetworkLoading();
            //更换参数
            mIsLoadWebViewFailed = false;
            mIsLoadFinish = false;
            mflFailedConnectContainer.setVisibility(View.GONE);
        }

        @Override
        public void onLoadWebViewSuccess() {
            if (!mIsLoadFinish) {
                //标记加载结束
                mIsLoadFinish = true;
                mWebView.setVisibility(View.VISIBLE);
                _hideNetworkLoading();
                //更换参数
                mIsLoadWebViewFailed = false;
                mflFailedConnectContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadWebViewError() {
            if (!mIsLoadFinish) {
                //标记加载结束
                mIsLoadFinish = true;
                mWebView.setVisibility(View.GONE);
                _hideNetworkLoading();
                //更换参数
                mIsLoadWebViewFailed = true;
                mflFailedConnectContainer.setVisibility(View.VISIBLE);
                mFailConnectView.setSiteName(mBridgeManager.getSiteName());
            }
        }
    };

    /**
     * 初始化数据
     */
    private void _initData() {
        // Each manager is created only once; the short-link manager parses the launch intent's
        // extras only when it is first built.
        if (mBridgeManager == null) {
            mBridgeManager = new TBJSBridgeManager(this, this, mWebView);
        }

        if (mShortLinkManager == null) {
            mShortLinkManager = new TBShortLinkManager(this, this);
            mShortLinkManager.handleParseShortLink(getIntent().getExtras());
        }

        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager(this);
        }

        String siteName = "";
        // Without a short link the default site is checked and loaded, and an empty default site
        // starts nothing. With a short link no page load starts here.
        if (TextUtils.isEmpty(mShortLinkManager.getShortLink())) {
            siteName = AppSiteUtil.getAndSetDefaultSiteName(this);
            mShortLinkManager.setCurSiteName(siteName);
            mShortLinkManager.setMszSiteName(siteName);
            if (!TextUtils.isEmpty(siteName)) {
                _showNetworkLoading();
                AppSiteUtil.SiteCheckRequest(this, siteName, new AppSiteUtil.SiteOperationCallback() {
                    @Override
                    public void onSiteCheckSuccessOnUiThread(String strSiteName, String strResponse) {
                        _hideNetworkLoading();
                        _verifySiteSuccess(strSiteName);
                    }

                    @Override
                    public void onSiteFailureOnUiThread(String strSiteName) {
                        _hideNetworkLoading();
                        _verifySiteFailure(strSiteName, true);
                    }
                });
            }
        }
    }

    /**
     * 检测版本更新
     */
    private void _checkUpdate(final String siteName, final boolean bAutoUpdate, final boolean bRecordCancelIfUpdate) {
        // Needs storage permission; without it the flag is set so the check reruns once storage is
        // granted.
        boolean isGranted = mtgPermissionUtils2.checkIsPermissionGratned(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isGranted) {
            mbCheckUpdateAfterPermission = true;
            mtgPermissionUtils2.showStorgePermissionRequestDlg(this);
            return;
        }

        AppSiteUtil.SiteCheckRequest(this, siteName, new AppSiteUtil.SiteOperationCallback() {
            @Override
            public void onSiteCheckSuccessOnUiThread(String strSiteName, String strResponse) {
                VersionCheckResponse versionResp = null;
                try {
                    // The site-check response is parsed as version info; malformed JSON is only
                    // logged, and a failed site check does nothing.
                    versionResp = JSON.parseObject(strResponse, VersionCheckResponse.class);
                    mUpdateManager.checkAppUpdate(versionResp, false, false, bAutoUpdate, bRecordCancelIfUpdate);
                } catch (JSONException e) {
                    TRCLOG.error("onCheckUpdate, version json exception, json = " + strResponse);
                }
            }

            @Override
            public void onSiteFailureOnUiThread(String strSiteName) {

            }
        });
    }

    /**
     * 校验sitename是否有效
     *
     * @param site     域名
     * @param toastTip 是否提示错误信息
     */
    private void _verifySite(final String site, final boolean toastTip) {
        // Shared by refresh, short-link and parse callbacks; the spinner is hidden on either
        // outcome.
        AppSiteUtil.SiteCheckRequest(this, site, new AppSiteUtil.SiteOperationCallback() {
            @Override
            public void onSiteCheckSuccessOnUiThread(String strSiteName, String strResponse) {
                _hideNetworkLoading();
                _verifySiteSuccess(strSiteName);
            }

            @Override
            public void onSiteFailureOnUiThread(String strSiteName) {
                _hideNetworkLoading();
                _verifySiteFailure(strSiteName, toastTip);
            }
        });
    }

    /**
     * sitename校验失败处理
     *
     * @param curSiteName 域名
     * @param isShowError 是否提示错误信息
     */
    private void _verifySiteFailure(final String curSiteName, final boolean isShowError) {
        //即使校验不过，也继续加载
        _verifySiteSuccess(curSiteName);
    }

    /**
     * 判断主界面是否还存活
     *
     * @return
     */
    private boolean isActivityAlive() {
        if (this == null || isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * sitename校验成功后加载
     *
     * @param curSiteName 域名
     */
    private void _verifySiteSuccess(String curSiteName) {
        //如果是从短链接来的
        if (!TextUtils.isEmpty(mShortLinkManager.getShortLink())) {
            //当前会议仍然没结束的情况下直接加入了另一个会议，要做SDK的切换！
            if (mShortLinkManager.isJoinAgain()) {
                //强制退出当前会议
                if (mShortLinkManager.isJoinOtherMeeting()) {
                    LocalTRCLOG.info("_verifySiteSuccess, MtgUISDK.getInstance().unInitUISDK()");
                    // Forced switch: tear down the SDK, reload the page and reinitialise for the
                    // new site before the link is sent.
                    _unInitModule();
                    _initWebView(curSiteName);
                    _initModule(curSiteName);
                    // The listener is attached only if initialisation actually happened, which
                    // needs storage permission.
                    if (mbSdkInit) {
                        MtgUISDK.getInstance().setMeetingListener(new MeetingListener());
                    }
                    _registerJSHandler();
                }

                //回调加入短连接Handler
                mBridgeManager.callShortLinkJoinHandler(mShortLinkManager.getShortLink(), mShortLinkManager.isJoinOtherMeeting() ? 1000 : 0, mShortLinkManager.isMeetingDirectJoin());
            } else {
                //另一站点的链接：SDK 换成该站点的
                if (!TextUtils.isEmpty(curSiteName) && !curSiteName.equals(mAppkey)) {
                    _unInitModule();
                }
                _initModule(curSiteName);
                _initWebView(curSiteName);
                _registerJSHandler();
            }
        } else {
            // null makes _initModule use the stored site name.
            _initModule(null);
            _initWebView(null);
            _registerJSHandler();
        }
    }

    /**
     * 初始化SDK
     *
     * @param siteName
     */
    private void _initModule(String siteName) {
        // Does nothing while the SDK is up. The site is stored before the permission check, so a
        // later storage grant can still initialise with it.
        if (!mbSdkInit) {
            if (!TextUtils.isEmpty(siteName)) {
                mAppkey = siteName;
                mOption = siteName;
            } else {
                mAppkey = mShortLinkManager.getMszSiteName();
                mOption = mShortLinkManager.getMszSiteName();
            }

            if (mtgPermissionUtils2.checkIsPermissionGratned(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mbSdkInit = true;
                MtgUISDK.getInstance().initUISDK(getApplicationContext(), mAppkey);
                MtgUISDK.getInstance().setOption(0, mOption);
            }
        }
    }


    /**
     * 卸载SDK
     */
    private void _unInitModule() {
        // Safe to call repeatedly; it only tears down when initialised and clears the flag so
        // _initModule works again.
        if (mbSdkInit) {
            MtgUISDK.getInstance().unInitUISDK();
            mbSdkInit = false;
        }
    }

    /**
     * 初始化WebView
     *
     * @param siteName
     */
    private void _initWebView(String siteName) {
        // Each load clears the finish flag and restarts the 20-second timeout, so only the latest
        // load can time out.
        _showNetworkLoading();
        mIsLoadFinish = false;
        mBridgeManager.initWebView(siteName, mShortLinkManager.getMszSiteName());
        // 只计本次加载的超时
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 20 * 1000);
    }

    /**
     * 注册JS Handler
     */
    private void _registerJSHandler() {
        // Registers this activity for page calls and mWebCallback for load events; it is repeated
        // after every reload.
        mBridgeManager.registerJSHandler(this, mWebCallback);
    }

    /**
     * 加入会议
     *
     * @param meetingToken 加入会议使用的标识
     */
    private void _joinMeeting(String meetingToken) {
        _showNetworkLoading();

        mMyApp.setIsClickJoin(false);
        // A new listener is set for each join because close and destroy detach it.
        MtgUISDK.getInstance().setMeetingListener(new MeetingListener());
        // The spinner shown above is hidden again in onMeetingJoined.
        MtgUISDK.getInstance().joinMeeting(meetingToken, null, null, 0, null, null);
    }

    /**
     * 权限申请
     */
    private void _showAllPermissionRequestDlg() {
        // Requests every permission in PERMISSION_LIST, including CALL_PHONE.
        mtgPermissionUtils2.showPermissionRequestDlg1(MainActivity.this, Arrays.asList(PERMISSION_LIST));
    }

    /**
     * 显示网络加载
     */
    private void _showNetworkLoading() {
        mpgNetworkLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏网络加载
     */
    private void _hideNetworkLoading() {
        mpgNetworkLoading.setVisibility(View.GONE);
    }

}
