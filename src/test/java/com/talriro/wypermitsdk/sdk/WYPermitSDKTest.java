package com.talriro.wypermitsdk.sdk;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.talriro.wypermitsdk.R;
import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.permit.bean.FpUserInfo;
import com.talriro.wypermitsdk.permit.callback.WYPrivacyDialogListener;
import com.talriro.wypermitsdk.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.permit.PermitServer;

/** The privacy dialog and the operation records, through the app's own SDK set-up, against the permit server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WYPermitSDKTest {
    private PermitServer server;
    private Application app;
    private Activity activity;
    /**
     * Listener outcomes in order: "agree", "disagree", or "failed " with the failure code.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PermitServer(PermitManager.getInstance().getAppKey(), PermitManager.getInstance().getAppSecret());
        PermitServer.pointSdkAt(server);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        PermitServer.pointSdkAt(null);
        server.stop();
    }

    /**
     * force makes the SDK show the local text when the server fails; the loading callbacks are
     * ignored.
     */
    private void showDialog(boolean force) {
        WYPermitSDK.getInstance().showPrivacyDialogWithAuto(activity, force, new WYPrivacyDialogListener() {
            @Override public void onLoadingStart() {
            }
            @Override public void onLoadingFinish() {
            }
            @Override public void onAgree() {
                events.add("agree");
            }
            @Override public void onDisAgree() {
                events.add("disagree");
            }
            @Override public void onShowFailed(String code, String msg) {
                events.add("failed " + code);
            }
        });
    }

    private Dialog awaitDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsTheRemoteProtocolAndAgreeQueuesTheOperationWithTheServerTime() {
        long before = PermitServer.now();
        showDialog(false);
        Dialog dialog = awaitDialog();
        assertEquals("隐私政策", text(dialog, R.id.tv_title));

        dialog.findViewById(R.id.tvSure).performClick();
        await(() -> !SpUtil.loadUserOperations(app).isEmpty());

        assertEquals("[agree]", events.toString());
        FpUserInfo record = SpUtil.loadUserOperations(app).get(0);
        // busiType is 0 for a first agreement and 1 for agreeing to a newly published protocol.
        assertEquals(0, record.busiType);
        assertTrue(record.curTime >= before && record.curTime <= PermitServer.now());
        assertEquals(server.releaseTime(), (long) SpUtil.getReleaseTime(app));
    }

    @Test
    public void disagreeIsReportedAndRecordsNothing() {
        showDialog(false);
        awaitDialog().findViewById(R.id.tvCancel).performClick();

        assertEquals("[disagree]", events.toString());
        // -1 means no protocol has been agreed.
        assertEquals(-1L, (long) SpUtil.getReleaseTime(app));
        assertTrue(SpUtil.loadUserOperations(app).isEmpty());
    }

    @Test
    public void agreedProtocolIsNotAskedAgainUntilANewOneIsPublished() {
        showDialog(false);
        awaitDialog().findViewById(R.id.tvSure).performClick();
        await(() -> SpUtil.loadUserOperations(app).size() == 1);
        showDialog(false);
        await(() -> events.size() == 2);
        // With the current protocol already agreed, no dialog is shown and failure code 3 is
        // reported.
        assertEquals("failed 3", events.get(1));

        server.publish("隐私政策（新版）", "更新了保存期限。");
        // Resetting clears the latest dialog, so awaitDialog waits for the new one and not the
        // first.
        ShadowDialog.reset();
        showDialog(false);
        Dialog update = awaitDialog();
        assertEquals("隐私政策（新版）", text(update, R.id.tv_title));
        update.findViewById(R.id.tvSure).performClick();
        await(() -> SpUtil.loadUserOperations(app).size() == 2);
        assertEquals(1, SpUtil.loadUserOperations(app).get(1).busiType);
    }

    @Test
    public void serverDownFailsWithANetworkErrorAndAForcedDialogShowsTheLocalText() {
        server.setDown(true);
        showDialog(false);
        await(() -> !events.isEmpty());
        // Server down and not forced: failure code 2 is reported and no dialog is showing.
        assertEquals("[failed 2]", events.toString());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        showDialog(true);
        // Forced, the dialog shows the title from the local config instead.
        assertEquals(PermitManager.getInstance().getConfig().getPrivacyTitle(), text(awaitDialog(), R.id.tv_title));
    }

    @Test
    public void offlineFirstStartShowsTheLocalTextAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        showDialog(false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户服务条款和隐私政策", text(dialog, R.id.tv_title));
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void queuedRecordsAreUploadedWhenTheSdkStartsAndKeptWhileTheServerIsDown() {
        showDialog(false);
        awaitDialog().findViewById(R.id.tvSure).performClick();
        await(() -> SpUtil.loadUserOperations(app).size() == 1);
        server.setDown(true);
        // The request count before init lets the wait below tell that an upload was tried.
        int requests = server.requestCount();
        WYPermitSDK.getInstance().initWithConfig(app, PermitManager.getInstance().getConfig());
        await(() -> server.requestCount() > requests);
        // Running the main looper lets any removal after the failed upload happen before the queue
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, SpUtil.loadUserOperations(app).size());

        server.setDown(false);
        WYPermitSDK.getInstance().initWithConfig(app, PermitManager.getInstance().getConfig());
        await(() -> SpUtil.loadUserOperations(app).isEmpty());
        assertEquals(1, server.records().size());
        assertEquals(0, server.records().get(0).optInt("busiType"));
        assertEquals(app.getPackageName(), server.records().get(0).optString("appPackageName"));
    }
}
