/*
 * Stand-in for the WeChat SDK of the old libammsdk.jar (package com.tencent.mm.sdk), which no registry serves:
 * only the members the app calls. WeChat itself is another app on the device: the request goes to it by an Intent.
 */
package com.tencent.a.a.a.a;

import java.util.HashMap;
import java.util.Map;

/** The SDK's register of app ids (app id -> registering package); V is the one instance, U its map. */
public class g {
    private static g V;
    private final Map<String, String> U = new HashMap<>();

    public static synchronized void register(String appId, String packageName) {
        if (V == null) V = new g();
        V.U.put(appId, packageName);
    }
}
