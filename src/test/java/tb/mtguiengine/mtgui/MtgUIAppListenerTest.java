/*
 * Checks the path from the host app's portal into the meeting UI and back. MainActivity's JS join
 * starts MtgUIMeetingActivity and the meeting joins against MeetingStandIn. MyApp's click-join
 * flag is false while in the meeting and true again once MtgUISDK leaves. No application is
 * configured, so getApplication() returns the app's own MyApp.
 */
package tb.mtguiengine.mtgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.dorraria.wkimtiandroid.ui.activity.MainActivity;
import com.dorraria.wkimtiandroid.ui.activity.MyApp;

import standin.mtg.MeetingStandIn;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;

/**
 * The portal's join reaches the meeting, and the meeting's results reach the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MtgUIAppListenerTest {

    /**
     * unInitUISDK and the reset run after every test, so an SDK that is still initialised or
     * leftover users cannot reach the next test.
     */
    @After
    public void tearDown() {
        MtgUISDK.getInstance().unInitUISDK();
        MeetingStandIn.reset();
    }

    @Test
    public void portalJoinAndLeaveReachTheApp() {
        // Kept as the server whose sync delivers this test's join and leave results.
        MeetingStandIn server = MeetingStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the portal and the meeting ask for is granted up front, so no
        // permission request interrupts the join.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        MyApp myApp = (MyApp) app;
        // on Wi-Fi, so the join does not ask about mobile data first
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is Wi-Fi and connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // setup() takes the portal through create, start and resume, as on launch.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.onJSJoinmeeting("{\"displayName\":\"Ann\",\"meetingId\":123456}");
        // The join leaves a started intent behind instead of a running activity; building the
        // meeting activity from that intent gives it the same extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MtgUIMeetingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MtgUIMeetingActivity> meeting = Robolectric.buildActivity(MtgUIMeetingActivity.class, intent).setup();
        // Delivers the join result; only after it does the flag read false.
        server.sync();
        assertFalse(myApp.getIsClickJoin());

        MtgUISDK.getInstance().leaveMeeting();
        server.sync();
        // The leave result, delivered by this sync, sets the flag back to true.
        assertTrue(myApp.getIsClickJoin());
        // both screens go away, so the app's started-activity count ends where it began
        meeting.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }
}
