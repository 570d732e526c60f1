/*
 * Exercises screen share, its annotation and the whiteboard in a Robolectric meeting activity on a
 * 360dp by 640dp xhdpi screen, with native graphics so layout passes give views real sizes. Tests
 * act as a user does: they click views, dispatch synthetic touches to the activity or the float
 * window, and answer started-for-result activities. They then check the server object's records
 * (share view, strokes, whiteboards, viewed document) and the engine managers' state. _join must
 * run first in each test. It initialises and joins, then settles, which alternates server syncs
 * with short looper idles, and closes the guide. tearDown leaves the meeting and resets the float
 * window singletons and overlay settings.
 */
package tb.mtguiengine.mtgui.module.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import standin.mtg.MeetingStandIn;
import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.floatWindow.view.MtgInterceptFrameLayout;
import tb.mtguiengine.mtgui.utils.AppFrontBackUtils;
import tb.sccengine.annotation.SccAndroidAntView;
import tb.sccengine.annotation.component.element.ElementManager;

/**
 * Screen share, its annotation and the whiteboard, used in a meeting as a person does: through the
 * toolbar's share menu, the drawing toolbar and touches on the screen, with the engine stand-in as
 * the meeting server and the other participants.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MtgUIAntModuleTest {

    /**
     * Loopback site given both to initUISDK and to setOption during _join.
     */
    private static final String SITE = "http://127.0.0.1:8080";
    /** The token lets the user share its screen and whiteboards. */
    private static final String CONFIG = "{\"displayName\":\"Ann\",\"userName\":\"ann\",\"meetingId\":123456,"
            + "\"meetingPwd\":\"\",\"meetingToken\":\"{\\\"meetingKey\\\":\\\"eyJ1c2VySWQiOjQyNDJ9\\\","
            + "\\\"permissions\\\":\\\"{\\\\\\\"mcWb\\\\\\\":1,\\\\\\\"desktopSharing\\\\\\\":1}\\\"}\"}";

    private MeetingStandIn mServer;
    private Application mApp;
    private MtgUIMeetingActivity mActivity;
    /**
     * Kept so a test can drive the activity's lifecycle, as the float window test does with pause
     * and stop.
     */
    private ActivityController<MtgUIMeetingActivity> mController;

    @Before
    public void setUp() {
        mServer = MeetingStandIn.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // leaving takes the canvases off the engine
        MtgUISDK.getInstance().leaveMeeting();
        // The leave is delivered before the SDK is uninitialised and the server reset.
        mServer.sync();
        MtgUISDK.getInstance().unInitUISDK();
        MeetingStandIn.reset();
        // the float window and its flags outlive a meeting (singletons)
        MtgFloatWindowManager.getInstance().closeFloatWindow();
        // Clears the overlay-permission flag and the overlay setting that
        // ownShareStopsFromTheFloatWindow turns on.
        TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage = false;
        ShadowSettings.setCanDrawOverlays(false);
    }

    private void _join() {
        MtgUISDK.getInstance().initUISDK(mApp, SITE);
        MtgUISDK.getInstance().setOption(0, SITE);
        MtgUISDK.getInstance().joinMeeting(CONFIG, null, null, 0, null, null);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // setup() takes the activity to resumed and visible, so its window is attached and
        // _settle's idles lay the views out.
        mController = Robolectric.buildActivity(MtgUIMeetingActivity.class, intent).setup();
        mActivity = mController.get();
        _settle();
        // the first meeting shows the guide over the screen; a tap closes it
        _click(R.id.ll_guide_view);
    }

    /** The engine's events, then frames: layouts give the surfaces their size. */
    private void _settle() {
        // Four rounds let a chain of server event, posted UI work and engine call, and then the
        // reply to it, run to the end; each idle moves the main clock 50 ms, 200 ms per settle.
        for (int i = 0; i < 4; i++) {
            mServer.sync();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The video module subscribes the shown windows once a second. */
    private void _waitSubscribe() {
        _settle();
        // The one-second idle sits between two settles: the first gives the share's views their
        // size before the subscribe pass runs, the second delivers what that pass asked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        _settle();
    }

    private void _click(int id) {
        View view = mActivity.findViewById(id);
        // The enabled check matters because performClick would run the listener even on a disabled
        // view; the failure message names the resource entry.
        assertNotNull("no view " + mActivity.getResources().getResourceEntryName(id), view);
        assertTrue(view.isEnabled());
        view.performClick();
        _settle();
    }

    /** The toolbar takes taps 500 ms (wall clock) apart. */
    private void _clickToolbar(int id) throws InterruptedException {
        // A real sleep, since the toolbar's 500 ms gap is measured on the wall clock, which
        // Robolectric's looper idles do not move; 510 ms leaves a 10 ms margin.
        Thread.sleep(510);
        _click(id);
    }

    private void _openWhiteboard() throws InterruptedException {
        _clickToolbar(R.id.ll_toolbar_share);
        _click(R.id.ll_meeting_whiteboard);
        _settle();
    }

    private void _confirmDialog(int text) {
        // Looks in the most recent dialog for the view whose text exactly equals the given string
        // resource, such as the confirm button.
        View button = _find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mApp.getString(text));
        assertNotNull(button);
        button.performClick();
        _settle();
    }

    private static View _find(View view, String text) {
        // Unlike _shows in the other test class, the text must match exactly and visibility is not
        // checked; the first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = _find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void _touch(long down, int action, float x, float y) {
        // Every event of a gesture shares its down time, while the event time is the current
        // uptime; the event is recycled once the activity has dispatched it.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        mActivity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drawn across the screen, 100 ms a step. */
    private void _drag(float x, float y) {
        // Down at (x, y), four moves 100 ms apart each 30 px right and 20 px down, then up on the
        // last point; _drag(200, 500) ends at (320, 580).
        long down = SystemClock.uptimeMillis();
        _touch(down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            _touch(down, MotionEvent.ACTION_MOVE, x + 30 * i, y + 20 * i);
        }
        _touch(down, MotionEvent.ACTION_UP, x + 120, y + 80);
        _settle();
    }

    private void _tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        // Down and up 30 ms apart, then a 60 ms idle, so two taps in a row come well within the
        // platform's double-tap timeout.
        _touch(down, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        _touch(down, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
    }

    private void _doubleTap(float x, float y) {
        _tap(x, y);
        _tap(x, y);
        _settle();
    }

    private String _pageNumber() {
        return ((TextView) mActivity.findViewById(R.id.tv_wb_page_number)).getText().toString();
    }

    /** The drawing model of the page shown on the canvas. */
    private ElementManager _page(boolean share) {
        ViewGroup canvas = mActivity.findViewById(R.id.fl_wb_container);
        // With share set, the annotation view comes from the screen share kit; otherwise it comes
        // from the whiteboard kit reached through the engine's interface 7. The page data
        // controller of the current page holds the drawn items that the tests count.
        SccAndroidAntView view = (SccAndroidAntView) (share ? MtgEngineMgr.getInstance().mtgScreenShareKit().annotationInstance(canvas)
                : ((tb.mtgengine.mtg.wb.MtgWhiteBoardKit) tb.mtgengine.mtg.MtgEngine.shareInstance().getInterface(7)).annotationInstance(canvas));
        return view.getCurrentPage().mPageDataController;
    }

    private static File _saved(String dir) {
        // listFiles gives null when the directory is missing, so null stands for "nothing saved";
        // only whether some file exists is checked.
        File[] files = new File(Environment.getExternalStorageDirectory(), dir).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void remoteShareIsShownAndZoomedWithADoubleTap() {
        _join();
        int bob = mServer.remoteJoin("Bob");
        // The remote participant's share must be subscribed and drawn before the view checks,
        // hence the wait.
        mServer.remoteShare(bob, true);
        _waitSubscribe();
        // subscribed and drawn on a surface in the main window
        assertTrue(MtgEngineMgr.getInstance().screenShareInfo().isExist());
        assertTrue(mServer.shareView(), mServer.shareView().startsWith("scale 1.0"));

        // the first double tap closes the gesture hint, the next zooms
        _doubleTap(360, 600);
        _doubleTap(360, 600);
        // The second double tap at the same point doubles the recorded scale from 1.0 to 2.0.
        assertTrue(mServer.shareView(), mServer.shareView().startsWith("scale 2.0"));

        mServer.remoteShare(bob, false);
        _settle();
        assertFalse(MtgEngineMgr.getInstance().screenShareInfo().isExist());
        // Once the remote share stops, the share info is gone and the server holds no share view.
        assertNull(mServer.shareView());
    }

    @Test
    public void ownShareStartsAfterTheCapturePromptAndStopsFromTheButtonAndTheShareMenu() throws Exception {
        _join();
        ShadowActivity activity = shadowOf(mActivity);
        // The capture prompt is answered first with a cancel and no data, then with OK and an
        // empty intent. Only the OK must start the user's share; the prompt's request code must be
        // 101 each time.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            _clickToolbar(R.id.ll_toolbar_share);
            _click(R.id.ll_meeting_toolbar_screen_share);
            ShadowActivity.IntentForResult prompt = activity.getNextStartedActivityForResult();
            assertEquals(101, prompt.requestCode);
            activity.receiveResult(prompt.intent, result, result == Activity.RESULT_OK ? new Intent() : null);
            _settle();
        }
        assertTrue(MtgEngineMgr.getInstance().isSelfStartScreener());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.fl_main_stop_screen_share).getVisibility());

        // The stop button on the main screen ends the share and hides its bar.
        _click(R.id.btn_stop_screen_share_exit);
        assertFalse(MtgEngineMgr.getInstance().isSelfStartScreener());
        assertFalse(mActivity.findViewById(R.id.fl_main_stop_screen_share).isShown());

        _clickToolbar(R.id.ll_toolbar_share);
        _click(R.id.ll_meeting_toolbar_screen_share);
        // A second share is started the same way and then ended from the share menu's close item.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        _settle();
        _clickToolbar(R.id.ll_toolbar_share);
        _click(R.id.ll_meeting_screen_share_close);
        assertFalse(MtgEngineMgr.getInstance().isSelfStartScreener());
    }

    @Test
    public void ownShareStopsFromTheFloatWindow() throws Exception {
        // Allowing overlays and registering the foreground/background tracker lets the float
        // window appear; the finally block unregisters the tracker even if an assert fails.
        ShadowSettings.setCanDrawOverlays(true);
        AppFrontBackUtils.getInstance().register(mApp);
        try {
            _join();
            _clickToolbar(R.id.ll_toolbar_share);
            _click(R.id.ll_meeting_toolbar_screen_share);
            shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            _settle();
            // the app goes to the background: the float window offers to stop sharing
            mController.pause().stop();
            _settle();
            View window = null;
            // Scans all window views and keeps the last attached MtgInterceptFrameLayout, the
            // float window's root.
            for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                if (v instanceof MtgInterceptFrameLayout && v.isAttachedToWindow()) {
                    window = v;
                }
            }
            View stop = window.findViewById(R.id.ll_screen_share);
            assertTrue(stop.isShown());
            int[] at = new int[2];
            // The float window is not part of the activity, so the touch goes straight to its root
            // view, at the centre of the stop control in window coordinates.
            stop.getLocationInWindow(at);
            long down = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(down, down + 50, action, at[0] + stop.getWidth() / 2f, at[1] + stop.getHeight() / 2f, 0);
                window.dispatchTouchEvent(event);
                event.recycle();
            }
            _settle();
            assertFalse(MtgEngineMgr.getInstance().isSelfStartScreener());
        } finally {
            AppFrontBackUtils.getInstance().unRegister(mApp);
        }
    }

    @Test
    public void hostAnnotatesARemoteShareWithARemoteUserThenUndoesSavesClearsAndExits() throws Exception {
        _join();
        int bob = mServer.remoteJoin("Bob");
        mServer.remoteShare(bob, true);
        _waitSubscribe();
        // a tap closes the gesture hint over the share; the annotation button asks the sharer,
        // whose client starts the annotation
        _tap(360, 600);
        _click(R.id.iv_annotation);
        // A non-zero viewed document shows that the annotation document was opened.
        long doc = mServer.viewedDoc();
        assertTrue(doc != 0);
        assertTrue(mActivity.findViewById(R.id.toolbar_wb).isShown());

        _drag(200, 500);
        // One drag makes a single stroke on the server, whatever its number of points.
        assertEquals(1, mServer.strokes(doc).size());
        // appended while drawing and on up
        assertTrue(mServer.strokes(doc).get(0).points.size() >= 10);
        // The remote participant draws a line from (700, 300) to (900, 500) on the same document,
        // so the page then holds two items.
        mServer.remoteDraw(bob, doc, 700, 300, 900, 500);
        _settle();
        assertEquals(2, _page(true).items.size());

        // Undo removes only the user's own stroke, which is why the remaining stroke belongs to
        // the remote participant.
        _click(R.id.tv_wb_undo);
        assertEquals(1, mServer.strokes(doc).size());
        assertEquals(bob, mServer.strokes(doc).get(0).owner);
        // Saving writes a file under the external storage's wb directory that _saved checks.
        _click(R.id.iv_wb_save_ant_bg);
        assertNotNull(_saved("dorraria/wb"));
        _click(R.id.tv_more);
        _click(R.id.tv_wb_clear_all);
        // Clearing everything needs the dialog's confirmation, and it empties the document on the
        // server.
        _confirmDialog(R.string.mtgui_dialog_confirm);
        assertEquals(0, mServer.strokes(doc).size());

        // participants may annotate the share from now on
        _click(R.id.tv_more);
        _click(R.id.tv_wb_participant_annotation_permission);
        assertTrue(MtgEngineMgr.getInstance().mtgControlKit().getAnnotationPermission(1));

        _click(R.id.tv_more);
        _click(R.id.tv_exit_annotation);
        // Leaving annotation closes the document on the server and removes the drawing toolbar
        // from the window.
        assertEquals(0, mServer.viewedDoc());
        assertNull(mActivity.findViewById(R.id.toolbar_wb));
    }

    @Test
    public void whiteboardPagesGoForwardBackAndStopAtTheLimit() throws Exception {
        // With wbNumber 2 the whiteboard holds at most two pages: after a single add the number
        // reads "2/2" and the add control is disabled.
        mServer.setParam("wbNumber", "2");
        _join();
        _openWhiteboard();
        assertEquals("1/1", _pageNumber());
        _click(R.id.tv_wb_page_add);
        assertEquals("2/2", _pageNumber());
        assertFalse(mActivity.findViewById(R.id.tv_wb_page_add).isEnabled());
        _click(R.id.tv_wb_page_backward);
        assertEquals("1/2", _pageNumber());
        _click(R.id.tv_wb_page_forward);
        assertEquals("2/2", _pageNumber());
        // Deleting the page shown leaves one page, both in the page number and on the server.
        _click(R.id.tv_wb_page_delete);
        assertEquals("1/1", _pageNumber());
        assertEquals(1, mServer.whiteboards().size());
    }

    @Test
    public void drawingOnTwoPagesAndARemoteUsersStrokes() throws Exception {
        _join();
        _openWhiteboard();
        _drag(200, 400);
        // The colour of the first page's stroke, made before any colour is picked, to compare with
        // the blue stroke on the second page.
        int red = _page(false).items.get(0).path.color;
        _click(R.id.tv_wb_page_add);
        // the blue of the colour panel
        _click(R.id.circle_button_paint_color);
        ((ViewGroup) mActivity.findViewById(R.id.rv)).getChildAt(2).performClick();
        _settle();
        _drag(200, 700);
        assertTrue(red != _page(false).items.get(0).path.color);
        // Each page is a whiteboard of its own on the server, each with the single stroke drawn on
        // it.
        Long[] pages = mServer.whiteboardIds();
        assertEquals(2, pages.length);
        assertEquals(1, mServer.strokes(pages[0]).size());
        assertEquals(1, mServer.strokes(pages[1]).size());

        int bob = mServer.remoteJoin("Bob");
        // The remote participant draws on the second page, which is the one shown, so it gains a
        // second item.
        mServer.remoteDraw(bob, pages[1], 700, 300, 900, 500);
        _settle();
        assertEquals(2, _page(false).items.size());
    }

    @Test
    public void imageFromTheGalleryIsInsertedAndTheBoardSaved() throws Exception {
        _join();
        _openWhiteboard();
        _click(R.id.tv_more);
        _click(R.id.tv_wb_insert_image);
        // The insert item opens the gallery with ACTION_PICK; the test answers with a 200 by 120
        // PNG written to the cache directory.
        ShadowActivity.IntentForResult gallery = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File image = new File(mApp.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(200, 120, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(mActivity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        _settle();
        // The inserted image counts as one stroke on the server and one item on the page.
        assertEquals(1, mServer.strokes(mServer.viewedDoc()).size());
        assertEquals(1, _page(false).items.size());

        _click(R.id.iv_wb_save_ant_bg);
        assertNotNull(_saved("examplevendor/wb"));
    }

    @Test
    public void hostClearsTheBoardAllowsParticipantsAndClosesItWithTheirDialogs() throws Exception {
        _join();
        _openWhiteboard();
        // The board's id is taken before drawing so its strokes can be checked after clearing.
        long board = mServer.viewedDoc();
        _drag(200, 400);
        _click(R.id.tv_more);
        _click(R.id.tv_wb_clear_all);
        _confirmDialog(R.string.mtgui_dialog_confirm);
        assertEquals(0, mServer.strokes(board).size());

        _click(R.id.tv_more);
        _click(R.id.tv_wb_participant_annotation_permission);
        assertTrue(MtgEngineMgr.getInstance().mtgControlKit().getAnnotationPermission(2));

        _click(R.id.tv_wb_close);
        // Closing the whiteboard goes through a dialog whose request_ok button confirms;
        // afterwards the server has no whiteboard and the canvas is removed.
        _confirmDialog(R.string.mtgui_dialog_request_ok);
        assertEquals(0, mServer.whiteboards().size());
        assertFalse(MtgEngineMgr.getInstance().whiteBoardInfo().isExist());
        assertNull(mActivity.findViewById(R.id.fl_wb_container));
    }

    /** Held upright: each control of the drawing toolbar and of the page bar lies whole on the screen, apart. */
    @Test
    public void whiteboardBarsFitAPhoneHeldUpright() throws Exception {
        _join();
        _openWhiteboard();
        int[] ids = {R.id.tv_collapse, R.id.iv_wb_brush, R.id.iv_wb_mark, R.id.iv_wb_eraser, R.id.circle_button_paint_color,
                R.id.tv_wb_undo, R.id.tv_wb_redo, R.id.iv_wb_save_ant_bg, R.id.tv_more, R.id.tv_wb_page_backward,
                R.id.tv_wb_page_number, R.id.tv_wb_page_forward, R.id.tv_wb_page_add, R.id.tv_wb_page_delete, R.id.tv_wb_close};
        // Each control's drawing rect is moved into decor view coordinates, must lie inside the
        // screen, must not meet any earlier control's rect, and a label's text width must fit its
        // width less padding. With 15 controls that makes 105 overlap checks.
        ViewGroup screen = (ViewGroup) mActivity.getWindow().getDecorView();
        Rect[] rects = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View view = mActivity.findViewById(ids[i]);
            String name = mActivity.getResources().getResourceEntryName(ids[i]);
            rects[i] = new Rect();
            view.getDrawingRect(rects[i]);
            screen.offsetDescendantRectToMyCoords(view, rects[i]);
            assertTrue(name + " " + rects[i], view.isShown() && new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(rects[i]));
            for (int j = 0; j < i; j++) {
                assertFalse(name + " over " + rects[j], Rect.intersects(rects[i], rects[j]));
            }
            if (view instanceof TextView) {
                TextView label = (TextView) view;
                assertTrue(name + " cut", label.getPaint().measureText(label.getText().toString())
                        <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
            }
        }
    }

    @Test
    public void remoteWhiteboardAppearsAndFollowsThePresentersPage() {
        // The remote participant joins before the user and creates two whiteboards; the first must
        // be shown, with the creator's name in the label.
        int bob = mServer.remoteJoin("Bob");
        _join();
        long first = mServer.remoteWhiteboard(bob, "Bob");
        long second = mServer.remoteWhiteboard(bob, "Bob");
        _waitSubscribe();
        assertTrue(MtgEngineMgr.getInstance().whiteBoardInfo().isExist());
        assertEquals(first, mServer.viewedDoc());
        assertEquals("Bob", ((TextView) mActivity.findViewById(R.id.wb_create_user_tv)).getText().toString());
        // a participant without the annotation right gets no drawing toolbar
        assertFalse(mActivity.findViewById(R.id.toolbar_wb).isShown());

        // The presenter switching pages is followed: the page number reads "2/2" and the viewed
        // document becomes the second board.
        assertTrue(mServer.remoteSyncWhiteboard(bob, second));
        _settle();
        assertEquals("2/2", _pageNumber());
        assertEquals(second, mServer.viewedDoc());
    }

    @Test
    public void aHostWhoPassesTheRoleOnStopsDrawingOnTheWhiteboard() throws Exception {
        _join();
        int bob = mServer.remoteJoin("Bob");
        _openWhiteboard();
        _drag(200, 400);
        long page = mServer.whiteboardIds()[0];
        assertEquals(1, mServer.strokes(page).size());

        // participants have no annotation right, so the former host may no longer draw
        MtgEngineMgr.getInstance().mtgControlKit().setHost(bob);
        _settle();
        _drag(200, 700);
        assertEquals(1, mServer.strokes(page).size());
    }

    @Test
    public void aHostWhoPassesTheRoleOnStopsAnnotatingTheShare() throws Exception {
        _join();
        int bob = mServer.remoteJoin("Bob");
        mServer.remoteShare(bob, true);
        _waitSubscribe();
        _tap(360, 600);
        _click(R.id.iv_annotation);
        long doc = mServer.viewedDoc();
        _drag(200, 500);
        assertEquals(1, mServer.strokes(doc).size());

        MtgEngineMgr.getInstance().mtgControlKit().setHost(bob);
        _settle();
        _drag(200, 700);
        assertEquals(1, mServer.strokes(doc).size());

        // given back the host role, the user draws again
        assertTrue(mServer.remoteSetHost(mServer.selfUid()));
        _settle();
        _drag(200, 300);
        assertEquals(2, mServer.strokes(doc).size());
    }
}
