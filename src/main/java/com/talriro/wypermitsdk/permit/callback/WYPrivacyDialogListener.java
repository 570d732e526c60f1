/*
 * Callbacks for the privacy dialog flow: loading start and end, the user's choice, or a failure to
 * show.
 */
package com.talriro.wypermitsdk.permit.callback;

/**
 * 隐私弹窗的回调
 */
public interface WYPrivacyDialogListener {
    void onLoadingStart();

    void onLoadingFinish();

    void onAgree();

    void onDisAgree();

    /**
     * code "2"：网络异常；"3"：远端无新弹窗配置；其他为服务端返回的 code
     */
    void onShowFailed(String code, String msg);
}
