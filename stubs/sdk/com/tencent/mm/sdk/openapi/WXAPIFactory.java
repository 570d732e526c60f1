/*
 * Stand-in for the WeChat SDK of the old libammsdk.jar (package com.tencent.mm.sdk), which no registry serves:
 * only the members the app calls. WeChat itself is another app on the device: the request goes to it by an Intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.a.a.a.a.g;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/** Makes the API object that talks to the WeChat app (package com.tencent.mm). */
public class WXAPIFactory {
    private static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private Context mContext = context;

            @Override
            public boolean registerApp(String id) {
                if (mContext == null) return false;
                g.register(id, mContext.getPackageName());
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                if (mContext == null) return false;
                try {
                    mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) return false;
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                bundle.putString("_wxapi_basereq_transaction", req.transaction);
                bundle.putString("_mmessage_appPackage", mContext.getPackageName());
                bundle.putString("_wxapi_appid", appId);
                Intent intent = new Intent().setClassName(WX_PACKAGE, WX_PACKAGE + ".plugin.base.stub.WXEntryActivity")
                        .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                // command 1: the answer to a sign-in request (SendAuth)
                if (extras == null || extras.getInt("_wxapi_command_type") != 1) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }

            @Override
            public void detach() {
                mContext = null;
            }
        };
    }
}
