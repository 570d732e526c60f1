/*
 * Checks the site helpers against a local SiteServer. The asynchronous site check reports through
 * a callback that writes each outcome into a shared list, and tests wait on that list with await
 * before asserting. The saved-site lookup opens SetSiteActivity when no site is saved. The
 * permission helper withholds its listener until both asked permissions are granted. Each test
 * gets a fresh server and activity, and the server is stopped afterwards.
 */
package com.dorraria.wkimtiandroid.utils;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.dorraria.wkimtiandroid.ui.activity.SetSiteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.site.SiteServer;
import tb.network.response.VersionCheckResponse;

/** The site rules the start rests on: the saved site, the site check and the permission helper. */
@RunWith(RobolectricTestRunner.class)
public class AppSiteUtilTest {
    private SiteServer site;
    private Activity activity;
    /**
     * Holds each outcome as "ok <site> <body>" or "failed <site>", so a test can tell which of
     * several requests ended how without relying on their order.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Both methods put the site name into the entry; a null name becomes "failed null" through
     * string concatenation.
     */
    private final AppSiteUtil.SiteOperationCallback callback = new AppSiteUtil.SiteOperationCallback() {
        @Override
        public void onSiteCheckSuccessOnUiThread(String siteName, String responseBody) {
            results.add("ok " + siteName + " " + responseBody);
        }

        @Override
        public void onSiteFailureOnUiThread(String siteName) {
            results.add("failed " + siteName);
        }
    };

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void siteCheckHandsOnTheSitesAnswerForTheVersionCheck() {
        AppSiteUtil.SiteCheckRequest(activity, site.siteName(), callback);
        await(() -> !results.isEmpty());
        // Strips the "ok <site> " prefix to get the raw body back; the site's default answer then
        // parses to code 100, version 6.2.0 and update grade "0".
        String body = results.get(0).substring(("ok " + site.siteName() + " ").length());
        VersionCheckResponse resp = JSON.parseObject(body, VersionCheckResponse.class);
        assertEquals(100, resp.getCode());
        assertEquals("6.2.0", resp.getVersion_info().getVersion());
        assertEquals("0", resp.getVersion_info().getUpdateGradle());
    }

    @Test
    public void siteCheckFailsForAnErrorAnswerAnUnreachableSiteAndABadName() {
        // The first request meets the site's error answer and the second finds nothing listening;
        // both failures carry the same name, hence exactly two matching entries.
        site.setDown(true);
        AppSiteUtil.SiteCheckRequest(activity, site.siteName(), callback);
        site.stop();
        AppSiteUtil.SiteCheckRequest(activity, site.siteName(), callback);
        AppSiteUtil.SiteCheckRequest(activity, "not a site", callback);
        AppSiteUtil.SiteCheckRequest(activity, null, callback);
        await(() -> results.size() == 4);
        assertTrue(results.contains("failed " + site.siteName()));
        assertEquals(2, results.stream().filter(r -> r.equals("failed " + site.siteName())).count());
        assertTrue(results.contains("failed not a site"));
        assertTrue(results.contains("failed null"));
    }

    @Test
    public void siteCheckFailsWhenTheConnectionDropsWhileTheAnswerIsRead() throws Exception {
        // Port 0 picks a free loopback port; the thread reads the request once, promises 100 body
        // bytes but sends 7, and closing the socket cuts the body short, so the check must fail
        // while reading and report exactly one outcome.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\"".getBytes("UTF-8"));
                } catch (IOException ignored) {
                }
            });
            answer.start();
            String name = "http://127.0.0.1:" + server.getLocalPort();
            AppSiteUtil.SiteCheckRequest(activity, name, callback);
            await(() -> !results.isEmpty());
            assertEquals(List.of("failed " + name), results);
        }
    }

    @Test
    public void withoutASavedSiteTheSetSitePageOpensForResult() {
        // With nothing saved, the lookup returns an empty name and starts SetSiteActivity for
        // result with request code 100 and open reason 1; getNextStartedActivityForResult consumes
        // that entry, so the later null shows the second lookup started nothing.
        assertEquals("", AppSiteUtil.getAndSetDefaultSiteName(activity));
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetSiteActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(100, open.requestCode);
        assertEquals(1, open.intent.getIntExtra("setSiteActivityOpenReason", 0));

        tb.mtguiengine.mtgui.utils.SharedPereferencesUtils.saveSiteName(activity, site.siteName());
        assertEquals(site.siteName(), AppSiteUtil.getAndSetDefaultSiteName(activity));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void permissionsAreRequestedUntilGrantedThenTheListenerRuns() {
        MtgPermissionUtils2 permissions = new MtgPermissionUtils2();
        List<List<String>> granted = new ArrayList<>();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        assertFalse(permissions.checkSelfPermissions2(activity, asked, granted::add));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);

        // The shadow's grants and the result array are kept in step, so the outcome holds
        // whichever the helper consults; with one denial the listener stays unrun.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permissions.onPermissionResult2(activity, request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(granted.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        permissions.onPermissionResult2(activity, request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The listener ran once, with the asked permissions in their order, and afterwards the
        // helper reports them granted.
        assertEquals(List.of(List.of(asked)), granted);
        assertTrue(permissions.checkSelfPermissions2(activity, asked, granted::add));
    }
}
