/*
 * Hosts a bridged WebView that shows either the URL passed in the intent or, when the "from" extra
 * is "PrivacyPage", a protocol page whose address and title come from a config request. Scripts in
 * the page call registered handlers to get encrypted app data, the permission list, runtime
 * permission requests, a nested privacy page, or exit. Work on other threads reports back through
 * a main-looper handler using what codes 1 to 3, and failures end in showLoadError, which swaps
 * the WebView for an error view whose button retries. A permission request keeps its callback and
 * permission array in fields that the system result callbacks read later, so only one request is
 * tracked at a time.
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
import android.support.annotation.Nullable;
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
import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.jsbridge.BridgeCallback;
import com.talriro.wypermitsdk.jsbridge.BridgeHandler;
import com.talriro.wypermitsdk.jsbridge.BridgeWebView;
import com.talriro.wypermitsdk.jsbridge.WebLoadListener;
import com.talriro.wypermitsdk.network.core.ApiCallback;
import com.talriro.wypermitsdk.permit.ui.LoadingDialog;
import com.talriro.wypermitsdk.server.request.ConfigRequest;
import com.talriro.wypermitsdk.server.request.PermitListRequest;
import com.talriro.wypermitsdk.server.response.ConfigResponse;
import com.talriro.wypermitsdk.server.response.PermitListResponse;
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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends AppCompatActivity {
    /**
     * Created in initWebView, shown when a page starts and dismissed when it finishes, fails, or
     * the activity is destroyed.
     */
    private LoadingDialog loadingDialog;
    private BridgeWebView webView;
    /**
     * Starts as the intent extra; in privacy mode it is replaced by the config's protocolAddress
     * before handler message 3 loads it.
     */
    private String url;
    private RelativeLayout titleBar;
    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView backImage;
    private View errorView;
    /**
     * Only set from the config response, so outside privacy mode applyNavBar leaves the title text
     * as it is.
     */
    private String title;
    /**
     * "PrivacyPage" selects the config path in initViews and retryLoad; any other value, null
     * included, loads url directly with the title bar hidden.
     */
    private String from;
    /**
     * Pending permission outcome; each new request overwrites it, and the result callbacks report
     * to whichever callback is stored last.
     */
    private PermissionCallback callback;
    /**
     * Array of the current request; collectDeniedPermissions narrows it to the denied entries, and
     * the result handlers index into it.
     */
    private String[] permissions;
    /**
     * Bound to the main looper so the config callback and the image thread can change views on the
     * UI thread: what 1 carries the back image, 2 shows the error page, 3 applies the bar and
     * loads the privacy url.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // obj stays null when the download threw or decodeStream returned null, so the
                    // default back icon is used instead.
                    if (msg.obj instanceof Bitmap) {
                        Bitmap bmp = (Bitmap) msg.obj;
                        backImage.setImageBitmap(bmp);
                    } else {
                        backImage.setImageResource(R.mipmap.permit_sdk_back_new);//默认：返回
                    }
                    break;
                case 2:
                    showLoadError();
                    break;
                case 3:
                    // The bar is set up before loading so the title and colours from the config
                    // are already in place when the page appears.
                    applyNavBar();
                    webView.loadUrl(url);
                    break;
            }
        }
    };
    /**
     * Reused across requests and cleared at the start of each collectDeniedPermissions call.
     */
    private List<String> deniedPermissions = new ArrayList<>();
    private final int singlePermissionRequestCode = 9;
    /**
     * Code 10 serves both the multi-permission dialog and the return from the app settings screen.
     */
    private final int multiPermissionRequestCode = 10;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window has
        // already been built.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        url = getIntent().getStringExtra("url");
        from = getIntent().getStringExtra("from");

        setContentView(R.layout.activity_common_web);

        LogUtil.debug("PermitWebActivity", "------ onCreate");
        // Runs after setContentView because every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window when the activity
        // is destroyed while a page is still loading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    // 将数据拼装成json
    private String buildPermitListJson(PermitListResponse response) {
        // Builds {"UIConfig", "appData", "permList"}: the four nav bar settings as plain values,
        // the app info object serialized and passed through AesUtil.encrypt so the page gets it as
        // one string, and the permission list converted by PermissionUtil. If a JSONException is
        // thrown, whatever was put before it is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject uiConfig = new JSONObject();
            uiConfig.put("navBarBgColor", PermitManager.getInstance().getConfig().getNavBarBgColor());
            uiConfig.put("navBarTitleColor", PermitManager.getInstance().getConfig().getNavBarTitleColor());
            uiConfig.put("navBarTitleFont", PermitManager.getInstance().getConfig().getNavBarTitleFont());
            uiConfig.put("navBarBackImageUrl", PermitManager.getInstance().getConfig().getNavBarBackImageUrl());
            jsonObject.put("UIConfig", uiConfig);

            JSONObject appInfo = new JSONObject();
            appInfo.put("house", PermitManager.getInstance().getAppKey());
            appInfo.put("door", PermitManager.getInstance().getAppSecret());
            appInfo.put("apartment", PermitManager.getInstance().getClientId());
            appInfo.put("clientType", PermitManager.getInstance().getPlatformCode());
            appInfo.put("floor", PermitManager.getInstance().getClientVersion());
            appInfo.put("permitVersion", PermitManager.getInstance().getSdkVersion());
            appInfo.put("packageName", PermitManager.getInstance().getPackageName());
            // The stored release time is sent as a string rather than a number.
            appInfo.put("localReleaseTime", String.valueOf(SpUtil.getReleaseTime(PermitManager.getInstance().getApplication())));

            String resultData = AesUtil.encrypt(appInfo.toString());
            LogUtil.debug("PermitWebActivity", "-----> assemblePermitListAndStateString appData = " + resultData);
            jsonObject.put("appData", resultData);
            jsonObject.put("permList", PermissionUtil.toJsonArray(this, response.getPermList()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 初始化view
    private void initViews() {
        // All views are bound before initErrorView and initWebView, which use them.
        errorView = findViewById(R.id.include_common_web_error);
        titleBar = findViewById(R.id.rl_common_web_bar);
        backLayout = findViewById(R.id.ll_common_web_back);
        titleView = findViewById(R.id.tv_common_web_title);
        backImage = findViewById(R.id.iv_common_web_back);
        webView = findViewById(R.id.common_web_view);
        initErrorView();
        initWebView();
        // When there is no network at start, nothing loads and the error page shows; its button
        // goes through retryLoad, which repeats this same branch.
        if (NetworkUtil.isNetworkAvailable(this)){
            if ("PrivacyPage".equals(from)) {
                loadPrivacyPage();
            } else {
                // Outside privacy mode the native bar stays hidden; only applyNavBar, reached
                // through the privacy load or the error page, shows it.
                titleBar.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        } else {
            showLoadError();
        }
    }

    // 获取权限列表并回传给页面
    private void fetchPermitList(final BridgeCallback callback) {
        // On a successful response the JSON is built and the bridge callback answered inside a
        // runnable posted to the main looper, so both run on the UI thread. A response that is not
        // successful is handled like a network failure: the error page replaces the WebView and
        // the page gets no reply.
        PermitListRequest permitListRequest = new PermitListRequest();
        permitListRequest.execute(new ApiCallback<PermitListResponse>() {
            @Override
            public void onSuccess(final PermitListResponse response) {
                if (response.isSuccess()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String resultData = buildPermitListJson(response);
                            LogUtil.debug("PermitWebActivity", "-----> gainPermitListAndState resultData = " + resultData);
                            callback.onCallBack(resultData);
                        }
                    });
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showLoadError();
            }
        });
    }

    // 加载返回图片
    private void loadBackImage(final String imageUrl) {
        // The image is fetched on a new thread because Android does not allow network access on
        // the main thread, and the result goes back to the UI as handler message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();//返回输入流
                    Bitmap bmp = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    message.obj = bmp;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // what is set after the try, so the message is sent even when the download failed,
                // and the handler then falls back to the default icon.
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    // 根据权限列表请求权限
    private void requestPermissionsFromJson(String data, final BridgeCallback callback) {
        // Expects data such as
        // {"keyList":"android.permission.CAMERA,android.permission.RECORD_AUDIO"}. Splitting on
        // commas gives two entries here, so requestPermissions runs with code 10; a single entry
        // goes to requestPermission with code 9. The page is answered with one of two fixed
        // strings, one for granted and one for denied. If the JSON is invalid or keyList is
        // missing, the exception is printed and the page gets no reply.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String[] list = jsonObject.getString("keyList").split(",");
            PermissionCallback permission = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callback.onCallBack("\u6743\u9650\u8bf7\u6c42\u6210\u529f");
                }

                @Override
                public void onDenied() {
                    callback.onCallBack("\u6743\u9650\u8bf7\u6c42\u5931\u8d25");
                }
            };
            if (list.length == 1) {
                requestPermission(list[0], permission);
            } else if (list.length > 1) {
                requestPermissions(list, permission);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 是否所有权限都应显示请求说明
    private boolean shouldShowRationale(String[] permissions) {
        // Returns false at the first checked permission for which the system would not show a
        // rationale. It returns true only when every check passes, and the caller then reports
        // denial instead of opening settings.
        boolean result = false;
        for (int i = 0; i < permissions.length; i++) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[i])) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Only grantResults is read, and any entry that is not granted makes the result false. An
     * empty array yields true, which is why the caller also checks that its length is greater than
     * 0.
     */
    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        boolean result = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }

    // 加载隐私页面
    private void loadPrivacyPage() {
        // One message serves both outcomes. Code "0" gives what 3, and url and title are
        // overwritten before sending so the handler loads the new address; any other code or a
        // failure gives what 2, the error page.
        final Message message = new Message();
        ConfigRequest request = new ConfigRequest();
        request.execute(new ApiCallback<ConfigResponse>() {
            @Override
            public void onSuccess(final ConfigResponse response) {
                if ("0".equals(response.code)) {
                    message.what = 3;
                    url = response.protocolAddress;
                    title = response.protocolTitle;
                } else {
                    message.what = 2;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable e) {
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    // 跳转子隐私页面
    private void openPrivacyDetail(String data, BridgeCallback callback) {
        // Empty data is ignored, and missing keys become empty strings through optString. The page
        // is opened through PermitManager.openWebPage with the arguments shown. The bridge
        // callback is never called, so the calling page gets no reply.
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                String title = jsonObject.optString("title");
                String url = jsonObject.optString("url");
                PermitManager.getInstance().openWebPage(CommonWebActivity.this, url, title, null, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 是否已全部授权：组装和精简权限列表
    private boolean collectDeniedPermissions(String[] permissions) {
        // Returns true when every given permission is already granted; otherwise the field
        // permissions becomes only the denied subset. Example: for [CAMERA, LOCATION] with CAMERA
        // granted, deniedPermissions is [LOCATION], this.permissions becomes [LOCATION], and the
        // result is false. When everything is granted, the field keeps the full input array.
        boolean hasAllPermissionsGranted = false;
        deniedPermissions.clear();
        this.permissions = permissions;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() == 0) {
            hasAllPermissionsGranted = true;
        } else {
            this.permissions = deniedPermissions.toArray(new String[0]);
        }
        return hasAllPermissionsGranted;
    }

    /**
     * gainAppConfig and gainPermitListAndState answer only when PermitManager.isH5Page accepts the
     * WebView's current URL; otherwise they return without calling the callback. The other three
     * handlers have no such check.
     */
    private void registerBridgeHandlers() {
        /*获取本地app配置数据*/
        webView.registerHandler("gainAppConfig", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                if (!PermitManager.getInstance().isH5Page(webView.getUrl())) {
                    return;
                }
                // The same values and key names as the appData part of buildPermitListJson,
                // serialized to JSON and encrypted before being returned.
                Map<String, Object> map = new HashMap<>();
                map.put("house", PermitManager.getInstance().getAppKey());
                map.put("door", PermitManager.getInstance().getAppSecret());
                map.put("apartment", PermitManager.getInstance().getClientId());
                map.put("clientType", PermitManager.getInstance().getPlatformCode());
                map.put("floor", PermitManager.getInstance().getClientVersion());
                map.put("permitVersion", PermitManager.getInstance().getSdkVersion());
                map.put("packageName", PermitManager.getInstance().getPackageName());
                map.put("localReleaseTime", String.valueOf(SpUtil.getReleaseTime(PermitManager.getInstance().getApplication())));

                String jsonStr = new JSONObject(map).toString();
                // Only the key names are logged, not their values.
                Log.e("PermitWebActivity", " gainAppConfig \u5165\u53c2 >>> " + map.keySet());
                callback.onCallBack(AesUtil.encrypt(jsonStr));
            }
        });

        /*获取权限列表*/
        webView.registerHandler("gainPermitListAndState", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                LogUtil.debug("PermitWebActivity", "----> gainPermitListAndState data = " + data);
                if (!PermitManager.getInstance().isH5Page(webView.getUrl())) {
                    return;
                }
                fetchPermitList(callback);
            }
        });

        /*权限请求*/
        webView.registerHandler("jumpToPermitSetting", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                LogUtil.debug("PermitWebActivity", "----> jumpToPermitSetting data = " + data);
                requestPermissionsFromJson(data, callback);
            }
        });

        // 跳转到隐私详情页面
        webView.registerHandler("jumpToPrivacyDetialPage", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                Log.e("PermitWebActivity", " jumpToPrivacyDetialPage \u5165\u53c2 data >>> " + data);
                openPrivacyDetail(data, callback);
            }
        });

        // 退出当前页面
        webView.registerHandler("exit", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                LogUtil.debug("PermitWebActivity", "----> exit");
                // Goes back through the WebView history first and closes the activity only when
                // there is no earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    // 初始化webView
    private void initWebView() {
        // Handlers are registered here, before initViews issues any loadUrl, so the first page can
        // already call them.
        registerBridgeHandlers();

        loadingDialog = new LoadingDialog(this);
        // setMixedContentMode exists from API 21. Compatibility mode lets an HTTPS page load some
        // HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebLoadListener(new WebLoadListener() {
            @Override
            public void onPageStarted(WebView web, String url) {
                // The isFinishing checks keep the dialog and the views from being touched while
                // the activity is closing.
                if (!isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    // A new load after a retry brings the WebView back if the error view is still
                    // showing.
                    if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                        errorView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView web, String url) {
                if (loadingDialog != null && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView web, String url) {
                if (!isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView web, String url) {
                // Returning false lets the WebView load every navigation itself.
                return false;
            }
        });

        // 禁止长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    // 应用导航栏
    private void applyNavBar() {
        // Makes the bar visible and wires its back area to close the activity directly, without
        // going through the WebView history.
        titleBar.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = findViewById(R.id.tv_common_web_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String navBarTitleFont = PermitManager.getInstance().getConfig().getNavBarTitleFont();
        if (!TextUtils.isEmpty(navBarTitleFont)) {
            // Only the first run of digits in the configured font is used, as the size in sp (the
            // default unit of setTextSize). Example: "17px" gives 17.
            Pattern p = Pattern.compile("\\d+");//正则表达式
            Matcher m = p.matcher(navBarTitleFont);
            if (m.find()) {
                long fontSize = Long.valueOf(m.group());
                titleView.setTextSize(fontSize);
            }
        }
        String navBarTitleColor = PermitManager.getInstance().getConfig().getNavBarTitleColor();
        if (!TextUtils.isEmpty(navBarTitleColor)) {
            // Color.parseColor throws IllegalArgumentException for strings it does not recognise,
            // and nothing here catches it.
            titleView.setTextColor(Color.parseColor(navBarTitleColor));
        }
        String navBarBgColor = PermitManager.getInstance().getConfig().getNavBarBgColor();
        if (!TextUtils.isEmpty(navBarBgColor)) {
            titleBar.setBackgroundColor(Color.parseColor(navBarBgColor));
        }
        String navBarBackImageUrl = PermitManager.getInstance().getConfig().getNavBarBackImageUrl();
        if (!TextUtils.isEmpty(navBarBackImageUrl)) {
            // The downloaded image arrives later through handler message 1; until then the back
            // icon is whatever the layout shows.
            loadBackImage(navBarBackImageUrl);
        } else {
            backImage.setImageResource(R.mipmap.permit_sdk_back_new);//默认：返回
        }
    }

    // 显示加载失败页面
    private void showLoadError() {
        // Also reached from handler message 2 and from fetchPermitList. applyNavBar shows the bar
        // so the user can still leave while the page is hidden, then the title is replaced with a
        // fixed text.
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        applyNavBar();
        titleView.setText("\u52a0\u8f7d\u5931\u8d25");
        initErrorView();
    }

    // 初始化网络加载异常的view
    private void initErrorView() {
        ImageView img = findViewById(R.id.iv_err);
        img.setImageResource(R.mipmap.err_1);
        TextView tip1 = findViewById(R.id.tv_tip1_err);
        tip1.setText(R.string.err_tip1);
        TextView tip2 = findViewById(R.id.tv_tip2_err);
        tip2.setText(R.string.err_tip2);
        Button btn = findViewById(R.id.btn_err);
        btn.setText(R.string.err_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad();
            }
        });
    }

    // 打开应用设置界面
    private void openAppSettings() {
        // Opens this app's detail screen in system settings using code 10, so onActivityResult
        // checks the stored permission array again when the user comes back.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, multiPermissionRequestCode);
    }

    // 重新加载
    private void retryLoad() {
        // Offline retries only show a toast and keep the error page; online retries repeat the
        // same branch initViews took.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if ("PrivacyPage".equals(from)) {
                loadPrivacyPage();
            } else {
                titleBar.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        } else {
            ToastUtil.show(this, R.string.err_tip1);
        }
    }

    /**
     * Stores the callback and a one-entry array. A permission that is not yet granted is requested
     * with code 9; otherwise the app settings screen opens, and its return is handled under code
     * 10.
     */
    protected void requestPermission(String permission, PermissionCallback callback) {
        this.callback = callback;
        this.permissions = new String[]{permission};
        //精简
        if (!collectDeniedPermissions(this.permissions)) {
            ActivityCompat.requestPermissions(this, this.permissions, singlePermissionRequestCode);
        } else {
            openAppSettings();
        }

    }

    protected void requestPermissions(@NonNull String[] permissions, @NonNull PermissionCallback callback) {
        // An empty array does nothing, and no callback is stored.
        if (permissions.length >= 1) {
            this.permissions = permissions;
            this.callback = callback;
            //精简权限列表
            if (collectDeniedPermissions(this.permissions)) {
                openAppSettings();
            } else {
                ActivityCompat.requestPermissions(this, this.permissions, multiPermissionRequestCode);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // permissions is null only if no request has been made yet. collectDeniedPermissions
        // returns true only if every permission in the stored array is now granted.
        if (requestCode == multiPermissionRequestCode) {    // 跳转到设置界面后回到当前Activity
            if (permissions != null && collectDeniedPermissions(permissions)) {   // 验证是否所有权限都已开启
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == singlePermissionRequestCode) {
            // A grant calls onGranted. A denial for which the system still shows a rationale calls
            // onDenied. A denial without one, as after "don't ask again", sends the user to
            // settings, and the outcome is reported later from onActivityResult.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {   // 判断是否已经授予权限
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])) {   // 判断是否拒绝了权限
                    if (callback != null) {
                        callback.onDenied();
                    }
                } else {
                    openAppSettings();  // 引导用户打开权限
                }
            }
        } else if (requestCode == multiPermissionRequestCode) {
            // The length check is needed because an interrupted request returns empty results,
            // which allPermissionsGranted would count as all granted.
            if (grantResults.length > 0 && allPermissionsGranted(permissions, grantResults)) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (shouldShowRationale(permissions)) {
                    if (callback != null) {
                        callback.onDenied();
                    }
                } else {
                    openAppSettings();  // 引导用户打开应用设置中开启权限
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
