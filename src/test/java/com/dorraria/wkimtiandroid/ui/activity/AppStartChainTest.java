package com.dorraria.wkimtiandroid.ui.activity;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorraria.wkimtiandroid.R;
import com.talriro.wypermitsdk.core.PermitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/** App start, the consent gate, the agreement pages and leaving the app, through the real MyApp. */
@RunWith(RobolectricTestRunner.class)
public class AppStartChainTest {
    private SiteServer site;
    private MyApp app;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so setDown in one test cannot affect the others.
        site = new SiteServer();
        app = (MyApp) RuntimeEnvironment.getApplication();
        // The site is saved before any activity starts, so links and pages resolve against this
        // server.
        SharedPereferencesUtils.saveSiteName(app, site.siteName());
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void appStartBuildsThePermitConfigFromManifestAndAssets() {
        PermitManager permit = PermitManager.getInstance();
        assertEquals(app.getPackageName(), permit.getClientId());
        // The client id comes from the package name; the version and link count are what the
        // config built from the manifest and assets is expected to hold.
        assertEquals("6.2.0", permit.getClientVersion());
        assertEquals("", permit.getAppKey());
        assertEquals("用户服务条款和隐私政策", permit.getConfig().getPrivacyTitle());
        assertEquals(2, permit.getConfig().getLinkList().size());
    }

    @Test
    public void firstStartAsksForConsentAndDisagreeKeepsTheDialog() {
        // setupActivity runs create through resume, and with no consent stored the dialog is
        // already showing afterwards.
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        dialog.findViewById(R.id.dlg_tb_btn_cancel).performClick();
        // Idling runs what the click posted, so the toast is on screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(bubbleToastText().contains(app.getString(R.string.toast_need_agree_the_agreement)));
        assertFalse(SharedPereferencesUtils.isPrivacyAndUserAgreementAgree(app));
        // Declining keeps the consent flag false and leaves the loading screen open.
        assertFalse(loading.isFinishing());
    }

    @Test
    public void agreeStoresTheFlagAndOpensTheMainScreenAskingForPermissions() {
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        // Agreeing stores the flag and starts the main screen at once, with no looper idle in
        // between.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tb_btn_ok).performClick();

        assertTrue(SharedPereferencesUtils.isPrivacyAndUserAgreementAgree(app));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // On this path the main screen is told to ask for permissions.
        assertTrue(next.getBooleanExtra("permissionRequest", false));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void secondStartSkipsTheDialogAndOpensTheMainScreenAfterTheFade() {
        // Stored consent means no dialog appears and the main screen follows a timed fade.
        SharedPereferencesUtils.setPrivacyAndUserAgreementState(app, true);
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        // 400 ms of looper time is enough for the delayed start to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void launcherReenteredWhileTheMainScreenExistsJustCloses() {
        // When the flag says a main screen already exists, the loading screen only finishes, with
        // no dialog and no activity started.
        app.setMbIsMainActivityCreated(true);
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(loading.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheSitesPrivacyPageWhichClosesOnAgreementBack() {
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agreement).performClick();
        Intent open = shadowOf(loading).getNextStartedActivity();
        // The privacy link points at the saved site's mobile index with the Privacy route.
        assertEquals(site.siteName() + "/mobile/index#/Privacy", open.getStringExtra("url"));

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, open).setup().get();
        // Waits for the real load from the server, which ends once the progress bar is gone.
        await(() -> agreement.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals("Meeting portal", ((android.webkit.WebView) agreement.findViewById(R.id.webView)).getTitle());

        // The page calls the native handler agreementBack, which closes the screen.
        ShadowPortalWebView.of(agreement.findViewById(R.id.webView)).callFromPage("agreementBack", "");
        await(agreement::isFinishing);
    }

    @Test
    public void agreementPageThatFailsToLoadClosesWithAToast() {
        // With the server down the load fails, and the activity closes itself and shows a toast.
        site.setDown(true);
        Intent open = new Intent(app, AgreementActivity.class).putExtra("url", site.siteName() + "/mobile/index#/Protocol");
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, open).setup().get();

        await(agreement::isFinishing);
        assertTrue(bubbleToastText().contains("加载失败"));
    }

    @Test
    public void exitAppClosesEveryActivity() {
        Activity loading = Robolectric.setupActivity(LoadingActivity.class);
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class,
                new Intent(app, AgreementActivity.class).putExtra("url", site.siteName() + "/mobile/index#/Protocol")).setup().get();
        // Keeps the current manager so the finally block can restore it for later tests.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // An exit request is turned into an exception, so the test process keeps running
                // after exitApp.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            app.exitApp();
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            System.setSecurityManager(before);
        }
        // Both activities are already finishing when exit is reached.
        assertTrue(loading.isFinishing());
        assertTrue(agreement.isFinishing());
    }

    /** The texts of the meeting UI's bubble toasts now on screen. */
    private static String bubbleToastText() {
        try {
            // The popup field is private in the toast utility's singleton, so it is read by
            // reflection.
            java.lang.reflect.Field f = MtgUIBubbleToastUtils.class.getDeclaredField("mPopupWindow");
            f.setAccessible(true);
            PopupWindow popup = (PopupWindow) f.get(MtgUIBubbleToastUtils.get());
            StringBuilder b = new StringBuilder();
            collectText(popup.getContentView(), b);
            return b.toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the view tree depth first and adds each TextView's text on its own line.
     */
    private static void collectText(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectText(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
