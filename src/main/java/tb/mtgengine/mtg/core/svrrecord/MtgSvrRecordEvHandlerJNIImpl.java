/*
 * Relays the four server-recording events from the engine to the app's handler. Each event becomes
 * a code from 0 to 3. deliver moves that code onto the main thread if needed, then turns it back
 * into the matching call. destroyRes drops queued deliveries and the handler, and after that every
 * event is ignored.
 */
package tb.mtgengine.mtg.core.svrrecord;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgSvrRecordEvHandler;

/**
 * Relays server-recording events to the IMtgSvrRecordEvHandler on the main thread: directly when
 * already there, otherwise through mMainHandler.
 */
public class MtgSvrRecordEvHandlerJNIImpl implements IMtgSvrRecordEvHandlerJNI {
    /**
     * Bound to the main looper, so a posted delivery runs on the UI thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    IMtgSvrRecordEvHandler mHandler;

    public MtgSvrRecordEvHandlerJNIImpl(IMtgSvrRecordEvHandler handler) {
        mHandler = handler;
    }

    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        // Once the handler is null, deliver returns early, both for new events and for any
        // runnable already posted.
        mHandler = null;
    }

    @Override
    public final void onSvrRecordStart() {
        deliver(0);
    }

    @Override
    public final void onSvrRecordPause() {
        deliver(1);
    }

    @Override
    public final void onSvrRecordResume() {
        deliver(2);
    }

    @Override
    public final void onSvrRecordStop() {
        deliver(3);
    }

    private void deliver(final int event) {
        if (mHandler == null) {
            return;
        }
        // Off the main thread, the same code is posted and the method returns. The posted run
        // calls deliver again on the main looper, which checks mHandler once more before
        // dispatching.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
            return;
        }
        // The codes mirror the public methods: 0 start, 1 pause, 2 resume. The default case
        // handles 3, which is stop.
        switch (event) {
            case 0:
                mHandler.onSvrRecordStart();
                break;
            case 1:
                mHandler.onSvrRecordPause();
                break;
            case 2:
                mHandler.onSvrRecordResume();
                break;
            default:
                mHandler.onSvrRecordStop();
                break;
        }
    }
}
