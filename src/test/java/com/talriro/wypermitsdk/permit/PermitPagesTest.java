package com.talriro.wypermitsdk.permit;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.dorraria.wkimtiandroid.ui.activity.MainActivity;
import com.talriro.wypermitsdk.R;
import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.permit.bean.PrivacyItem;
import com.talriro.wypermitsdk.permit.ui.NegView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import standin.permit.PermitServer;
import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/** The permit pages (WebActivity, CommonWebActivity) and their JS handlers, loaded from the permit server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PermitPagesTest {
    /**
     * Request body for gainPermitState: camera at index 0 and storage at index 1, the order the
     * state helper reads back from the reply.
     */
    private static final String CAMERA_AND_STORAGE = "{\"permList\":["
            + "{\"permissionGroupId\":1,\"permissionGroupName\":\"相机\",\"keyList\":[\"android.permission.CAMERA\"]},"
            + "{\"permissionGroupId\":4,\"permissionGroupName\":\"存储\",\"keyList\":[\"android.permission.READ_EXTERNAL_STORAGE\"]}]}";
    private PermitServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PermitServer(PermitManager.getInstance().getAppKey(), PermitManager.getInstance().getAppSecret());
        PermitServer.pointSdkAt(server);
    }

    @After
    public void tearDown() {
        PermitServer.pointSdkAt(null);
        server.stop();
        // the UI SDK is a process singleton: it ends with the test's main screen
        tb.mtguiengine.mtgui.MtgUISDK.getInstance().unInitUISDK();
    }

    /** Opens the page an intent names and waits until its page (or its error view) is shown. */
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The intent names its activity only by class name, so the class is loaded by reflection
        // and any SDK activity can be built.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, which begins the page load.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        // The wait ends when the web view is hidden, because the error view took its place, or
        // when its page has loaded.
        await(() -> page(c.get()) == null || page(c.get()).isPageLoaded());
        // Drops whatever the page was sent while loading, so a later awaitSent sees only replies
        // caused by the test.
        if (page(c.get()) != null) page(c.get()).takeSentToPage();
        return c;
    }

    private static ShadowPortalWebView page(Activity a) {
        // WebActivity holds its page in webView and the other pages in common_web_view.
        View web = a.findViewById(a instanceof WebActivity ? R.id.webView : R.id.common_web_view);
        // A web view that is not visible counts as no page, and null is returned.
        return web.getVisibility() == View.VISIBLE ? ShadowPortalWebView.of((WebView) web) : null;
    }

    /**
     * Polls the page's outbox until a batch is non-empty and keeps that batch's last message;
     * earlier messages in the same batch are dropped.
     */
    private static JSONObject awaitSent(ShadowPortalWebView page) throws Exception {
        String[] sent = new String[1];
        await(() -> {
            List<String> m = page.takeSentToPage();
            if (!m.isEmpty()) sent[0] = m.get(m.size() - 1);
            return sent[0] != null;
        });
        return new JSONObject(sent[0]);
    }

    /**
     * Calls a JS handler as the page would and returns the parsed message that comes back.
     */
    private static JSONObject reply(ShadowPortalWebView page, String handler, String data) throws Exception {
        page.callFromPage(handler, data);
        return awaitSent(page);
    }

    private static int state(JSONObject permList, int index) throws Exception {
        return permList.getJSONArray("permList").getJSONObject(index).getInt("state");
    }

    @Test
    public void tuneUpSdkOnThePortalOpensTheLeadPageFromThePermitServer() throws Exception {
        SiteServer site = new SiteServer();
        try {
            SharedPereferencesUtils.saveSiteName(app, site.siteName());
            // Clears the first-show permission dialog flag and grants storage before the main
            // screen is built.
            SharedPereferencesUtils.setIsFirstShowPermissionDlg(app, false);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            ShadowPortalWebView portal = ShadowPortalWebView.of(main.findViewById(com.dorraria.wkimtiandroid.R.id.webview));
            await(portal::isPageLoaded);

            // The portal page calling tuneUpSdk must make the main screen start the lead page's
            // activity.
            portal.callFromPage("tuneUpSdk", "");
            Intent[] next = new Intent[1];
            // The assignment inside the condition keeps the intent that ended the wait.
            await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);

            Activity lead = open(next[0]).get();
            assertEquals(server.url() + "/version3/entrance", ((WebView) lead.findViewById(R.id.webView)).getUrl());
            assertEquals("权限与隐私", ((WebView) lead.findViewById(R.id.webView)).getTitle());
        } finally {
            site.stop();
        }
    }

    @Test
    public void permitStateFollowsTheGrantsAndIsSentAgainOnResume() throws Exception {
        // Only the camera is granted, so the reply has state 1 at index 0 and 0 at index 1.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermitManager.getInstance().openEntrance(app);
        ActivityController<? extends Activity> lead = open(shadowOf(app).getNextStartedActivity());
        ShadowPortalWebView page = page(lead.get());

        JSONObject states = new JSONObject(reply(page, "gainPermitState", CAMERA_AND_STORAGE).getString("responseData"));
        assertEquals(1, state(states, 0));
        assertEquals(0, state(states, 1));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pausing and resuming pushes refreshAuthList with fresh states; storage is now granted,
        // so index 1 turns to 1.
        lead.pause().resume();
        JSONObject refresh = awaitSent(page);
        assertEquals("refreshAuthList", refresh.getString("handlerName"));
        assertEquals(1, state(new JSONObject(refresh.getString("msgData")), 1));
    }

    @Test
    public void permitSettingAsksForTheMissingPermissionAndExitClosesThePage() throws Exception {
        PermitManager.getInstance().openEntrance(app);
        Activity lead = open(shadowOf(app).getNextStartedActivity()).get();
        ShadowPortalWebView page = page(lead);

        // keyList is a comma-separated string, not a JSON array.
        page.callFromPage("jumpToPermitSetting", "{\"keyList\":\"android.permission.CAMERA\"}");
        await(() -> shadowOf(lead).getLastRequestedPermission() != null);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA),
                java.util.Arrays.asList(shadowOf(lead).getLastRequestedPermission().requestedPermissions));
        // Robolectric only records the permission request, so the test answers it with the same
        // request code; result 0 is PackageManager.PERMISSION_GRANTED.
        lead.onRequestPermissionsResult(shadowOf(lead).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals("权限请求成功", awaitSent(page).getString("responseData"));

        // The exit handler must finish the activity.
        page.callFromPage("exit", "");
        await(lead::isFinishing);
    }

    @Test
    public void permitSettingAsksOnlyForThePermissionsStillMissing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermitManager.getInstance().openEntrance(app);
        Activity lead = open(shadowOf(app).getNextStartedActivity()).get();

        // The camera is already granted, so of the two keys only RECORD_AUDIO is requested.
        page(lead).callFromPage("jumpToPermitSetting", "{\"keyList\":\"android.permission.CAMERA,android.permission.RECORD_AUDIO\"}");
        await(() -> shadowOf(lead).getLastRequestedPermission() != null);
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO),
                java.util.Arrays.asList(shadowOf(lead).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void privacyDetailOpensABarredPageAndItsErrorViewRetriesTheLoad() throws Exception {
        PermitManager.getInstance().openEntrance(app);
        Activity lead = open(shadowOf(app).getNextStartedActivity()).get();
        // The server goes down before the detail page opens, so that page's first load fails.
        server.setDown(true);
        // The handler name is spelled as the page calls it.
        page(lead).callFromPage("jumpToPrivacyDetialPage", "{\"title\":\"隐私政策\",\"url\":\"" + server.url() + "/protocol\"}");
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(lead).getNextStartedActivity()) != null);
        Activity detail = open(next[0]).get();
        await(() -> detail.findViewById(R.id.include_errlayout_WebActivity).getVisibility() == View.VISIBLE);
        // The detail page keeps its bar rlBar visible alongside the error view.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlBar).getVisibility());

        server.setDown(false);
        // With the server back, the retry button reloads the page.
        detail.findViewById(R.id.btn_err).performClick();
        await(() -> page(detail) != null && page(detail).isPageLoaded());
        assertEquals("隐私政策", ((WebView) detail.findViewById(R.id.webView)).getTitle());
    }

    @Test
    public void theAppConfigGoesToTheSdksOwnPagesAlone() throws Exception {
        PermitManager.getInstance().openEntrance(app);
        Activity lead = open(shadowOf(app).getNextStartedActivity()).get();
        // The lead page is the SDK's own, so gainAppConfig gets a non-empty reply.
        assertTrue(reply(page(lead), "gainAppConfig", "").getString("responseData").length() > 0);
        PermitManager.getInstance().openWebPage(lead, "file:///android_asset/permit/terms.html", "条款", null, true);
        ShadowPortalWebView terms = page(open(shadowOf(lead).getNextStartedActivity()).get());
        terms.callFromPage("gainAppConfig", "");
        // Draining the main looper lets any reply arrive before the outbox is checked, so the
        // empty outbox shows the terms page got nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(terms.takeSentToPage().isEmpty());
    }

    @Test
    public void offlineALinkOfTheLocalConfigOpensItsPageFromTheAssets() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity host = Robolectric.setupActivity(Activity.class);
        NegView links = new NegView(host);
        // Index 1 of the local config's link list is the privacy link, per the URL asserted below.
        PrivacyItem privacy = PermitManager.getInstance().getConfig().getLinkList().get(1);
        links.addPrivacyLinks(Collections.singletonList(privacy), null);
        // The one link added is the NegView's first child.
        links.getChildAt(0).performClick();

        Activity local = open(shadowOf(host).getNextStartedActivity()).get();
        // Offline, the link's page loads from the app's assets instead of the server.
        assertEquals("file:///android_asset/permit/privacy.html", ((WebView) local.findViewById(R.id.webView)).getUrl());
        assertEquals("隐私政策", ((WebView) local.findViewById(R.id.webView)).getTitle());
    }

    @Test
    public void authManagePageGetsTheServersPermissionGroupsWithTheirState() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermitManager.getInstance().openAuthManage(app);
        Activity manage = open(shadowOf(app).getNextStartedActivity()).get();

        // Only RECORD_AUDIO is granted, and the microphone group is at index 1, so index 0 has
        // state 0 and index 1 has state 1.
        JSONObject list = new JSONObject(reply(page(manage), "gainPermitListAndState", "").getString("responseData"));
        assertEquals("麦克风", list.getJSONArray("permList").getJSONObject(1).getString("permissionGroupName"));
        assertEquals(0, state(list, 0));
        assertEquals(1, state(list, 1));
        assertTrue(list.getString("appData").length() > 0);
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorViewWhoseRetryLoadsIt() throws Exception {
        server.setDown(true);
        PermitManager.getInstance().openPersonalise(app);
        Activity personalise = open(shadowOf(app).getNextStartedActivity()).get();
        // A CommonWebActivity shows include_common_web_error, not WebActivity's
        // include_errlayout_WebActivity.
        await(() -> personalise.findViewById(R.id.include_common_web_error).getVisibility() == View.VISIBLE);

        server.setDown(false);
        personalise.findViewById(R.id.btn_err).performClick();
        await(() -> page(personalise) != null && page(personalise).isPageLoaded());
        assertEquals("个性化设置", ((WebView) personalise.findViewById(R.id.common_web_view)).getTitle());
    }
}
