/*
 * Drives MainActivity under Robolectric against a local SiteServer. It checks that the saved
 * site's portal loads, that the fail view appears and retry works, and how the activity answers
 * handler calls the page makes through the ShadowPortalWebView bridge. setUp writes the site name,
 * the accepted agreement and the granted permissions before any test creates the activity.
 * openPortal waits for the page and drains what was sent during load, so awaitSent only polls
 * replies to the test's own calls. tearDown stops the server and ends the UI SDK singleton, so
 * each test starts without a live SDK.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorraria.wkimtiandroid.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/** The main screen: the site's portal over the JS bridge, and what the page asks of the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPortalTest {
    /**
     * Local site: siteName() is what gets saved as the site, and setDown switches whether it can
     * be reached.
     */
    private SiteServer site;
    private MyApp app;
    private MainActivity main;
    /**
     * Bridge over the activity's WebView: it records the messages sent to the page and lets the
     * test call native handlers the way the page's script would.
     */
    private ShadowPortalWebView page;

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        app = (MyApp) RuntimeEnvironment.getApplication();
        // Written before any activity is created, so MainActivity starts with a saved site, the
        // agreement accepted and the first permission dialog marked as already shown.
        SharedPereferencesUtils.saveSiteName(app, site.siteName());
        SharedPereferencesUtils.setPrivacyAndUserAgreementState(app, true);
        SharedPereferencesUtils.setIsFirstShowPermissionDlg(app, false);
        // Permissions are granted before the activity exists; the contact test's ACTION_CALL
        // relies on CALL_PHONE being held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        site.stop();
        // the UI SDK is a process singleton: it ends with the test's main screen
        tb.mtguiengine.mtgui.MtgUISDK.getInstance().unInitUISDK();
    }

    private void openPortal() {
        main = Robolectric.setupActivity(MainActivity.class);
        page = ShadowPortalWebView.of(main.findViewById(R.id.webview));
        // Both conditions are awaited because the tests use the visible portal, not just a
        // finished load.
        await(() -> page.isPageLoaded() && main.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
        // Drops whatever the app sent during load, so later reads see only answers to this test's
        // calls.
        page.takeSentToPage();
    }

    private String awaitSent(String handlerName) {
        // The one-element array lets the lambda store a match. Within a batch the last matching
        // message wins, and any taken message that doesn't match is discarded for good.
        String[] found = new String[1];
        await(() -> {
            for (String m : page.takeSentToPage()) {
                if (m.contains("\"handlerName\":\"" + handlerName + "\"")) found[0] = m;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void portalOfTheSavedSiteIsLoaded() {
        openPortal();
        // The portal address is the saved site name followed by /mobile/index.
        assertEquals(site.siteName() + "/mobile/index", ((WebView) main.findViewById(R.id.webview)).getUrl());
        assertEquals(View.GONE, main.findViewById(R.id.fl_fail_connect).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void unreachableSiteShowsTheFailViewAndRetryLoadsThePortal() {
        // With the server down, the first load must fail and show the fail view before retry is
        // exercised.
        site.setDown(true);
        main = Robolectric.setupActivity(MainActivity.class);
        await(() -> main.findViewById(R.id.fl_fail_connect).getVisibility() == View.VISIBLE);

        site.setDown(false);
        main.findViewById(R.id.tv_fail_connect_retry).performClick();
        // The bridge is taken only after retry, because openPortal was not used and the first load
        // never finished.
        page = ShadowPortalWebView.of(main.findViewById(R.id.webview));
        await(() -> page.isPageLoaded() && main.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.fl_fail_connect).getVisibility());
    }

    @Test
    public void versionInfoIsAnsweredWithTheAppsVersion() throws Exception {
        openPortal();
        // Empty data is passed because versionInfo needs no argument. The answer comes back as a
        // separate updateVersionInfo message whose msgData is itself a JSON string, hence the
        // second parse.
        page.callFromPage("versionInfo", "");

        JSONObject sent = new JSONObject(awaitSent("updateVersionInfo"));
        JSONObject info = new JSONObject(sent.getString("msgData"));
        assertEquals(62000, info.getInt("versionCode"));
        assertEquals("6.2.0.210623.d2950571", info.getString("versionName"));
        assertEquals(false, info.getBoolean("needWySdk"));
    }

    @Test
    public void statusBarFollowsThePage() {
        openPortal();
        View decor = main.getWindow().getDecorView();
        page.callFromPage("setWhiteStatusColor", "");
        // White clears the light-status-bar flag and black sets it. Each step is awaited because
        // the bridge answers asynchronously.
        await(() -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0);
        page.callFromPage("setBlackStatusColor", "");
        await(() -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void contactAsksAndCallsTheNumber() {
        openPortal();
        // The number is padded on purpose: it must come out trimmed, so " 10086 " is dialed as
        // tel:10086.
        page.callFromPage("contact", " 10086 ");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The dialog's button is found by its label text, not by id.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.call));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
    }

    @Test
    public void photoChooserHandsThePickedFileOrNothingToThePage() {
        openPortal();
        // Opens the page's file input. The activity answers with an image GET_CONTENT intent, and
        // the picked URI is then reported to the page.
        page.chooseFiles();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("file input got: file:///sdcard/a.jpg", page.takeSentToPage().get(0));

        page.chooseFiles();
        // A cancelled pick with no data intent still answers the page, reporting nothing.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("file input got: nothing", page.takeSentToPage().get(0));
    }

    @Test
    public void backAsksThePageWhichEndsTheAppFromItsIndex() {
        openPortal();
        // A key other than back must not finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(!main.isFinishing());

        // Back asks the page, and from its index the page answers exitApp, which leads to
        // System.exit. This manager turns the exit into a SecurityException so the test JVM
        // survives. Its empty checkPermission lets every other check pass.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The activity either finishes, or the exit throws out of await into the catch; both
            // paths meet the same final assertion.
            await(main::isFinishing);
        } catch (SecurityException exit) {
            // the page answered "exitApp": the process would end here
        } finally {
            // Restored in finally so that later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    /**
     * Depth-first walk that clicks every TextView whose text equals the given string; if several
     * match, each one is clicked.
     */
    private static void clickText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
