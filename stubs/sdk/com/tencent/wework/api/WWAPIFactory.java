/*
 * Stand-in for the WeCom SDK (package com.tencent.wework.api), which no registry serves: only the members the
 * app calls. WeCom itself is another app on the device: the link goes to it by an Intent.
 */
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.WWMediaLink;

/** Makes the API object that talks to the WeCom app (package com.tencent.wework). */
public class WWAPIFactory {
    private static final String WW_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            private String mSchema;

            @Override
            public boolean registerApp(String schema) {
                mSchema = schema;
                return schema != null;
            }

            @Override
            public boolean isWWAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WW_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendMessage(WWMediaLink message) {
                if (!isWWAppInstalled()) return false;
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WW_PACKAGE)
                        .putExtras(message.toBundle()).putExtra("schema", mSchema)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
