/*
 * Exercises the share panel from the portal and from inside a meeting, the QR code dialog, sign-in
 * through WXEntryActivity, and DDShareActivity's callback. setUp resets the shared meeting state
 * and starts a SiteServer and an OtherApps receiver that turns started intents into readable text.
 * It then opens MainActivity through a kept ActivityController, so the sign-in test can deliver a
 * new intent to it, waits for the portal and drains the page's messages. call() idles the main
 * looper after each page call so the native answer is in place before assertions. tearDown ends
 * the UI SDK singleton, then stops the apps and the server.
 */
package com.dorraria.wkimtiandroid.ui.customview;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.ddshare.DDShareActivity;
import com.dorraria.wkimtiandroid.ui.activity.MainActivity;
import com.dorraria.wkimtiandroid.ui.activity.MyApp;
import com.dorraria.wkimtiandroid.wxapi.WXEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.apps.OtherApps;
import standin.mtg.MeetingStandIn;
import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/** Sharing a meeting to the other apps (portal and meeting), its QR code, WeChat sign-in, DingTalk's callback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndSignInTest {
    /**
     * Meeting info as the page sends it. The share text is built from host, start time and meeting
     * id, and the link comes from joinMeetingUrl.
     */
    private static final String WEEKLY = "{\"joinMeetingUrl\":\"http://s/j/123\",\"meetingId\":\"123\",\"meetingTopic\":\"Weekly\","
            + "\"hostDisplayName\":\"Ann\",\"startTime\":\"10:00\"}";
    /**
     * Live info: it has liveUrl and no startTime, so the shared link is the live URL and the text
     * carries only the host.
     */
    private static final String LAUNCH = "{\"joinMeetingUrl\":\"http://s/j/9\",\"meetingId\":\"9\",\"meetingTopic\":\"Launch\","
            + "\"hostDisplayName\":\"Bob\",\"liveUrl\":\"http://s/l/k9\"}";

    private SiteServer site;
    private OtherApps apps;
    private MyApp app;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private ShadowPortalWebView page;

    @Before
    public void setUp() throws Exception {
        // The meeting state lives beyond one test, so it is cleared before each test.
        MeetingStandIn.reset();
        site = new SiteServer();
        app = (MyApp) RuntimeEnvironment.getApplication();
        apps = new OtherApps(app);
        SharedPereferencesUtils.saveSiteName(app, site.siteName());
        SharedPereferencesUtils.setPrivacyAndUserAgreementState(app, true);
        SharedPereferencesUtils.setIsFirstShowPermissionDlg(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // The controller is kept so a test can deliver newIntent to this same MainActivity.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        page = ShadowPortalWebView.of(main.findViewById(R.id.webview));
        await(() -> page.isPageLoaded());
        page.takeSentToPage();
    }

    @After
    public void tearDown() {
        MtgUISDK.getInstance().unInitUISDK();
        apps.stop();
        site.stop();
    }

    /** The page's script calls a native handler; the bridge answers on the main looper. */
    private void call(String handler, String data) {
        page.callFromPage(handler, data);
        ShadowLooper.idleMainLooper();
    }

    /** The last view with this id in drawing order: the one on the top layer of the meeting's popups. */
    private static View topmost(View view, int id) {
        // Only a shown view counts. A later match in depth-first order replaces an earlier one, so
        // the last one drawn is returned, or null if none is shown.
        View found = view.getId() == id && view.isShown() ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = topmost(((ViewGroup) view).getChildAt(i), id);
                if (child != null) found = child;
            }
        }
        return found;
    }

    private String sentFrom(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when the activity started nothing; otherwise OtherApps describes what the target
        // app received.
        return intent == null ? null : apps.receive(intent);
    }

    @Test
    public void portalSharesEachMeetingToTheAppsOrSaysOneIsMissing() {
        call("shareMeetingInfo", WEEKLY);
        // The panel becomes visible on the portal.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_share_container).getVisibility());
        main.findViewById(R.id.view_share_tv_wechat).performClick();
        // The title comes from the topic, the text joins host, time and meeting id with escaped
        // newlines, and the link is joinMeetingUrl.
        assertEquals("WeChat got from " + app.getPackageName() + " for a chat: title \"会议邀请：Weekly\", "
                + "text \"主持人：Ann \\n时间：10:00 \\n会议号：123\", link http://s/j/123", sentFrom(main));
        main.findViewById(R.id.view_share_tv_ww).performClick();
        assertTrue(sentFrom(main).startsWith("WeCom got from Meeting (" + app.getPackageName() + ")"));
        // With DingTalk removed, its button starts nothing and shows a toast instead.
        apps.remove("dingtalk");
        main.findViewById(R.id.view_share_tv_dd).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("未安装钉钉", ShadowToast.getTextOfLatestToast());

        call("shareLiveInfo", LAUNCH);
        main.findViewById(R.id.view_share_tv_qq).performClick();
        // This share is started for a result, so it is read from the for-result queue rather than
        // the plain started-activity queue.
        assertTrue(apps.receive(shadowOf(main).getNextStartedActivityForResult().intent)
                .startsWith("QQ got: title \"直播邀请：Launch\", text \"主持人：Bob\", link http://s/l/k9"));
        // The panel was last opened with live info, so copying puts the live URL on the clipboard.
        main.findViewById(R.id.view_share_tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://s/l/k9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.view_share_bt_share_cancel).performClick();
        await(() -> main.findViewById(R.id.fl_share_container).getVisibility() == View.GONE);
    }

    @Test
    public void qrCodeHoldsTheLinkAndIsSavedAsPng() throws Exception {
        call("shareMeetingInfo", WEEKLY);
        main.findViewById(R.id.view_share_tv_qr_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's image is a RoundedBitmapDrawable, and its bitmap is decoded with ZXing to
        // prove that the join link is encoded. Native graphics mode gives it real pixels.
        Bitmap qr = ((RoundedBitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://s/j/123", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        dialog.findViewById(R.id.tv_qrcode_save).performClick();
        // One save makes exactly one file in dorraria/qrCode on external storage, named meeting
        // id, underscore, digits, .png, e.g. 123_ followed by digits.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "dorraria/qrCode").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("123_\\d+\\.png") && saved[0].length() > 0);
        assertEquals(app.getString(R.string.wb_toast_save_wb_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedQrCodeDialogShownAgainStillDraws() {
        call("shareMeetingInfo", WEEKLY);
        main.findViewById(R.id.view_share_tv_qr_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saves, shows the same dialog again and draws its whole window; the test passes as long
        // as none of this throws.
        dialog.findViewById(R.id.tv_qrcode_save).performClick();
        dialog.show();
        ShadowLooper.idleMainLooper();
        View decor = dialog.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void inviteInTheMeetingSharesItsOwnMeeting() throws Exception {
        // on WiFi the join asks nothing first
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // meetingToken is an escaped JSON string; its topic and start time feed the in-meeting
        // share texts, and meetingId 654321 becomes the meeting number.
        call("joinMeeting", "{\"displayName\":\"Ann\",\"userName\":\"ann\",\"meetingId\":654321,"
                + "\"joinMeetingUrl\":\"http://s/j/654321\",\"hostDisplayName\":\"Dora\","
                + "\"liveUrl\":\"http://s/l/b7\",\"meetingToken\":\"{\\\"meetingTopic\\\":\\\"Budget\\\",\\\"meetingStartTime\\\":\\\"9:00\\\"}\"}");
        MeetingStandIn.get().setParam("showMeetingInfo", "true");
        // The join intent is read from the application's queue and used to build the meeting
        // activity.
        Intent join = shadowOf(app).getNextStartedActivity();
        MtgUIMeetingActivity meeting = Robolectric.buildActivity(MtgUIMeetingActivity.class, join).setup().get();
        MeetingStandIn.get().sync();
        ShadowLooper.idleMainLooper();
        // A real 510 ms pause comes before the first toolbar click, in addition to idling the
        // looper.
        Thread.sleep(510);
        meeting.findViewById(R.id.ll_toolbar_more).performClick();
        meeting.findViewById(R.id.ll_meeting_more_share).performClick();
        // Opens More, then Share, then the DingTalk button of the meeting's own share panel.
        meeting.findViewById(R.id.view_meeting_share_tv_dd).performClick();
        assertEquals("DingTalk got from " + app.getPackageName() + ": title \"会议邀请：Budget\", "
                + "text \"主持人：Dora \\n时间：9:00 \\n会议号：654321\", link http://s/j/654321", sentFrom(meeting));
        // the meeting's information (shown as the server allows) shares its live URL: notification 1
        meeting.findViewById(R.id.ll_meeting_more_information).performClick();
        meeting.findViewById(R.id.iv_share_live_url).performClick();
        // The information popup opens a second share panel over the first, with the same ids, so
        // topmost picks the shown, last-drawn button.
        topmost(meeting.getWindow().getDecorView(), R.id.view_meeting_share_tv_wechat).performClick();
        // The live-link text holds host and time but no meeting number.
        assertTrue(sentFrom(meeting).endsWith("title \"直播邀请：Budget\", text \"主持人：Dora \\n时间：9:00\", link http://s/l/b7"));

        // a meeting config without meetingToken still makes the popup, without topic and time
        MtgUIShareInfo info = new MtgUIShareInfo();
        info.setMeetingConfig("{\"joinMeetingUrl\":\"http://s/j/1\"}");
        // Only construction is checked: it must complete when the config holds just
        // joinMeetingUrl.
        new ShareFromMeetingView(info);
    }

    @Test
    public void weChatSignInGivesThePageTheUserOrNothingWhenRefused() throws Exception {
        // Sign-in sends a request out. The answer returns through WXEntryActivity, which starts an
        // intent back and finishes.
        call("weixinLogin", "");
        assertTrue(sentFrom(main).startsWith("WeChat got a sign-in request from " + app.getPackageName()));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, apps.weChatAnswer("Carol")).setup().get();
        Intent[] back = new Intent[1];
        await(() -> (back[0] = shadowOf(entry).getNextStartedActivity()) != null);
        assertTrue(entry.isFinishing());
        // That intent is delivered to the kept MainActivity as a new intent. The user then reaches
        // the page as weixinLoginUserInfo, with msgData as a JSON string.
        mainController.newIntent(back[0]);
        String[] sent = new String[1];
        await(() -> {
            for (String m : page.takeSentToPage()) if (m.contains("\"handlerName\":\"weixinLoginUserInfo\"")) sent[0] = m;
            return sent[0] != null;
        });
        JSONObject user = new JSONObject(new JSONObject(sent[0]).getString("msgData"));
        assertEquals("Carol", user.getString("nickname"));
        // The openid is only checked to be longer than one character.
        assertTrue(user.getString("openid").length() > 1);

        call("weixinLogin", "");
        // Takes the second request off the started-activity queue so the refused answer is checked
        // on its own.
        sentFrom(main);
        // A refused answer finishes the entry activity without starting anything, so the page
        // receives no user.
        WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class, apps.weChatAnswer(null)).setup().get();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void dingTalkCallbackToastsTheResultOrOpensTheMeeting() {
        // Each row is an error code, an error message and the expected toast. For -1 the message
        // is appended to the failure text, so "busy" ends the toast.
        String[][] results = {{"0", null, "分享成功"}, {"-2", null, "取消分享"}, {"-1", "busy", "分享失败busy"}};
        for (String[] r : results) {
            DDShareActivity dd = Robolectric.buildActivity(DDShareActivity.class,
                    apps.dingTalkResult(Integer.parseInt(r[0]), r[1])).setup().get();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            assertTrue(dd.isFinishing());
        }
        // A request rather than a result opens MtgUIMeetingActivity and passes the image URL on
        // under the image extra.
        Intent request = apps.dingTalkRequest("http://img/a.png");
        DDShareActivity dd = Robolectric.buildActivity(DDShareActivity.class, request).setup().get();
        Intent opened = shadowOf(dd).getNextStartedActivity();
        assertEquals(MtgUIMeetingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://img/a.png", opened.getStringExtra("android.intent.ding.EXTRA_IMAGE_OBJECT_IMAGE_URL"));
    }
}
