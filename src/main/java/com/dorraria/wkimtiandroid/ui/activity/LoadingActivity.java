/*
 * Runs the launch screen that decides whether to show an agreement dialog or go straight to
 * MainActivity, and then finishes itself. onCreate picks one of two flows by application id: for
 * one id the permit SDK shows its privacy dialog through showPrivacyDialog, and for every other id
 * the stored agreement flag and a site name decide whether the local agreement dialog is built.
 * Both flows end in either the fade path (_animationToStartMainActivity) or the permission path
 * (_goMainActivityWithRequestPermission), and each of them calls _finish. The agreement URLs in
 * mUserAgreementUrl and mPrivacyAgreementUrl must be generated before the dialog's link buttons
 * are pressed.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dorraria.wkimtiandroid.macros.BaseConstants;
import com.talriro.wypermitsdk.permit.callback.WYPrivacyDialogListener;
import com.talriro.wypermitsdk.sdk.WYPermitSDK;
import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.ui.customview.ServiceAgreementAndPrivacyPoliciesDialog;
import com.dorraria.wkimtiandroid.utils.AppSiteUtil;
import com.dorraria.wkimtiandroid.utils.AppUtils;

import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Holds only the most recent dialog built by showDialog; _finish can dismiss only this one.
     */
    private ServiceAgreementAndPrivacyPoliciesDialog dlgTb;

    private final String USER_AGREEMENT_URL = "%s/mobile/index#/Protocol";  // 用户服务条款
    private final String PRIVACY_AGREEMENT_URL = "%s/mobile/index#/Privacy"; // 用户隐私政策
    private String mPrivacyAgreementUrl;
    private String mUserAgreementUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApp myApp = (MyApp) getApplication();
        // If MainActivity has already been created, this screen closes at once instead of running
        // the agreement flow a second time.
        if (myApp.isMbIsMainActivityCreated()) { // 主页面已启动
            this._finish();
            return;
        }

        View view = View.inflate(getApplicationContext(), R.layout.activity_loading, null);
        setContentView(view);
        // 设置全屏显示
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (null != this.getSupportActionBar()) {
            this.getSupportActionBar().hide();
        }

        // 微鹏隐私弹窗：微鹏定制版
        if (AppUtils.getApplicationId(this).equals("com.dorraria.meetingcloud")) {
            // For this application id the SDK dialog replaces the local agreement dialog and the
            // stored flag is not checked first.
            showPrivacyDialog(view);
        } else {
            // 未同意时，只有站点名不为空才会弹出用户使用协议和隐私政策
            boolean isAgreement = SharedPereferencesUtils.isPrivacyAndUserAgreementAgree(this);

            if (!isAgreement) {
                String siteName = AppSiteUtil.getAndSetDefaultSiteName(this);
                // When the site name is empty, this method neither shows a dialog nor navigates;
                // the dialog can still appear later through onActivityResult.
                if (!TextUtils.isEmpty(siteName)) {
                    _generateAgreementUrl(siteName);
                    _showServiceAndPrivacyAgreementDlg(this);
                }
            } else {
                _animationToStartMainActivity(view);
            }
        }

    }

    /**
     * 微鹏隐私弹窗
     */
    private void showPrivacyDialog(View view) {
        WYPermitSDK.getInstance().showPrivacyDialogWithAuto(this, false, new WYPrivacyDialogListener() {
            @Override public void onLoadingStart() {
            }
            @Override public void onLoadingFinish() {
            }

            // 同意隐私政策
            @Override public void onAgree() {
                // The old flag is read before true is written, so a first agreement can be told
                // from a repeat one; reversing these two lines would always take the repeat path.
                boolean isAgreement = SharedPereferencesUtils.isPrivacyAndUserAgreementAgree(LoadingActivity.this);
                // 保存用户已同意用户使用协议和隐私政策
                SharedPereferencesUtils.setPrivacyAndUserAgreementState(LoadingActivity.this, true);
                if (isAgreement) { // 之前已同意过：直接进入主页面
                    _animationToStartMainActivity(view);
                } else { // 首次同意：进入主页面并请求权限
                    _goMainActivityWithRequestPermission();
                }
            }

            // 不同意隐私政策
            @Override public void onDisAgree() {
                // Disagreeing reopens the same dialog, so the only ways past it are agreeing or a
                // show failure.
                showPrivacyDialog(view); // 不同意，继续弹窗
                MtgUICustomToastUtils.showCenterToast(LoadingActivity.this, R.string.toast_need_agree_the_agreement);
            }

            // 弹窗失败
            @Override public void onShowFailed(String code, String msg) {
                // On a show failure the app continues to the main page without saving the
                // agreement flag.
                _animationToStartMainActivity(view); // 跳过去

            }
        });
    }

    /**
     * 选择站点返回后显示协议弹窗
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a site-setting result with result code 1 rebuilds the URLs and shows the dialog;
        // every other result is ignored.
        if (requestCode == BaseConstants.REQUEST_SET_SITE && resultCode == 1) {
            String siteName = data.getStringExtra("site_name");   // 站点名
            _generateAgreementUrl(siteName);
            _showServiceAndPrivacyAgreementDlg(this);
        }
    }

    /**
     * 显示用户服务条款和隐私政策弹窗
     */
    private void _showServiceAndPrivacyAgreementDlg(Context context) {
        // The disagree button only shows a tip and leaves the non-cancelable dialog open. Agree
        // saves the flag and takes the permission path. The two link buttons open
        // AgreementActivity and pass the URL under the key "url".
        showDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtgUICustomToastUtils.showCustomTips(context, R.string.toast_need_agree_the_agreement);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存用户已同意用户使用协议和隐私政策
                SharedPereferencesUtils.setPrivacyAndUserAgreementState(context, true);
                _goMainActivityWithRequestPermission();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", mUserAgreementUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", mPrivacyAgreementUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 根据站点名生成协议地址
     */
    private void _generateAgreementUrl(String url) {
        // The site name fills the %s slot, so a name S gives S + "/mobile/index#/Privacy" and S +
        // "/mobile/index#/Protocol". An empty or null name leaves both fields unchanged.
        if (!TextUtils.isEmpty(url)) {
            mPrivacyAgreementUrl = String.format(PRIVACY_AGREEMENT_URL, url);
            mUserAgreementUrl = String.format(USER_AGREEMENT_URL, url);
        }
    }

    /**
     * 生效动画后进入主页
     */
    private void _animationToStartMainActivity(View view) {
        // Fades the whole layout from 30% to full opacity over 300 ms. Navigation runs in
        // onAnimationEnd, so MainActivity starts only after the fade finishes.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(300);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                _goMainActivity(); // 进入主页面
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
    }

    /**
     * 进入主页面
     */
    private void _goMainActivity() {
        startActivity(new Intent(LoadingActivity.this, MainActivity.class));
        // Finishing after startActivity takes this screen off the back stack, so pressing back
        // from MainActivity does not return here.
        this._finish();
    }

    /**
     * 结束页面
     */
    private void _finish() {
        // The dialog is dismissed only while it is showing and its owner activity exists and is
        // neither finishing nor destroyed; otherwise the code goes straight to finish().
        if (dlgTb != null && dlgTb.isShowing() && null != dlgTb.getOwnerActivity()
                && !dlgTb.getOwnerActivity().isFinishing() && !dlgTb.getOwnerActivity().isDestroyed()) {
            dlgTb.dismiss();
        }
        this.finish();
    }

    /**
     * 进入主页面，并动态请求权限
     */
    private void _goMainActivityWithRequestPermission() {
        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        // This extra is the only difference from _goMainActivity. It is set only when the
        // agreement has just been accepted.
        bundle.putBoolean("permissionRequest", true);
        intent.putExtras(bundle);
        startActivity(intent);
        _finish();
    }

    /**
     * 显示服务和隐私协议弹窗
     *
     * @param firstListener                 不同意按钮的响应监听函数
     * @param secListener                   同意按钮的响应监听函数
     * @param userServiceAgreementListener  用户服务条款响应监听函数
     * @param privacyAgreementListener      用户隐私政策响应监听函数
     */
    public void showDialog(Context context,
                           View.OnClickListener firstListener,
                           View.OnClickListener secListener,
                           View.OnClickListener userServiceAgreementListener,
                           View.OnClickListener privacyAgreementListener) {

        // A new dialog is built on every call and replaces the earlier reference.
        dlgTb = new ServiceAgreementAndPrivacyPoliciesDialog(context, R.style.mtgui_custom_dialog_with_70Opaque_dark_bg);
        dlgTb.setClickListenerFirst(firstListener);
        dlgTb.setClickListenerSec(secListener);
        dlgTb.setClickListenerUserServiceAgreement(userServiceAgreementListener);
        dlgTb.setClickListenerPrivacyAgreement(privacyAgreementListener);

        // Back presses and outside touches cannot close the dialog, so the user must choose one of
        // its buttons.
        dlgTb.setCanceledOnTouchOutside(false);
        dlgTb.setCancelable(false);

        dlgTb.show();
        dlgTb.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });
    }
}
