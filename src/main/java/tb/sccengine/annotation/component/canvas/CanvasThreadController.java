/*
 * Owns the single render thread and the state it reads. Callers on other threads write the mode,
 * refresh mode and request flags through resume(). resume() either starts a new CanvasRenderTask
 * thread or wakes a paused one with notifyAll on lock. The thread consumes these flags, copies
 * pendingElements into elements when hasPendingElements is set, and reports its work to the
 * listener. exit(), reached through shutdown(), interrupts the thread and joins it.
 */
package tb.sccengine.annotation.component.canvas;

import android.os.Looper;

import java.util.ArrayList;

import tb.sccengine.annotation.component.element.DrawMode;
import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;

public class CanvasThreadController {
    private static final String TAG = CanvasThreadController.class.getSimpleName();

    private static CanvasThreadController instance = null;

    /**
     * Creates the controller on the first call and returns that same one afterwards;
     * DrawSurfaceView fetches it this way and sets its listener.
     */
    public static CanvasThreadController getInstance() {
        if (instance == null) {
            instance = new CanvasThreadController();
        }
        return instance;
    }

    /**
     * Does nothing if getInstance() was never called; otherwise it stops the render thread through
     * exit().
     */
    public static void shutdown() {
        if (instance != null) {
            instance.exit();
        }
    }

    /**
     * Monitor that the render thread waits on while paused, and that resumeThread() and exit()
     * hold while they change threadState.
     */
    final Object lock = new Object();
    /**
     * Single receiver of render callbacks; assigning it replaces the previous listener for every
     * later frame.
     */
    public volatile CanvasListener listener;

    volatile int threadState;
    public volatile int drawMode = RefreshMode.REFRESH_CONTINUOUS;
    public volatile boolean hasPendingElements;
    volatile DrawMode mode;
    private Thread drawingThread;
    private CanvasRenderTask drawingTask;
    volatile boolean pendingResume;
    volatile boolean pauseRequested;
    volatile boolean redrawRequested;
    /**
     * Working list handed to the listener; the render loop refills it from pendingElements during
     * a redraw pass.
     */
    ArrayList<AnnotationShape> elements = new ArrayList<>();
    /**
     * Replacement contents for elements; they take effect at the next redraw pass, and only while
     * hasPendingElements is true.
     */
    public ArrayList<AnnotationShape> pendingElements = new ArrayList<>();

    private int getDrawMode() {
        return drawMode;
    }

    private int getThreadState() {
        return threadState;
    }

    private boolean isPendingElements() {
        return hasPendingElements;
    }

    /**
     * Initialize by State : ThreadState.STATE_RUNNING
     */
    private CanvasThreadController() {
        threadState = ThreadState.STATE_RUNNING;
    }

    /**
     * All flags are written before resumeThread(), so a thread that is started or woken sees them
     * on its next pass. redrawRequested is set here but never cleared here. For example,
     * resume(MODE_PAINT, REFRESH_ONCE, false, false) sets it, and the next pass calls onRedraw
     * once. pause true makes the thread wait on lock after this frame until the next resume().
     */
    public final void resume(DrawMode drawMode, int refreshMode, boolean pause, boolean redraw) {
        if (redraw || refreshMode == RefreshMode.REFRESH_ONCE) {
            redrawRequested = true;
        }
        pendingResume = true;
        mode = drawMode;
        this.drawMode = refreshMode;
        pauseRequested = pause;
        resumeThread();
    }

    private void setPendingElements(ArrayList<AnnotationShape> newElements) {
        if (newElements != null) {
            pendingElements = newElements;
            hasPendingElements = true;
        }
    }

