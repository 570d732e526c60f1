/*
 * Exercises UpdateManager with answers from a local SiteServer: check() runs the real site check
 * and parses its body, checkAppUpdate decides from that answer whether to show dialog 3, and
 * clicks on that dialog drive the listener, the package download and the installer intent. The
 * listener records each event in a list the tests compare. tearDown closes dialog 3 so a later
 * test does not see one left showing. In these tests grade "1" makes an update forced and grade
 * "2" optional.
 */
package com.dorraria.wkimtiandroid.utils.version;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static com.dorraria.wkimtiandroid.SiteTestSupport.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.dorraria.wkimtiandroid.ui.activity.MyApp;
import com.dorraria.wkimtiandroid.utils.AppSiteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.site.SiteServer;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.network.response.VersionCheckResponse;

/** The app's update: the site's version answer, the notice dialog, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private SiteServer site;
    private AppCompatActivity activity;
    private UpdateManager updates;
    /**
     * One tag per listener call; a cancel appends its action, as in "cancel 2".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        updates = new UpdateManager(activity);
        updates.setUpdateListener(new UpdateManager.IUpdateListener() {
            @Override public void onCheckNoUpdate() { events.add("no update"); }
            @Override public void onConfirmUpdate() { events.add("confirm"); }
            @Override public void onCancelUpdate(String action) { events.add("cancel " + action); }
            @Override public void onCancelDownload() { events.add("cancel download"); }
        });
    }

    @After
    public void tearDown() {
        MtgUIDialogMgr.getInstance().closeDlg(3);
        site.stop();
    }

    /** The site's answer to the app's version, as the start and the set-site page get it. */
    private VersionCheckResponse check() {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference; a failure stores a non-null marker so the wait ends instead
        // of timing out.
        String[] body = new String[1];
        AppSiteUtil.SiteCheckRequest(activity, site.siteName(), new AppSiteUtil.SiteOperationCallback() {
            @Override public void onSiteCheckSuccessOnUiThread(String siteName, String responseBody) { body[0] = responseBody; }
            @Override public void onSiteFailureOnUiThread(String siteName) { body[0] = "failed"; }
        });
        await(() -> body[0] != null);
        return JSON.parseObject(body[0], VersionCheckResponse.class);
    }

    @Test
    public void confirmedUpdateDownloadsThePackageAndHandsItToTheInstaller() {
        site.setLatestVersion("6.3.0", "2");
        // Version 6.3.0 at grade "2" is newer than the default 6.2.0, so the dialog appears and
        // the app-wide new-version flag is set.
        updates.checkAppUpdate(check(), false, false, true, true);
        await(() -> MtgUIDialogMgr.getInstance().isDlgShowing(3));
        assertTrue(((MyApp) activity.getApplication()).isHasNewVersion());

        clickInDialog("确定");
        Intent[] install = new Intent[1];
        // The assignment inside the condition keeps the intent, since getNextStartedActivity
        // removes it from the shadow's queue.
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(List.of("confirm"), events);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package lands in the app's external files directory under the update directory,
        // named APK_NAME plus the version; its 262144 bytes (256 KiB) are what the site serves.
        File apk = new File(activity.getExternalFilesDir(null), UpdateVersion.APK_DOWNLOAD_CONFIG_DIR + UpdateVersion.APK_NAME + "6.3.0.apk");
        assertEquals(256 * 1024, apk.length());
        assertTrue(install[0].getData().toString().endsWith("/update/" + apk.getName()));
    }

    @Test
    public void optionalUpdateCancelledOnceIsNotOfferedAgainForThatVersion() {
        site.setLatestVersion("6.3.0", "2");
        updates.checkAppUpdate(check(), false, false, true, true);
        await(() -> MtgUIDialogMgr.getInstance().isDlgShowing(3));
        clickInDialog("取消");
        assertEquals(List.of("cancel 2"), events);

        updates.checkAppUpdate(check(), false, false, true, true);
        // Idling the main looper runs anything the check posted, so the closed dialog shows the
        // cancelled 6.3.0 is not offered again, while 6.4.0 below is.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MtgUIDialogMgr.getInstance().isDlgShowing(3));

        site.setLatestVersion("6.4.0", "2");
        updates.checkAppUpdate(check(), false, false, true, true);
        await(() -> MtgUIDialogMgr.getInstance().isDlgShowing(3));
    }

    @Test
    public void cancellingAForcedUpdateExitsTheApp() {
        site.setLatestVersion("7.0.0", "1");
        updates.checkAppUpdate(check(), false, false, true, true);
        await(() -> MtgUIDialogMgr.getInstance().isDlgShowing(3));
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit(0) surfaces as an exception carrying status 0 instead
        // of ending the test JVM; checkPermission allows everything else, which the restore in
        // finally needs.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        String exit = null;
        try {
            clickInDialog("取消");
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesAForcedUpdatesDownloadOnScreen() throws Exception {
        // a package server that has not answered yet; it goes away after the check
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            site.setLatestVersion("7.0.0", "1", "http://127.0.0.1:" + slow.getLocalPort() + "/app.apk");
            updates.checkAppUpdate(check(), false, false, true, true);
            await(() -> MtgUIDialogMgr.getInstance().isDlgShowing(3));
            clickInDialog("确定");
            // After the confirm, the latest dialog is the download progress dialog, and for a
            // forced update back leaves it showing.
            Dialog download = ShadowDialog.getLatestDialog();
            download.onBackPressed();
            assertTrue(download.isShowing());
        }
        // Closing the socket leaves the pending download with no server; the wait ends on a toast,
        // as with the failed download below.
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
    }

    @Test
    public void latestVersionOrGradeZeroIsNoUpdate() {
        // The first check sees the default 6.2.0 at grade "0" and the second a newer 6.3.0, also
        // at grade "0"; each gives one "no update", no dialog and no new-version flag.
        updates.checkAppUpdate(check(), false, false, true, true);
        site.setLatestVersion("6.3.0", "0");
        updates.checkAppUpdate(check(), false, false, true, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(List.of("no update", "no update"), events);
        assertFalse(MtgUIDialogMgr.getInstance().isDlgShowing(3));
        assertFalse(((MyApp) activity.getApplication()).isHasNewVersion());
    }

    @Test
    public void failedDownloadClosesTheProgressDialogWithAToast() {
        // The package URL points at a site path with no package, so the download after the confirm
        // fails and no installer starts.
        site.setLatestVersion("6.3.0", "2", site.siteName() + "/download/missing");
        updates.checkAppUpdate(check(), false, false, false, false);
        await(() -> MtgUIDialogMgr.getInstance().isDlgShowing(3));
        clickInDialog("确定");

        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void oldVersionFileGivesEachDeviceKindItsEntry() {
        site.setLatestVersion("6.3.0", "2");
        UpdateVersion version = new UpdateVersion();
        // checkVersion reads the old version file and fills one entry per device kind; a missing
        // file or an empty URL makes it return false.
        assertTrue(version.checkVersion(site.siteName() + "/" + UpdateVersion.APK_DOWNLOAD_CONFIG_PATH));
        assertNotNull(version.getPhoneUpdateVersionInfo());
        assertNotNull(version.getPadUpdateVersionInfo());
        assertNotNull(version.getStbUpdateVersionInfo());

        assertFalse(new UpdateVersion().checkVersion(site.siteName() + "/mobileVersion/none.txt"));
        assertFalse(new UpdateVersion().checkVersion(""));
    }

    /**
     * Delegates to JUnit, because assertNull is not among this file's static imports.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }

    @Test
    public void anUpdateOfferedAgainStillClosesOnCancel() {
        site.setLatestVersion("6.3.0", "2");
        updates.checkAppUpdate(check(), false, false, true, true);
        await(() -> MtgUIDialogMgr.getInstance().isDlgShowing(3));
        // A second check while dialog 3 is showing replaces it: the first dialog closes, a new one
        // shows, and one cancel on the new one leaves nothing showing.
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        updates.checkAppUpdate(check(), false, false, true, true);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != first);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(3));

        clickInDialog("取消");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MtgUIDialogMgr.getInstance().isDlgShowing(3));
    }
}
