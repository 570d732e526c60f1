/*
 * Forwards screen-share and annotation events to up to three registered receivers, always
 * delivering them on the Android main thread. Each callback checks whether it is already on the
 * main looper. If so, it calls the receivers directly; otherwise it posts a Runnable to
 * mMainHandler. Screen-share state goes to mScreenShareEvHandler; frame, size and annotation
 * start/stop go to both that handler and mScreenShareListener. Stroke and background-picture
 * events go to mAnnotationListener, and undo/redo counts go only to mScreenShareEvHandler.
 * destroyRes drops pending posts and clears all three receivers. Every posted Runnable re-checks
 * its receiver, so events arriving after teardown do nothing.
 */
package tb.sccengine.scc.core.screenshare;

import android.os.Handler;
import android.os.Looper;

import tb.sccengine.annotation.model.SccStroke;
import tb.sccengine.scc.ISccScreenShareEvHandler;
import tb.sccengine.scc.share.ScreenShareListener;
import tb.sccengine.scc.wb.AnnotationEventListener;

public final class SccScreenShareEvHandlerJNIImpl implements ISccScreenShareEvHandlerJNI {
    /**
     * Bound to the main looper, so posted Runnables run on the main thread one after another in
     * the order they were posted.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    ScreenShareListener mScreenShareListener;
    AnnotationEventListener mAnnotationListener = null;
    ISccScreenShareEvHandler mScreenShareEvHandler;

    /**
     * Passing null to removeCallbacksAndMessages removes every pending Runnable on this handler,
     * so no queued event reaches a receiver after teardown; the fields are nulled afterwards as
     * well.
     */
    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);

        mScreenShareEvHandler = null;

        mScreenShareListener = null;
        mAnnotationListener = null;
    }

    public final void setScreenShareEvHandler(ISccScreenShareEvHandler handler) {
        mScreenShareEvHandler = handler;
    }

    public final void setScreenShareListener(ScreenShareListener listener) {
        mScreenShareListener = listener;
    }

    public final void setAnnotationListener(AnnotationEventListener listener) {
        mAnnotationListener = listener;
    }

    /**
     * Looper.myLooper() returns null on a thread that has no looper, so such threads compare
     * unequal and always take the posting path.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public final void onScreenShareStart(final int uid, final long filterId) {
        // The outer check only avoids posting when no handler is set. The inner check in run() is
        // still required, because destroyRes or a setter may clear the field between posting and
        // execution.
        if (null != mScreenShareEvHandler) {
            if (_isMainThread()) {
                mScreenShareEvHandler.onScreenShareStart(uid, filterId);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mScreenShareEvHandler) {
                            mScreenShareEvHandler.onScreenShareStart(uid, filterId);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onScreenShareStop(final int uid) {
        // Same direct-or-post pattern as onScreenShareStart, with only the uid forwarded.
        if (null != mScreenShareEvHandler) {
            if (_isMainThread()) {
                mScreenShareEvHandler.onScreenShareStop(uid);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mScreenShareEvHandler) {
                            mScreenShareEvHandler.onScreenShareStop(uid);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onScreenShareMute(final int uid) {
        // Mute follows the same pattern: nothing is posted unless mScreenShareEvHandler is set
        // when the event arrives.
        if (null != mScreenShareEvHandler) {
            if (_isMainThread()) {
                mScreenShareEvHandler.onScreenShareMute(uid);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mScreenShareEvHandler) {
                            mScreenShareEvHandler.onScreenShareMute(uid);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onScreenShareUnmute(final int uid) {
        // Unmute mirrors mute; the field is read again inside run(), so a handler replaced
        // meanwhile receives the event instead.
        if (null != mScreenShareEvHandler) {
            if (_isMainThread()) {
                mScreenShareEvHandler.onScreenShareUnmute(uid);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mScreenShareEvHandler) {
                            mScreenShareEvHandler.onScreenShareUnmute(uid);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onFirstVideoFrame(final int uid, final int width, final int height) {
        // There is no outer gate here, so the Runnable is posted even when both receivers are
        // null; each receiver is checked when it runs. The handler gets the uid, while the
        // listener gets only width and height.
        if (_isMainThread()) {
            if (null != mScreenShareEvHandler) {
                mScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
            }

            if (null != mScreenShareListener) {
                mScreenShareListener.onFirstVideoFrame(width, height);
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mScreenShareEvHandler) {
                        mScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
                    }

                    if (null != mScreenShareListener) {
                        mScreenShareListener.onFirstVideoFrame(width, height);
                    }
                }
            });
        }
    }

    @Override
    public final void onScreenSizeChanged(final int uid, final int screenWidth, final int screenHeight, final int resolutionLvl) {
        // Like onFirstVideoFrame, the event fans out to both receivers, handler first. The
        // listener receives the size and resolution level but not the uid.
        if (_isMainThread()) {
            if (null != mScreenShareEvHandler) {
                mScreenShareEvHandler.onScreenSizeChanged(uid, screenWidth, screenHeight, resolutionLvl);
            }

            if (null != mScreenShareListener) {
                mScreenShareListener.onScreenSizeChanged(screenWidth, screenHeight, resolutionLvl);
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mScreenShareEvHandler) {
                        mScreenShareEvHandler.onScreenSizeChanged(uid, screenWidth, screenHeight, resolutionLvl);
                    }

                    if (null != mScreenShareListener) {
                        mScreenShareListener.onScreenSizeChanged(screenWidth, screenHeight, resolutionLvl);
                    }
                }
            });
        }
    }

    @Override
    public final void onStartAnnotation(final int uid, final long filterId) {
        // Delivery happens when either the event handler or the listener is registered.
        if (null != mScreenShareEvHandler || null != mScreenShareListener) {
            // The gate is evaluated at call time only. _onStartAnnotation checks each receiver
            // again when it runs, so if both are cleared before then the posted Runnable does
            // nothing.
            if (_isMainThread()) {
                _onStartAnnotation(uid, filterId);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _onStartAnnotation(uid, filterId);
                    }
                });
            }
        }
    }

    @Override
    public final void onStopAnnotation(final int uid, final long filterId) {
        // Gated like start; either the event handler or the listener suffices.
        if (null != mScreenShareEvHandler || null != mScreenShareListener) {
            // Same as onStartAnnotation: the actual fan-out and its null checks live in
            // _onStopAnnotation.
            if (_isMainThread()) {
                _onStopAnnotation(uid, filterId);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _onStopAnnotation(uid, filterId);
                    }
                });
            }
        }
    }

    @Override
    public final void onStrokeAdd(final long docId, final long pageId, final SccStroke stroke) {
        // Stroke events are never gated by a receiver check here; they always hop to the main
        // thread, and _onStrokeAdd checks mAnnotationListener at delivery time. The stroke object
        // itself is passed along, not copied here.
        if (_isMainThread()) {
            _onStrokeAdd(docId, pageId, stroke);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onStrokeAdd(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public final void onStrokeAppend(final long docId, final long pageId, final SccStroke stroke) {
        // Same dispatch as onStrokeAdd, forwarding to the append callback.
        if (_isMainThread()) {
            _onStrokeAppend(docId, pageId, stroke);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onStrokeAppend(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public final void onStrokeModify(final long docId, final long pageId, final SccStroke stroke) {
        // Same dispatch as onStrokeAdd, forwarding to the modify callback.
        if (_isMainThread()) {
            _onStrokeModify(docId, pageId, stroke);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onStrokeModify(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public final void onStrokeRemove(final long doc, final long page, final int uid, final int object) {
        // Removal passes the uid and object id through unchanged to the annotation listener.
        if (_isMainThread()) {
            _onStrokeRemove(doc, page, uid, object);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onStrokeRemove(doc, page, uid, object);
                }
            });
        }
    }

    @Override
    public final void onRemoveAllStroke(final long docId, final long pageId) {
        // Clearing a page follows the same always-post-when-off-main dispatch as the other stroke
        // events.
        if (_isMainThread()) {
            _onRemoveAllStroke(docId, pageId);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onRemoveAllStroke(docId, pageId);
                }
            });
        }
    }

    //address to img
    @Override
    public final void onAntBgPicAdd(final int uid, final long docId, final long pageId, final String pszFilePath) {
        // Only mAnnotationListener receives this event, and the uid is dropped; it gets the
        // document id, page id and file path.
        if (_isMainThread()) {
            if (null != mAnnotationListener) {
                mAnnotationListener.onAntBgPicAdd(docId, pageId, pszFilePath);
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mAnnotationListener) {
                        mAnnotationListener.onAntBgPicAdd(docId, pageId, pszFilePath);
                    }
                }
            });
        }
    }

    @Override
    public final void onStrokeCountChange(final long doc, final long page, final int canUndoCount, final int canRedoCount) {
        // Unlike the stroke events, undo/redo counts go only to mScreenShareEvHandler, never to
        // mAnnotationListener.
        if (_isMainThread()) {
            if (null != mScreenShareEvHandler) {
                mScreenShareEvHandler.onStrokeCountChange(doc, page, canUndoCount, canRedoCount);
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mScreenShareEvHandler) {
                        mScreenShareEvHandler.onStrokeCountChange(doc, page, canUndoCount, canRedoCount);
                    }
                }
            });
        }
    }

    /**
     * These helpers are shared by the direct path and the posted path, so each receiver null check
     * is written once and always runs on the main thread.
     */
    final void _onStrokeAdd(long docId, long pageId, SccStroke stroke) {
        if (null != mAnnotationListener) {
            mAnnotationListener.onStrokeAdd(docId, pageId, stroke);
        }
    }

    final void _onStrokeAppend(long docId, long pageId, SccStroke stroke) {
        if (null != mAnnotationListener) {
            mAnnotationListener.onStrokeAppend(docId, pageId, stroke);
        }
    }

    final void _onStrokeModify(long docId, long pageId, SccStroke stroke) {
        if (null != mAnnotationListener) {
            mAnnotationListener.onStrokeModify(docId, pageId, stroke);
        }
    }

    /**
     * The uid and object id are forwarded in the same order they arrived.
     */
    final void _onStrokeRemove(long doc, long page, int uid, int object) {
        if (null != mAnnotationListener) {
            mAnnotationListener.onStrokeRemove(doc, page, uid, object);
        }
    }

    /**
     * Does nothing when no annotation listener is registered at delivery time.
     */
    final void _onRemoveAllStroke(long docId, long pageId) {
        if (null != mAnnotationListener) {
            mAnnotationListener.onRemoveAllStroke(docId, pageId);
        }
    }

    /**
     * The listener is notified before the event handler, and both receive the uid and filter id.
     */
    final void _onStartAnnotation(int uid, long filterId) {
        if (null != mScreenShareListener) {
            mScreenShareListener.onStartAnnotation(uid, filterId);
        }

        if (null != mScreenShareEvHandler) {
            mScreenShareEvHandler.onStartAnnotation(uid, filterId);
        }
    }

    /**
     * Same order as start, but the listener receives only the filter id, while the handler
     * receives both uid and filter id.
     */
    final void _onStopAnnotation(final int uid, final long filterId) {
        if (null != mScreenShareListener) {
            mScreenShareListener.onStopAnnotation(filterId);
        }

        if (null != mScreenShareEvHandler) {
            mScreenShareEvHandler.onStopAnnotation(uid, filterId);
        }
    }
}
