/*
 * Runs a privacy-consent flow and queues user-operation records for upload. init stores the
 * application and config, points ApiClient at a debug or production endpoint and flushes stored
 * records, so it must run before anything that reads config or the application. showPrivacyPolicy
 * checks connectivity and shows a dialog filled either from local config or from a remote config
 * request; isForce decides whether fallbacks still show it. Agreeing saves a release time and
 * queues an operation record stamped with server or device time, which uploadLocalRecords later
 * sends. The open methods start web activities on paths under a debug or production H5 host.
 */
package com.talriro.wypermitsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talriro.wypermitsdk.network.core.ApiCallback;
import com.talriro.wypermitsdk.network.core.ApiClient;
import com.talriro.wypermitsdk.util.DeviceIdUtil;
import com.talriro.wypermitsdk.util.LogUtil;
import com.talriro.wypermitsdk.util.NetworkUtil;
import com.talriro.wypermitsdk.util.SpUtil;
import com.talriro.wypermitsdk.permit.CommonWebActivity;
import com.talriro.wypermitsdk.permit.WebActivity;
import com.talriro.wypermitsdk.permit.bean.FpUserInfo;
import com.talriro.wypermitsdk.permit.bean.WYUserOperateOption;
import com.talriro.wypermitsdk.permit.callback.WYPrivacyDialogListener;
import com.talriro.wypermitsdk.permit.config.PermitConfig;
import com.talriro.wypermitsdk.permit.ui.PrivacyDialog;
import com.talriro.wypermitsdk.server.ApiHandler;
import com.talriro.wypermitsdk.server.request.ConfigRequest;
import com.talriro.wypermitsdk.server.request.TimeRequest;
import com.talriro.wypermitsdk.server.request.UploadRequest;
import com.talriro.wypermitsdk.server.response.ConfigResponse;
import com.talriro.wypermitsdk.server.response.TimeResponse;
import com.talriro.wypermitsdk.server.response.UploadResult;

import java.util.List;

