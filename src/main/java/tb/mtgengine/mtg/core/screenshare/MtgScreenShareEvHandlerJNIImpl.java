/*
 * Relays screen-share, annotation, screen-control and stroke callbacks to up to three listeners
 * and delivers each one on the Android main thread. Each callback first asks _isMainThread. On the
 * main thread it forwards at once; on any other thread it posts a Runnable to mMainHandler, either
 * an anonymous one or a static task that holds the arguments. Posted code reads the listener
 * fields when it runs, so a listener cleared in between is skipped. destroyRes discards queued
 * posts and nulls the handler, so it must come after the last off-main-thread callback.
 */
package tb.mtgengine.mtg.core.screenshare;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgScreenShareEvHandler;
import tb.mtgengine.mtg.ScreenShareEventListener;
import tb.mtgengine.mtg.wb.AnnotationListener;
import tb.sccengine.annotation.model.SccStroke;

public final class MtgScreenShareEvHandlerJNIImpl implements IMtgScreenShareEvHandlerJNI {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread in the order they were
     * posted.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Gets frame-size changes and the start and stop of annotation; while it is null those notices
     * are dropped.
     */
    ScreenShareEventListener mScreenShareListener;

    /**
     * Gets most of the callbacks, including stroke counts. StrokeCountChangeTask reads this field
     * through its impl reference when it runs.
     */
    IMtgScreenShareEvHandler mMtgScreenShareEvHandler;

    /**
     * Gets only the stroke and background-picture callbacks, through the _on helpers.
     */
    private AnnotationListener mAnnotationListener;

    /**
     * Posted work reads the listener fields at run time, so a listener replaced before a queued
     * task runs is the one that task notifies.
     */
    public final void setAnnotationListener(AnnotationListener annotationListener) {
        this.mAnnotationListener = annotationListener;
    }

    public final void setScreenShareListener(ScreenShareEventListener screenShareListener) {
        this.mScreenShareListener = screenShareListener;
    }

    public final void setScreenShareEvHandler(IMtgScreenShareEvHandler mtgScreenShareEvHandler) {
        this.mMtgScreenShareEvHandler = mtgScreenShareEvHandler;
    }

    public final void destroyRes() {
        // A null token matches every queued Runnable and message, so events posted but not yet run
        // are discarded instead of reaching listeners that are about to be cleared.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;

        mMtgScreenShareEvHandler = null;
        mScreenShareListener = null;
    }


    @Override
    public final void onScreenShareStart(final int peerType, final long peerUid) {
        if (this.mMtgScreenShareEvHandler == null) {
            return;
        }

        if (this._isMainThread()) {
            this.mMtgScreenShareEvHandler.onScreenShareStart(peerType, peerUid);
            return;
        }
        this.mMainHandler.post(new Runnable() {
            public final void run() {
                if (MtgScreenShareEvHandlerJNIImpl.this.mMtgScreenShareEvHandler != null) {
                    MtgScreenShareEvHandlerJNIImpl.this.mMtgScreenShareEvHandler.onScreenShareStart(peerType, peerUid);
                }
            }
        });
    }

    @Override
    public final void onScreenShareStop(final int uid) {
        if (this.mMtgScreenShareEvHandler == null) {
            return;
        }

        if (this._isMainThread()) {
            this.mMtgScreenShareEvHandler.onScreenShareStop(uid);
            return;
        }
        this.mMainHandler.post(new Runnable() {
            public final void run() {
                if (MtgScreenShareEvHandlerJNIImpl.this.mMtgScreenShareEvHandler != null) {
                    MtgScreenShareEvHandlerJNIImpl.this.mMtgScreenShareEvHandler.onScreenShareStop(uid);
                }
            }
        });
    }

    @Override
    public final void onScreenShareMute(final int uid) {
        if (this.mMtgScreenShareEvHandler == null) {
            return;
        }

        if (this._isMainThread()) {
            this.mMtgScreenShareEvHandler.onScreenShareMute(uid);
            return;
        }
        this.mMainHandler.post(new Runnable() {
            public final void run() {
                if (MtgScreenShareEvHandlerJNIImpl.this.mMtgScreenShareEvHandler != null) {
                    MtgScreenShareEvHandlerJNIImpl.this.mMtgScreenShareEvHandler.onScreenShareMute(uid);
                }
            }
        });
    }

