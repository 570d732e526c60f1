/*
 * Public singleton entry point of the SDK that forwards each call to PermitManager. initWithConfig
 * initialises TokenChecker before it hands the application and config to the manager.
 */
package com.talriro.wypermitsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.network.token.TokenChecker;
import com.talriro.wypermitsdk.permit.callback.WYPrivacyDialogListener;
import com.talriro.wypermitsdk.permit.config.PermitConfig;

/**
 * SDK 对外入口，由 PermitManager 实现
 */
public class WYPermitSDK {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final WYPermitSDK INSTANCE = new WYPermitSDK();

    private WYPermitSDK() {
    }

    public static WYPermitSDK getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Application application, PermitConfig config) {
        TokenChecker.init();
        PermitManager.getInstance().init(application, config);
    }

    /**
     * isForce and the listener pass unchanged to PermitManager.showPrivacyPolicy, which decides
     * whether the dialog is shown.
     */
    public void showPrivacyDialogWithAuto(Activity activity, boolean isForce, WYPrivacyDialogListener listener) {
        PermitManager.getInstance().showPrivacyPolicy(activity, isForce, listener);
    }

    /**
     * 打开权限引导页
     */
    public void jumpToPermitLeadPage(Context context) {
        PermitManager.getInstance().openEntrance(context);
    }
}
