/*
 * Stand-in for the other apps on the device that the app shares to and signs in with: WeChat (com.tencent.mm),
 * QQ (com.tencent.mobileqq), WeCom (com.tencent.wework) and DingTalk (com.alibaba.android.rimet). Each is
 * installed in the host's package manager, where the SDKs look for it, and can be removed. What the app hands to
 * one is read back as that app shows it (title, text, link). WeChat keeps the sign-in request it was handed and
 * answers it for a user (WeChatSignIn issues the code) or refuses; DingTalk calls back the app's DDShareActivity.
 */
package standin.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.ShareConstant;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class OtherApps {
    /** the apps by the names the start uses */
    public static final Map<String, String> PACKAGES = new LinkedHashMap<>();

    static {
        PACKAGES.put("wechat", "com.tencent.mm");
        PACKAGES.put("qq", "com.tencent.mobileqq");
        PACKAGES.put("wecom", "com.tencent.wework");
        PACKAGES.put("dingtalk", ShareConstant.DD_APP_PACKAGE);
    }

    private final Application app;
    private final WeChatSignIn signIn;
    /** the sign-in request WeChat was handed and has not answered */
    private Intent signInRequest;

    /** Installs every app and points the app's WeChat API setting (meta-data WX_API_URL) at the sign-in service. */
    public OtherApps(Application app) throws IOException {
        this.app = app;
        signIn = new WeChatSignIn();
        for (String name : PACKAGES.keySet()) install(name);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("WX_API_URL", signIn.url());
    }

    public void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg(name);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // the share SDK version DingTalk supports
        info.applicationInfo.metaData.putInt(ShareConstant.DD_SDK_VERSION_META_KEY, ShareConstant.SDK_SUPPORT_DING_VERSION);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public void remove(String name) {
        shadowOf(app.getPackageManager()).removePackage(pkg(name));
    }

    private static String pkg(String name) {
        String pkg = PACKAGES.get(name);
        if (pkg == null) throw new IllegalArgumentException("no app " + name + " (" + String.join(", ", PACKAGES.keySet()) + ")");
        return pkg;
    }

    /** What one of these apps got from the app, as it shows it; null when the intent is for none of them. */
    public String receive(Intent intent) {
        Bundle x = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String to = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        if (intent.getData() != null && "dingtalk".equals(intent.getData().getScheme())) {
            return "DingTalk got from " + x.getString(ShareConstant.EXTRA_MESSAGE_APP_PACKAGE_NAME) + ": "
                    + message(x.getString(ShareConstant.EXTRA_AP_OBJECT_TITLE), x.getString(ShareConstant.EXTRA_AP_OBJECT_DESCRIPTION),
                    x.getString(ShareConstant.EXTRA_WEB_PAGE_OBJECT_URL));
        } else if (PACKAGES.get("wechat").equals(to)) {
            if (x.containsKey("_wxapi_sendauth_req_scope")) {
                signInRequest = intent;
                return "WeChat got a sign-in request from " + x.getString("_mmessage_appPackage") + " (scope "
                        + x.getString("_wxapi_sendauth_req_scope") + ", state " + x.getString("_wxapi_sendauth_req_state") + ")";
            }
            return "WeChat got from " + x.getString("_mmessage_appPackage") + " for a chat: "
                    + message(x.getString("_wxobject_title"), x.getString("_wxobject_description"), x.getString("_wxwebpageobject_webpageUrl"));
        } else if (PACKAGES.get("qq").equals(to)) {
            return "QQ got: " + message(x.getString("title"), x.getString("summary"), x.getString("targetUrl"))
                    + ", image " + x.getString("imageUrl");
        } else if (PACKAGES.get("wecom").equals(to)) {
            return "WeCom got from " + x.getString("appName") + " (" + x.getString("appPkg") + "): "
                    + message(x.getString("title"), x.getString("description"), x.getString("webpageUrl"));
        }
        return null;
    }

    private static String message(String title, String text, String link) {
        return "title \"" + title + "\", text \"" + String.valueOf(text).replace("\n", "\\n") + "\", link " + link;
    }

    /**
     * WeChat answers the sign-in request it holds: user signs in and allows the app, or (user null) refuses.
     * The Intent starts the app's WXEntryActivity.
     */
    public Intent weChatAnswer(String user) {
        if (signInRequest == null) throw new IllegalStateException("WeChat holds no sign-in request");
        Bundle req = signInRequest.getExtras();
        signInRequest = null;
        String appPkg = req.getString("_mmessage_appPackage");
        Intent answer = new Intent().setClassName(appPkg, appPkg + ".wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_transaction", req.getString("_wxapi_basereq_transaction"))
                .putExtra("_wxapi_sendauth_resp_state", req.getString("_wxapi_sendauth_req_state"));
        if (user == null) {
            // ERR_AUTH_DENIED
            return answer.putExtra("_wxapi_baseresp_errcode", -4).putExtra("_wxapi_baseresp_errstr", "auth denied");
        }
        return answer.putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", signIn.issueCode(req.getString("_wxapi_appid"), user));
    }

    /** DingTalk's answer to a share, into the app's DDShareActivity: 0 sent, -2 cancelled, else failed with errStr. */
    public Intent dingTalkResult(int errCode, String errStr) {
        SendMessageToDD.Resp resp = new SendMessageToDD.Resp();
        resp.mErrCode = errCode;
        resp.mErrStr = errStr;
        Bundle b = new Bundle();
        resp.toBundle(b);
        return toDDShareActivity(b);
    }

    /** DingTalk hands the app a message (an image: request type 3) through its DDShareActivity. */
    public Intent dingTalkRequest(String imageUrl) {
        DDImageMessage image = new DDImageMessage();
        image.mImageUrl = imageUrl;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = new DDMediaMessage(image);
        Bundle b = new Bundle();
        req.toBundle(b);
        return toDDShareActivity(b);
    }

    private Intent toDDShareActivity(Bundle b) {
        return new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".ddshare.DDShareActivity")
                .putExtras(b).putExtra(ShareConstant.EXTRA_MESSAGE_APP_PACKAGE_NAME, ShareConstant.DD_APP_PACKAGE);
    }

    public void stop() {
        signIn.stop();
    }
}
