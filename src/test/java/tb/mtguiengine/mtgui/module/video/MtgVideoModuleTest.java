/*
 * Drives MtgVideoModuleKImpl through meeting events inside a Robolectric activity and checks the
 * tile list, the main window and the tile overlays that result. Each helper passes an event to
 * MtgEngineMgr first and then to the module, and idles the main looper so that posted UI work
 * lands before the assertions run. setUp creates the engine, registers the local user in the
 * manager and builds the module's views under a FrameLayout that only _show attaches to the
 * window. tearDown undoes these steps in reverse order and resets MeetingStandIn, so the shared
 * singletons start empty for every test.
 */
package tb.mtguiengine.mtgui.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.mtg.MeetingStandIn;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.sync.MtgSyncSubItem;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.video.view.HelpBubble;
import tb.mtguiengine.mtgui.module.video.view.MtgAdapter;
import tb.mtguiengine.mtgui.module.video.view.MtgAudioVolumeView;
import tb.mtguiengine.mtgui.utils.MtgUIClickUtils;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/**
 * The video module under the meeting screen: tiles for users whose video is allowed, their order,
 * and the tile overlays. Engine events are fed to MtgEngineMgr and the module as the main module
 * routes them; the engine runs on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgVideoModuleTest {
    /**
     * SELF has to match the uid given to onJoinMeeting in setUp and to onJoinMeetingSuccess in
     * _ready.
     */
    private static final int SELF = 1000;
    private static final int ANN = 1001;
    private static final int BOB = 1002;
    /**
     * One source id is used for every video permission, every local status event and every sync
     * layout item, so they all refer to the same camera.
     */
    private static final String CAMERA = "video-default";

    private Activity mActivity;
    private FrameLayout mParent;
    /**
     * Built again for each test; its views live under mParent.
     */
    private MtgVideoModuleKImpl mModule;

    @Before
    public void setUp() {
        // Reset comes before create, so parameters from an earlier test, such as
        // sortAudioPriority, are not seen here.
        MeetingStandIn.reset();
        MtgEngine.shareInstance().create(RuntimeEnvironment.getApplication(), "key");
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mParent = new FrameLayout(mActivity);
        // Set before createView, because the tiles are sized from the screen; the bubble test
        // counts three small tiles to the width.
        MtgUIScreenUtils.updateScreenSize(mActivity);
        MtgEngineMgr.getInstance().onJoinMeeting(SELF, (byte) 1, "Me", "me", (byte) 0);
        mModule = new MtgVideoModuleKImpl();
        mModule.initModule();
        mModule.createView(mActivity, mParent);
        // Given once, after the views exist.
        mModule.setOrientation(mActivity.getResources().getConfiguration().orientation);
    }

    @After
    public void tearDown() {
        // The module is taken down before the manager and the engine it was built on.
        mModule.onLeaveMeeting();
        mModule.destroyView();
        mModule.unInitModule();
        MtgEngineMgr.getInstance().clear();
        MtgEngine.shareInstance().destroy();
        MeetingStandIn.reset();
    }

    // the tiles' own overlays follow their layout, so only tests of those put the screen up
    private void _show() {
        mActivity.setContentView(mParent);
        ShadowLooper.idleMainLooper();
    }

    private void _ready() {
        // After these three steps the local user has a tile, and it holds the main window.
        mModule.onJoinMeetingSuccess(SELF, "Me", (byte) 0);
        mModule.onMeetingReady();
        _allowVideo(SELF);
    }

    private void _join(int uid, String name) {
        MtgEngineMgr.getInstance().onUserJoin(uid, (byte) 1, name, name, (byte) 0);
        mModule.onUserJoin(uid, name, (byte) 0);
    }

    private void _allowVideo(int uid) {
        // The same permission event reaches the manager and then the module.
        MtgEngineMgr.getInstance().onModifyVideoPermission(uid, CAMERA, 0, 2);
        mModule.onModifyVideoPermission(uid, CAMERA, 0, 2, false);
        ShadowLooper.idleMainLooper();
    }

    private void _allowAudio(int uid) {
        MtgEngineMgr.getInstance().onModifyPermission(uid, 0, 1, false);
        mModule.onModifyPermission(uid, 0, 1, false);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Follows the adapter's data list, which also holds the main window's tile: with [SELF, ANN]
     * in the first test, getItemCount is 1.
     */
    private List<Integer> _order() {
        List<Integer> uids = new ArrayList<>();
        for (MtgUIDataInfo info : _adapter().getDataList()) {
            uids.add(info.userInfo.uid);
        }
        return uids;
    }

    private MtgAdapter _adapter() {
        // The adapter is looked up under mParent, so this works whether or not _show attached it.
        return (MtgAdapter) ((RecyclerView) mParent.findViewById(R.id.recyclerscrollview)).getAdapter();
    }

    private MtgUIDataInfo _tile(int uid) {
        for (MtgUIDataInfo info : _adapter().getDataList()) {
            if (info.userInfo.uid == uid) {
                return info;
            }
        }
        // Callers dereference the result, so a missing tile fails the test with a
        // NullPointerException.
        return null;
    }

    private View _mainWindow() {
        // The main display holds a single child, the dataWindowView of the first tile in _order;
        // tests compare it with assertSame.
        return ((ViewGroup) mParent.findViewById(R.id.fl_main_display)).getChildAt(0);
    }

    @Test
    public void selfAndRemoteTilesFollowJoinAndLeave() {
        _ready();
        _join(ANN, "Ann");
        _allowVideo(ANN);

        assertEquals(List.of(SELF, ANN), _order());
        assertSame(_tile(SELF).dataWindowView, _mainWindow());
        assertEquals("Me", ((TextView) _mainWindow().findViewById(R.id.tv_main_displayName)).getText().toString());
        assertEquals(1, _adapter().getItemCount());
        // The slogan is gone once a tile holds the main window.
        assertEquals(View.GONE, mParent.findViewById(R.id.fl_main_slogan).getVisibility());

        // After the leave only SELF is left, and no small tiles remain in the adapter.
        MtgEngineMgr.getInstance().onUserLeave(ANN, 0);
        mModule.onUserLeave(ANN, 0);
        assertEquals(List.of(SELF), _order());
        assertEquals(0, _adapter().getItemCount());
    }

    @Test
    public void newPresenterTakesTheMainWindow() {
        _ready();
        _join(ANN, "Ann");
        _allowVideo(ANN);
        _join(BOB, "Bob");
        _allowVideo(BOB);

        // The presenter goes to the front and takes the main window; the rest run ANN, SELF, not
        // the SELF, ANN, BOB seen without a presenter.
        MtgEngineMgr.getInstance().onModifyPresenter(0, BOB);
        mModule.onModifyPresenter(0, BOB);

        assertEquals(List.of(BOB, ANN, SELF), _order());
        assertSame(_tile(BOB).dataWindowView, _mainWindow());
    }

    @Test
    public void withAudioPriorityAUserGivenTheMicMovesAheadOfTheSilent() {
        // Set before the meeting is ready. With it and no microphones yet, the order is newest
        // first (BOB, ANN, SELF).
        MeetingStandIn.get().setParam("sortAudioPriority", "true");
        _ready();
        _join(ANN, "Ann");
        _allowVideo(ANN);
        _join(BOB, "Bob");
        _allowVideo(BOB);
        assertEquals(List.of(BOB, ANN, SELF), _order());

        _allowAudio(ANN);
        // ANN moves from second to first and into the main window; BOB stays ahead of SELF.
        assertEquals(List.of(ANN, BOB, SELF), _order());
        assertSame(_tile(ANN).dataWindowView, _mainWindow());
    }

    @Test
    public void tappingASmallTileSwapsItIntoTheMainWindow() {
        _ready();
        _join(ANN, "Ann");
        _allowVideo(ANN);

        // the fast-click guard keeps the last click of an earlier test (the clock starts again each test)
        ReflectionHelpers.setStaticField(MtgUIClickUtils.class, "lastClickTime", 0L);
        // With lastClickTime at 0, one second of clock puts this click outside the guard's window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The tap swaps the small tile with the main one, so the order becomes ANN, SELF.
        _tile(ANN).dataWindowView.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(ANN, SELF), _order());
        assertSame(_tile(ANN).dataWindowView, _mainWindow());
    }

    @Test
    public void ownCameraIsDrawnInItsTileOnceItOpens() {
        // Attached first, because the render view and its cover follow the layout.
        _show();
        _ready();
        // Idling for a second lets delayed posted work run as well as immediate work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup video = _tile(SELF).dataWindowView.getDataContainer();
        View cover = _tile(SELF).dataWindowView.findViewById(R.id.rl_data_window_bg);
        assertEquals(0, video.getChildCount());
        assertEquals(View.VISIBLE, cover.getVisibility());

        // After this status event the data container gains one render view and the cover is
        // hidden.
        MtgEngineMgr.getInstance().onLocalVideoStatus(CAMERA, 3);
        mModule.onLocalVideoStatus(CAMERA, 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, video.getChildCount());
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void volumeIsClampedAndFillsTheBarFromBelow() {
        _ready();
        MtgAudioVolumeView bar = _tile(SELF).dataWindowView.findViewById(R.id.wbp_audio_power);
        // Gives the bar a size; _drawn sizes its bitmap from the view.
        bar.layout(0, 0, 30, 30);

        mModule.onRecordVolumeIndication(150);
        String full = _drawn(bar);
        // 150 and 100 draw the same image, so values above 100 are clamped to 100.
        mModule.onRecordVolumeIndication(100);
        assertEquals(full, _drawn(bar));
        mModule.onRecordVolumeIndication(0);
        String silent = _drawn(bar);

        // the filled image starts 2/30 of the height from the top at full volume, 20/30 at none
        assertTrue(full, full.contains("at (0,2)"));
        assertTrue(silent, silent.contains("at (0,20)"));
    }

    @Test
    public void attendeesFollowThePresentersLayout() {
        _ready();
        _join(ANN, "Ann");
        _allowVideo(ANN);
        _join(BOB, "Bob");
        _allowVideo(BOB);
        assertEquals(List.of(SELF, ANN, BOB), _order());

        // Both settings go to the manager; the layout event itself goes only to the module.
        MtgEngineMgr.getInstance().setMeetingSyncType(1);
        MtgEngineMgr.getInstance().setFollowPresenterType(1);
        MtgSyncLayout layout = new MtgSyncLayout();
        // The layout lists ANN, SELF, BOB; the module takes that order as given, and its first
        // entry takes the main window.
        for (int uid : new int[]{ANN, SELF, BOB}) {
            MtgSyncSubItem item = new MtgSyncSubItem();
            item.uid = uid;
            item.sourceID = CAMERA;
            layout.vctSyncSubItem.add(item);
        }
        mModule.onModifyMeetingSyncLayout(layout);
        assertEquals(List.of(ANN, SELF, BOB), _order());
        assertSame(_tile(ANN).dataWindowView, _mainWindow());
    }

    @Test
    public void poorNetworkCollapsesTheListThenGoesAudioOnlyUntilTheUserExits() {
        _show();
        _ready();
        _join(ANN, "Ann");
        _allowVideo(ANN);
        View pureAudio = mParent.findViewById(R.id.fl_main_pure_audio);
        // Before any report the module is out of audio-only mode and the overlay is not visible.
        assertTrue(mModule.isInEnterPureAudioMode() == false && pureAudio.getVisibility() != View.VISIBLE);

        // thirty bad reports in a row fold the list, thirty more switch video off
        for (int i = 0; i < 60; i++) {
            // Sixty identical reports in a row cover both steps.
            mModule.onNetworkQuality(5, 1);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(mModule.isInEnterPureAudioMode());
        assertEquals(View.VISIBLE, pureAudio.getVisibility());

        // The exit button ends audio-only mode and hides the overlay again.
        mParent.findViewById(R.id.btn_pure_audio_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!mModule.isInEnterPureAudioMode() && pureAudio.getVisibility() != View.VISIBLE);
    }

    /**
     * Depth-first search for the first HelpBubble that isShown; isShown needs every ancestor
     * visible and attached, so the search finds nothing until _show has run.
     */
    private static HelpBubble _bubble(View v) {
        if (v instanceof HelpBubble && v.isShown()) {
            return (HelpBubble) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HelpBubble found = _bubble(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helpBubbleShowsWhileMoreTilesThanFitUntilDismissedOnce() {
        _show();
        _ready();
        // three small tiles fit the screen's width: a fourth is out of sight
        for (int uid = 1001; uid <= 1003; uid++) {
            _join(uid, "U" + uid);
            _allowVideo(uid);
        }
        // Three remote tiles still fit, so there is no bubble yet.
        assertEquals(null, _bubble(mParent));
        _join(1004, "U1004");
        _allowVideo(1004);
        // The fourth tile brings the bubble up with the string resource's text.
        HelpBubble bubble = _bubble(mParent);
        assertEquals(mActivity.getString(R.string.mtgui_meeting_data_bubble_content), bubble.getText().toString());

        // a settled scroll of the list puts it away for good
        bubble.cancelShowHelpBubble((ViewGroup) bubble.getParent());
        // A further overflowing tile does not bring it back, and the preference records that it
        // was shown.
        _join(1005, "U1005");
        _allowVideo(1005);
        assertEquals(null, _bubble(mParent));
        assertTrue(SharedPereferencesUtils.getHelpBubbleShowed(mActivity));
    }

    private static String _drawn(View view) {
        // The bitmap takes the view's size, so the view must be laid out first;
        // Bitmap.createBitmap rejects a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Robolectric's shadow canvas records draw calls as text, so the test compares those
        // descriptions rather than pixels.
        return shadowOf(canvas).getDescription();
    }
}
