/*
 * Runs the meeting UI end to end under Robolectric. MtgUISDK is initialised against SITE,
 * joinMeeting starts MtgUIMeetingActivity, and each test builds that activity from the started
 * intent while MeetingStandIn answers as the meeting server. Listener turns the SDK's callbacks
 * into strings the tests search. Events that only the server sends are injected by calling
 * MtgEngine's private JNI event handler directly. Helpers find views by their shown text, click
 * them and idle the main looper so posted UI work runs. tearDown undoes singletons and the overlay
 * setting that would otherwise carry into the next test.
 */
package tb.mtguiengine.mtgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.floatWindow.view.MtgInterceptFrameLayout;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.mtg.MeetingStandIn;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.model.MtgUIMeetingConfig;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.MtgUIUserListModuleKitImpl;
import tb.mtguiengine.mtgui.service.MtgMeetingService;
import tb.mtguiengine.mtgui.utils.AppFrontBackUtils;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBaseBubbleTextView;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.dialog.MtgUIWaitingReconnectDialog;

/**
 * Joining and leaving a meeting through MtgUISDK and the meeting activity, as the app does, with
 * the engine stand-in as the meeting server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgUIMeetingTest {

    /**
     * Passed both as the init site and as option 0. MeetingStandIn sees it as the app key:
     * expiredAppKeyShowsLicenceDialogThenLeavesTheMeeting marks this string expired and the join
     * answers 102.
     */
    private static final String SITE = "http://127.0.0.1:8080";
    /**
     * meetingToken is itself a JSON string escaped inside the outer JSON, and its permissions
     * value is a further escaped JSON string. Decoding yields meeting id 123456 (shown as "123
     * 456"), topic "Weekly" and meetingShare 1. moreMenuShareAsksTheApp expects this exact text
     * back, so the config reaches the share info unchanged.
     */
    private static final String CONFIG = "{\"displayName\":\"Ann\",\"userName\":\"ann\",\"meetingId\":123456,"
            + "\"meetingPwd\":\"\",\"meetingToken\":\"{\\\"meetingTopic\\\":\\\"Weekly\\\",\\\"meetingKey\\\":\\\"eyJ1c2VySWQiOjQyNDJ9\\\","
            + "\\\"permissions\\\":\\\"{\\\\\\\"meetingShare\\\\\\\":1}\\\"}\"}";

    private MeetingStandIn mServer;
    private Application mApp;
    /**
     * One listener for the whole test; a second meeting in the same test reuses it, so tests clear
     * its events first.
     */
    private final Listener mListener = new Listener();
    /**
     * Set by each _openMeeting call; tests that drive the activity's lifecycle or destroy it use
     * this controller.
     */
    private ActivityController<MtgUIMeetingActivity> mController;

    /**
     * Every callback appends a string that tests find with contains() or by index; onMeetingJoined
     * also keeps the self user.
     */
    static final class Listener extends IMtgUIMeetingListener {
        final List<String> events = new ArrayList<>();
        MtgUser self;
        Object notification;

        @Override
        public Object onNotification(int type, Object object) {
            events.add("notification " + type);
            // Kept so moreMenuShareAsksTheApp can cast the object to MtgUIShareInfo; null is
            // returned to the SDK for every notification type.
            notification = object;
            return null;
        }

        @Override
        public void onMeetingJoined(long result, MtgUser user) {
            events.add("joined " + result);
            self = user;
        }

        @Override
        public void onMeetingLeft(long reason) {
            events.add("left " + reason);
        }

        @Override
        public void onMeetingClose(long reason) {
            events.add("close " + reason);
        }

        @Override
        public void onMeetingDestroy() {
            events.add("destroy");
        }

        @Override
        public void onMeetingDisconnect(long reason) {
            events.add("disconnect " + reason);
        }

        @Override
        public void onUserJoined(MtgUser user) {
            events.add("user joined " + user.getDisplayName());
        }

        @Override
        public void onUserLeft(MtgUser user) {
            events.add("user left " + user.getDisplayName());
        }
    }

    @Before
    public void setUp() {
        // A fresh server for each test; tearDown resets it again so nothing is left for a test
        // that does not call setUp's reset first.
        mServer = MeetingStandIn.reset();
        mApp = RuntimeEnvironment.getApplication();
        // the person allowed the microphone and the camera when the app asked before joining
        shadowOf(mApp).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // the float window, bubbles and the overlay permission outlive a meeting (singletons, system settings)
        MtgFloatWindowManager.getInstance().closeFloatWindow();
        MtgUIBubbleToastUtils.get().clear();
        TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage = false;
        ShadowSettings.setCanDrawOverlays(false);
        // Without it the next test's initUISDK would return 8, as initUninitReturnCodes shows for
        // a second init.
        MtgUISDK.getInstance().unInitUISDK();
        MeetingStandIn.reset();
    }

    /**
     * Initialises the SDK, sets option 0, then joins with CONFIG; the init is asserted to return
     * 0, so calling this twice in a test fails.
     */
    private MtgUIMeetingActivity _join() {
        assertEquals(0, MtgUISDK.getInstance().initUISDK(mApp, SITE));
        MtgUISDK.getInstance().setOption(0, SITE);
        return _openMeeting();
    }

    private MtgUIMeetingActivity _openMeeting() {
        return _openMeeting(CONFIG);
    }

    /**
     * The listener is set before the join, so "joined <result>" is the first event. The next
     * started activity must be the meeting screen; setup() takes it to resumed, and the sync
     * delivers the join result to it.
     */
    private MtgUIMeetingActivity _openMeeting(String config) {
        MtgUISDK.getInstance().setMeetingListener(mListener);
        MtgUISDK.getInstance().joinMeeting(config, null, null, 0, null, null);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MtgUIMeetingActivity.class.getName(), intent.getComponent().getClassName());
        mController = Robolectric.buildActivity(MtgUIMeetingActivity.class, intent).setup();
        mServer.sync();
        return mController.get();
    }

    /** Engine events that only the meeting server sends, delivered as the native side does. */
    private IMtgEngineEvHandlerJNI _engine() throws Exception {
        // Looked up by name, so renaming that field in MtgEngine breaks every test that injects
        // events. Calls on the object go straight into the engine's event path on the test thread,
        // with no server round trip.
        Field field = MtgEngine.class.getDeclaredField("mMtgEngineJNIEvHandlerImplJNI");
        field.setAccessible(true);
        return (IMtgEngineEvHandlerJNI) field.get(MtgEngine.shareInstance());
    }

    /**
     * Collects the shown texts of the dialog's whole view tree, each followed by '|', so
     * contains() checks work on one string.
     */
    private static String _dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        _collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void _collectText(View view, StringBuilder text) {
        // Only the view's own visibility flag is checked, not its parents'. A visible TextView
        // inside a GONE layout is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                _collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Fails with the label in the message when no visible TextView carries it, then idles so work
     * posted by the click handler runs.
     */
    private static void _click(View root, String label) {
        View view = _find(root, label);
        assertNotNull("no view " + label, view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search, returning the first match. contentEquals compares characters, so styled
     * text matches a plain label.
     */
    private static View _find(View view, String label) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = _find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A toolbar button; taps closer than 500 ms (wall clock) apart are ignored. */
    private static void _clickToolbar(MtgUIMeetingActivity activity, int id) throws InterruptedException {
        // 10 ms past the 500 ms guard. The guard reads the wall clock, so only a real sleep gets
        // past it; idling the looper would not.
        Thread.sleep(510);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** "tile" for each shown video tile, then the texts shown. */
    private static String _tiles(View v) {
        // Matched by simple class name, so a renamed tile class counts no tiles. isShown() also
        // requires every ancestor to be visible. The result is "tile " per shown tile and each
        // shown text followed by a space, in tree order.
        String tiles = v.isShown() && v.getClass().getSimpleName().equals("DataWindowView") ? "tile " : "";
        if (v instanceof TextView && v.isShown()) {
            tiles += ((TextView) v).getText() + " ";
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tiles += _tiles(((ViewGroup) v).getChildAt(i));
            }
        }
        return tiles;
    }

    /**
     * Formats the string resource with args, matching text the UI builds from the same resource.
     */
    private String _str(int id, Object... args) {
        return mApp.getString(id, args);
    }

    /** Opens the participant list from the toolbar. */
    private static View _openUserList(MtgUIMeetingActivity activity) throws InterruptedException {
        _clickToolbar(activity, R.id.ll_toolbar_userlist);
        // One second of looper time lets the list panel finish opening before it is checked as
        // shown.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View list = activity.findViewById(R.id.rlv_userlist);
        assertTrue(list.isShown());
        return list;
    }

    /** The names in the participant list, top to bottom. */
    private static String _names(View list) {
        // A 720x4000 exact layout makes the RecyclerView bind rows for every user in these tests,
        // not only the ones a screen's height would fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // rows in the adapter's order: after moves the children need not be
        java.util.TreeMap<Integer, CharSequence> names = new java.util.TreeMap<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            TextView name = row.findViewById(R.id.tv_userlist_item_name);
            // Header rows keep their name view hidden and are skipped. The TreeMap orders the rest
            // by adapter position; the result is "" when no row is shown.
            if (name.isShown()) {
                names.put(((android.support.v7.widget.RecyclerView) list).getChildAdapterPosition(row), name.getText());
            }
        }
        return String.join(" ", names.values());
    }

    /** A view of NAME's row in the participant list (or of the role header starting with NAME). */
    private static View _rowView(View list, String name, int id) {
        // Laying the list out first makes the rows match the adapter's current data.
        _names(list);
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            TextView tv = row.findViewById(R.id.tv_userlist_item_name);
            TextView role = row.findViewById(R.id.tv_userlist_item_role);
            // && binds tighter than ||: either a row with a shown name equal to NAME, or a header
            // row (name hidden) whose role text starts with NAME, e.g. "Participants".
            if (tv.isShown() && name.contentEquals(tv.getText()) || !tv.isShown() && role.getText().toString().startsWith(name)) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void _clickRow(View list, String name, int id) {
        View view = _rowView(list, name, id);
        // A hidden control fails here with the row name and the view's resource name, instead of
        // performClick silently doing nothing.
        assertTrue(name + " has no shown " + view.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        // One second of looper time lets the dialogs and popups the click opens finish appearing.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void initUninitReturnCodes() {
        assertEquals(0, MtgUISDK.getInstance().initUISDK(mApp, SITE));
        // A second init while initialised answers 8; a second uninit answers 6.
        assertEquals(8, MtgUISDK.getInstance().initUISDK(mApp, SITE));
        assertEquals(0, MtgUISDK.getInstance().unInitUISDK());
        assertEquals(6, MtgUISDK.getInstance().unInitUISDK());
    }

    @Test
    public void joinShowsMeetingScreenWithSelfAndRemoteUsers() {
        MtgUIMeetingActivity activity = _join();
        assertEquals("joined 0", mListener.events.get(0));
        // the user id of the token's meeting key
        assertEquals(4242, mServer.selfUid());
        assertEquals(4242, mListener.self.getUid());
        // The loading spinner is gone once the join result has arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        // The meeting screen keeps the display on while joined.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getMode());
        assertTrue(((FrameLayout) activity.findViewById(R.id.fl_root_view)).getChildCount() > 0);
        assertTrue(MtgUISDK.getInstance() instanceof MtgUISDKImpl
                && ((MtgUISDKImpl) MtgUISDK.getInstance()).getEngineMainModule().isInConf());

        int bob = mServer.remoteJoin("Bob");
        mServer.remoteVideo(bob, "cam1", true);
        mServer.sync();
        assertTrue(mListener.events.contains("user joined Bob"));
        // tiles for self and for Bob, whose camera is on
        String tiles = _tiles(activity.findViewById(R.id.fl_root_view));
        // split with -1 keeps trailing pieces, so the count of "tile" is pieces minus one. For
        // "tile Ann tile Bob " the split gives 3 pieces, which is 2 tiles. A name containing
        // "tile" would count as well.
        assertTrue(tiles, tiles.split("tile", -1).length - 1 >= 2 && tiles.contains("Bob"));
        // MtgEngineMgr has a user entry for self.
        assertNotNull(MtgEngineMgr.getInstance().userInfo(mServer.selfUid()));
    }

    @Test
    public void expiredAppKeyShowsLicenceDialogThenLeavesTheMeeting() {
        mServer.markAppKeyExpired(SITE);
        MtgUIMeetingActivity activity = _join();
        assertEquals("joined 102", mListener.events.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The licence dialog shows, but the activity stays open until the person confirms.
        assertTrue(_dialogText(dialog).contains(_str(R.string.mtgui_dialog_app_key_license_expire)));
        assertFalse(activity.isFinishing());

        _click(dialog.getWindow().getDecorView(), _str(R.string.mtgui_dialog_confirm));
        assertTrue(activity.isFinishing());
        // Confirming ends the meeting: the activity finishes, the listener gets destroy, and the
        // engine module is no longer in a meeting.
        assertTrue(mListener.events.contains("destroy"));
        assertFalse(((MtgUISDKImpl) MtgUISDK.getInstance()).getEngineMainModule().isInConf());
    }

    @Test
    public void nonHostLeavesAfterConfirming() throws Exception {
        // The remote host is in first, so Ann joins as an attendee.
        mServer.remoteJoin("Host");
        MtgUIMeetingActivity activity = _join();
        assertFalse(MtgEngineMgr.getInstance().isSelfHost());

        _clickToolbar(activity, R.id.ll_toolbar_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text is the leave message with the meeting's public name filled in.
        assertTrue(_dialogText(dialog).contains(_str(R.string.mtgui_dialog_leave_meeting, _str(R.string.mtgui_public_meeting_name))));
        _click(dialog.getWindow().getDecorView(), _str(R.string.mtgui_dialog_confirm));
        mServer.sync();

        assertTrue(activity.isFinishing());
        assertTrue(mListener.events.contains("left 0"));
        assertTrue(mListener.events.contains("destroy"));
        // After the leave, MeetingStandIn no longer has a self user.
        assertEquals(0, mServer.selfUid());
    }

    @Test
    public void hostExitViewEndsTheMeetingForAll() {
        MtgUIMeetingActivity activity = _join();
        int bob = mServer.remoteJoin("Bob");
        mServer.sync();
        // Ann joined an empty meeting, so she is host; Bob's later join does not change that.
        assertTrue(MtgEngineMgr.getInstance().isSelfHost());

        // Back offers the exit popup instead of leaving at once; a host's popup offers to close
        // the meeting.
        activity.onBackPressed();
        PopupWindow exitView = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(exitView.isShowing());
        _click(exitView.getContentView(), _str(R.string.mtgui_exit_view_close_meeting));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(_dialogText(dialog).contains(_str(R.string.mtgui_dialog_close_meeting, _str(R.string.mtgui_public_meeting_name))));
        _click(dialog.getWindow().getDecorView(), _str(R.string.mtgui_dialog_confirm));
        mServer.sync();

        // Closing removes Bob on the server as well.
        assertNull(mServer.user(bob));
        assertTrue(mListener.events.contains("close 0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinResultCodes() throws Exception {
        MtgUIMeetingActivity activity = _join();
        // Join results are injected after a successful join, reaching the UI as if the server had
        // sent them.
        IMtgEngineEvHandlerJNI engine = _engine();

        // 207: the meeting is full
        engine.onJoinMeeting(0, (byte) 0, "", "", (byte) 0, 207);
        assertTrue(_dialogText(ShadowDialog.getLatestDialog()).contains(_str(R.string.mtgui_dialog_max_attendees_in_room)));
        // The max-attendees dialog is open in the dialog manager under id 17.
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(17));

        // 300: the server drops the connection; waiting dialog, a failed rejoin (206) keeps
        // waiting, the rejoin 2 s later gets the user back in
        mServer.disconnect();
        mServer.sync();
        assertTrue(mListener.events.contains("disconnect 300"));
        assertEquals(0, mServer.selfUid());
        // While waiting to reconnect, the loading spinner shows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading).getVisibility());
        assertTrue(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
        // The injected 206 keeps the waiting dialog open instead of ending the meeting.
        engine.onJoinMeeting(0, (byte) 0, "", "", (byte) 0, 206);
        assertTrue(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
        // Two seconds of looper time is when the UI rejoins on its own; this sync then delivers
        // the successful join.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        mServer.sync();
        assertTrue(mServer.selfUid() != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        assertFalse(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
        assertFalse(activity.isFinishing());

        // 205 while not reconnecting: waiting dialog; cancelling it ends the meeting
        engine.onJoinMeeting(0, (byte) 0, "", "", (byte) 0, 205);
        assertTrue(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
        // The waiting dialog is now the latest one shown; its cancel button ends the meeting.
        Dialog waiting = ShadowDialog.getLatestDialog();
        _click(waiting.getWindow().getDecorView(), _str(R.string.mtgui_dialog_cancel));
        assertTrue(activity.isFinishing());
        assertTrue(mListener.events.contains("destroy"));
    }

    @Test
    public void leaveThroughTheSdk() {
        MtgUIMeetingActivity activity = _join();
        assertEquals(0, MtgUISDK.getInstance().leaveMeeting());
        mServer.sync();
        assertTrue(mListener.events.contains("left 0"));
        assertTrue(mListener.events.contains("destroy"));
        assertTrue(activity.isFinishing());
        // The first activity is destroyed before the second join, so only one meeting screen
        // exists.
        mController.pause().stop().destroy();
        assertFalse(((MtgUISDKImpl) MtgUISDK.getInstance()).getEngineMainModule().isInConf());

        // the next meeting of the same session starts clean
        mListener.events.clear();
        // The SDK stays initialised, so this reopens without another init.
        MtgUIMeetingActivity again = _openMeeting();
        assertEquals("joined 0", mListener.events.get(0));
        assertEquals(View.GONE, again.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void reconnectThatNeverAnswersOffersToTryAgain() {
        MtgUIMeetingActivity activity = _join();
        mServer.disconnect();
        mServer.sync();
        // the server is gone: the rejoin gets no answer
        MeetingStandIn.reset();
        // The waiting dialog shows as soon as the disconnect arrives, before the reset that
        // follows it takes the server away.
        assertTrue(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
        // Waiting the dialog's own timeout closes it and shows the try-again dialog; cancelling
        // that one finishes the activity.
        ShadowLooper.idleMainLooper(MtgUIWaitingReconnectDialog.TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(_dialogText(retry).contains(_str(R.string.mtgui_dialog_try_reconnect)));
        _click(retry.getWindow().getDecorView(), _str(R.string.mtgui_dialog_cancel));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejoinAfterADroppedConnectionShowsEachUserOnce() {
        MtgUIMeetingActivity activity = _join();
        int bob = mServer.remoteJoin("Bob");
        mServer.remoteVideo(bob, "cam1", true);
        mServer.sync();
        // Tiles and texts of the main display and the scrolling strip before the drop.
        String before = _tiles(activity.findViewById(R.id.fl_main_display)) + _tiles(activity.findViewById(R.id.recyclerscrollview));

        mServer.disconnect(300);
        mServer.sync();
        // 2100 ms covers the 2 s delay before the automatic rejoin, with a margin; the next sync
        // delivers the rejoin and every user again.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        mServer.sync();
        assertFalse(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow());
        // the rejoin sends every user again; the screen shows them as before, not twice
        assertEquals(before, _tiles(activity.findViewById(R.id.fl_main_display)) + _tiles(activity.findViewById(R.id.recyclerscrollview)));
    }

    @Test
    public void disconnectAndKickOutDialogs() throws Exception {
        MtgUIMeetingActivity activity = _join();
        IMtgEngineEvHandlerJNI engine = _engine();

        engine.onDisconnect(301);
        // 301 opens the dialog with id 12.
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(12));
        engine.onDisconnect(302);
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(11));
        // 302 opens dialog 11 and closes 12, so at most one of them shows.
        assertFalse(MtgUIDialogMgr.getInstance().isDlgShowing(12));

        // the server switches over: a reconnecting bubble shows on the meeting screen until it is back
        engine.onMeetingFailover(0);
        PopupWindow bubble = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(bubble != null && bubble.isShowing());
        // The bubble is a popup window; it is found by its text, which comes from the activity's
        // resources.
        assertNotNull(_find(bubble.getContentView(), activity.getString(R.string.mtg_toolbar_toast_state_reconnecting)));
        engine.onMeetingFailover(1);

        engine.onLeaveMeeting(209);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(_dialogText(dialog).contains(_str(R.string.mtgui_dialog_kickout_byhost, _str(R.string.mtgui_public_meeting_name))));
        // The listener is told of the kick-out only after the person confirms the dialog.
        assertFalse(mListener.events.contains("left 209"));
        _click(dialog.getWindow().getDecorView(), _str(R.string.mtgui_dialog_confirm));
        assertTrue(mListener.events.contains("left 209"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void meetingClosedByHostAsksBeforeLeaving() throws Exception {
        mServer.remoteJoin("Host");
        MtgUIMeetingActivity activity = _join();
        _engine().onCloseMeeting(0);
        // A close by someone else reaches the listener at once, but the screen stays until the
        // dialog is confirmed.
        assertTrue(mListener.events.contains("close 0"));
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(_dialogText(dialog).contains(_str(R.string.mtgui_dialog_close_meeting_byhost_or_server, _str(R.string.mtgui_public_meeting_name))));
        _click(dialog.getWindow().getDecorView(), _str(R.string.mtgui_dialog_confirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orientationButtonTurnsTheScreen() throws Exception {
        MtgUIMeetingActivity activity = _join();
        _clickToolbar(activity, R.id.toobar_change_orientation);
        // One tap on the button requests SENSOR_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void turningTheDeviceHandsTheScreenBackToTheSensor() {
        SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before the join, so the activity can find it when it opens.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MtgUIMeetingActivity activity = _join();
        // gravity along the device's long side: held sideways
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build(), accelerometer);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
    }

    @Test
    public void moreMenuShareAsksTheApp() throws Exception {
        MtgUIMeetingActivity activity = _join();
        _clickToolbar(activity, R.id.ll_toolbar_more);
        View share = activity.findViewById(R.id.ll_meeting_more_share);
        assertTrue(share.isShown());
        share.performClick();
        // Notification type 0 carries an MtgUIShareInfo with the raw config and the activity, so
        // the app can share the meeting.
        assertTrue(mListener.events.contains("notification 0"));
        MtgUIShareInfo info = (MtgUIShareInfo) mListener.notification;
        assertEquals(CONFIG, info.getMeetingConfig());
        assertEquals(activity, info.getActivity());
    }

    @Test
    public void participantRaisesAndLowersTheHand() throws Exception {
        // With "handsUp" on and a remote host in first, Ann is an attendee and the hand button
        // shows.
        mServer.setParam("handsUp", "true");
        mServer.remoteJoin("Host");
        MtgUIMeetingActivity activity = _join();
        View hand = activity.findViewById(R.id.ll_toolbar_hand_up);
        assertEquals(View.VISIBLE, hand.getVisibility());

        _clickToolbar(activity, R.id.ll_toolbar_hand_up);
        mServer.sync();
        assertTrue(mServer.user(mServer.selfUid()).handsUp);
        // Both the server's user and the local user info hold the raised hand.
        assertTrue(MtgEngineMgr.getInstance().selfUserInfo().isHandUp());

        _clickToolbar(activity, R.id.ll_toolbar_hand_up);
        mServer.sync();
        assertFalse(MtgEngineMgr.getInstance().selfUserInfo().isHandUp());
        assertTrue(_bubble(), _bubble().contains(_str(R.string.mtgui_meeting_toolbar_toast_self_hand_down)));

        // a raised hand comes down by itself after 120 s
        _clickToolbar(activity, R.id.ll_toolbar_hand_up);
        mServer.sync();
        // 120 s of looper time run out the raised-hand timer; the server then has the hand down
        // and a time-out bubble shows.
        ShadowLooper.idleMainLooper(120, java.util.concurrent.TimeUnit.SECONDS);
        mServer.sync();
        assertFalse(mServer.user(mServer.selfUid()).handsUp);
        assertTrue(_bubble(), _bubble().contains(_str(R.string.mtgui_meeting_toolbar_toast_self_hand_up_time_out)));
    }

    @Test
    public void speakerButtonFollowsTheAudioRoute() throws Exception {
        MtgUIMeetingActivity activity = _join();
        TextView speaker = activity.findViewById(R.id.ll_toolbar_loudspeaker);
        // Two passes toggle the route both ways. Each time the label names the other output:
        // receiver while the loudspeaker is on, loudspeaker while it is off.
        for (int i = 0; i < 2; i++) {
            boolean loud = MtgEngine.shareInstance().loudspeakerStatus();
            _clickToolbar(activity, R.id.ll_toolbar_loudspeaker);
            assertEquals(!loud, MtgEngine.shareInstance().loudspeakerStatus());
            assertEquals(_str(loud ? R.string.mtgui_toolbar_receiver : R.string.mtgui_toolbar_loudspeaker), speaker.getText().toString());
        }
    }

    @Test
    public void renameReachesTheMeeting() {
        _join();
        int bob = mServer.remoteJoin("Bob");
        mServer.sync();
        // modifyDisplayName returns 0 at once; the new name reaches the user info only after the
        // sync.
        assertEquals(0, MtgEngineMgr.getInstance().mtgControlKit().modifyDisplayName(bob, "Robert"));
        mServer.sync();
        assertEquals("Robert", MtgEngineMgr.getInstance().userInfo(bob).getDisplayName());
    }

    @Test
    public void meetingConfigDecoding() {
        MtgUIMeetingConfig config = new MtgUIMeetingConfig();
        // Text that is not JSON answers 3.
        assertEquals(3, config.decodeMeetingConfig("not json"));
        assertEquals(0, config.decodeMeetingConfig(CONFIG));
        assertEquals(123456, config.getMeetingId());
        assertEquals("Ann", config.getDisplayName());
        assertEquals("Weekly", config.getMeetingTopic());
        assertTrue(config.isShowMeetingShare());
        // The token and its permissions are also accepted as JSON objects, with values given as a
        // string ("0") or a number (1).
        assertEquals(0, config.decodeMeetingConfig("{\"meetingToken\":{\"permissions\":{\"meetingShare\":\"0\",\"mcChat\":1}}}"));
        assertFalse(config.isShowMeetingShare());
        assertTrue(config.isShowChatView());
        // a second meeting without permissions reads none of the first one's
        config.clear();
        assertEquals(0, config.decodeMeetingConfig("{\"meetingId\":7}"));
        // After clear(), a config with no permissions gives the defaults again: share shown, chat
        // hidden, no topic.
        assertTrue(config.isShowMeetingShare());
        assertFalse(config.isShowChatView());
        assertNull(config.getMeetingTopic());
    }

    @Test
    public void notificationReopensTheMeetingScreen() {
        assertEquals(0, MtgUISDK.getInstance().initUISDK(mApp, SITE));
        // Creating the service posts its foreground notification; its content intent opens the
        // meeting screen.
        MtgMeetingService service = Robolectric.buildService(MtgMeetingService.class).create().get();
        Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(MtgUIMeetingActivity.class.getName(), open.getComponent().getClassName());

        // the notification's intent has no extras: the screen opens and waits
        MtgUIMeetingActivity reopened = Robolectric.buildActivity(MtgUIMeetingActivity.class, open).setup().get();
        assertFalse(reopened.isFinishing());
    }

    @Test
    public void appToBackgroundAndBack() {
        // Registers for app front and back tracking; the finally block unregisters, since the
        // utility is a singleton and would keep watching.
        AppFrontBackUtils.getInstance().register(mApp);
        try {
            _join();
            mController.pause().stop();
            // Stopping the only activity puts the app in the background; start and resume bring it
            // back.
            assertTrue(MtgEngineMgr.getInstance().isAppEnterBackground());
            mController.start().resume();
            assertFalse(MtgEngineMgr.getInstance().isAppEnterBackground());
        } finally {
            AppFrontBackUtils.getInstance().unRegister(mApp);
        }
    }

    /** The text of the latest bubble toast (a popup window over the meeting screen). */
    private String _bubble() {
        // Returns "" when there is no bubble or it is not showing, so a failing contains() prints
        // the empty text as its message.
        PopupWindow bubble = shadowOf(mApp).getLatestPopupWindow();
        StringBuilder text = new StringBuilder();
        if (bubble != null && bubble.isShowing()) {
            _collectText(bubble.getContentView(), text);
        }
        return text.toString();
    }

    @Test
    public void hostHandlesRequestsFromTheUserList() throws Exception {
        MtgUIMeetingActivity activity = _join();
        int bob = mServer.remoteJoin("Bob");
        int cid = mServer.remoteJoin("Cid");
        mServer.remoteAudio(bob, true);
        mServer.sync();
        View list = _openUserList(activity);
        // Ann (host, self) first, then Bob and Cid.
        assertEquals("Ann Bob Cid", _names(list));

        // audio and video for everyone off: the attendees lose both rights
        _clickRow(list, "Participants", R.id.sb_userlist_item_audio_global);
        _clickRow(list, "Participants", R.id.sb_userlist_item_video_global);
        mServer.sync();
        // After the two global toggles both low bits of Bob's permission are clear, and Cid's
        // video-default permission is 0.
        assertEquals(0, mServer.user(bob).permission & 3);
        assertEquals(0, (int) mServer.user(cid).videoPermission.get("video-default"));

        // Cid asks to speak and to turn on video: a request tip, and Cid goes up the list
        mServer.remoteReqPermission(cid, 1);
        mServer.remoteReqVideoPermission(cid);
        mServer.sync();
        // A user with pending requests moves above Bob.
        assertEquals("Ann Cid Bob", _names(list));
        // The request tip opens the popup that handles Cid's requests; audio is agreed and video
        // refused.
        _clickRow(list, "Cid", R.id.iv_userlist_item_request_tips);
        TextView request = activity.findViewById(R.id.tv_dispose_request_audio);
        assertEquals(_str(R.string.mtgui_userlist_request_audio, "Cid"), request.getText().toString());
        activity.findViewById(R.id.tv_dispose_request_audio_agree).performClick();
        activity.findViewById(R.id.tv_dispose_request_video_refuse).performClick();
        mServer.sync();
        // Agreeing sets bit 1 of Cid's permission, and refusing clears Cid's video request.
        assertEquals(1, mServer.user(cid).permission & 1);
        assertEquals(0, (int) mServer.user(cid).videoReqPermission.get("video-default"));
        // no request left: the popup closes
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(request.isShown());

        // the host mutes Cid, then gives Bob the right to speak back
        _clickRow(list, "Cid", R.id.iv_userlist_item_audio);
        _clickRow(list, "Bob", R.id.iv_userlist_item_audio);
        mServer.sync();
        // The row's microphone icon toggles the right: Cid loses it and Bob, whose right was taken
        // by the global toggle, gets it back.
        assertEquals(0, mServer.user(cid).permission & 1);
        assertEquals(1, mServer.user(bob).permission & 1);
    }

    @Test
    public void userListSearchAndTalkingIndicator() throws Exception {
        MtgUIMeetingActivity activity = _join();
        int bob = mServer.remoteJoin("Bob");
        mServer.remoteJoin("Cid");
        mServer.remoteAudio(bob, true);
        mServer.sync();
        View list = _openUserList(activity);

        // Bob speaks: his row shows the volume meter in place of the microphone icon
        _names(list);
        assertTrue(mServer.remoteVolume(bob, 200));
        mServer.sync();
        // The volume meter replaces the microphone icon in Bob's row.
        assertTrue(_rowView(list, "Bob", R.id.iv_userlist_item_audio_power).isShown());
        assertFalse(_rowView(list, "Bob", R.id.iv_userlist_item_audio).isShown());

        activity.findViewById(R.id.rl_search_button).performClick();
        ((TextView) activity.findViewById(R.id.userlist_search_et)).setText("ci");
        // 600 ms of looper time before reading, so the filter applied by the text change has run.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Cid", _names(list));
        ((TextView) activity.findViewById(R.id.userlist_search_et)).setText("zz");
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("", _names(list));
        // When nothing matches, the list is empty and the no-result text shows.
        assertTrue(activity.findViewById(R.id.tv_search_result_null).isShown());
        activity.findViewById(R.id.rl_search_button_cancel).performClick();
        // Cancelling the search restores the full list in its order.
        assertEquals("Ann Bob Cid", _names(list));
    }

    @Test
    public void hostActsOnAUserFromItsMoreMenu() throws Exception {
        MtgUIMeetingActivity activity = _join();
        int bob = mServer.remoteJoin("Bob");
        int cid = mServer.remoteJoin("Cid");
        mServer.sync();
        View list = _openUserList(activity);

        _clickRow(list, "Cid", R.id.iv_userlist_item_more);
        activity.findViewById(R.id.tv_item_more_presenter).performClick();
        mServer.sync();
        // The more menu's presenter item makes Cid presenter on the server.
        assertEquals(cid, mServer.presenterUid());

        _clickRow(list, "Bob", R.id.iv_userlist_item_more);
        ((TextView) activity.findViewById(R.id.et_item_more_name)).setText("Rob");
        activity.findViewById(R.id.tv_item_more_rename).performClick();
        mServer.sync();
        assertEquals("Ann Cid Rob", _names(list));

        // removing asks first
        _clickRow(list, "Rob", R.id.iv_userlist_item_more);
        activity.findViewById(R.id.tv_item_more_kickout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(_dialogText(dialog).contains(_str(R.string.mtgui_dialog_kickout_user, _str(R.string.mtgui_public_meeting_name))));
        _click(dialog.getWindow().getDecorView(), _str(R.string.mtgui_dialog_confirm));
        mServer.sync();
        // Confirming the dialog removes Bob (now Rob) from the server and from the list.
        assertNull(mServer.user(bob));
        assertEquals("Ann Cid", _names(list));

        // Cid becomes host: the host's controls leave this list, and a toast says so
        _clickRow(list, "Cid", R.id.iv_userlist_item_more);
        activity.findViewById(R.id.tv_item_more_host).performClick();
        mServer.sync();
        assertEquals(cid, mServer.hostUid());
        assertTrue(_bubble(), _bubble().contains(_str(R.string.mtgui_tips_cancel_host)));
        // The new host moves to the top, and Ann no longer sees any row's more button.
        assertEquals("Cid Ann", _names(list));
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            assertFalse(((ViewGroup) list).getChildAt(i).findViewById(R.id.iv_userlist_item_more).isShown());
        }
    }

    @Test
    public void attendeeAsksForRightsAndHasNoHostControls() throws Exception {
        // globalPermission "0", with the remote host in first: Ann is an attendee without the
        // right to speak.
        mServer.setParam("globalPermission", "0");
        mServer.remoteJoin("Host");
        int bob = mServer.remoteJoin("Bob");
        MtgUIMeetingActivity activity = _join();
        View list = _openUserList(activity);
        // Host first, then Ann, then Bob.
        assertEquals("Host Ann Bob", _names(list));

        // a host action is not offered to an attendee: Bob's microphone icon does nothing
        _names(list);
        mServer.remoteAudio(bob, true);
        mServer.sync();
        _clickRow(list, "Bob", R.id.iv_userlist_item_audio);
        mServer.sync();
        // The attendee's tap on Bob's microphone icon changes nothing on the server.
        assertEquals(0, mServer.user(bob).permission & 1);
        // Called directly, the kit call is refused by MeetingStandIn with ERROR_NO_PERMISSION.
        assertEquals(MeetingStandIn.ERROR_NO_PERMISSION, MtgEngineMgr.getInstance().mtgControlKit().addPermission(bob, 1));

        // ask to speak, take it back, ask again
        activity.findViewById(R.id.tv_userlist_request_permission).performClick();
        // One second of looper time lets the request popup open before its audio item is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TextView audio = activity.findViewById(R.id.tv_request_permission_audio);
        audio.performClick();
        mServer.sync();
        assertEquals(1, mServer.user(mServer.selfUid()).reqPermission & 1);
        // While the request is pending, the audio item offers to cancel it; a second tap clears
        // the request bit.
        assertEquals(_str(R.string.mtgui_meeting_set_cancel_req), audio.getText().toString());
        audio.performClick();
        mServer.sync();
        assertEquals(0, mServer.user(mServer.selfUid()).reqPermission & 1);

        // the remote host lets Ann speak, then mutes her, then makes her host
        assertTrue(mServer.remoteHostPermission(mServer.selfUid(), 1, true));
        mServer.sync();
        // The audio item's label follows the host's grant and mute.
        assertEquals(_str(R.string.mtgui_userlist_has_audio), audio.getText().toString());
        assertTrue(mServer.remoteHostPermission(mServer.selfUid(), 1, false));
        mServer.sync();
        assertEquals(_str(R.string.mtgui_userlist_req_audio), audio.getText().toString());
        assertTrue(mServer.remoteSetHost(mServer.selfUid()));
        mServer.sync();
        assertTrue(_bubble(), _bubble().contains(_str(R.string.mtgui_tips_become_host)));
        // On becoming host, Ann moves to the top.
        assertEquals("Ann Host Bob", _names(list));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A host has no request popup: the audio item no longer shows.
        assertFalse(audio.isShown());
    }

    @Test
    public void equalNamesCompareEqualInTheUserList() {
        MtgUIUserListModuleKitImpl kit = new MtgUIUserListModuleKitImpl(mApp);
        byte[] name = "Guest".getBytes();
        // Equal bytes compare as 0; "Ann" sorts before "Guest" because 'A' (65) is below 'G' (71),
        // and the comparison is antisymmetric.
        assertEquals(0, kit._byteCmp(name, name.clone()));
        assertTrue(kit._byteCmp("Ann".getBytes(), name) < 0 && kit._byteCmp(name, "Ann".getBytes()) > 0);
    }

    /** The meeting's float window (an overlay of the window manager), or null. */
    private static View _floatWindow() {
        // Searches every window the window manager holds, since the float window is an overlay and
        // not part of any activity.
        for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof MtgInterceptFrameLayout && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    private static void _touch(View root, int action, float x, float y) {
        // Event time 0 with a single pointer; recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void moreMenuRowsFollowTheMeetingSettings() throws Exception {
        // Both params must be set for the information and become-host rows to show.
        mServer.setParam("showMeetingInfo", "true");
        mServer.setParam("reqHost", "true");
        MtgUIMeetingActivity activity = _join();
        _clickToolbar(activity, R.id.ll_toolbar_more);
        assertTrue(activity.findViewById(R.id.ll_meeting_more_information).isShown());
        assertTrue(activity.findViewById(R.id.ll_meeting_more_be_host).isShown());
        assertTrue(activity.findViewById(R.id.ll_meeting_more_share).isShown());
        // the host has nobody to ask: its row is off
        assertFalse(activity.findViewById(R.id.ll_meeting_more_be_host).isEnabled());
    }

    @Test
    public void attendeeBecomesHostWithTheHostPasswordButNotWhileLive() throws Exception {
        mServer.setParam("reqHost", "true");
        mServer.setParam("hostPwd", "1234");
        mServer.remoteJoin("Host");
        MtgUIMeetingActivity activity = _join();
        _clickToolbar(activity, R.id.ll_toolbar_more);
        activity.findViewById(R.id.ll_meeting_more_be_host).performClick();
        EditText pwd = activity.findViewById(R.id.et_meeting_presenter_password);
        assertTrue(pwd.isShown());

        // A wrong password leaves Ann an attendee and clears the field for another try.
        pwd.setText("999");
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        mServer.sync();
        assertFalse(MtgEngineMgr.getInstance().isSelfHost());
        assertEquals("", pwd.getText().toString());

        pwd.setText("1234");
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        mServer.sync();
        assertEquals(mServer.selfUid(), mServer.hostUid());
        assertTrue(MtgEngineMgr.getInstance().isSelfHost());
        // The right password makes Ann host on the server and locally and closes the password
        // field.
        assertFalse(pwd.isShown());
    }

    @Test
    public void becomingHostIsRefusedWhileLive() throws Exception {
        mServer.setParam("reqHost", "true");
        mServer.remoteJoin("Host");
        MtgUIMeetingActivity activity = _join();
        mServer.remoteLive(true);
        mServer.sync();
        _clickToolbar(activity, R.id.ll_toolbar_more);
        activity.findViewById(R.id.ll_meeting_more_be_host).performClick();
        View pwd = activity.findViewById(R.id.et_meeting_presenter_password);
        // While live, the tap opens no password field; the field may not exist at all.
        assertTrue(pwd == null || !pwd.isShown());
    }

    @Test
    public void meetingInformationShowsTheTokenOrAsksTheApp() throws Exception {
        mServer.setParam("showMeetingInfo", "true");
        MtgUIMeetingActivity activity = _join();
        _clickToolbar(activity, R.id.ll_toolbar_more);
        activity.findViewById(R.id.ll_meeting_more_information).performClick();
        // The id is grouped in threes ("123 456") and the topic comes from the token; notification
        // 8 is not sent.
        assertEquals("123 456", ((TextView) activity.findViewById(R.id.tv_meeting_information_meeting_id)).getText().toString());
        assertEquals("Weekly", ((TextView) activity.findViewById(R.id.tv_meeting_information_meeting_topic)).getText().toString());
        assertFalse(mListener.events.contains("notification 8"));
    }

    @Test
    public void industryMeetingInformationComesFromTheApp() throws Exception {
        mServer.setParam("showMeetingInfo", "true");
        assertEquals(0, MtgUISDK.getInstance().initUISDK(mApp, SITE));
        // With industryVersion in the token, the information row sends notification 8 to the app.
        MtgUIMeetingActivity again = _openMeeting("{\"meetingId\":7,\"meetingToken\":{\"industryVersion\":1}}");
        _clickToolbar(again, R.id.ll_toolbar_more);
        again.findViewById(R.id.ll_meeting_more_information).performClick();
        assertTrue(mListener.events.contains("notification 8"));
    }

    @Test
    public void settingsCapTheVideoQualityAndLockTheMeeting() throws Exception {
        // A clarity cap of 640*360 disables the high and super quality buttons.
        mServer.setParam("clarity", "640*360");
        MtgUIMeetingActivity activity = _join();
        _clickToolbar(activity, R.id.ll_toolbar_more);
        activity.findViewById(R.id.ll_meeting_more_setting).performClick();
        assertFalse(activity.findViewById(R.id.rb_meeting_set_definition_high).isEnabled());
        assertFalse(activity.findViewById(R.id.rb_meeting_set_definition_super).isEnabled());

        activity.findViewById(R.id.rb_meeting_set_definition_standard).performClick();
        // Standard quality sets profile 2, both in memory and in shared preferences.
        assertEquals(2, MtgUIMeetingInfo.getProfile());
        assertEquals(2, SharedPereferencesUtils.getVideoProfile(mApp));

        // host only: lock the meeting; follow the presenter
        activity.findViewById(R.id.sb_meeting_set_lock).performClick();
        activity.findViewById(R.id.rb_meeting_set_conf_mode_follow).performClick();
        mServer.sync();
        assertTrue(mServer.isLocked());
        // With the meeting locked, MeetingStandIn refuses a late join and remoteJoin returns 0 in
        // place of a uid.
        assertEquals(0, mServer.remoteJoin("Late"));
        // Follow mode gives sync type 1.
        assertEquals(1, MtgEngineMgr.getInstance().meetingSyncType());
    }

    @Test
    public void floatWindowShowsInTheBackgroundAndKeepsItsPlace() throws Exception {
        // Overlays are allowed, so going to the background shows the float window without asking.
        ShadowSettings.setCanDrawOverlays(true);
        AppFrontBackUtils.getInstance().register(mApp);
        try {
            _join();
            mController.pause().stop();
            ShadowLooper.idleMainLooper();
            View window = _floatWindow();
            assertNotNull(window);
            // The microphone is not open, so the window's audio status reads muting.
            assertEquals(_str(R.string.mtg_fw_request_float_window_muting), ((TextView) window.findViewById(R.id.tv_audio_status)).getText().toString());

            // a drag moves it down; let go, it keeps to the left edge
            _touch(window, MotionEvent.ACTION_DOWN, 10, 10);
            _touch(window, MotionEvent.ACTION_MOVE, 10, 210);
            _touch(window, MotionEvent.ACTION_UP, 10, 210);
            // The drag of 200 px downward is saved as the window's y.
            assertEquals(200, SharedPereferencesUtils.getFloatWindowY(mApp));

            mController.restart().resume();
            ShadowLooper.idleMainLooper();
            // Back in front, the float window goes away.
            assertNull(_floatWindow());
            mController.pause().stop();
            ShadowLooper.idleMainLooper();
            // Shown again, the window takes its y from the saved 200.
            assertEquals(200, ((WindowManager.LayoutParams) _floatWindow().getLayoutParams()).y);
        } finally {
            AppFrontBackUtils.getInstance().unRegister(mApp);
        }
    }

    @Test
    public void minimiseAsksForTheOverlayPermission() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        MtgUIMeetingActivity activity = _join();
        _clickToolbar(activity, R.id.ll_toolbar_more);
        activity.findViewById(R.id.ll_meeting_more_mini).performClick();
        // Without the overlay permission, minimise opens the system overlay settings for a result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());

        // refused: a toast; allowed: the float window
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(_str(R.string.mtg_fw_video_detail_dialog_no_float), ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        // The same cancelled result now shows the window, so the permission is checked again and
        // the result code does not decide.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNotNull(_floatWindow());
    }

    @Test
    public void shareMenuAsksBeforeReplacingARunningShare() throws Exception {
        MtgUIMeetingActivity activity = _openMeetingWithShare();
        // A running share by Bob is recorded before the share menu opens.
        MtgEngineMgr.getInstance().modifyScreenShareInfo(true, mServer.remoteJoin("Bob"), 1, 0);
        _clickToolbar(activity, R.id.ll_toolbar_share);
        activity.findViewById(R.id.ll_meeting_whiteboard).performClick();
        // Starting a whiteboard while the other share runs opens dialog 20 instead of replacing
        // that share.
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(20));
    }

    private MtgUIMeetingActivity _openMeetingWithShare() {
        assertEquals(0, MtgUISDK.getInstance().initUISDK(mApp, SITE));
        // The token's permissions turn on the whiteboard and desktop sharing items in the share
        // menu.
        return _openMeeting("{\"meetingId\":7,\"meetingToken\":{\"permissions\":{\"mcWb\":1,\"desktopSharing\":1}}}");
    }

    /** A single tap on the meeting screen, as a finger gives it. */
    private static void _tap(MtgUIMeetingActivity activity) {
        // the meeting's root view, under the video and the toolbar, takes the taps
        View root = ((ViewGroup) activity.findViewById(R.id.fl_root_view)).getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up 50 ms apart at the same point; the 400 ms idle lets work posted after the up
        // event run.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The screen draws for half a second: the toolbar's slides run to their end. */
    private static void _frames(MtgUIMeetingActivity activity) {
        // Drawing is what advances the view animations: 12 draws 50 ms apart cover 600 ms of
        // looper time.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 12; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void toolbarShowsOnATapWithTimeAndCodeAndHidesAfterFiveSeconds() throws Exception {
        MtgUIMeetingActivity activity = _join();
        View bottom = activity.findViewById(R.id.ll_toolbar_bottom);
        _tap(activity);
        assertTrue(bottom.isShown());
        // The meeting id is grouped in threes with the code suffix after it; the time matches two
        // digits, a colon and two digits.
        assertEquals("123 456 " + _str(R.string.mtg_meeting_code_tail), ((TextView) activity.findViewById(R.id.tv_toolbar_meeting_code)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_toolbar_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // Five seconds without a tap, then drawing, hide the toolbar. The next tap shows it and a
        // third hides it again.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        _frames(activity);
        assertFalse(bottom.isShown());
        _tap(activity);
        _frames(activity);
        assertTrue(bottom.isShown());
        _tap(activity);
        _frames(activity);
        assertFalse(bottom.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubbleWithoutABackgroundDrawsItsBody() {
        RelativeLayout root = new RelativeLayout(Robolectric.setupActivity(Activity.class));
        MtgUIBaseBubbleTextView bubble = new MtgUIBaseBubbleTextView(root.getContext());
        bubble.setBubbleText("Tap here to unmute");
        root.addView(bubble);
        // Unspecified measure specs let the layout size itself to the bubble's wants.
        root.measure(0, 0);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The pixel 40 px in at mid height is not fully transparent, so the bubble's body was
        // drawn.
        assertTrue(bitmap.getPixel(40, root.getHeight() / 2) != 0);
    }

    @Test
    public void attendeeMicNeedsTheHostsRight() throws Exception {
        mServer.setParam("globalPermission", "0");
        mServer.remoteJoin("Host");
        MtgUIMeetingActivity activity = _join();
        int self = mServer.selfUid();

        // no right to speak: the toolbar asks before it sends a request; a second tap only reminds
        _clickToolbar(activity, R.id.ll_toolbar_audio);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(_dialogText(dialog).contains(_str(R.string.mtgui_dialog_request_audio_permission)));
        _click(dialog.getWindow().getDecorView(), _str(R.string.mtgui_dialog_request_ok));
        mServer.sync();
        // Confirming sends the request: bit 1 of Ann's request field is set.
        assertEquals(1, mServer.user(self).reqPermission & 1);
        _clickToolbar(activity, R.id.ll_toolbar_audio);
        // A second tap while the request is pending only shows a reminder bubble, with no new
        // dialog.
        assertTrue(_bubble(), _bubble().contains(_str(R.string.mtgui_tips_req_audio_permission_now)));

        // the host allows: the toolbar and the floating mic button open and close the microphone
        assertTrue(mServer.remoteHostPermission(self, 1, true));
        mServer.sync();
        _clickToolbar(activity, R.id.ll_toolbar_audio);
        mServer.sync();
        assertTrue(mServer.user(self).audioOpen);
        View mic = activity.findViewById(R.id.drag_audio_btn);
        assertTrue(mic.isShown());
        // Sleeps 510 ms of real time before touching the floating mic, as _clickToolbar does
        // before a toolbar tap.
        Thread.sleep(510);
        long now = android.os.SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        mServer.sync();
        // The floating mic button closes the microphone that the toolbar opened.
        assertFalse(mServer.user(self).audioOpen);

        // the host mutes Ann while her microphone is open: it closes
        _clickToolbar(activity, R.id.ll_toolbar_audio);
        mServer.sync();
        assertTrue(mServer.remoteHostPermission(self, 1, false));
        mServer.sync();
        // The host's mute closes the open microphone on the server.
        assertFalse(mServer.user(self).audioOpen);
    }

    @Test
    public void videoButtonOpensAndClosesTheCamera() throws Exception {
        MtgUIMeetingActivity activity = _join();
        MeetingStandIn.User self = mServer.user(mServer.selfUid());
        _clickToolbar(activity, R.id.ll_toolbar_video);
        mServer.sync();
        // The camera opens as "video-default"; the second tap leaves the self user with no video.
        assertTrue(self.videos.contains("video-default"));
        _clickToolbar(activity, R.id.ll_toolbar_video);
        mServer.sync();
        assertTrue(self.videos.isEmpty());
    }

    @Test
    public void deviceRefusedShowsThePermissionDialog() throws Exception {
        MtgUIMeetingActivity activity = _join();
        // Permission is taken away after the join, so only the toolbar's microphone tap hits it;
        // dialog 13 opens with the device-permission text.
        shadowOf(mApp).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        _clickToolbar(activity, R.id.ll_toolbar_audio);
        assertTrue(MtgUIDialogMgr.getInstance().isDlgShowing(13));
        assertTrue(_dialogText(ShadowDialog.getLatestDialog()).contains(_str(R.string.mtgui_dialog_req_audio_video_device_permission)));
    }

    @Test
    public void networkOverlayFromTheSettings() throws Exception {
        MtgUIMeetingActivity activity = _join();
        _clickToolbar(activity, R.id.ll_toolbar_more);
        activity.findViewById(R.id.ll_meeting_more_setting).performClick();
        // One second lets the settings panel finish opening before its network switch is tapped.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.sb_meeting_set_show_network).performClick();
        // Two seconds of looper time give the overlay upstream text to show; the second tap hides
        // it again.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        TextView up = activity.findViewById(R.id.tv_network_upstream_data);
        assertTrue(up.isShown());
        assertTrue(up.getText().length() > 0);
        activity.findViewById(R.id.sb_meeting_set_show_network).performClick();
        assertFalse(up.isShown());
    }
}
