/*
 * Shows an agreement page in a full-screen WebView, loading the URL from the "url" extra.
 * TBAgreementJSBridgeManager loads the page and registers this activity as both the JS handler and
 * the load callback. The loading spinner shows from the start of loading until the page's JS calls
 * onJSOverLoad or the load fails. Back press, the page's back call, a load error and a null intent
 * or extras bundle all exit through _finish, which first closes any alert dialogs the manager
 * opened.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.utils.TBAgreementJSBridgeManager;

import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.njsbridge.core.TBBridgeWebViewModule;

/**
 * 协议webview
 */
public class AgreementActivity extends AppCompatActivity implements TBAgreementJSBridgeManager.JSBridgeHandlerCallback, TBBridgeWebViewModule.TbWebViewLoadCallback {
    /**
     * Key the caller must set to the page URL.
     */
    public static final String BUNLDE_KEY_URL = "url";

    private WebView mWebView;
    private TBAgreementJSBridgeManager tbAgreementJSBridgeManager;
    private ProgressBar mpgNetworkLoading = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);
        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The action bar may be absent depending on the theme, which is why it is null-checked.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        mWebView = findViewById(R.id.webView);
        mpgNetworkLoading = (ProgressBar)findViewById(R.id.pb_loading);

        if(null!=getIntent()){
            Bundle bundle = getIntent().getExtras();
            if(null!=bundle){
                String url = bundle.getString(BUNLDE_KEY_URL);
                // An empty or absent URL returns here without loading anything and without
                // finishing.
                if (TextUtils.isEmpty(url)) return;

                // The spinner is shown before the manager is created so that it covers the whole
                // load.
                _showNetworkLoading();
                tbAgreementJSBridgeManager = new TBAgreementJSBridgeManager(
                        this, this, mWebView
                );

                tbAgreementJSBridgeManager.initWebView(url);
                // Through this registration the activity receives onJSAgreementBack and
                // onJSOverLoad from the page.
                tbAgreementJSBridgeManager.registerJSHandler(this, this);
                return;
            }
        }

        // Reached only when the intent or its extras bundle is null.
        _finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity. _finish still runs so that the
        // manager's alert dialogs are closed.
        _finish();
    }

    private void _finish() {
        // The manager is null when onCreate returned before creating it.
        if (tbAgreementJSBridgeManager != null)
            tbAgreementJSBridgeManager.closeAllAlterDlg();

        finish();
    }

    @Override
    public void onJSAgreementBack() {
        _finish();
    }

    @Override
    public void onJSOverLoad(String jsonStr) {
        _hideNetworkLoading();
    }

    @Override
    public void onLoadWebViewLoadBefore() {
    }

    @Override
    public void onLoadWebViewSuccess() {
    }

    @Override
    public void onLoadWebViewError() {
        _hideNetworkLoading();

        // Shows the fixed text "加载失败" (load failed) and then closes the activity.
        MtgUICustomToastUtils.showCustomTips(this, "加载失败");
        _finish();
    }

    //显示网络加载界面
    private void _showNetworkLoading() {
        mpgNetworkLoading.setVisibility(View.VISIBLE);
    }

    //隐藏网络加载界面
    private void _hideNetworkLoading() {
        mpgNetworkLoading.setVisibility(View.GONE);
    }

}