    @Override
    public final void onScreenShareUnmute(final int uid) {
        if (this.mMtgScreenShareEvHandler == null) {
            return;
        }

        if (this._isMainThread()) {
            this.mMtgScreenShareEvHandler.onScreenShareUnmute(uid);
            return;
        }
        this.mMainHandler.post(new Runnable() {
            public final void run() {
                if (MtgScreenShareEvHandlerJNIImpl.this.mMtgScreenShareEvHandler != null) {
                    MtgScreenShareEvHandlerJNIImpl.this.mMtgScreenShareEvHandler.onScreenShareUnmute(uid);
                }
            }
        });
    }

    @Override
    public final void onFirstVideoFrame(final int uid, final int width, final int height) {
        if (this._isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
            }
            if (mScreenShareListener != null) {
                mScreenShareListener.onFrameSizeChanged(width, height);
            }
            return;
        }
        this.mMainHandler.post(new Runnable() {
            public void run() {
                if (mMtgScreenShareEvHandler != null) {
                    mMtgScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
                }

                if (mScreenShareListener != null) {
                    mScreenShareListener.onFrameSizeChanged(width, height);
                }
            }
        });
    }

    @Override
    public final void onScreenSizeChanged(final int uid, final int width, final int height, final int rotation) {
        if (this._isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onScreenSizeChanged(uid, width, height, rotation);
            }
            if (mScreenShareListener != null) {
                mScreenShareListener.onFrameSizeReset(width, height, rotation);
            }
            return;
        }

        this.mMainHandler.post(new Runnable() {
            public void run() {
                if (mMtgScreenShareEvHandler != null) {
                    mMtgScreenShareEvHandler.onScreenSizeChanged(uid, width, height, rotation);
                }
                if (mScreenShareListener != null) {
                    mScreenShareListener.onFrameSizeReset(width, height, rotation);
                }
            }
        });
    }

    @Override
    public final void onStartAnnotation(final int peerType, final long peerUid) {
        if (this.mMtgScreenShareEvHandler == null && this.mScreenShareListener == null) {
            return;
        }

        if (this._isMainThread()) {
            if (mScreenShareListener != null) {
                mScreenShareListener.onStartAnnotation(peerType, peerUid);
            }

            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStartAnnotation(peerType, peerUid);
            return;
        }

        this.mMainHandler.post(new Runnable() {
            public void run() {
                if (mScreenShareListener != null)
                    mScreenShareListener.onStartAnnotation(peerType, peerUid);
                if (mMtgScreenShareEvHandler != null)
                    mMtgScreenShareEvHandler.onStartAnnotation(peerType, peerUid);
            }
        });
    }

    @Override
    public final void onStopAnnotation(final int peerType, final long peerUid) {
        if (this.mMtgScreenShareEvHandler == null && this.mScreenShareListener == null) {
            return;
        }

        if (this._isMainThread()) {
            if (mScreenShareListener != null)
                mScreenShareListener.onStopAnnotation(peerUid);

            if (mMtgScreenShareEvHandler != null)
                mMtgScreenShareEvHandler.onStopAnnotation(peerType, peerUid);
            return;
        }

        this.mMainHandler.post(new Runnable() {
            public void run() {
                if (mScreenShareListener != null)
                    mScreenShareListener.onStopAnnotation(peerUid);
                if (mMtgScreenShareEvHandler != null)
                    mMtgScreenShareEvHandler.onStopAnnotation(peerType, peerUid);
            }
        });
    }

    @Override
    public final void onStartScreenControl(final int peerType, final int peerUid) {
        if (this.mMtgScreenShareEvHandler == null) {
            return;
        }

        if (this._isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onStartScreenControl(peerType, peerUid);
            }
            return;
        }

        this.mMainHandler.post(new Runnable() {
            public void run() {
                if (mMtgScreenShareEvHandler != null) {
                    mMtgScreenShareEvHandler.onStartScreenControl(peerType, peerUid);
                }
            }
        });
    }

    @Override
    public final void onStopScreenControl(final int peerType, final int peerUid) {
        if (this.mMtgScreenShareEvHandler == null) {
            return;
        }

        if (this._isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onStopScreenControl(peerType, peerUid);
            }
            return;
        }
        this.mMainHandler.post(new Runnable() {
            public void run() {
                if (mMtgScreenShareEvHandler != null) {
                    mMtgScreenShareEvHandler.onStopScreenControl(peerType, peerUid);
                }
            }
        });
    }

    @Override
    public final void onStrokeAdd(final long docid, final long page,
                                  final SccStroke pSccStroke) {
        if (this._isMainThread()) {
            this._onStrokeAdd(docid, page, pSccStroke);
            return;
        }
        // The task stores the same SccStroke reference it is given, together with docid and page.
        this.mMainHandler.post(new StrokeAddTask(this, docid, page,
                pSccStroke));
    }

    @Override
    public final void onStrokeAppend(final long docid, final long page,
                                     final SccStroke pSccStroke) {
        // Uses the same handling as onStrokeAdd, through StrokeAppendTask.
        if (this._isMainThread()) {
            this._onStrokeAppend(docid, page, pSccStroke);
            return;
        }
        this.mMainHandler.post(new StrokeAppendTask(this, docid, page,
                pSccStroke));
    }

    @Override
    public final void onStrokeModify(final long docid, final long page,
                                     final SccStroke pSccStroke) {
        // Uses the same handling as onStrokeAdd, through StrokeModifyTask.
        if (this._isMainThread()) {
            this._onStrokeModify(docid, page, pSccStroke);
            return;
        }
        this.mMainHandler.post(new StrokeModifyTask(this, docid, page,
                pSccStroke));
    }

    @Override
    public final void onStrokeRemove(final long docid, final long page,
                                     final int nUID, final int nObjIndex) {
        if (this._isMainThread()) {
            this._onStrokeRemove(docid, page, nUID, nObjIndex);
            return;
        }
        this.mMainHandler.post(new StrokeRemoveTask(this, docid, page,
                nUID, nObjIndex));
    }

    @Override
    public final void onRemoveAllStroke(final long docid, final long page) {
        // Uses the same handling as onStrokeAdd, but carries only docid and page.
        if (this._isMainThread()) {
            this._onRemoveAllStroke(docid, page);
            return;
        }
        this.mMainHandler.post(new RemoveAllStrokeTask(this, docid,
                page));

    }

    @Override
    public final void onAntBgPicAdd(final int peerType, final long docid,
                                    final long page, final String pszFileName) {
        if (this._isMainThread()) {
            this._onAntBgPicAdd(peerType, docid, page, pszFileName);
            return;
        }
        this.mMainHandler.post(new AntBgPicAddTask(this, peerType,
                docid, page, pszFileName));
    }

    @Override
    public final void onStrokeCountChange(
            final long docid, final long page, final int nUndo, final int nRedo) {
        if (this._isMainThread()) {
            if (mMtgScreenShareEvHandler != null) {
                mMtgScreenShareEvHandler.onStrokeCountChange(docid, page, nUndo, nRedo);
            }
            return;
        }
        this.mMainHandler.post(new StrokeCountChangeTask(this, docid, page, nUndo,
                nRedo));

    }

    /**
     * Each _on helper is reached both directly from the main-thread path and from its posted task.
     * It forwards only when mAnnotationListener is set and otherwise drops the event silently.
     */
    final void _onStrokeAdd(long docid, long page, SccStroke pSccStroke) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onStrokeAdd(docid, page, pSccStroke);
        }
    }

    final void _onStrokeAppend(long docid, long page, SccStroke pSccStroke) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onStrokeAppend(docid, page, pSccStroke);
        }
    }

    final void _onStrokeModify(long docid, long page, SccStroke pSccStroke) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onStrokeModify(docid, page, pSccStroke);
        }
    }

    final void _onStrokeRemove(long docid, long page, int nUID, int nObjIndex) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onStrokeRemove(docid, page, nUID, nObjIndex);
        }
    }

    final void _onRemoveAllStroke(long docid, long page) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onRemoveAllStroke(docid, page);
        }
    }

    final void _onAntBgPicAdd(int peerType, long docid, long page, String pszFileName) {
        if (this.mAnnotationListener != null) {
            this.mAnnotationListener.onAntBgPicAdd(docid, page, pszFileName);
        }
    }

    /**
     * myLooper returns null on a thread without a looper, and such a thread counts as off-main, so
     * its events go through mMainHandler.
     */
    private final boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Posted by onStrokeAdd off the main thread. run goes back through _onStrokeAdd, so the
     * annotation listener is read at execution time, not at posting time.
     */
    static class StrokeAddTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl impl;
        final long docId;
        final long pageId;
        final SccStroke stroke;

        StrokeAddTask(MtgScreenShareEvHandlerJNIImpl impl,
                      long docId, long pageId, SccStroke stroke) {
            this.impl = impl;
            this.docId = docId;
            this.pageId = pageId;
            this.stroke = stroke;
        }

        @Override
        public void run() {
            this.impl._onStrokeAdd(this.docId, this.pageId,
                    this.stroke);
        }
    }

    /**
     * Posted by onStrokeAppend; it has the same shape as StrokeAddTask and runs _onStrokeAppend.
     */
    static class StrokeAppendTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl impl;
        final long docId;
        final long pageId;
        final SccStroke stroke;

        StrokeAppendTask(MtgScreenShareEvHandlerJNIImpl
                                 impl, long docId, long pageId, SccStroke stroke) {
            this.impl = impl;
            this.docId = docId;
            this.pageId = pageId;
            this.stroke = stroke;
        }

        @Override
        public void run() {
            this.impl._onStrokeAppend(this.docId,
                    this.pageId, this.stroke);
        }
    }

    /**
     * Posted by onStrokeModify; run calls _onStrokeModify with the stored arguments.
     */
    static class StrokeModifyTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl impl;
        final long docId;
        final long pageId;
        final SccStroke stroke;

        StrokeModifyTask(MtgScreenShareEvHandlerJNIImpl impl, long docId, long pageId, SccStroke stroke) {
            this.impl = impl;
            this.docId = docId;
            this.pageId = pageId;
            this.stroke = stroke;
        }

        @Override
        public void run() {
            this.impl._onStrokeModify(this.docId, this.pageId, this.stroke);
        }
    }

    /**
     * Posted by onStrokeRemove. The constructor takes docId, pageId, uid, strokeId, and run passes uid
     * before strokeId, the same order.
     */
    static class StrokeRemoveTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl impl;
        final int strokeId;
        final int uid;
        final long docId;
        final long pageId;

        /**
         * The fields are declared strokeId first, but the constructor assigns them by name, so
         * only the parameter order matters to onStrokeRemove.
         */
        StrokeRemoveTask(MtgScreenShareEvHandlerJNIImpl impl, long docId, long pageId, int uid, int strokeId) {
            this.impl = impl;
            this.docId = docId;
            this.pageId = pageId;
            this.uid = uid;
            this.strokeId = strokeId;
        }

        @Override
        public void run() {
            this.impl._onStrokeRemove(this.docId, this.pageId, this.uid,
                    this.strokeId);
        }
    }

    /**
     * Posted by onRemoveAllStroke; it carries only the document and page whose strokes are all
     * cleared.
     */
    static class RemoveAllStrokeTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl impl;
        final long docId;
        final long pageId;

        RemoveAllStrokeTask(MtgScreenShareEvHandlerJNIImpl impl, long docId, long pageId) {
            this.impl = impl;
            this.docId = docId;
            this.pageId = pageId;
        }

        @Override
        public void run() {
            this.impl._onRemoveAllStroke(this.docId, this.pageId);
        }
    }

    /**
     * Posted by onAntBgPicAdd. peerType is passed back first to _onAntBgPicAdd.
     */
    static class AntBgPicAddTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl impl;
        final int peerType;
        final String szFilePath;
        final long docId;
        final long pageId;

        /**
         * szFilePath receives the pszFileName argument of onAntBgPicAdd unchanged.
         */
        AntBgPicAddTask(MtgScreenShareEvHandlerJNIImpl impl, int peerType, long docId, long pageId, String szFilePath) {
            this.impl = impl;
            this.peerType = peerType;
            this.docId = docId;
            this.pageId = pageId;
            this.szFilePath = szFilePath;
        }

        @Override
        public void run() {
            this.impl._onAntBgPicAdd(this.peerType, this.docId, this.pageId, this.szFilePath);
        }
    }

    /**
     * Posted by onStrokeCountChange. Unlike the other tasks, it calls the event handler directly
     * through impl rather than through an _on helper.
     */
    static class StrokeCountChangeTask implements Runnable {
        final MtgScreenShareEvHandlerJNIImpl impl;
        final int canRedoCount;
        final int canUndoCount;
        final long docId;
        final long pageId;

        /**
         * Parameters take undo before redo while the fields are declared redo first. Assignment is
         * by name, so onStrokeCountChange still receives undo then redo.
         */
        StrokeCountChangeTask(MtgScreenShareEvHandlerJNIImpl impl, long docId, long pageId, int canUndoCount, int canRedoCount) {
            this.impl = impl;
            this.docId = docId;
            this.pageId = pageId;
            this.canUndoCount = canUndoCount;
            this.canRedoCount = canRedoCount;
        }

        @Override
        public void run() {
            // The event handler may have been cleared between posting and running, so it is
            // checked again here.
            if(this.impl.mMtgScreenShareEvHandler != null) {
                this.impl.mMtgScreenShareEvHandler.onStrokeCountChange(this.docId, this.pageId, this.canUndoCount, this.canRedoCount);
            }

        }
    }

}