public class PermitManager {
    String lawUrl = "https://account.example/ac/law.html";
    String lawTitle = "法律声明及隐私权政策";
    private PermitConfig config;
    private Application application;
    private long defaultTime = 1;
    /**
     * A stored release time equal to this value is treated as no earlier agreement. Agreeing then
     * reports FIRST_START_APP, and an offline, non-forced request still shows the local dialog.
     */
    private long invalidTime = -1;
    /**
     * With isLocal set, the dialog is filled from PermitConfig and shown at once. Otherwise a
     * ConfigRequest fills it, and onLoadingStart and onLoadingFinish are sent to the caller around
     * that request. onShowFailed receives "3" when the server asks for no popup, the response code
     * on a server error, and "2" on a network failure.
     */
    private void showPrivacyDialog(Activity activity, boolean isLocal,Boolean isForce, final WYPrivacyDialogListener listener) {
        // Declared final so the wrapper's onAgree can read the mode and display time that the
        // remote response sets on the dialog later.
        final PrivacyDialog dialog = new PrivacyDialog(activity, config);
        dialog.setListener(new WYPrivacyDialogListener() {
            @Override
            public void onShowFailed(String code, String msg) {
                if(listener != null){
                    listener.onShowFailed(code, msg);
                }
            }

            // Loading callbacks from the dialog itself are dropped; the caller's loading callbacks
            // are driven by the config request instead.
            @Override
            public void onLoadingStart() {

            }

            @Override
            public void onLoadingFinish() {

            }

            @Override
            public void onAgree() {
                // A stored release time equal to invalidTime marks a first agreement, which
                // reports FIRST_START_APP. Otherwise only mode 2 reports PROTOCOL_UPDATE, and any
                // other mode reports nothing.
                long releaseTime = SpUtil.getReleaseTime(getApplication());
                if(releaseTime == invalidTime){
                    reportUserOperate(null, WYUserOperateOption.FIRST_START_APP);
                }else {
                    if(dialog.getMode() == 2){
                        reportUserOperate(null, WYUserOperateOption.PROTOCOL_UPDATE);
                    }
                }
                // The remote path stores the display time that the config response set on the
                // dialog. The local path stores defaultTime, which also keeps the next agreement
                // from counting as a first start.
                if(!isLocal){
                    SpUtil.saveReleaseTime(getApplication(),dialog.getDisplayTime());
                }else {
                    SpUtil.saveReleaseTime(getApplication(), defaultTime);//重置releaseTime 由于断网时无法比较时间
                }
                if(listener != null){
                    listener.onAgree();
                }
            }

            @Override
            public void onDisAgree() {
                if(listener != null){
                    listener.onDisAgree();
                }
            }
        });
        if(isLocal){
            dialog.setTitleText(config.getPrivacyTitle());
            dialog.setIntroText(config.getPrivacyDesc());
            dialog.setProtocolLinks(config.getLinkList());
            dialog.show();
        }else {
            if(listener != null){
                listener.onLoadingStart();
            }
            ConfigRequest configRequest = new ConfigRequest();
            configRequest.execute(new ApiCallback<ConfigResponse>() {
                @Override
                public void onSuccess(ConfigResponse configResponse) {
                    if(listener != null){
                        listener.onLoadingFinish();
                    }
                    // Code "0" marks a usable remote config. Its texts, links and release time
                    // replace the local ones, and the protocol address and title are saved to
                    // preferences.
                    if("0".equals(configResponse.code)) {//拉取远程配置
                        dialog.setTitleText(configResponse.privacyTitle);
                        dialog.setIntroText(configResponse.privacyDesc);
                        dialog.setProtocolLinks(configResponse.privacyItems);
                        dialog.setDisplayTime(configResponse.releaseTime);
                        // isPopup 0：不弹窗（mode 0）；否则 mode 为弹框形式 popType（2：协议更新）
                        int mode = configResponse.isPopup == 0 ? 0 : configResponse.popType;
                        // For example, isPopup 1 with popType 2 gives mode 2, which onAgree
                        // reports as PROTOCOL_UPDATE. isPopup 0 gives mode 0 whatever popType
                        // holds.
                        dialog.setMode(mode);
                        SpUtil.saveProtocolAddress(activity, configResponse.protocolAddress);
                        SpUtil.saveProtocolTitle(activity, configResponse.protocolTitle);
                        //1.远程弹窗展示规则考虑
                        if (isForce){//是否是强制弹窗 若是则不考虑服务器配置规则，控制权在调用方
                            dialog.show();
                        }else{//若是非强制弹窗，远程mode不为0时才弹窗
                            if(mode != 0){
                                dialog.show();
                            }else {
                                if(listener != null){
                                    listener.onShowFailed("3", "远端无新弹窗配置");
                                }
                            }
                        }
                    }else {//远程配置失败，强制弹窗时走本地配置
                        // On a server error, a forced request falls back to the local texts.
                        // Otherwise the caller gets the server's code and message, or a default
                        // message when that message is empty.
                        if(isForce){
                            dialog.setTitleText(config.getPrivacyTitle());
                            dialog.setIntroText(config.getPrivacyDesc());
                            dialog.setProtocolLinks(config.getLinkList());
                            dialog.show();
                        }else {
                            if(listener != null){
                                String msg = TextUtils.isEmpty(configResponse.message) ? "服务异常，请稍后再试":configResponse.message;
                                listener.onShowFailed(configResponse.code, msg);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if(listener != null){
                        listener.onLoadingFinish();
                    }
                    // A network failure mirrors the server-error case, except that a non-forced
                    // call receives code "2".
                    if(isForce){
                        dialog.setTitleText(config.getPrivacyTitle());
                        dialog.setIntroText(config.getPrivacyDesc());
                        dialog.setProtocolLinks(config.getLinkList());
                        dialog.show();
                    }else {
                        if(listener != null){
                            listener.onShowFailed("2", "网络异常");
                        }
                    }
                }
            });
        }
    }

    /**
     * Hands a timestamp to the callback when one is given. That is the server time on a "0"
     * response, and the device clock when offline, on other codes or when the request fails.
     */
    private void fetchServerTime(final TimeRequest.TimeCallback callback){
        boolean isOk = NetworkUtil.isNetworkAvailable(getApplication());
        if(!isOk){
            if(callback != null){
                callback.onTimeReceived(System.currentTimeMillis());
            }
            return;
        }
        TimeRequest timeRequest = new TimeRequest();
        timeRequest.execute(new ApiCallback<TimeResponse>() {
            @Override
            public void onSuccess(TimeResponse timeResponse) {
                if(callback != null){
                    if("0".equals(timeResponse.code)){
                        // dataResult is read as a decimal millisecond count, matching the
                        // device-clock fallback. A non-numeric value throws NumberFormatException
                        // out of this callback before the time is delivered.
                        callback.onTimeReceived(Long.parseLong(timeResponse.dataResult));
                    }else {
                        callback.onTimeReceived(System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(callback != null){
                    callback.onTimeReceived(System.currentTimeMillis());
                }
            }
        });
    }
    private PermitManager(){}
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees a single instance.
     */
    private static class SingletonHolder {
        static PermitManager INSTANCE = new PermitManager();
    }

    public static PermitManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Stays null until init runs, and every preference read and upload goes through this value.
     */
    public Application getApplication(){
        return application;
    }

    /**
     * Returns null when the package lookup throws, and getPackageName passes that null on.
     */
    private static PackageInfo getPackageInfo2(Context context){
        PackageInfo spi = null;
        try {
            spi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spi;
    }

    private String getH5Host(){
        // The debug flag chooses the host, which passes through ApiClient.serverUrl. It needs init
        // to have set config.
        return ApiClient.serverUrl(getConfig().isDebug() ? "https://privacy-h5-qa.example" : "https://privacy-static.example");
    }

    /** Whether url is one of the SDK's own H5 pages: the app config holds the secret and goes to these alone. */
    public boolean isH5Page(String url){
        // The trailing slash stops a host that merely shares the prefix from matching; for
        // example, the host followed by "-other" gives false.
        return url != null && url.startsWith(getH5Host() + "/");
    }

    public void openEntrance(Context context){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", getH5Host() + "/version3/entrance");
        // NEW_TASK lets these pages start from a non-Activity context such as the Application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openPersonalise(Context context){
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", getH5Host() + "/version3/personalise");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openAuth(Context context){
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", getH5Host() + "/version3/auth");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openAuthManage(Context context){
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", getH5Host() + "/version3/authmanage");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openPrivacyPage(Context context){
        Intent intent = new Intent(context, CommonWebActivity.class);
        // Sends an empty url and a "from" marker instead of an H5 path.
        intent.putExtra("url", "");
        intent.putExtra("from", "PrivacyPage");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openWebPage(Context context, String url, String title, String localDefalutPath, boolean isNeedSettingBar){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("local_default_path", localDefalutPath);
        intent.putExtra("is_need_bar", isNeedSettingBar);
        // Unlike the open helpers above, this sets no NEW_TASK flag, so the context needs to be an
        // Activity.
        context.startActivity(intent);
    }

    public void init(Application application, PermitConfig config) {
        this.application = application;
        this.config = config;
        // Debug mode uses the test endpoint with no certificates. Release mode pins certificates,
        // taken from the config's list when it is non-empty and otherwise from two bundled
        // certificate files.
        if(config.isDebug()){
            //init
            ApiClient.init(this.application, new ApiHandler());
            //test
            ApiClient.setBaseUrl("https://openapi-test.example/router/rest");//for test
        }else {
            //init and ssl
            if(config.getSslCerList() != null && config.getSslCerList().size() > 0){
                // Sized to the list so toArray fills this array rather than allocating a new one.
                String[] certList = new String[config.getSslCerList().size()];
                ApiClient.init(this.application, new ApiHandler(), config.getSslCerList().toArray(certList));
            }else{
                ApiClient.init(this.application, new ApiHandler(), "wypermit.talriro.com_1511334854000.gh", "wypermit.talriro.com_1586849377000.gh");
            }
            ApiClient.setBaseUrl("https://openapi.example/router/rest");//for real
        }
        // Applied after either branch, so logging and security flags follow the same config in
        // both modes.
        ApiClient.setDebug(config.isDebug());
        ApiClient.setSecure(false);

        LogUtil.setEnabled(config.isDebug());
        // Flushes operations saved in earlier sessions right after the client is configured, so
        // the upload goes through the endpoint just set.
        uploadLocalRecords();
    }

    /**
     * Saves the operation to preferences rather than sending it; only uploadLocalRecords
     * transmits. The time stamp comes from fetchServerTime.
     */
    public void reportUserOperate(final String userId, final WYUserOperateOption option){
        fetchServerTime(new TimeRequest.TimeCallback() {
            @Override
            public void onTimeReceived(long timeMillis) {
                String[] devices = DeviceIdUtil.getDeviceId(PermitManager.this.getApplication());
                // Records an operation only when the device id has exactly two elements: element 0
                // parsed as an int and element 1 passed as a string. Any other length drops the
                // operation without notice.
                if(devices.length == 2){
                    String realUid;
                    // First-start and protocol-update records ignore userId and store an empty
                    // one, while other options keep the caller's id.
                    if(option == WYUserOperateOption.FIRST_START_APP || option == WYUserOperateOption.PROTOCOL_UPDATE){
                        realUid = "";
                    }else {
                        realUid = userId;
                    }
                    FpUserInfo operation = new FpUserInfo(realUid, devices[1], timeMillis, Integer.parseInt(devices[0]), PermitManager.this.getAppKey(), PermitManager.this.getClientVersion(), PermitManager.this.getPackageName(), PermitManager.this.getSdkVersion(), option.getVal());
                    SpUtil.saveUserOperation(PermitManager.this.getApplication(), operation);
                }
            }
        });
    }

    /**
     * Sends all stored records in one request. On success the same list that was sent goes to
     * removeUploaded; a failure leaves everything stored for the next call.
     */
    public void uploadLocalRecords(){
        final List<FpUserInfo> records = SpUtil.loadUserOperations(getApplication());
        if(records != null && !records.isEmpty()){
            UploadRequest uploadRequest = new UploadRequest(records);
            uploadRequest.execute(new ApiCallback<UploadResult>() {
                @Override
                public void onSuccess(UploadResult uploadResult) {
                    if(uploadResult.isSuccess()){
                        SpUtil.removeUploaded(getApplication(),records);
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }

    }

    /**
     * When offline, a forced call shows the local dialog. A non-forced call also shows the local
     * dialog when no release time is stored, and otherwise gets onShowFailed with code "2". When
     * online, every call takes the remote path.
     */
    public void showPrivacyPolicy(Activity activity, Boolean isForce, final WYPrivacyDialogListener listener){
        boolean isOk = NetworkUtil.isNetworkAvailable(getApplication());
        if(!isOk){
            if(isForce){//breakNet------forceShow---loadLocal
                showPrivacyDialog(activity, true, isForce,listener);
            }else {//breakNet------normalShow---releaseTime
                long releaseTime = SpUtil.getReleaseTime(getApplication());
                if(releaseTime == invalidTime){
                    showPrivacyDialog(activity, true, isForce, listener);//loadLocal
                }else {
                    if(listener != null){
                        listener.onShowFailed("2", "网络异常");
                    }
                }
            }
        }else {//netOk----show dialog
            showPrivacyDialog(activity, false, isForce, listener);
        }
    }

    /**
     * These getters read config, so calling them before init throws NullPointerException.
     */
    public String getClientId(){
        return config.getClientId();
    }

    public String getAppKey(){
        return config.getAppKey();
    }
    public String getAppSecret(){
        return config.getAppSecret();
    }
    public String getClientVersion(){
        return config.getClientVersion();
    }
    public boolean isDebug2(){
        return config.isDebug();
    }
    public String getSdkVersion(){
        // A fixed SDK version that goes into each operation record.
        return "1.1.0";
    }
    public String getPackageName(){
        // Goes through the PackageManager lookup, so it returns null when that lookup fails.
        PackageInfo packageInfo = getPackageInfo2(getApplication());
        return packageInfo == null ? null : packageInfo.packageName;
    }
    public String getPlatformCode(){
        return "1";
    }

    public PermitConfig getConfig() {
        return config;
    }

}
