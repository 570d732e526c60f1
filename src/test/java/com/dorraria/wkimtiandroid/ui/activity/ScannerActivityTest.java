/*
 * Checks how ScannerActivity handles decoded text, the invalid-code screen and cancel. It then
 * checks the full scan round trip from the portal: the page calls scan, MainActivity starts the
 * scanner for a result, and the returned join_link goes back to the page as shortLinkJoin. Two
 * SiteServers let the second test scan a link on the saved site and one on another site. tearDown
 * stops both servers and ends the UI SDK singleton.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static com.dorraria.wkimtiandroid.ui.activity.LinkJoinActivityTest.awaitSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorraria.wkimtiandroid.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/** Joining by QR code: the scanner's decoded text, the invalid-code screen, and the join the page is asked for. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private SiteServer site;
    /**
     * Unsaved second site. A link to it makes the portal switch sites before joining.
     */
    private SiteServer second;

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        second = new SiteServer();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        SharedPereferencesUtils.saveSiteName(app, site.siteName());
        SharedPereferencesUtils.setIsFirstShowPermissionDlg(app, false);
        // Camera permission is granted and the first permission dialog is marked as shown before
        // any activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        site.stop();
        second.stop();
        // the UI SDK is a process singleton: it ends with the test's main screen
        tb.mtguiengine.mtgui.MtgUISDK.getInstance().unInitUISDK();
    }

    /**
     * Feeds a decoded QR result straight into barcodeResult without the camera. The Result carries
     * only the text and the QR format, with no bytes or points.
     */
    private static ScannerActivity decoded(String text) {
        ScannerActivity scanner = Robolectric.setupActivity(ScannerActivity.class);
        scanner.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        return scanner;
    }

    @Test
    public void aJoinLinkGoesBackAndOtherTextOpensTheInvalidCodeScreen() {
        // The spaces around the link are trimmed: it comes back in join_link without them, with
        // RESULT_OK, and the scanner finishes.
        ScannerActivity scanner = decoded(" https://meet.example.com/j/123 ");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://meet.example.com/j/123", shadowOf(scanner).getResultIntent().getStringExtra("join_link"));

        // Text that is not a join link finishes without a result intent and starts
        // InvalidQRCodeActivity instead.
        scanner = decoded("hello");
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());
        Intent invalid = shadowOf(scanner).getNextStartedActivity();
        assertEquals(InvalidQRCodeActivity.class.getName(), invalid.getComponent().getClassName());

        InvalidQRCodeActivity screen = Robolectric.buildActivity(InvalidQRCodeActivity.class, invalid).setup().get();
        // A click with a null view still finishes the invalid-code screen.
        screen.onClick(null);
        assertTrue(screen.isFinishing());

        scanner = Robolectric.setupActivity(ScannerActivity.class);
        // Cancel finishes the scanner with RESULT_CANCELED.
        scanner.findViewById(R.id.tv_scanner_cancel).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void scannedLinkOfTheSameSiteJoinsAtOnceAnotherSiteReloadsThenJoins() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView web = main.findViewById(R.id.webview);
        ShadowPortalWebView page = ShadowPortalWebView.of(web);
        await(page::isPageLoaded);

        page.callFromPage("scan", "ann");
        ShadowActivity.IntentForResult[] scan = new ShadowActivity.IntentForResult[1];
        // The scanner is started for a result asynchronously after the page's call, so the test
        // polls until a request with code 49374 appears. The array keeps that request for the next
        // lines.
        await(() -> (scan[0] = shadowOf(main).getNextStartedActivityForResult()) != null && scan[0].requestCode == 49374);
        assertEquals(ScannerActivity.class.getName(), scan[0].intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scan[0].intent, Activity.RESULT_OK, new Intent().putExtra("join_link", site.siteName() + "/j/1"));
        // Same site: it joins at once, with the scan call's data appended to the link as a path
        // segment.
        assertEquals(site.siteName() + "/j/1/ann", awaitSent(page, "shortLinkJoin"));

        // Empty data: the link is sent with nothing appended.
        page.callFromPage("scan", "");
        await(() -> (scan[0] = shadowOf(main).getNextStartedActivityForResult()) != null && scan[0].requestCode == 49374);
        shadowOf(main).receiveResult(scan[0].intent, Activity.RESULT_OK, new Intent().putExtra("join_link", second.siteName() + "/j/2"));
        assertEquals(second.siteName() + "/j/2", awaitSent(page, "shortLinkJoin"));
        // Another site: the portal is reloaded on the second site, and shortLinkJoin is sent to
        // that page.
        assertEquals(second.siteName() + "/mobile/index", web.getUrl());
    }
}
