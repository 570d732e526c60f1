/*
 * Hosts a bridged WebView page whose URL, title and options come from the launching Intent,
 * falling back to a bundled asset page or an error view when the network is down. JS handlers
 * registered on the BridgeWebView let the page read permission states, app and UI configuration,
 * go back or close, open another page and ask for runtime permissions. Permission requests share
 * the mutable fields permissions, pendingPermissions and permissionCallback between
 * requestPermission/requestPermissions, onRequestPermissionsResult and onActivityResult, so the
 * callback stored by the latest request receives the answer. onResume pushes re-evaluated states
 * of the last parsed permission list back to the page, and the nav bar is styled from
 * PermitManager config, with its back icon possibly downloaded on a worker thread and applied
 * through the main-looper handler.
 */
package com.talriro.wypermitsdk.permit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriro.wypermitsdk.R;
import com.talriro.wypermitsdk.jsbridge.BridgeCallback;
import com.talriro.wypermitsdk.jsbridge.BridgeHandler;
import com.talriro.wypermitsdk.jsbridge.BridgeWebView;
import com.talriro.wypermitsdk.jsbridge.WebLoadListener;
import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.permit.bean.PermListItemBean;
import com.talriro.wypermitsdk.permit.ui.LoadingDialog;
import com.talriro.wypermitsdk.util.AesUtil;
import com.talriro.wypermitsdk.util.LogUtil;
import com.talriro.wypermitsdk.util.NetworkUtil;
import com.talriro.wypermitsdk.util.PermissionUtil;
import com.talriro.wypermitsdk.util.SpUtil;
import com.talriro.wypermitsdk.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络跳转页
 *
 */
public class WebActivity extends AppCompatActivity {
    /**
     * Last list parsed by the gainPermitState handler; stays null until the page calls it, and
     * while null refreshAuthList sends nothing.
     */
    private ArrayList<PermListItemBean> permitList;
    private BridgeWebView webView;
    /**
     * 网络异常提示
     */
    private View errorLayout;

    /**
     * 页面加载网络连接
     */
    private String url;

    /**
     * JS传入权限列表，返回各权限的授权状态
     */
    private static final String GAIN_PERMIT_STATE = "gainPermitState";

    /**
     * 主动请求API SDK初始化需要的AppConfig数据
     */
    private static final String GAIN_APP_CONFIG = "gainAppConfig";

    /**
     * 获取化UI配置信息
     */
    private static final String GAIN_UI_CONFIG = "gainUIConfig";

    /**
     * Bridge name the page calls to step back in WebView history, or close the activity when there
     * is no history.
     */
    private static final String EXIT = "exit";

    /**
     * Bridge name whose handler answers with a JSON object built from a constant value.
     */
    private static final String LAUNCH_LIVE_AUTH = "launchLiveAuth";

    /**
     * JS请求API开启系统、应用授权页面
     */
    private static final String JUMP_TO_PERMIT_SETTING = "jumpToPermitSetting";

    /**
     * JS请求跳转隐私页面
     */
    private static final String JUMP_TO_PRIVACY_DETAIL_PAGE = "jumpToPrivacyDetialPage";


    private String title;

    /**
     * Read from the Intent and only written to the log in this class.
     */
    private String permissionGroupId;

    /**
     * Assigned inside applyNavBar, so it is null until that method has run at least once.
     */
    private TextView titleView;

    private RelativeLayout navBarLayout;

    private ImageView backImageView;

    /**
     * 无网络时加载的本地页面路径
     */
    private String localDefaultPath;

    /**
     * 是否需要加载顶部导航栏
     */
    private boolean isNeedBar;
    /**
     * Created in setupWebView, shown when a page starts loading and dismissed when it finishes or
     * fails.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout backButton;

    /**
     * 网络是否可用
     */
    private Boolean networkAvailable;

