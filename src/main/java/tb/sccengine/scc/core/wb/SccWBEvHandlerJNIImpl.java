/*
 * The setters store the listeners and the app handler. onAntError reaches the app handler on the
 * main thread, while onCanStrokeDelete answers on the caller's thread. destroyRes drops pending
 * posts and every reference; after it, errors are dropped and every deletion is allowed.
 */
package tb.sccengine.scc.core.wb;

import android.os.Handler;
import android.os.Looper;

import tb.sccengine.scc.wb.AnnotationEventListener;
import tb.sccengine.scc.wb.ISccWBEvHandler;
import tb.sccengine.scc.wb.SccWhiteBoardEventListener;

/**
 * Holds the whiteboard kit's listeners and the app's ISccWBEvHandler, and delivers errors to the
 * app handler on the main thread.
 */
public final class SccWBEvHandlerJNIImpl implements ISccWBEvHandlerJNI {
    AnnotationEventListener mAnnotationListener;
    SccWhiteBoardEventListener mWhiteBoardListener;
    ISccWBEvHandler mWBEvHandler;
    /**
     * Bound to the main looper, so reposted errors run on the main thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    public final void setAnnotationListener(AnnotationEventListener listener) {
        mAnnotationListener = listener;
    }

    public final void setWhiteBoardListener(SccWhiteBoardEventListener listener) {
        mWhiteBoardListener = listener;
    }

    public final void setWBEvHandler(ISccWBEvHandler handler) {
        mWBEvHandler = handler;
    }

    public final void destroyRes() {
        // Pending posted errors are removed first, so none of them reach a handler after release.
        mMainHandler.removeCallbacksAndMessages(null);
        mWBEvHandler = null;
        mAnnotationListener = null;
        mWhiteBoardListener = null;
    }

    @Override
    public final void onAntError(final long wbId, final long pageId, final int errorCode) {
        if (mWBEvHandler == null) {
            return;
        }
        // From another thread, this same method is reposted; on the main thread it checks
        // mWBEvHandler again, so an error is dropped if the handler was cleared meanwhile.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mWBEvHandler.onAntError(wbId, pageId, errorCode);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAntError(wbId, pageId, errorCode);
                }
            });
        }
    }

    /**
     * Without an app handler every deletion is allowed.
     */
    @Override
    public final boolean onCanStrokeDelete(int uid, int strokeId) {
        // Answers on the caller's thread with no post, because the native side waits for the
        // result.
        return mWBEvHandler == null || mWBEvHandler.onCanStrokeDelete(uid, strokeId);
    }
}
