/*
 * Relays media statistics from the engine's JNI observer interface to an app
 * IMtgEngineMediaStatsObserver so that observer code runs on the Android main thread. A report
 * raised on the main thread is forwarded at once; one from any other thread is posted to a
 * main-looper Handler. Screen-share reports reuse the video stats types but go to separate
 * observer methods. destroyRes discards queued reports and makes later posts fail, but it keeps
 * the observer reference.
 */
package tb.mtgengine.mtg.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tb.mtgengine.mtg.IMtgEngineMediaStatsObserver;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;

public class MtgEngineMediaStatsObserverJNImpl implements IMtgEngineMediaStatsObserverJNI {

    /**
     * Bound to the main looper whatever thread builds this object. destroyRes replaces it with a
     * variant whose sendMessageAtTime returns false, so later post calls queue nothing.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by the constructor. When it is null, every callback returns before touching the
     * handler.
     */
    IMtgEngineMediaStatsObserver mSccEngineMediaStatsObserver = null;

    public MtgEngineMediaStatsObserverJNImpl(IMtgEngineMediaStatsObserver sccEngineMediaStatsObserver) {
        this.mSccEngineMediaStatsObserver = sccEngineMediaStatsObserver;
    }

    /**
     * Reports that are queued but not yet run are dropped by the null-token removal. Reports
     * raised later on the main thread skip the handler and still reach the observer.
     */
    public void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return false;
            }
        };
    }

    /**
     * The stats object reference is handed over as is. On the posted path the observer reads it
     * only after the native call has returned.
     */
    @Override
    public void onVideoSendStats(MtgEngineVideoSendStats videoSendStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        // The same synchronous-or-post choice is made in every callback below, keyed on
        // _isMainThread.
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onVideoSendStats(videoSendStats);
        } else {
            // Posts from one thread run in posting order. A report raised directly on the main
            // thread can overtake reports that are still queued.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onVideoSendStats(videoSendStats);
                }
            });
        }
    }

    @Override
    public void onVideoRecvStats(MtgEngineVideoRecvStats videoRecvStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onVideoRecvStats(videoRecvStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onVideoRecvStats(videoRecvStats);
                }
            });
        }
    }

    @Override
    public void onAudioSendStats(MtgEngineAudioSendStats audioSendStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onAudioSendStats(audioSendStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onAudioSendStats(audioSendStats);
                }
            });
        }
    }

    @Override
    public void onAudioRecvStats(MtgEngineAudioRecvStats audioRecvStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onAudioRecvStats(audioRecvStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onAudioRecvStats(audioRecvStats);
                }
            });
        }
    }

    /**
     * Bandwidth-estimate reports follow the same path as the plain video reports, with their own
     * observer method.
     */
    @Override
    public void onVideoSendBweStats(MtgEngineVideoSendBweStats videoSendBweStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onVideoSendBweStats(videoSendBweStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onVideoSendBweStats(videoSendBweStats);
                }
            });
        }
    }

    @Override
    public void onVideoRecvBweStats(MtgEngineVideoRecvBweStats videoRecvBweStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onVideoRecvBweStats(videoRecvBweStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onVideoRecvBweStats(videoRecvBweStats);
                }
            });
        }
    }

    /**
     * Statistics for data other than audio and video use their own send type and observer method.
     */
    @Override
    public void onOtherDataSendStats(MtgEngineOtherDataSendStats sendStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onOtherDataSendStats(sendStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onOtherDataSendStats(sendStats);
                }
            });
        }
    }

    @Override
    public void onOtherDataRecvStats(MtgEngineOtherDataRecvStats recvStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onOtherDataRecvStats(recvStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onOtherDataRecvStats(recvStats);
                }
            });
        }
    }

    /**
     * Takes the same MtgEngineVideoSendStats type as onVideoSendStats, but routes it to
     * onScreenShareSendStats.
     */
    @Override
    public void onScreenShareSendStats(MtgEngineVideoSendStats videoSendStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onScreenShareSendStats(videoSendStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onScreenShareSendStats(videoSendStats);
                }
            });
        }
    }

    /**
     * Screen-share receive counterpart, reusing MtgEngineVideoRecvStats.
     */
    @Override
    public void onScreenShareRecvStats(MtgEngineVideoRecvStats videoRecvStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onScreenShareRecvStats(videoRecvStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onScreenShareRecvStats(videoRecvStats);
                }
            });
        }
    }

    @Override
    public void onScreenShareSendBweStats(MtgEngineVideoSendBweStats videoSendBweStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onScreenShareSendBweStats(videoSendBweStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onScreenShareSendBweStats(videoSendBweStats);
                }
            });
        }
    }

    @Override
    public void onScreenShareRecvBweStats(MtgEngineVideoRecvBweStats videoRecvBweStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onScreenShareRecvBweStats(videoRecvBweStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onScreenShareRecvBweStats(videoRecvBweStats);
                }
            });
        }
    }

    /**
     * Plain relay of the system stats object; nothing in it is read here.
     */
    @Override
    public void onSystemStats(MtgEngineSystemStats systemStats) {
        if (mSccEngineMediaStatsObserver == null)
            return;
        if (_isMainThread()) {
            mSccEngineMediaStatsObserver.onSystemStats(systemStats);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSccEngineMediaStatsObserver.onSystemStats(systemStats);
                }
            });
        }
    }

    /**
     * A thread without a prepared Looper gets null from myLooper and so counts as non-main.
     */
    private boolean _isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

}