    /**
     * Sets the canvas listener.
     *
     * @param listener CanvasListener
     */
    private void setListener(CanvasListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the pending elements into the working list if there are any.
     */
    private void swapElements() {
        if (hasPendingElements) {
            hasPendingElements = false;
            elements.clear();
            elements.addAll(pendingElements);
        }
    }

    /**
     * Starts a new drawing thread.
     */
    private void startThread() {
        drawingTask = new CanvasRenderTask(this);
        // The state restarts at RUNNING, so the first resumeThread() on this new thread takes the
        // notify path and moves it to RESUMED.
        threadState = ThreadState.STATE_RUNNING;
        drawingThread = new Thread(drawingTask);
        drawingThread.start();
    }

    /**
     * The interrupt ends a pending wait(), and the task's exitRequested then ends the loop, so
     * onExit runs on the render thread. drawingThread is dropped at once, so a following resume()
     * starts a new thread even while the old one is still finishing.
     */
    private void exit() {
        Thread stopped = null;
        synchronized (lock) {
            if (drawingThread != null && drawingThread.isAlive()) {
                SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> exit() 结束线程.");
                if (ThreadState.STATE_STOPPED != threadState) {
                    drawingTask.exitRequested = true;
                    drawingThread.interrupt();
                    stopped = drawingThread;
                    drawingThread = null;
                    threadState = ThreadState.STATE_STOPPED;
                }
            } else {
                SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> exit() 线程未启动或者已经停止.");
            }
        }
        // the frame being drawn ends before the caller frees the bitmaps it draws
        if (stopped != null && stopped != Thread.currentThread()) {
            // Skipped when exit() runs on the render thread itself, for example from a listener
            // callback, because a thread joining itself would never return.
            try {
                stopped.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join() cleared, so the caller can still see
                // it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void resumeThread() {
        SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> resumeCanvasThread() 唤醒线程继续绘制新内容.[mDrawingThread = " + drawingThread + "]");
        // With no live thread, either never started or ended by exit(), a new one starts with
        // pendingResume already true, so no notify is needed.
        if (drawingThread == null || !drawingThread.isAlive()) {
            startThread();
            return;
        }
        synchronized (lock) {
            // notifyAll is sent only when the state moves into RESUMED. A thread that paused set
            // PAUSED under lock before waiting, so a later call here finds a different state and
            // wakes it.
            if (threadState != ThreadState.STATE_RESUMED) {
                threadState = ThreadState.STATE_RESUMED;
                lock.notifyAll();
            }
        }
    }

    private void pauseThread() {
        synchronized (lock) {
            try {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    throw new IllegalThreadStateException("you can't do this operation --> pauseCanvasThread()) in UI thread! pauseCanvasThread was a custom thread");
                }
                if (threadState != ThreadState.STATE_PAUSED) {
                    SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> pauseCanvasThread() 暂停线程.");
                    threadState = ThreadState.STATE_PAUSED;
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void processFrame() {
        if (drawMode == RefreshMode.REFRESH_CONTINUOUS) {
            switch (mode) {
                case MODE_DRAGGING_ELEMENT:
                    listener.onPaintStart(mode, elements);
                    break;
                case MODE_TRANSFORM_ELEMENT:
                case MODE_PAINT:
                case MODE_INSERT_BITMAP:
                case MODE_MOVE_CANVAS:
                    listener.onPaintEnd(mode);
                    break;
                default:
                    break;
            }
        }
        if (redrawRequested) {
            do {
                redrawRequested = false;
                // 数据源更新动作 场景-->切页
                if (hasPendingElements) {
                    hasPendingElements = false;
                    elements.clear();
                    elements.addAll(pendingElements);
                }
                listener.onRedraw(mode, elements);
            } while (redrawRequested);
        }
        if (pauseRequested) {
            pauseRequested = false;
            synchronized (lock) {
                try {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        throw new IllegalThreadStateException("you can't do this operation --> pauseCanvasThread()) in UI thread! pauseCanvasThread was a custom thread");
                    }
                    if (threadState != ThreadState.STATE_PAUSED) {
                        SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> pauseCanvasThread() 暂停线程.");
                        threadState = ThreadState.STATE_PAUSED;
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
