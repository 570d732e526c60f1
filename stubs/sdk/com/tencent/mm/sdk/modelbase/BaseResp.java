/*
 * Stand-in for the WeChat SDK of the old libammsdk.jar (package com.tencent.mm.sdk), which no registry serves:
 * only the members the app calls. WeChat itself is another app on the device: the request goes to it by an Intent.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** WeChat's answer to a request, read from the Intent WeChat starts the app's WXEntryActivity with. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public static class ErrCode {
        public static final int ERR_OK = 0;
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
    }
}
