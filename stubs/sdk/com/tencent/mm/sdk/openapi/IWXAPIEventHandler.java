/*
 * Stand-in for the WeChat SDK of the old libammsdk.jar (package com.tencent.mm.sdk), which no registry serves:
 * only the members the app calls. WeChat itself is another app on the device: the request goes to it by an Intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Gets WeChat's answers handed over by IWXAPI.handleIntent. */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
