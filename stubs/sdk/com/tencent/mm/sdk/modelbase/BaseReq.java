/*
 * Stand-in for the WeChat SDK of the old libammsdk.jar (package com.tencent.mm.sdk), which no registry serves:
 * only the members the app calls. WeChat itself is another app on the device: the request goes to it by an Intent.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** A request to WeChat; subclasses write their fields into the Intent's extras. */
public abstract class BaseReq {
    public String transaction;

    public abstract void toBundle(Bundle bundle);
}
