/*
 * Stand-in for the WeChat SDK of the old libammsdk.jar (package com.tencent.mm.sdk), which no registry serves:
 * only the members the app calls. WeChat itself is another app on the device: the request goes to it by an Intent.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Share a message to a WeChat chat. */
public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public WXMediaMessage message;
        public int scene;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
            if (message != null) {
                bundle.putString("_wxobject_title", message.title);
                bundle.putString("_wxobject_description", message.description);
                bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
                if (message.mediaObject != null) {
                    bundle.putString("_wxwebpageobject_webpageUrl", message.mediaObject.webpageUrl);
                }
            }
        }
    }
}
