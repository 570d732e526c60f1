/*
 * Moves whiteboard, annotation and sync callbacks, which may arrive on any thread, onto the
 * Android main thread and hands them to registered Java listeners. Each callback first checks
 * whether it is already on the main looper. If not, it posts a Runnable that re-enters the same
 * method, or its underscore helper, on the main thread, where delivery happens. Whiteboard, sync,
 * error and stroke-count events go to the IMtgWBEvHandler and are dropped while it is null, but
 * stroke events go to the AnnotationListener whether or not that handler is set. destroyRes
 * cancels queued posts and clears all three targets.
 */
package tb.mtgengine.mtg.core.wb;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.mtgengine.mtg.wb.AnnotationListener;
import tb.mtgengine.mtg.wb.IMtgWBEvHandler;
import tb.mtgengine.mtg.wb.WhiteboardEvHandlerListener;
import tb.sccengine.annotation.model.SccStroke;

public final class MtgWBEvHandlerJNIImpl implements IMtgWBEvHandlerJNI {

    /**
     * Receives stroke add, append, modify, remove and remove-all events; it is checked for null
     * only at delivery time on the main thread, so clearing it also silences stroke events already
     * posted.
     */
    private AnnotationListener mAnnotationListener;
    /**
     * Bound to the main looper in the constructor; every off-thread callback is posted here, and
     * destroyRes empties its queue.
     */
    Handler mMainHandler;
    /**
     * Gate for the non-stroke callbacks: while it is null they return without posting, and
     * onCanStrokeDelete answers true.
     */
    IMtgWBEvHandler mWBEvHandler;
    /**
     * Told about whiteboard add and remove just before mWBEvHandler, so its page bookkeeping is
     * updated before the handler reacts.
     */
    WhiteboardEvHandlerListener mWhiteBoardEvHandlerListener;

    public MtgWBEvHandlerJNIImpl() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public final void setAnnotationListener(AnnotationListener listener) {
        mAnnotationListener = listener;
    }

    public final void setWhiteBoardListener(WhiteboardEvHandlerListener listener) {
        mWhiteBoardEvHandlerListener = listener;
    }

    public final void setWBEvHandler(IMtgWBEvHandler wbEvHandler) {
        mWBEvHandler = wbEvHandler;
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending Runnable on this handler,
     * so events queued from other threads are discarded instead of delivered after teardown;
     * nulling the targets turns any later callback into a no-op.
     */
    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mWBEvHandler = null;
        mAnnotationListener = null;
        mWhiteBoardEvHandlerListener = null;
    }

    @Override
    public final void onWhiteboardAdd(final int num, final long sessionID, final int pageCount, final int curPageIndex, final String fileName, final boolean clearFlag, final boolean isController, final String viewUID, final String userData) {

        // For an off-thread call the null check runs twice, once here before posting and again
        // when the posted Runnable re-enters this method on the main thread, so a handler cleared
        // in between receives nothing.
        if (mWBEvHandler != null) {
            if (_isMainThread()) {
                if (mWhiteBoardEvHandlerListener != null) {
                    // Runs before mWBEvHandler.onWhiteboardAdd, and only num and sessionID are
                    // passed to the listener.
                    mWhiteBoardEvHandlerListener.addOwnerPage(num, sessionID);
                }
                mWBEvHandler.onWhiteboardAdd(num, sessionID, pageCount, curPageIndex, fileName, clearFlag, isController, viewUID, userData);
            } else {
                // Re-enters onWhiteboardAdd with the same captured arguments, and on the main
                // thread the _isMainThread branch then does the delivery.
                mMainHandler.post(new Runnable() {
                    public void run() {
                        MtgWBEvHandlerJNIImpl.this.onWhiteboardAdd(num, sessionID, pageCount, curPageIndex, fileName, clearFlag, isController, viewUID, userData);
                    }
                });
            }
        }
    }