    /**
     * Bound to the main looper so the download thread can hand its result to the UI thread, where
     * the ImageView may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj stays null when the download threw or BitmapFactory could not decode the stream,
            // so those cases fall to the bundled back icon.
            if (msg.obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) msg.obj;
                backImageView.setImageBitmap(bitmap);
            } else {
                backImageView.setImageResource(R.mipmap.permit_sdk_back_new);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order matters.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        // Missing string extras come back null; is_need_bar defaults to false.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        permissionGroupId = getIntent().getStringExtra("permissionGroupId");
        localDefaultPath = getIntent().getStringExtra("local_default_path");
        isNeedBar = getIntent().getBooleanExtra("is_need_bar", false);
        networkAvailable = NetworkUtil.isNetworkAvailable(this);
        LogUtil.debug(TAG, "----> onCrate activity = " + this.toString());
        LogUtil.debug(TAG, "----> onCreate url = " + url + " title = " + title + " isNeedBar = " +
                isNeedBar);
        LogUtil.debug(TAG, "----> onCreate permissionGroupId = " + permissionGroupId + " " +
                "localDefaultPath = " + localDefaultPath);
        // Runs after all extras are read because initViews branches on url, title, isNeedBar,
        // localDefaultPath and networkAvailable.
        initViews();
    }

    private void initViews() {
        errorLayout = findViewById(R.id.include_errlayout_WebActivity);
        // webview
        webView = findViewById(R.id.webView);
        navBarLayout = findViewById(R.id.rlBar);
        backImageView = findViewById(R.id.ivBack);
        backButton = findViewById(R.id.ll_back);
        // Error view and WebView setup come before any loadUrl so the JS handlers and the load
        // listener already exist when the first page starts.
        setupErrorView();
        setupWebView();
        // Online: the nav bar shows only when isNeedBar is set, and the remote url is loaded.
        if (networkAvailable) {
            if (isNeedBar) {
                applyNavBar();
            } else {
                navBarLayout.setVisibility(View.GONE);
            }
            webView.loadUrl(url);
        } else {
            // Offline: the nav bar is always shown so the back button can close the activity, and
            // titleView gets assigned for the branch below.
            applyNavBar();
            if (isNeedBar) {
                if (TextUtils.isEmpty(localDefaultPath)) {
                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    String localPath = "file:///android_asset/" + localDefaultPath;
                    webView.loadUrl(localPath);
                }
            } else {
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // titleView is non-null here because applyNavBar ran a few lines above.
                titleView.setText("加载失败");
            }
        }
    }

    /**
     * 导航栏返回按钮，需要通过网络加载
     *
     * @param url 图片链接
     */
    private void loadNavBarBackImage(final String url) {
        // Network access has to stay off the main thread, so each call starts its own thread and
        // reports back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One Message is sent in every outcome; on IOException its obj is left null and
                // the handler shows the bundled icon.
                Message message = new Message();
                HttpURLConnection connection = null;
                try {
                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream stream = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    message.obj = bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Sent after the finally block so the connection is already closed when the UI
                // updates.
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 判断多个权限是否需要二次提示
     *
     * @param permissions 权限
     * @return 是否需要二次提示
     */
    private boolean shouldShowRationale(String[] permissions) {
        // Returns false at the first index whose rationale check fails and true only when every
        // index passes; an empty array yields true.
        for (int i = 0; i < permissions.length; i++) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断多个权限是否全部同意
     *
     * @param permissions 判断的权限数组
     * @param grantResults 判断的权限数组允许结果
     * @return 判断结果
     */
    private boolean allGranted(String[] permissions, int[] grantResults) {
        // Decides from grantResults alone; any entry not PERMISSION_GRANTED makes the result
        // false, and an empty array yields true, which is why the caller also checks the length.
        boolean result = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 应用SDK客户端定义的配置
     */
    private void applyNavBar() {
        // Can run more than once (from initViews and retryLoad); each run re-reads the config and,
        // when a back image URL is set, starts another download.
        navBarLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });
        titleView = findViewById(R.id.tvTitle);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String navBarTitleFont = PermitManager.getInstance().getConfig().getNavBarTitleFont();
        if (!TextUtils.isEmpty(navBarTitleFont)) {
            // The first run of digits becomes the size in sp: "16px" gives 16, while a string with
            // no digits keeps the layout's size.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(navBarTitleFont);
            if (matcher.find()) {
                titleView.setTextSize(Long.valueOf(matcher.group()));
            }
        }
        String navBarTitleColor = PermitManager.getInstance().getConfig().getNavBarTitleColor();
        if (!TextUtils.isEmpty(navBarTitleColor)) {
            // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for text it cannot parse, which is not caught here.
            titleView.setTextColor(Color.parseColor(navBarTitleColor));
        }
        String navBarBgColor = PermitManager.getInstance().getConfig().getNavBarBgColor();
        if (!TextUtils.isEmpty(navBarBgColor)) {
            navBarLayout.setBackgroundColor(Color.parseColor(navBarBgColor));
        }
        String navBarBackImageUrl = PermitManager.getInstance().getConfig().getNavBarBackImageUrl();
        if (!TextUtils.isEmpty(navBarBackImageUrl)) {
            loadNavBarBackImage(navBarBackImageUrl);
        } else {
            backImageView.setImageResource(R.mipmap.permit_sdk_back_new);
        }
    }

    /**
     * Code 9 tags the single-permission system dialog.
     */
    private final int permissionRequestCode = 0x009;

    /**
     * Code 10 tags both the multi-permission system dialog and the app settings screen, so
     * onRequestPermissionsResult and onActivityResult both branch on it.
     */
    private final int settingsRequestCode = 0x00A;

    /**
     * Overwritten by every request, so only the most recent caller is answered.
     */
    private PermissionCallback permissionCallback;

    /**
     * Narrowed by checkPermissions to the ungranted entries, and read later by the result
     * handlers.
     */
    private String[] permissions;

    private List<String> pendingPermissions = new ArrayList<>();

    /**
     * 判断权限是否全部已授权，未授权的权限存入新数组
     */
    private boolean checkPermissions(String[] permissions) {
        // Example: [CAMERA, LOCATION] with CAMERA granted leaves pending [LOCATION], sets
        // this.permissions to [LOCATION] and returns false; when all are granted this.permissions
        // stays the input and true is returned, as it is for an empty array.
        pendingPermissions.clear();
        this.permissions = permissions;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permissions[i]);
            }
        }
        if (pendingPermissions.size() != 0) {
            this.permissions = pendingPermissions.toArray(new String[0]);
            return false;
        } else {
            return true;
        }
    }

    private void setupWebView() {
        registerJsHandlers();
        loadingDialog = new LoadingDialog(this);
        // The setting exists from API 21; compatibility mode lets a secure page load some insecure
        // sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebLoadListener(new WebLoadListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url) {
                // Skips the dialog once the activity is finishing, since showing a dialog on a
                // finishing activity can fail.
                if (WebActivity.this.isFinishing()) {
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // A fresh load after an error, such as one from retryLoad, swaps the error view
                // back out for the WebView.
                if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    WebActivity.this.webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (loadingDialog != null && !WebActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView webView, String url) {
                if (WebActivity.this.isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Hides the WebView so the retry button in the error layout is what the user sees.
                WebActivity.this.webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void setupErrorView() {
        // 网络异常
        ImageView iv_err = (ImageView) findViewById(R.id.iv_err);
        iv_err.setImageResource(R.mipmap.err_1);

        TextView tv_errTip1 = (TextView) findViewById(R.id.tv_tip1_err);
        tv_errTip1.setText(R.string.err_tip1);

        TextView tv_errTip2 = (TextView) findViewById(R.id.tv_tip2_err);
        tv_errTip2.setText(R.string.err_tip2);

        Button btn_err = (Button) findViewById(R.id.btn_err);
        btn_err.setText(R.string.err_btn);
        btn_err.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    /**
     * Repeats the online branch of initViews; when still offline it only shows a toast and keeps
     * the error view up.
     */
    private void retryLoad() {
        networkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (networkAvailable) {
            if (isNeedBar) {
                applyNavBar();
            } else {
                navBarLayout.setVisibility(View.GONE);
            }
            webView.loadUrl(url);
        } else {
            ToastUtil.show(this, R.string.err_tip1);
        }
    }

    private static final String TAG = "WebActivity";

    /**
     * Called from setupWebView, before the first loadUrl, so every handler is in place when the
     * page starts.
     */
    private void registerJsHandlers() {
        webView.registerHandler(GAIN_PERMIT_STATE, new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                LogUtil.debug(TAG, "----> gainPermitState data = " + data);
                // With empty data the callback is never invoked and permitList keeps its previous
                // value.
                if (!TextUtils.isEmpty(data)) {
                    permitList = PermissionUtil.parsePermList(data);
                    JSONObject permJSON = PermissionUtil.toJsonObject(WebActivity.this, permitList);
                    callback.onCallBack(permJSON.toString());
                }
            }
        });
        webView.registerHandler(GAIN_APP_CONFIG, new BridgeHandler() {
            @Override
            public void handle(String s, BridgeCallback bridgeCallback) {
                // Answers only when the current WebView URL passes isH5Page; otherwise the page's
                // callback is never called.
                if (!PermitManager.getInstance().isH5Page(webView.getUrl())) {
                    return;
                }
                HashMap<String, String> data = new HashMap<>();
                data.put("house", PermitManager.getInstance().getAppKey());
                data.put("door", PermitManager.getInstance().getAppSecret());
                data.put("apartment", PermitManager.getInstance().getClientId());
                data.put("clientType", PermitManager.getInstance().getPlatformCode());
                data.put("floor", PermitManager.getInstance().getClientVersion());
                data.put("permitVersion", PermitManager.getInstance().getSdkVersion());
                data.put("packageName", PermitManager.getInstance().getPackageName());
                // The stored release time is sent as its decimal string form.
                data.put("localReleaseTime", String.valueOf(SpUtil.getReleaseTime(PermitManager.getInstance().getApplication())));
                JSONObject jsonObject = new JSONObject(data);
                String body = jsonObject.toString();
                // 配置中含密钥，不输出明文
                Log.e(TAG, " gainAppConfig 入参 >>> " + data.keySet());
                // The whole JSON body goes through AesUtil.encrypt before it is handed to the
                // page.
                bridgeCallback.onCallBack(AesUtil.encrypt(body));
            }
        });
        webView.registerHandler(GAIN_UI_CONFIG, new BridgeHandler() {
            @Override
            public void handle(String s, BridgeCallback bridgeCallback) {
                HashMap<String, String> data = new HashMap<>();
                data.put("navBarBgColor", PermitManager.getInstance().getConfig().getNavBarBgColor());
                data.put("navBarTitleColor", PermitManager.getInstance().getConfig().getNavBarTitleColor());
                data.put("navBarTitleFont", PermitManager.getInstance().getConfig().getNavBarTitleFont());
                data.put("navBarBackImageUrl", PermitManager.getInstance().getConfig().getNavBarBackImageUrl());
                JSONObject jsonObject = new JSONObject(data);
                String body = jsonObject.toString();
                Log.e(TAG, " gainUIConfig 入参 >>> " + body);
                bridgeCallback.onCallBack(body);
            }
        });
        webView.registerHandler(EXIT, new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                LogUtil.debug(TAG, "----> exit");
                // Steps back inside the WebView first, so the activity closes only from the first
                // page in its history.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        webView.registerHandler(LAUNCH_LIVE_AUTH, new BridgeHandler() {
            @Override
            public void handle(String s, BridgeCallback bridgeCallback) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "哈哈哈");
                    bridgeCallback.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                }
            }
        });
        webView.registerHandler(JUMP_TO_PRIVACY_DETAIL_PAGE, new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                Log.e(TAG, " jumpToPrivacyDetialPage 入参 data >>> " + data);
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString yields an empty string for a missing key, so a missing url or
                        // title still reaches openWebPage.
                        String title = jsonObject.optString("title");
                        String url = jsonObject.optString("url");
                        PermitManager.getInstance().openWebPage(WebActivity.this, url, title,
                                null, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler(JUMP_TO_PERMIT_SETTING, new BridgeHandler() {
            @Override
            public void handle(String data, final BridgeCallback callback) {
                LogUtil.debug(TAG, "---- jumpToPermitSetting data = " + data);
                try {
                    // Expects data such as
                    // {"keyList":"android.permission.CAMERA,android.permission.RECORD_AUDIO"},
                    // which splits into two entries and goes to requestPermissions; a missing
                    // keyList throws JSONException and the page gets no reply.
                    JSONObject jsonObject = new JSONObject(data);
                    String keyString = jsonObject.getString("keyList");
                    String[] keyList = keyString.split(",");
                    // Answers the page with one fixed string for the granted outcome and another
                    // for the denied outcome.
                    PermissionCallback cb = new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            callback.onCallBack("权限请求成功");
                        }

                        @Override
                        public void onDenied() {
                            callback.onCallBack("权限请求失败");
                        }
                    };
                    if (keyList.length == 1) {
                        requestPermission(keyList[0], cb);
                    } else if (keyList.length > 1) {
                        requestPermissions(keyList, cb);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 前往应用详情页面授权
     */
    private void openAppSettings() {
        // Opens the system details screen for this package; the return is seen in onActivityResult
        // under settingsRequestCode.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, settingsRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // The single-permission path decides from the first result only.
        if (requestCode == permissionRequestCode) {
            // 系统触发
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (null != permissionCallback) {
                    permissionCallback.onGranted();
                }
            } else {
                // A true rationale after a denial means the dialog can still be shown again, so
                // the page is told it was denied; false means the system will not ask again, so
                // the user is sent to settings and the answer comes later from onActivityResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])) {
                    // 拒绝
                    if (null != permissionCallback) {
                        permissionCallback.onDenied();
                    }
                } else {
                    // 禁止并勾选了“不再提示”
                    openAppSettings();
                }
            }
        } else if (requestCode == settingsRequestCode) {
            // Granted only when there is at least one result and every result is granted.
            if (grantResults.length > 0 && allGranted(permissions, grantResults)) {
                if (null != permissionCallback) {
                    permissionCallback.onGranted();
                }
            } else {
                if (shouldShowRationale(permissions)) {
                    // 拒绝
                    if (null != permissionCallback) {
                        permissionCallback.onDenied();
                    }
                } else {
                    // 禁止并勾选了“不再提示”
                    openAppSettings();
                }
            }
        }  else {
            // Other request codes go to the superclass so fragments can still get their results.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** 刷新授权数据 */
    private void refreshAuthList() {
        // Re-checks the same list against current grants, since the user may have changed them in
        // system settings, and pushes the result to the page's refreshAuthList handler.
        if (permitList != null) {
            JSONObject permJSON = PermissionUtil.toJsonObject(this, permitList);
            String data = permJSON.toString();
            if (webView != null) {
                webView.callHandler("refreshAuthList", data, new BridgeCallback() {
                    @Override
                    public void onCallBack(String s) {
                    }
                });
            }
        }
    }



    /** 获得单个权限 */
    protected void requestPermission(String permission, PermissionCallback callback) {
        // The callback is stored first so whichever result path fires finds it; checkPermissions
        // then narrows this.permissions.
        this.permissionCallback = callback;
        this.permissions = new String[]{permission};
        boolean isGranted = checkPermissions(this.permissions);
        // Not granted shows the system dialog with code 9; already granted opens the app settings
        // screen, and onActivityResult reports the outcome.
        if (!isGranted) {
            ActivityCompat.requestPermissions(this, this.permissions, permissionRequestCode);
        } else {
            openAppSettings();
        }
    }

    /** 获得多个权限 */
    protected void requestPermissions(@NonNull String[] permissions, @NonNull PermissionCallback callback) {
        // An empty array does nothing: no callback is stored or called.
        if (permissions.length >= 1) {
            this.permissions = permissions;
            this.permissionCallback = callback;
            boolean isGranted = checkPermissions(permissions);
            if (isGranted) {
                openAppSettings();
            } else {
                // The multi-permission dialog uses settingsRequestCode, so its result goes to the
                // second branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, this.permissions, settingsRequestCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from the settings screen, so the page sees grant changes made there.
        refreshAuthList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not used; the outcome is read from a fresh checkPermissions over
        // this.permissions, which after an earlier failed check holds only the entries that were
        // still pending.
        if (requestCode == settingsRequestCode) {
            if (this.permissions != null && checkPermissions(this.permissions)) {
                if (null != permissionCallback) {
                    permissionCallback.onGranted();
                }
            } else {
                if (null != permissionCallback) {
                    permissionCallback.onDenied();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the outcome of requestPermission or requestPermissions, through whichever of the
     * result paths above finishes the request.
     */
    public interface PermissionCallback {

        /** 授予权限 */
        void onGranted();

        /** 拒绝权限 */
        void onDenied();
    }

}
