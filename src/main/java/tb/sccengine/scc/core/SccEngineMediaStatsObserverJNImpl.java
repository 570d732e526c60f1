/*
 * Relays media statistics reports to an app-supplied ISccEngineMediaStatsObserver on the Android
 * main thread. Each callback checks that the observer is set, calls it directly when already on
 * the main looper, and otherwise wraps the call in a Runnable posted to a main-looper Handler.
 * Screen-share reports reuse the video send, receive and bandwidth-estimation stats types, so only
 * the method called tells camera and screen data apart. destroyRes cancels queued reports and
 * stops further posting; there are no internal listeners in this class.
 */
package tb.sccengine.scc.core;

import android.os.Handler;
import android.os.Looper;

import tb.sccengine.scc.ISccEngineMediaStatsObserver;
import tb.sccengine.scc.mediastats.SccEngineAudioRecvStats;
import tb.sccengine.scc.mediastats.SccEngineAudioSendStats;
import tb.sccengine.scc.mediastats.SccEngineOtherDataRecvStats;
import tb.sccengine.scc.mediastats.SccEngineOtherDataSendStats;
import tb.sccengine.scc.mediastats.SccEngineSystemStats;
import tb.sccengine.scc.mediastats.SccEngineVideoRecvBweStats;
import tb.sccengine.scc.mediastats.SccEngineVideoRecvStats;
import tb.sccengine.scc.mediastats.SccEngineVideoSendBweStats;
import tb.sccengine.scc.mediastats.SccEngineVideoSendStats;

/**
 * Holds no state beyond the observer and the handler, so the only ordering need is calling
 * destroyRes after the last report that should reach the app.
 */
public class SccEngineMediaStatsObserverJNImpl implements ISccEngineMediaStatsObserverJNI {
    /**
     * Posted reports run in post order on the main thread; destroyRes nulls this field, after
     * which _post discards new tasks.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only in the constructor; null makes every callback a no-op.
     */
    ISccEngineMediaStatsObserver mSccEngineMediaStatsObserver = null;

    public SccEngineMediaStatsObserverJNImpl(ISccEngineMediaStatsObserver sccEngineMediaStatsObserver) {
        mSccEngineMediaStatsObserver = sccEngineMediaStatsObserver;
    }

    /**
     * Cancels every queued report, then drops the handler so later reports from other threads are
     * discarded; reports arriving on the main thread are still delivered directly because that
     * path does not use the handler.
     */
    public void destroyRes() {
        // A null token removes all pending callbacks and messages on this handler.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
    }

    @Override
    public void onVideoSendStats(final SccEngineVideoSendStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            // Direct call on the main thread, so a report made there can run ahead of earlier
            // reports still queued from other threads.
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onVideoSendStats(stats);
            } else {
                // The Runnable reads the observer field when it runs, not when it is posted.
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onVideoSendStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onVideoRecvStats(final SccEngineVideoRecvStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onVideoRecvStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onVideoRecvStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onAudioSendStats(final SccEngineAudioSendStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onAudioSendStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onAudioSendStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onAudioRecvStats(final SccEngineAudioRecvStats stats) {
        // Audio receive stats take the same route as the video ones; nothing here filters or
        // merges reports.
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onAudioRecvStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onAudioRecvStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onVideoSendBweStats(final SccEngineVideoSendBweStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onVideoSendBweStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onVideoSendBweStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onVideoRecvBweStats(final SccEngineVideoRecvBweStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onVideoRecvBweStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onVideoRecvBweStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onOtherDataSendStats(final SccEngineOtherDataSendStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onOtherDataSendStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onOtherDataSendStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onOtherDataRecvStats(final SccEngineOtherDataRecvStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onOtherDataRecvStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onOtherDataRecvStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onScreenShareSendStats(final SccEngineVideoSendStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onScreenShareSendStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onScreenShareSendStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onScreenShareRecvStats(final SccEngineVideoRecvStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onScreenShareRecvStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onScreenShareRecvStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onScreenShareSendBweStats(final SccEngineVideoSendBweStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onScreenShareSendBweStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onScreenShareSendBweStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onScreenShareRecvBweStats(final SccEngineVideoRecvBweStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onScreenShareRecvBweStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onScreenShareRecvBweStats(stats);
                    }
                });
            }
        }
    }

    @Override
    public void onSystemStats(final SccEngineSystemStats stats) {
        if (mSccEngineMediaStatsObserver != null) {
            if (_isMainThread()) {
                mSccEngineMediaStatsObserver.onSystemStats(stats);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineMediaStatsObserver.onSystemStats(stats);
                    }
                });
            }
        }
    }

    /**
     * A thread without its own looper has myLooper return null, so it is never treated as the main
     * thread.
     */
    private boolean _isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * Appends the task to the main queue; once destroyRes has run, the task is dropped silently.
     */
    private void _post(Runnable runnable) {
        // Reading the field once keeps the null check and the post on the same reference.
        Handler handler = mMainHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }
}