    @Override
    public final void onWhiteboardRemove(final long sessionID) {

        if (mWBEvHandler != null) {
            if (_isMainThread()) {
                if (mWhiteBoardEvHandlerListener != null) {
                    // The listener is told first and the handler second, the same order as in
                    // onWhiteboardAdd.
                    mWhiteBoardEvHandlerListener.onWhiteboardRemove(sessionID);
                }
                mWBEvHandler.onWhiteboardRemove(sessionID);
            } else {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        MtgWBEvHandlerJNIImpl.this.onWhiteboardRemove(sessionID);
                    }
                });
            }
        }
    }

    @Override
    public final void onAnnotationAdd(final int num, final long sessionID, final Rect annotationSize) {

        if (mWBEvHandler != null) {
            if (_isMainThread()) {
                mWBEvHandler.onAnnotationAdd(num, sessionID, annotationSize);
            } else {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        MtgWBEvHandlerJNIImpl.this.onAnnotationAdd(num, sessionID, annotationSize);
                    }
                });
            }
        }
    }

    @Override
    public final void onMtgSyncInfo(final MtgSyncInfo syncInfo) {

        if (mWBEvHandler != null) {
            if (_isMainThread()) {
                mWBEvHandler.onMtgSyncInfo(syncInfo);
            } else {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        MtgWBEvHandlerJNIImpl.this.onMtgSyncInfo(syncInfo);
                    }
                });
            }
        }
    }

    @Override
    public final void onAntError(final long remotePeerID, final long sessionID, final int errorCode) {

        if (mWBEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mWBEvHandler.onAntError(remotePeerID, sessionID, errorCode);
        } else {
            mMainHandler.post(new Runnable() {
                public void run() {
                    MtgWBEvHandlerJNIImpl.this.onAntError(remotePeerID, sessionID, errorCode);
                }
            });
        }
    }

    /**
     * Not gated on mWBEvHandler: stroke events are always moved to the main thread and reach
     * mAnnotationListener whenever it is set at delivery time.
     */
    @Override
    public final void onStrokeAdd(final long remotePeerID, final long sessionID, final SccStroke stroke) {

        if (_isMainThread()) {
            _onStrokeAdd(remotePeerID, sessionID, stroke);
        } else {
            // Posts to the helper instead of back into this method, because the helper only does
            // the listener null check and the delivery.
            mMainHandler.post(new Runnable() {
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onStrokeAdd(remotePeerID, sessionID, stroke);
                }
            });
        }
    }

    @Override
    public final void onStrokeAppend(final long remotePeerID, final long sessionID, final SccStroke stroke) {

        if (_isMainThread()) {
            _onStrokeAppend(remotePeerID, sessionID, stroke);
        } else {
            mMainHandler.post(new Runnable() {
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onStrokeAppend(remotePeerID, sessionID, stroke);
                }
            });
        }
    }

    @Override
    public final void onStrokeModify(final long remotePeerID, final long sessionID, final SccStroke stroke) {

        if (_isMainThread()) {
            _onStrokeModify(remotePeerID, sessionID, stroke);
        } else {
            mMainHandler.post(new Runnable() {
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onStrokeModify(remotePeerID, sessionID, stroke);
                }
            });
        }
    }

    /**
     * pageNum and eraseType are passed unchanged to the listener's onStrokeRemove.
     */
    @Override
    public final void onStrokeRemove(final long remotePeerID, final long sessionID, final int pageNum,
            final int eraseType) {

        if (_isMainThread()) {
            _onStrokeRemove(remotePeerID, sessionID, pageNum, eraseType);
        } else {
            mMainHandler.post(new Runnable() {
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onStrokeRemove(remotePeerID, sessionID, pageNum, eraseType);
                }
            });
        }
    }

    @Override
    public final void onRemoveAllStroke(final long remotePeerID, final long sessionID) {

        if (_isMainThread()) {
            _onRemoveAllStroke(remotePeerID, sessionID);
        } else {
            mMainHandler.post(new Runnable() {
                public void run() {
                    MtgWBEvHandlerJNIImpl.this._onRemoveAllStroke(remotePeerID, sessionID);
                }
            });
        }
    }

    @Override
    public final void onStrokeCountChange(final long remotePeerID, final long sessionID,
            final int pageNum, final int strokeCount) {

        if (mWBEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mWBEvHandler.onStrokeCountChange(remotePeerID, sessionID, pageNum, strokeCount);
        } else {
            mMainHandler.post(new Runnable() {
                public void run() {

                    MtgWBEvHandlerJNIImpl.this.onStrokeCountChange(remotePeerID, sessionID, pageNum, strokeCount);
                }
            });
        }
    }

    /**
     * Unlike the other callbacks, this runs synchronously on the calling thread, because its
     * answer must be returned to the caller; with no handler set, deletion is allowed.
     */
    public final boolean onCanStrokeDelete(int remoteViewID, int sessionViewID) {
        return this.mWBEvHandler == null ? true : this.mWBEvHandler.onCanStrokeDelete(remoteViewID, sessionViewID);
    }

    /**
     * Expects to run on the main thread; the public onStrokeAdd makes sure of that before calling,
     * and the other underscore helpers follow the same pattern.
     */
    final void _onStrokeAdd(long remotePeerID, long sessionID, SccStroke stroke) {

        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeAdd(remotePeerID, sessionID, stroke);
        }
    }

    final void _onStrokeAppend(long remotePeerID, long sessionID, SccStroke stroke) {

        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeAppend(remotePeerID, sessionID, stroke);
        }
    }

    final void _onStrokeModify(long remotePeerID, long sessionID, SccStroke stroke) {

        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeModify(remotePeerID, sessionID, stroke);
        }
    }

    final void _onStrokeRemove(long remotePeerID, long sessionID, int pageNum, int eraseType) {

        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeRemove(remotePeerID, sessionID, pageNum, eraseType);
        }
    }

    final void _onRemoveAllStroke(long remotePeerID, long sessionID) {

        if (mAnnotationListener != null) {
            mAnnotationListener.onRemoveAllStroke(remotePeerID, sessionID);
        }
    }

    /**
     * True only when the current thread's looper is the main looper; a thread with no looper gets
     * null from myLooper and so counts as off the main thread.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
