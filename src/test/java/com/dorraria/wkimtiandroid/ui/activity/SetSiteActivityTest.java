/*
 * Tests SetSiteActivity. Save checks that the typed site can be reached, then stores it and
 * returns it as the result; otherwise it shows dialog 2 offering retry and keeps the old site. The
 * saved history keeps the five newest names. The last test enters from MainActivity's fail view
 * and hands SetSiteActivity's result back with receiveResult, after which the new site's portal
 * loads. open() builds the activity and also gives it window focus; save() types a name and clicks
 * Save.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.dorraria.wkimtiandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

/** Setting the site: Save checks it, then the update; the history keeps the newest five. */
@RunWith(RobolectricTestRunner.class)
public class SetSiteActivityTest {
    private SiteServer site;
    private SiteServer second;

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        second = new SiteServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Closes dialog 2 first in case a test left it open, because the dialog manager is a
        // process-wide instance that outlives the activity.
        MtgUIDialogMgr.getInstance().closeDlg(2);
        site.stop();
        second.stop();
        // the UI SDK is a process singleton: it ends with the test's main screen
        tb.mtguiengine.mtgui.MtgUISDK.getInstance().unInitUISDK();
    }

    private SetSiteActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SetSiteActivity.class));
    }

    private SetSiteActivity open(Intent intent) {
        ActivityController<SetSiteActivity> c = Robolectric.buildActivity(SetSiteActivity.class, intent).setup();
        // setup() alone does not deliver window focus, so open() sends it before returning the
        // activity.
        c.windowFocusChanged(true);
        return c.get();
    }

    private static void save(SetSiteActivity activity, String siteName) {
        ((TextView) activity.findViewById(R.id.actv_site_name)).setText(siteName);
        activity.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void saveChecksTheSiteAndReturnsItOrOffersRetry() {
        // With a site already saved, Cancel is visible; the history test starts without one and
        // expects it gone.
        SharedPereferencesUtils.saveSiteName(RuntimeEnvironment.getApplication(), site.siteName());
        SetSiteActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_cancel).getVisibility());

        ((TextView) activity.findViewById(R.id.actv_site_name)).setText("");
        // Clearing the name disables Save.
        assertFalse(activity.findViewById(R.id.tv_save).isEnabled());

        // Nothing listens on that port, so the check fails. Dialog 2 appears, the activity stays
        // open and the saved site is unchanged.
        save(activity, "http://127.0.0.1:1");
        await(() -> MtgUIDialogMgr.getInstance().isDlgShowing(2));
        assertFalse(activity.isFinishing());
        assertEquals(site.siteName(), SharedPereferencesUtils.getSiteName(activity));
        MtgUIDialogMgr.getInstance().closeDlg(2);

        // Spaces around the name are trimmed before it is checked and saved. Success finishes with
        // result code 1 and the name in the site_name extra.
        save(activity, " " + second.siteName() + " ");
        await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(second.siteName(), shadowOf(activity).getResultIntent().getStringExtra("site_name"));
        assertEquals(second.siteName(), SharedPereferencesUtils.getSiteName(activity));
    }

    @Test
    public void historyKeepsTheFiveNewestSitesAndNoCancelWithoutASite() {
        // The history is one comma-joined string with a trailing comma, here five entries.
        SharedPereferencesUtils.saveSiteNameSet(RuntimeEnvironment.getApplication(), "a,b,c,d,e,");
        SetSiteActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_cancel).getVisibility());

        save(activity, second.siteName());
        await(activity::isFinishing);
        // The new site goes to the front and the oldest, e, is dropped, so five remain.
        assertEquals(second.siteName() + ",a,b,c,d,", SharedPereferencesUtils.getSiteNameSet(activity));

        // a site already in the history stays where it is
        activity = open();
        save(activity, second.siteName());
        await(activity::isFinishing);
        assertEquals(second.siteName() + ",a,b,c,d,", SharedPereferencesUtils.getSiteNameSet(activity));
    }

    @Test
    public void setSiteFromTheFailViewLoadsThePortalOfTheNewSite() {
        SharedPereferencesUtils.saveSiteName(RuntimeEnvironment.getApplication(), site.siteName());
        // The site is down and no first permission dialog is pending, so MainActivity lands on the
        // fail view.
        SharedPereferencesUtils.setIsFirstShowPermissionDlg(RuntimeEnvironment.getApplication(), false);
        site.setDown(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        await(() -> main.findViewById(R.id.fl_fail_connect).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.tv_fail_connect_set_site).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // The fail view's set-site button starts SetSiteActivity for a result with request code
        // 100.
        assertEquals(100, open.requestCode);
        SetSiteActivity setSite = open(open.intent);
        save(setSite, second.siteName());
        await(setSite::isFinishing);
        // Hands SetSiteActivity's result code and site_name to MainActivity as the answer to that
        // request. MainActivity then loads the portal of the returned site.
        shadowOf(main).receiveResult(open.intent, shadowOf(setSite).getResultCode(), shadowOf(setSite).getResultIntent());

        WebView web = main.findViewById(R.id.webview);
        await(() -> ShadowPortalWebView.of(web).isPageLoaded() && web.getVisibility() == View.VISIBLE);
        assertEquals(second.siteName() + "/mobile/index", web.getUrl());
    }
}
