/*
 * Stand-in for the WeCom SDK (package com.tencent.wework.api), which no registry serves: only the members the
 * app calls. WeCom itself is another app on the device: the link goes to it by an Intent.
 */
package com.tencent.wework.api.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/** A link to share to a WeCom chat. */
public class WWMediaLink {
    public String webpageUrl;
    public String title;
    public String description;
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("webpageUrl", webpageUrl);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("appPkg", appPkg);
        bundle.putString("appName", appName);
        bundle.putString("appId", appId);
        bundle.putString("agentId", agentId);
        bundle.putByteArray("thumbData", thumbData);
        return bundle;
    }
}
