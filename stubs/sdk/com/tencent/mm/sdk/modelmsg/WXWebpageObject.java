/*
 * Stand-in for the WeChat SDK of the old libammsdk.jar (package com.tencent.mm.sdk), which no registry serves:
 * only the members the app calls. WeChat itself is another app on the device: the request goes to it by an Intent.
 */
package com.tencent.mm.sdk.modelmsg;

/** A web page to share. */
public class WXWebpageObject {
    public String webpageUrl;
}
