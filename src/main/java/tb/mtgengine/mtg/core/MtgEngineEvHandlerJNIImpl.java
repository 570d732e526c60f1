/*
 * Relays meeting engine events from the JNI callback interface to an app-supplied
 * IMtgEngineEvHandler so that app code runs on the Android main thread. An event raised on the
 * main thread is forwarded at once; an event raised on any other thread is posted to a Handler on
 * the main looper. Join, leave, close, meeting-ready and disconnect events first pass through an
 * _on helper, which notifies an optional internal listener before the app handler. destroyRes
 * clears those listeners, discards queued events and installs a handler that refuses new posts. It
 * therefore belongs at the end of the object's use, and it leaves the app handler itself in place.
 */
package tb.mtgengine.mtg.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tb.mtgengine.mtg.IMtgEngineEvHandler;

public class MtgEngineEvHandlerJNIImpl implements IMtgEngineEvHandlerJNI {

    /**
     * Set only by the constructor and never cleared, including by destroyRes. Every callback
     * returns early when it is null, so constructing with null makes the whole relay a no-op.
     */
    IMtgEngineEvHandler mMtgEngineEvHandler;
    /**
     * Each internal listener is null until its setter runs and is reset to null by destroyRes. A
     * null listener is skipped, and the app handler is still called.
     */
    IDisconnectMeetingListener mDisconnectMeetingListener = null;
    IJoinMeetingListener mJoinMeetingListener = null;
    ILeaveMeetingListener mLeaveMeetingListener = null;
    IOnMeetingReadyListener mOnMeetingReadyListener = null;
    ICloseMeetingListener mCloseMeetingListener = null;
    /**
     * Bound to the main looper whatever thread builds this object, so posted runnables always run
     * on the UI thread. destroyRes replaces it with a variant whose post attempts fail.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MtgEngineEvHandlerJNIImpl(IMtgEngineEvHandler pEvHandler) {
        mMtgEngineEvHandler = pEvHandler;
    }

    /**
     * Ends delivery. For example, a join event posted from a native thread but not yet run when
     * this is called is removed, so neither its listener nor the app handler hears it. Callbacks
     * that later arrive on the main thread skip the handler and still reach the app handler, but
     * no longer reach the cleared listeners.
     */
    public void destroyRes() {
        mDisconnectMeetingListener = null;
        mJoinMeetingListener = null;
        mLeaveMeetingListener = null;
        mCloseMeetingListener = null;
        mOnMeetingReadyListener = null;
        // A null token removes all runnables and messages queued on this handler. This has to
        // happen before the field is replaced on the next line by a handler that drops all posts.
        mMainHandler.removeCallbacksAndMessages(null);
        // Handler.post and sendMessageDelayed both funnel into sendMessageAtTime. Returning false
        // there means later posts report failure and their runnables are never queued.
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return false;
            }
        };
    }

    /**
     * Returns the handler given to the constructor, which may be null.
     */
    public IMtgEngineEvHandler getEngineEvHandler() {
        return mMtgEngineEvHandler;
    }

    /**
     * The setters only store the reference. The field is read when an _on helper runs, not when an
     * event is posted, so a listener set now also sees events that are already queued.
     */
    public void setOnMeetingReadyListener(IOnMeetingReadyListener onMeetingReadyListener) {
        this.mOnMeetingReadyListener = onMeetingReadyListener;
    }

    public void setOnDisconnectMeetingListener(IDisconnectMeetingListener disconnectMeetingListener) {
        this.mDisconnectMeetingListener = disconnectMeetingListener;
    }

    public void setOnJoinMeetingListener(IJoinMeetingListener joinMeetingListener) {
        this.mJoinMeetingListener = joinMeetingListener;
    }

    public void setOnLeaveMeetingListener(ILeaveMeetingListener leaveMeetingListener) {
        this.mLeaveMeetingListener = leaveMeetingListener;
    }

    public void setOnCloseMeetingListener(ICloseMeetingListener closeMeetingListener) {
        this.mCloseMeetingListener = closeMeetingListener;
    }

    /**
     * Has no internal listener. It shows the pattern every callback here follows: null-check the
     * app handler, call it synchronously if already on the main looper, otherwise post a Runnable.
     * The Runnable captures the effectively final parameters.
     */
    @Override
    public void onCreateMeeting(long confId, int result) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onCreateMeeting(confId, result);
        } else {
            // On this path the app handler runs only after this method has returned to the native
            // caller. Posts from one thread run in the order they were posted. An event raised
            // directly on the main thread can still run before events that are queued earlier.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onCreateMeeting(confId, result);
                }
            });
        }
    }

    /**
     * Goes through _onCloseMeeting on both paths, so the internal close listener is told before
     * the app handler.
     */
    @Override
    public void onCloseMeeting(int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            _onCloseMeeting(reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onCloseMeeting(reason);
                }
            });
        }
    }

    /**
     * Both paths use _onJoinMeeting. The internal listener receives only result and joinType,
     * while the app handler receives all six values.
     */
    @Override
    public void onJoinMeeting(int result, byte userType, String userId, String userName, byte role,int joinType) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            _onJoinMeeting(result, userType, userId, userName, role, joinType);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onJoinMeeting(result, userType, userId, userName, role, joinType);
                }
            });
        }
    }

    /**
     * Goes through _onMeetingReady, so the internal ready listener runs before the app handler on
     * either path.
     */
    @Override
    public void onMeetingReady() {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            _onMeetingReady();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onMeetingReady();
                }
            });
        }
    }

    /**
     * Goes through _onLeaveMeeting, which notifies the internal leave listener first.
     */
    @Override
    public void onLeaveMeeting(int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            _onLeaveMeeting(reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onLeaveMeeting(reason);
                }
            });
        }
    }

    /**
     * Arguments are passed on by position. The parameter names here differ from the interface's,
     * but the app handler receives the values in the order they arrived.
     */
    @Override
    public void onUserJoin(int netId, byte callType, String displayName, String destinationId, byte role) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onUserJoin(netId, callType, displayName, destinationId, role);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onUserJoin(netId, callType, displayName, destinationId, role);
                }
            });
        }
    }

    /**
     * Plain relay with no internal listener; the id and reason pass through unchanged.
     */
    @Override
    public void onUserLeave(int netId, int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onUserLeave(netId, reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onUserLeave(netId, reason);
                }
            });
        }
    }

    /**
     * Forwards the id, source id, new name and old name in that order, without comparing or
     * checking the names.
     */
    @Override
    public void onModifyVideoSourceName(int netId, String videoId, String nameNew, String nameOld) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onModifyVideoSourceName(netId, videoId, nameNew, nameOld);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onModifyVideoSourceName(netId, videoId, nameNew, nameOld);
                }
            });
        }
    }

    @Override
    public void onLocalModifyVideoSourceName(String streamId, String nameNew, String nameOld) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onLocalModifyVideoSourceName(streamId, nameNew, nameOld);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onLocalModifyVideoSourceName(streamId, nameNew, nameOld);
                }
            });
        }
    }

    /**
     * Plain relay of the result code; no value is interpreted here.
     */
    @Override
    public void onLocalOpenAudioResult(int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onLocalOpenAudioResult(reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onLocalOpenAudioResult(reason);
                }
            });
        }
    }

    @Override
    public void onLocalOpenVideoResult(String streamId, int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onLocalOpenVideoResult(streamId, reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onLocalOpenVideoResult(streamId, reason);
                }
            });
        }
    }

    @Override
    public void onRemoteOpenAudioResult(int netId, int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onRemoteOpenAudioResult(netId, reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onRemoteOpenAudioResult(netId, reason);
                }
            });
        }
    }

    @Override
    public void onRemoteOpenVideoResult(int netId, String streamId, int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onRemoteOpenVideoResult(netId, streamId, reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onRemoteOpenVideoResult(netId, streamId, reason);
                }
            });
        }
    }

    /**
     * Status values pass through unchanged; this class keeps no copy of the last state.
     */
    @Override
    public void onLocalAudioStatus(int status) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onLocalAudioStatus(status);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onLocalAudioStatus(status);
                }
            });
        }
    }

    @Override
    public void onLocalVideoStatus(String streamId, int status) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onLocalVideoStatus(streamId, status);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onLocalVideoStatus(streamId, status);
                }
            });
        }
    }

    /**
     * Width, height and rotation are forwarded as received, without swapping dimensions for
     * rotation.
     */
    @Override
    public void onVideoSizeChanged(String videoId, int captureWidth, int captureHeight, int rotation) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onVideoSizeChanged(videoId, captureWidth, captureHeight, rotation);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onVideoSizeChanged(videoId, captureWidth, captureHeight, rotation);
                }
            });
        }
    }

    @Override
    public void onRemoteAudioStatus(int userId, int status) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onRemoteAudioStatus(userId, status);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onRemoteAudioStatus(userId, status);
                }
            });
        }
    }

    @Override
    public void onRemoteVideoStatus(int userId, String videoId, int status, int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onRemoteVideoStatus(userId, videoId, status, reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onRemoteVideoStatus(userId, videoId, status, reason);
                }
            });
        }
    }

    /**
     * The first argument is the device id from the interface, passed through unchanged despite its
     * local name.
     */
    @Override
    public void onAudioDeviceStateChanged(String videoId, int deviceType, int state) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onAudioDeviceStateChanged(videoId, deviceType, state);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onAudioDeviceStateChanged(videoId, deviceType, state);
                }
            });
        }
    }

    @Override
    public void onVideoDeviceStateChanged(String videoId, int deviceType, int state) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onVideoDeviceStateChanged(videoId, deviceType, state);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onVideoDeviceStateChanged(videoId, deviceType, state);
                }
            });
        }
    }

    /**
     * Volume reports follow the same path, so reports raised off the main thread each cost one
     * queued runnable.
     */
    @Override
    public void onRecordVolumeIndication(int volume) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onRecordVolumeIndication(volume);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onRecordVolumeIndication(volume);
                }
            });
        }
    }

    @Override
    public void onPlaybackVolumeIndication(int volume) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onPlaybackVolumeIndication(volume);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onPlaybackVolumeIndication(volume);
                }
            });
        }
    }

    @Override
    public void onUserFirstVideoFrame(int userId, String videoId, int width, int height, int rotation) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onUserFirstVideoFrame(userId, videoId, width, height, rotation);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onUserFirstVideoFrame(userId, videoId, width, height, rotation);
                }
            });
        }
    }

    @Override
    public void onUserVideoSizeChanged(int userId, String videoId, int width, int height, int rotation) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onUserVideoSizeChanged(userId, videoId, width, height, rotation);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onUserVideoSizeChanged(userId, videoId, width, height, rotation);
                }
            });
        }
    }

    @Override
    public void onUserAudioVolumeIndication(int userId, int volume) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onUserAudioVolumeIndication(userId, volume);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onUserAudioVolumeIndication(userId, volume);
                }
            });
        }
    }

    /**
     * The same array object goes to the app handler. On the posted path the handler reads it after
     * this call has returned, and no copy is made here.
     */
    @Override
    public void onActiveSpeaker(int[] netIds) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onActiveSpeaker(netIds);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onActiveSpeaker(netIds);
                }
            });
        }
    }

    @Override
    public void onNetworkQuality(int transmittedQuality, int receivedQuality) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onNetworkQuality(transmittedQuality, receivedQuality);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onNetworkQuality(transmittedQuality, receivedQuality);
                }
            });
        }
    }

    /**
     * The same byte array reference is handed over, not a copy. The length is forwarded separately
     * and is not checked against data.length here.
     */
    @Override
    public void onMessage(int netId, byte[] data, int length) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onMessage(netId, data, length);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onMessage(netId, data, length);
                }
            });
        }
    }

    /**
     * Forwards all six values by position; the long is passed without conversion.
     */
    @Override
    public void onChat(int senderNetId, String senderName, int fontStyle, String receiverId, String type, long timestamp) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onChat(senderNetId, senderName, fontStyle, receiverId, type, timestamp);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onChat(senderNetId, senderName, fontStyle, receiverId, type, timestamp);
                }
            });
        }
    }

    /**
     * Routed through _onDisconnectMeeting, so the internal disconnect listener is told before the
     * app handler's onDisconnect.
     */
    @Override
    public void onDisconnect(int reason) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            _onDisconnectMeeting(reason);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _onDisconnectMeeting(reason);
                }
            });
        }
    }

    /**
     * Has no internal listener; the status goes straight to the app handler's onMeetingFailover.
     */
    @Override
    public void onMeetingFailover(int status) {
        if (mMtgEngineEvHandler == null)
            return;
        if (_isMainThread()) {
            mMtgEngineEvHandler.onMeetingFailover(status);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMtgEngineEvHandler.onMeetingFailover(status);
                }
            });
        }
    }

    /**
     * Runs only on the main thread, called from onJoinMeeting after the null check, and the
     * handler is never cleared afterwards. If the listener throws, nothing here catches it, so the
     * app handler would not be called.
     */
    final void _onJoinMeeting(int result, byte userType, String userId, String userName, byte role,int joinType) {
        if (mJoinMeetingListener != null) {
            mJoinMeetingListener.onJoinMeeting(result,joinType);
        }
        mMtgEngineEvHandler.onJoinMeeting(result, userType, userId, userName, role,joinType);
    }

    /**
     * Disconnect counterpart of _onJoinMeeting: the internal listener is told first, then the app
     * handler receives the same reason.
     */
    final void _onDisconnectMeeting(int result) {
        if (mDisconnectMeetingListener != null) {
            mDisconnectMeetingListener.onDisconnect(result);
        }
        mMtgEngineEvHandler.onDisconnect(result);
    }

    /**
     * Leave counterpart: the internal listener is told first, then the app handler.
     */
    final void _onLeaveMeeting(int reason) {
        if (mLeaveMeetingListener != null) {
            mLeaveMeetingListener.onLeaveMeeting(reason);
        }
        mMtgEngineEvHandler.onLeaveMeeting(reason);
    }

    /**
     * Close counterpart: the internal listener is told first, then the app handler.
     */
    final void _onCloseMeeting(int reason) {
        if (mCloseMeetingListener != null) {
            mCloseMeetingListener.onCloseMeeting(reason);
        }
        mMtgEngineEvHandler.onCloseMeeting(reason);

    }

    /**
     * Looper.myLooper returns null on a thread without a prepared Looper. Such a native thread
     * therefore counts as non-main, and its events are posted.
     */
    private boolean _isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * Ready counterpart: the listener takes no arguments and is told before the app handler.
     */
    final void _onMeetingReady() {
        if (mOnMeetingReadyListener != null) {
            mOnMeetingReadyListener.onMeetingReady();
        }
        mMtgEngineEvHandler.onMeetingReady();
    }

    /**
     * Internal listener of MtgEngineEvHandlerJNIImpl, told just before the app handler.
     */
    public interface IDisconnectMeetingListener {
        void onDisconnect(int reason);
    }

    /**
     * Internal listener of MtgEngineEvHandlerJNIImpl, told just before the app handler.
     */
    public interface IJoinMeetingListener {
        /**
         * Receives only the result and join type, not the user details that the app handler gets.
         */
        void onJoinMeeting(int result, int joinType);
    }

    /**
     * Internal listener of MtgEngineEvHandlerJNIImpl, told just before the app handler.
     */
    public interface ILeaveMeetingListener {
        void onLeaveMeeting(int reason);
    }

    /**
     * Internal listener of MtgEngineEvHandlerJNIImpl, told just before the app handler.
     */
    public interface IOnMeetingReadyListener {
        void onMeetingReady();
    }

    /**
     * Internal listener of MtgEngineEvHandlerJNIImpl, told just before the app handler.
     */
    public interface ICloseMeetingListener {
        void onCloseMeeting(int reason);
    }
}
