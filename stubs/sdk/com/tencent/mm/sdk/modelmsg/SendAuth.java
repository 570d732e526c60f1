/*
 * Stand-in for the WeChat SDK of the old libammsdk.jar (package com.tencent.mm.sdk), which no registry serves:
 * only the members the app calls. WeChat itself is another app on the device: the request goes to it by an Intent.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Log in with WeChat. */
public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("_wxapi_sendauth_req_scope", scope);
            bundle.putString("_wxapi_sendauth_req_state", state);
        }
    }

    /** The answer: the authorisation code (when allowed) and the state the request carried. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wxapi_sendauth_resp_token");
            state = bundle.getString("_wxapi_sendauth_resp_state");
        }
    }
}
