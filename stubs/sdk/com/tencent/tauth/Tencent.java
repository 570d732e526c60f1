/*
 * Stand-in for the QQ open SDK (package com.tencent.tauth), which no registry serves: only the members the app
 * calls. QQ itself is another app on the device: the share goes to it by an Intent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Shares to QQ (package com.tencent.mobileqq); the answer comes back through onActivityResultData. */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Request code of the share sent to QQ. */
    public static final int REQUEST_QQ_SHARE = 10103;

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed"));
            return;
        }
        Intent intent = new Intent().setClassName(QQ_PACKAGE, "com.tencent.open.agent.AgentActivity")
                .putExtras(params).putExtra("appId", mAppId);
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    /** QQ answers with "result" = "complete" or "cancel", or an "error" text. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) return false;
        String result = data == null ? null : data.getStringExtra("result");
        if ("complete".equals(result)) {
            listener.onComplete(data.getStringExtra("response"));
        } else if (data != null && data.getStringExtra("error") != null) {
            listener.onError(new UiError(resultCode, data.getStringExtra("error")));
        } else {
            listener.onCancel();
        }
        return true;
    }
}
