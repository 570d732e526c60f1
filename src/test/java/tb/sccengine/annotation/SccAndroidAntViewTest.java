/*
 * Tests SccAndroidAntView on a single AnnotationPage, using simulated touch events and remote
 * strokes, with Engine answering the ISccAntKitJNI calls and recording clears. setUp binds a fresh
 * view to the page, and tearDown calls clearCanvasData, which the render-thread test shows ends
 * the drawing thread. The tests check that undo and redo touch only the local user's strokes, that
 * clear removes strokes by owner, the per-page image limit, cancelled touches, thread shutdown on
 * close, saving after the background file is deleted, and which board holds the shared drawing
 * surface.
 */
package tb.sccengine.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import tb.sccengine.annotation.component.SccPaintToolManager;
import tb.sccengine.annotation.component.element.ElementManager;
import tb.sccengine.annotation.component.surface.PaintView;
import tb.sccengine.annotation.model.SccPointTrack;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Native graphics mode lets Bitmap.compress in png80x60 write a real PNG for the view to load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SccAndroidAntViewTest {

    /** The engine's side of the annotation: accepts every call and records clears. */
    private static final class Engine implements ISccAntKitJNI {
        /**
         * Only clear records anything: each cleanOP argument is added in call order. Every other
         * call returns 0.
         */
        final List<Integer> clears = new ArrayList<>();
        public void setCanvas(long canvas) { }
        public void setCurType(int curType) { }
        public void setBrushWidth(int width) { }
        public void setBrushColor(String color) { }
        public int undo() { return 0; }
        public int redo() { return 0; }
        public int clear(int cleanOP) { clears.add(cleanOP); return 0; }
        public int addStroke(SccStroke stroke) { return 0; }
        public int appendStroke(SccStroke stroke) { return 0; }
        public int modifyStroke(SccStroke stroke) { return 0; }
        public int removeStroke(int uidOwner, int id) { return 0; }
        public int setZoom(int zoomScale) { return 0; }
    }

    /**
     * A single Engine serves every view a test creates, including the second boards and the
     * reopened views.
     */
    private final Engine engine = new Engine();
    private AnnotationPage page;
    private SccAndroidAntView view;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        page = new AnnotationPage(1, 1, 10L, 1L, app);
        view = new SccAndroidAntView(app, engine);
        view.setCurAnnotationPage(page, false);
    }

    @After
    public void tearDown() {
        view.clearCanvasData();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Events go straight to setTouchEvent, so no view hierarchy or dispatch is needed for
        // strokes to be recorded.
        view.setTouchEvent(event);
    }

    /** One finger drawn from (x, y) to the right, as the user would. */
    private void drawStroke(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // For example, drawStroke(100, 100) moves through (120, 105), (140, 110), (160, 115) and
        // (180, 120), then lifts at (200, 120).
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x + 20 * i, y + 5 * i);
        }
        touch(MotionEvent.ACTION_UP, x + 100, y + 20);
    }

    /** An 80x60 PNG picture in the cache folder. */
    private static File png80x60(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static SccStroke remoteStroke(int uid, int id) {
        SccStroke stroke = new SccStroke();
        stroke.uidOwner = uid;
        stroke.id = id;
        stroke.type = 1;
        // The timestamp is set equal to the id, so remote strokes are ordered by their id.
        stroke.timestamp = id;
        stroke.points.add(new SccPointTrack(10, 10, (short) 0, 0));
        stroke.points.add(new SccPointTrack(60, 40, (short) 0, 0));
        return stroke;
    }

    @Test
    public void undoTakesBackOwnStrokesNewestFirstAndRedoRestoresThem() {
        ElementManager model = page.mPageDataController;
        drawStroke(100, 100);
        drawStroke(100, 300);
        page.onStrokeAdd(remoteStroke(7, 1), false);
        assertEquals(3, model.items.size());
        // Strokes drawn through touch belong to owner 1, and index 1 is the second one drawn.
        SccStroke second = model.items.get(1).path.stroke;
        assertEquals(1, second.uidOwner);

        // The remote stroke is newest but not ours: undo skips it and takes our second stroke.
        assertEquals(0, view.undo());
        assertEquals(2, model.items.size());
        assertEquals(7, model.items.get(1).path.stroke.uidOwner);
        assertEquals(1, model.undoneItems.size());

        assertEquals(0, view.redo());
        assertEquals(3, model.items.size());
        // Redo appends the restored stroke after the remote one, as the same object, rather than
        // putting it back at its old index.
        assertSame(second, model.items.get(2).path.stroke);
        assertEquals(3, model.strokeCount);

        // A new stroke after an undo drops what could be redone.
        view.undo();
        // Drawing after the undo empties undoneItems. The redo at 284 then does nothing: the two
        // strokes left after the undo plus this new one make 3 items.
        drawStroke(100, 500);
        assertEquals(0, model.undoneItems.size());
        view.redo();
        assertEquals(3, model.items.size());
    }

    @Test
    public void clearByOwnerRemovesOnlyThatUsersStrokes() {
        ElementManager model = page.mPageDataController;
        page.onStrokeAdd(remoteStroke(5, 1), false);
        page.onStrokeAdd(remoteStroke(7, 2), false);
        page.onStrokeAdd(remoteStroke(5, 3), false);
        drawStroke(100, 100);

        // Owner 5's strokes with ids 1 and 3 go. The remote stroke of owner 7 and the local stroke
        // of owner 1 stay, in their original order.
        assertEquals(0, view.clear(5));
        assertEquals(5, (int) engine.clears.get(0));
        assertEquals(2, model.items.size());
        assertEquals(7, model.items.get(0).path.stroke.uidOwner);
        assertEquals(1, model.items.get(1).path.stroke.uidOwner);
        assertEquals(2, model.strokeCount);
    }

    @Test
    public void aPageTakesFiveImagesAtMost() throws Exception {
        File image = png80x60("image.png");
        for (int i = 0; i < 5; i++) {
            assertEquals(0, view.addImage(image.getPath(), null));
        }
        // The sixth add returns 802, and the page count stays at 5.
        assertEquals(802, view.addImage(image.getPath(), null));
        assertEquals(5, page.getImageCount());

    }

    /** A parent takes over the touch (cancel) as the finger starts to move; the next stroke is drawn elsewhere. */
    @Test
    public void aCancelledTouchLeavesNothingBehindForTheNextStroke() {
        ElementManager model = page.mPageDataController;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 110, 105);
        // The cancel arrives after a single move. The assertions below show that none of its
        // points join the next stroke: there is one item, and its left edge is at 400 or more.
        touch(MotionEvent.ACTION_CANCEL, 110, 105);
        drawStroke(400, 400);

        assertEquals(1, model.items.size());
        assertTrue(model.items.get(0).path.bounds.left >= 400);
    }

    /** Opened, closed, opened again and closed, as a whiteboard is from one meeting to the next. */
    @Test
    public void closingEndsTheRenderThreadEachTime() {
        Application app = RuntimeEnvironment.getApplication();
        for (int open = 0; open < 2; open++) {
            drawStroke(100, 100);
            view.clearCanvasData();
            // Checks every live thread for any stack frame in a class whose name ends with
            // CanvasRenderTask; if such a thread is still running, the test fails.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement frame : thread.getStackTrace()) {
                    if (frame.getClassName().endsWith("CanvasRenderTask")) {
                        assertFalse(thread + " still draws", thread.isAlive());
                    }
                }
            }
            // The second round binds a new view to the same page, as when a board is opened again.
            view = new SccAndroidAntView(app, engine);
            view.setCurAnnotationPage(page, false);
        }
    }

    /** The shared screen's background picture is gone from the cache by the time the page is saved. */
    @Test
    public void savingAfterTheBackgroundFileIsGoneFailsWithoutACrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The view is attached to an activity, and the main looper is idled so that pending layout
        // and attach work runs before drawing starts.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        ShadowLooper.idleMainLooper();
        File background = png80x60("background.png");
        view.addBackgroundImage(background.getPath());
        drawStroke(100, 100);
        PaintView paintView = SccPaintToolManager.getInstance(app).getSccSurfacePaintView();
        // Waits up to 100 × 20 ms = 2 s for the base bitmap, which is produced away from the test
        // thread.
        for (int i = 0; i < 100 && paintView.bitmapCache.baseBitmap == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(paintView.bitmapCache.baseBitmap);
        assertTrue(background.delete());

        // Once the background file is deleted, saving returns 1 instead of throwing.
        assertEquals(1, view.saveAnnotation(new File(app.getCacheDir(), "saved.png").getPath()));
    }

    /** A second board took the drawing surface; activating the first one gives it back. */
    @Test
    public void activatingABoardPutsTheDrawingSurfaceOnIt() {
        Application app = RuntimeEnvironment.getApplication();
        // A second view bound to page 11L takes the shared surface away from the first.
        new SccAndroidAntView(app, engine).setCurAnnotationPage(new AnnotationPage(1, 1, 11L, 1L, app), false);
        view.setActive(false);
        // After setActive, called here with false, the first view is again the parent of the
        // shared surface.
        assertSame(view, SccPaintToolManager.getInstance(app).getSccSurfacePaintView().getParent());
    }

    /** A board with a background picture gets the surface back from a shared screen at the picture's size. */
    @Test
    public void aBoardActivatedAgainKeepsItsBackgroundSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File background = png80x60("board.png");
        view.addBackgroundImage(background.getPath());
        new SccAndroidAntView(app, engine).setCurAnnotationPage(new AnnotationPage(1, 1, 11L, 1L, app), true);
        view.setActive(false);
        // 80 is the width of the PNG written by png80x60, so the surface keeps the background
        // picture's width.
        assertEquals(80, SccPaintToolManager.getInstance(app).getSccSurfacePaintView().canvasWidth);
    }
}
