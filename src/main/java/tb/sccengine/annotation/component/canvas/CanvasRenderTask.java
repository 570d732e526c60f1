/*
 * Render loop that CanvasThreadController runs on its own thread. It reads the controller's
 * volatile flags and calls the controller's listener once for each resume request. It may park
 * itself on the controller's lock until resumeThread() notifies it. Each pass consumes
 * pendingResume and asks onPrepare(). In REFRESH_CONTINUOUS mode it then calls onPaintStart or
 * onPaintEnd by DrawMode, drains redraw requests, and finally pauses if asked. The loop ends only
 * once exitRequested is set, and onExit() then runs on this thread.
 */
package tb.sccengine.annotation.component.canvas;

import android.os.Looper;

import tb.sccengine.annotation.component.util.SCCAntLocalLog;

final class CanvasRenderTask implements Runnable {

    final CanvasThreadController owner;
    /** Set by exit() for this thread alone, so a thread started later does not clear it. */
    volatile boolean exitRequested;

    CanvasRenderTask(CanvasThreadController controller) {
        owner = controller;
    }

    @Override
    public final void run() {
        while (!exitRequested) {
            if (owner.pendingResume && null != owner.listener) {
                // Cleared before drawing, so a resume() that arrives during this frame sets it
                // again and gets its own pass.
                owner.pendingResume = false;
                // A false result skips the whole frame, but the resume request is still consumed.
                if (owner.listener.onPrepare()) {
                    if (owner.drawMode == RefreshMode.REFRESH_CONTINUOUS) {
                        switch (owner.mode) {
                            case MODE_DRAGGING_ELEMENT:
                                owner.listener.onPaintStart(owner.mode, owner.elements);
                                break;
                            case MODE_TRANSFORM_ELEMENT:
                            case MODE_PAINT:
                            case MODE_INSERT_BITMAP:
                            case MODE_MOVE_CANVAS:
                                owner.listener.onPaintEnd(owner.mode);
                                break;
                            default:
                                break;
                        }
                    }
                    if (owner.redrawRequested) {
                        // Looping until redrawRequested stays false means a request set during
                        // onRedraw, for example by another resume(), is served here and not lost.
                        do {
                            owner.redrawRequested = false;
                            // 数据源更新动作 场景-->切页
                            if (owner.hasPendingElements) {
                                owner.hasPendingElements = false;
                                owner.elements.clear();
                                owner.elements.addAll(owner.pendingElements);
                            }
                            owner.listener.onRedraw(owner.mode, owner.elements);
                        } while (owner.redrawRequested);
                    }
                    if (owner.pauseRequested) {
                        owner.pauseRequested = false;
                        // wait() releases the lock, so resumeThread() can take it and call
                        // notifyAll. An interrupt from exit() also ends the wait, and the loop
                        // then sees exitRequested.
                        synchronized (owner.lock) {
                            try {
                                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                                    throw new IllegalThreadStateException("you can't do this operation --> pauseCanvasThread()) in UI thread! pauseCanvasThread was a custom thread");
                                }
                                if (owner.threadState != ThreadState.STATE_PAUSED) {
                                    SCCAntLocalLog.info("[SccPaintThread]:ArtCanvasThread --> pauseCanvasThread() 暂停线程.");
                                    owner.threadState = ThreadState.STATE_PAUSED;
                                    owner.lock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    CanvasListener canvasListener = owner.listener;
                }
            }
        }
        if (null != owner.listener) {
            owner.listener.onExit();
        }
    }
}
