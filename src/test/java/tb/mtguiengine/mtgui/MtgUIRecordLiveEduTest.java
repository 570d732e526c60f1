/*
 * Drives a meeting joined through the public SDK and a Robolectric-built meeting activity, then
 * checks what the server object records (record state, record and live layouts), what the window
 * shows and what the meeting listener receives. setUp starts each test from a freshly reset
 * server. _join initialises the SDK, joins with a token whose meetingStatusMgr is the test's
 * meeting type, builds the activity from the intent the join started, and syncs the server.
 * tearDown hides both fixed bubbles, uninitialises the SDK and resets the server, so no shared
 * state reaches the next test.
 */
package tb.mtguiengine.mtgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.mtg.MeetingStandIn;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;

/**
 * Server recording, the live broadcast, the classroom (education mode) and the talking-users
 * bubble, each through a meeting joined as the app does, with the engine stand-in as the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgUIRecordLiveEduTest {

    private static final String SITE = "http://127.0.0.1:8080";
    /**
     * A format string: %d fills meetingStatusMgr inside the escaped meetingToken JSON, which also
     * lists a single CDN with id cdn1. For example, String.format(CONFIG, 1) gives the token used
     * for the education-mode join, and the live test expects "cdn1" back as a profileId in the
     * live layout.
     */
    private static final String CONFIG = "{\"displayName\":\"Ann\",\"userName\":\"ann\",\"meetingId\":123456,"
            + "\"meetingToken\":\"{\\\"meetingStatusMgr\\\":%d,\\\"cdnConfig\\\":[{\\\"id\\\":\\\"cdn1\\\"}]}\"}";

    private MeetingStandIn mServer;
    private Application mApp;
    /**
     * Shared listener from MtgUIMeetingTest: the tests read its events list (entries such as
     * "notification 3") and its last notification object.
     */
    private final MtgUIMeetingTest.Listener mListener = new MtgUIMeetingTest.Listener();

    @Before
    public void setUp() {
        mServer = MeetingStandIn.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Both kinds of fixed bubble are hidden through the shared MtgUIBubbleToastUtils.get()
        // holder before the SDK is uninitialised.
        MtgUIBubbleToastUtils.get().hideFixedBubbleToast();
        MtgUIBubbleToastUtils.get().hideFixedTalkingBubbleToast();
        MtgUISDK.getInstance().unInitUISDK();
        MeetingStandIn.reset();
    }

    /** Joins as the first participant (host and presenter); education mode with meetingType 1. */
    private MtgUIMeetingActivity _join(int meetingType) {
        MtgUISDK.getInstance().initUISDK(mApp, SITE);
        MtgUISDK.getInstance().setMeetingListener(mListener);
        MtgUISDK.getInstance().joinMeeting(String.format(CONFIG, meetingType), null, null, 0, null, null);
        // joinMeeting only starts the meeting activity; the test takes that intent and builds the
        // activity itself, and setup() carries it through its lifecycle up to resumed and visible.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        MtgUIMeetingActivity activity = Robolectric.buildActivity(MtgUIMeetingActivity.class, intent).setup().get();
        // Delivers the server's queued replies to the join, so the meeting is ready when the
        // activity is returned.
        mServer.sync();
        return activity;
    }

    /**
     * Depth-first search for a shown TextView whose text starts with the prefix; isShown also
     * requires every ancestor to be visible. The prefix match lets "LIVE 00:00:0" match any time
     * from one to nine seconds.
     */
    private static boolean _shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (_shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean _bubble(String text) {
        // Only the most recently created popup window is examined, and it must still be showing.
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        return popup != null && popup.isShowing() && _shows(popup.getContentView(), text);
    }

    @Test
    public void serverRecordingStartsAtReadyFollowsTheLayoutAndStopsWhenTheHostEndsTheMeeting() {
        // Set before joining, so recording is started by the join itself; recordState 1 means
        // recording and 0 stopped, as the asserts read it.
        mServer.setParam("serverRecord", "true");
        _join(0);
        assertEquals(1, mServer.recordState());
        assertTrue(mServer.recordProfile(), mServer.recordProfile().contains("\"format\":\"mp4\""));

        // the video module pushes the layout of the tiles on its next refresh
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // String.valueOf keeps the failure message usable when no layout was pushed and
        // recordLayout() is null.
        assertTrue(String.valueOf(mServer.recordLayout()), mServer.recordLayout().contains("\"uid\":" + mServer.selfUid()));
        // A second participant whose camera cam1 is on must appear in the layout after the next
        // refresh.
        int bob = mServer.remoteJoin("Bob");
        mServer.remoteVideo(bob, "cam1", true);
        mServer.sync();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(mServer.recordLayout(), mServer.recordLayout().contains("\"uid\":" + bob));

        // The meeting is ended through the SDK implementation's engine main module, which returns
        // 0; the sync delivers the end, and the recording state drops back to 0.
        assertEquals(0, ((MtgUISDKImpl) MtgUISDK.getInstance()).getEngineMainModule().closeMeeting());
        mServer.sync();
        assertEquals(0, mServer.recordState());
    }

    @Test
    public void noRecordingWithoutTheSetting() {
        _join(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, mServer.recordState());
        assertNull(mServer.recordLayout());
    }

    @Test
    public void recordingStartedDuringALiveGetsTheUnchangedLayout() {
        _join(0);
        // The live starts before recording is enabled, so recording is started here directly with
        // doStartSvrRecord instead of by the join.
        mServer.remoteLive(true);
        mServer.sync();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        mServer.setParam("serverRecord", "true");
        MtgEngineMgr.getInstance().doStartSvrRecord();
        mServer.sync();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, mServer.recordState());
        assertNotNull(mServer.recordLayout());
    }

    @Test
    public void liveBroadcastShowsItsTimeUntilItStops() {
        MtgUIMeetingActivity activity = _join(0);
        View root = activity.getWindow().getDecorView();
        assertFalse(_shows(root, "LIVE"));

        mServer.remoteLive(true);
        mServer.sync();
        // liveStatus reads 2 while the live runs and 3 once it has stopped.
        assertEquals(2, MtgLiveMgr.getInstance().liveStatus());
        assertTrue(_shows(root, "LIVE 00:00:00"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // the time goes on
        assertTrue(_shows(root, "LIVE 00:00:0") && !_shows(root, "LIVE 00:00:00"));
        // the one who shares the screen pushes the live layout, one for each CDN of the token
        assertNull(mServer.liveLayout());
        // Marks the user as the screen sharer; per the comment above, this makes the client push
        // the live layout.
        MtgEngineMgr.getInstance().modifyScreenShareInfo(true, mServer.selfUid(), 1, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(String.valueOf(mServer.liveLayout()), mServer.liveLayout().contains("\"profileId\":\"cdn1\""));

        mServer.remoteLive(false);
        mServer.sync();
        assertEquals(3, MtgLiveMgr.getInstance().liveStatus());
        assertFalse(_shows(root, "LIVE"));
    }

    @Test
    public void classroomTipsAndRollCallAndExaminationReachTheApp() {
        _join(1);
        // Joining with meeting type 1 shows the waiting-for-class bubble right away.
        assertTrue(_bubble(mApp.getString(R.string.mtg_toolbar_waiting_for_class)));

        // Classroom state 1 shows the break bubble; state 2 hides it again.
        mServer.remoteClassroom("state", "1");
        mServer.sync();
        assertTrue(_bubble(mApp.getString(R.string.mtg_toolbar_break)));
        mServer.remoteClassroom("state", "2");
        mServer.sync();
        assertFalse(_bubble(mApp.getString(R.string.mtg_toolbar_break)));

        mServer.remoteClassroom("callroll", "start");
        mServer.sync();
        assertEquals("notification 3", mListener.events.get(mListener.events.size() - 1));
        MtgUIShareInfo info = (MtgUIShareInfo) mListener.notification;
        assertEquals(mServer.selfUid(), info.getFromUid());
        // The roll call's notification is an MtgUIShareInfo sent from the user's own uid, with an
        // attendee URL ending in /callroll/attendee.
        assertTrue(info.getAttendeeUrl().endsWith("/callroll/attendee"));
        assertNotNull(info.getMeetingConfig());

        // Both classroom messages are delivered in a single sync, so only the order of the
        // resulting events decides the last one.
        mServer.remoteClassroom("exam", "stop");
        mServer.remoteClassroom("chat", "0");
        mServer.sync();
        // the chat permission is not the app's: the last notification is the examination's end
        assertEquals("notification 7", mListener.events.get(mListener.events.size() - 1));
    }

    @Test
    public void classTipsOnlyInEducationMeetings() {
        _join(0);
        mServer.remoteClassroom("state", "1");
        mServer.sync();
        // With meeting type 0 the same classroom state shows no break bubble.
        assertFalse(_bubble(mApp.getString(R.string.mtg_toolbar_break)));
    }

    @Test
    public void talkingUsersShowInABubbleUntilSilence() {
        _join(0);
        int bob = mServer.remoteJoin("Bob");
        mServer.sync();

        // The talking bubble's text is the talking label followed by each speaker's name ended
        // with ";", in the order given, so this call yields "Bob;Ann;". An empty remoteSpeak()
        // clears it.
        mServer.remoteSpeak(bob, mServer.selfUid());
        mServer.sync();
        assertTrue(_bubble(mApp.getString(R.string.mtg_toolbar_toast_talking) + "Bob;Ann;"));

        mServer.remoteSpeak();
        mServer.sync();
        assertFalse(_bubble(mApp.getString(R.string.mtg_toolbar_toast_talking)));
    }

    @Test
    public void classTipsShowWhileTalkingUsersAreHidden() {
        // Hides talking users through the saved preference before joining; the class tip must
        // still appear.
        tb.mtguiengine.mtgui.utils.SharedPereferencesUtils.setTalkingUserShowed(mApp, false);
        _join(1);
        assertTrue(_bubble(mApp.getString(R.string.mtg_toolbar_waiting_for_class)));
    }
}
