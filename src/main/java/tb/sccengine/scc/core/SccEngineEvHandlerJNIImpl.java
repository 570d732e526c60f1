/*
 * Bridges engine events onto the Android main thread and into an app-supplied ISccEngineEvHandler.
 * Every event method first checks that the app handler is set; a caller already on the main looper
 * gets a direct, synchronous call, and a call from any other thread is wrapped in a Runnable and
 * posted to a Handler bound to the main looper. Join, room-ready, leave and disconnect go through
 * helper methods that first run an optional internal listener and then the app handler. destroyRes
 * drops three of the listeners and cancels the queued Runnables, after which calls from other
 * threads are silently discarded.
 */
package tb.sccengine.scc.core;

import android.os.Handler;
import android.os.Looper;

import tb.sccengine.scc.ISccEngineEvHandler;
import tb.sccengine.scc.dataformat.SccVideoFormat;

public class SccEngineEvHandlerJNIImpl implements ISccEngineEvHandlerJNI {
    /**
     * Set only by the constructor in this class; when it is null every event method returns at
     * once, so neither the app nor any internal listener hears anything.
     */
    ISccEngineEvHandler mSccEngineEvHandler = null;

    //disconnect
    IDisconnectRoomListener mDisconnectRoomListener = null;
    //join
    IJoinRoomListener mJoinRoomListener = null;
    //room ready
    IOnRoomReadyListener mOnRoomReadyListener = null;
    //leave
    ILeaveRoomListener mLeaveRoomListener = null;

    /**
     * Bound to the main looper, so posted Runnables run there in the order they were posted;
     * destroyRes sets it to null, and _post reads it through a local copy to handle that.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The handler passed here is the only app receiver; passing null turns every event into a
     * no-op, internal listeners included.
     */
    public SccEngineEvHandlerJNIImpl(ISccEngineEvHandler sccEngineEvHandler) {
        mSccEngineEvHandler = sccEngineEvHandler;
    }

    /**
     * Call once the engine is done: clears the disconnect, join and room-ready listeners, then
     * cancels every Runnable still queued on the handler so no late event reaches the app. Events
     * that arrive afterwards on the main thread are still delivered directly, since only the
     * posting path depends on the handler.
     */
    public void destroyRes() {
        mDisconnectRoomListener = null;
        mJoinRoomListener = null;
        mOnRoomReadyListener = null;
        // Passing null removes all callbacks and messages of this handler, not just those of a
        // single token.
        mMainHandler.removeCallbacksAndMessages(null);
        // Must follow the removal above; once the field is null, _post drops new tasks instead of
        // queueing them.
        mMainHandler = null;
    }

    public ISccEngineEvHandler getEngineEvHandler() {
        return mSccEngineEvHandler;
    }

    /**
     * Each of these four setters stores one listener, replacing any earlier one; null unregisters
     * it. The listeners run inside the helper methods below, on the main thread, before the app
     * handler sees the same event.
     */
    public void setOnDisconnectRoomListener(IDisconnectRoomListener listener) {
        mDisconnectRoomListener = listener;
    }

    public void setOnJoinRoomListener(IJoinRoomListener listener) {
        mJoinRoomListener = listener;
    }

    public void setOnRoomReadyListener(IOnRoomReadyListener listener) {
        mOnRoomReadyListener = listener;
    }

    public void setOnLeaveRoomListener(ILeaveRoomListener listener) {
        mLeaveRoomListener = listener;
    }

    @Override
    public void onJoinRoom(final long roomId, final int uid, final int reason) {
        if (mSccEngineEvHandler != null) {
            // A call already on the main thread runs synchronously, so it can overtake events from
            // other threads that are still queued.
            if (_isMainThread()) {
                _onJoinRoom(roomId, uid, reason);
            } else {
                // The Runnable captures the final parameters but reads the handler and listener
                // fields only when it runs, so a listener set between posting and running is the
                // one that gets called.
                _post(new Runnable() {
                    @Override
                    public void run() {
                        _onJoinRoom(roomId, uid, reason);
                    }
                });
            }
        }
    }

    @Override
    public void onRoomReady() {
        // Routes through _onRoomReady so the internal room-ready listener runs first; the event
        // itself carries no data.
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                _onRoomReady();
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        _onRoomReady();
                    }
                });
            }
        }
    }

    @Override
    public void onLeaveRoom(final int reason) {
        // Same as join: the internal leave listener runs before the app handler, on the main
        // thread.
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                _onLeaveRoom(reason);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        _onLeaveRoom(reason);
                    }
                });
            }
        }
    }

    @Override
    public void onUserJoin(final int uid, final String nickName, final String extraJson) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserJoin(uid, nickName, extraJson);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserJoin(uid, nickName, extraJson);
                    }
                });
            }
        }
    }

    @Override
    public void onUserInfo(final int uid, final String key, final String json) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserInfo(uid, key, json);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserInfo(uid, key, json);
                    }
                });
            }
        }
    }

    @Override
    public void onUserLeave(final int uid, final int reason) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserLeave(uid, reason);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserLeave(uid, reason);
                    }
                });
            }
        }
    }

    @Override
    public void onUserAudioStart(final int uid) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserAudioStart(uid);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserAudioStart(uid);
                    }
                });
            }
        }
    }

    @Override
    public void onUserAudioStop(final int uid) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserAudioStop(uid);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserAudioStop(uid);
                    }
                });
            }
        }
    }

    @Override
    public void onUserVideoStart(final int uid, final String streamId) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserVideoStart(uid, streamId);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserVideoStart(uid, streamId);
                    }
                });
            }
        }
    }

    @Override
    public void onUserVideoStop(final int uid, final String streamId) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserVideoStop(uid, streamId);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserVideoStop(uid, streamId);
                    }
                });
            }
        }
    }

    @Override
    public void onFirstVideoFrame(final String streamId, final int width, final int height, final int elapsed) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onFirstVideoFrame(streamId, width, height, elapsed);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onFirstVideoFrame(streamId, width, height, elapsed);
                    }
                });
            }
        }
    }

    @Override
    public void onVideoSizeChanged(final String streamId, final int width, final int height, final int rotation) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onVideoSizeChanged(streamId, width, height, rotation);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onVideoSizeChanged(streamId, width, height, rotation);
                    }
                });
            }
        }
    }

    @Override
    public void onSnapshot(final int state, final String streamId, final byte[] rgbBytes, final int length, final SccVideoFormat videoFormat) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onSnapshot(state, streamId, rgbBytes, length, videoFormat);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onSnapshot(state, streamId, rgbBytes, length, videoFormat);
                    }
                });
            }
        }
    }

    @Override
    public void onVideoDeviceStateChange(final String deviceId, final int deviceType, final int deviceState) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onVideoDeviceStateChange(deviceId, deviceType, deviceState);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onVideoDeviceStateChange(deviceId, deviceType, deviceState);
                    }
                });
            }
        }
    }

    @Override
    public void onRecordVolumeIndication(final int totalVolume) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onRecordVolumeIndication(totalVolume);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onRecordVolumeIndication(totalVolume);
                    }
                });
            }
        }
    }

    @Override
    public void onPlaybackVolumeIndication(final int totalVolume) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onPlaybackVolumeIndication(totalVolume);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onPlaybackVolumeIndication(totalVolume);
                    }
                });
            }
        }
    }

    @Override
    public void onUserFirstVideoFrame(final int uid, final String streamId, final int width, final int height, final int elapsed) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserFirstVideoFrame(uid, streamId, width, height, elapsed);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserFirstVideoFrame(uid, streamId, width, height, elapsed);
                    }
                });
            }
        }
    }

    @Override
    public void onUserVideoSizeChanged(final int uid, final String streamId, final int width, final int height, final int rotation) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserVideoSizeChanged(uid, streamId, width, height, rotation);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserVideoSizeChanged(uid, streamId, width, height, rotation);
                    }
                });
            }
        }
    }

    @Override
    public void onUserAudioVolumeIndication(final int uid, final int volume) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onUserAudioVolumeIndication(uid, volume);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onUserAudioVolumeIndication(uid, volume);
                    }
                });
            }
        }
    }

    @Override
    public void onActiveSpeaker(final int[] uidList) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onActiveSpeaker(uidList);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onActiveSpeaker(uidList);
                    }
                });
            }
        }
    }

    @Override
    public void onNetworkQuality(final int upQuality, final int downQuality) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onNetworkQuality(upQuality, downQuality);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onNetworkQuality(upQuality, downQuality);
                    }
                });
            }
        }
    }

    @Override
    public void onMessage(final int uid, final byte[] datas, final int length) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onMessage(uid, datas, length);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onMessage(uid, datas, length);
                    }
                });
            }
        }
    }

    @Override
    public void onRoomFailover(final int errcode) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                mSccEngineEvHandler.onRoomFailover(errcode);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        mSccEngineEvHandler.onRoomFailover(errcode);
                    }
                });
            }
        }
    }

    @Override
    public void onDisconnect(final int errcode) {
        if (mSccEngineEvHandler != null) {
            if (_isMainThread()) {
                _onDisconnectRoom(errcode);
            } else {
                _post(new Runnable() {
                    @Override
                    public void run() {
                        _onDisconnectRoom(errcode);
                    }
                });
            }
        }
    }

    /**
     * Runs only on the main thread: it is called either directly when the caller is already there
     * or from a posted Runnable. The listener hook receives uid and reason but not roomId.
     */
    final void _onJoinRoom(final long roomId, final int uid, final int reason) {
        if (mJoinRoomListener != null) {
            mJoinRoomListener.onJoinRoom(uid, reason);
        }
        // Called without a null check, relying on the check onJoinRoom makes before dispatching.
        mSccEngineEvHandler.onJoinRoom(roomId, uid, reason);
    }

    /**
     * Internal listener first, then the app handler; both run on the main thread, which the caller
     * ensures.
     */
    final void _onRoomReady() {
        if (mOnRoomReadyListener != null) {
            mOnRoomReadyListener.onRoomReady();
        }
        mSccEngineEvHandler.onRoomReady();
    }

    /**
     * The internal listener is told before the app, so anything the listener changes is already in
     * place when the app's onDisconnect runs.
     */
    final void _onDisconnectRoom(final int errcode) {
        if (mDisconnectRoomListener != null) {
            mDisconnectRoomListener.onDisconnect(errcode);
        }
        mSccEngineEvHandler.onDisconnect(errcode);
    }

    /**
     * Same order as the other helpers: optional listener, then the app handler, which the caller
     * has checked is set.
     */
    final void _onLeaveRoom(final int reason) {
        if (mLeaveRoomListener != null) {
            mLeaveRoomListener.onLeaveRoom(reason);
        }
        mSccEngineEvHandler.onLeaveRoom(reason);
    }

    /**
     * Looper.myLooper returns null on a thread that never prepared a looper, which differs from
     * the main looper, so such threads always post.
     */
    private boolean _isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * Posts to the tail of the main queue, keeping the order of posted events; if destroyRes has
     * run, the task is dropped without notice.
     */
    private void _post(Runnable task) {
        // A local copy keeps the null check and the post on the same reference even if destroyRes
        // clears the field in between.
        Handler handler = mMainHandler;
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * The engine's own step on a dropped connection, run before the app is told.
     */
    public interface IDisconnectRoomListener {
        void onDisconnect(int errcode);
    }

    /**
     * The engine's own step on joining a room, run before the app is told.
     */
    public interface IJoinRoomListener {
        void onJoinRoom(int uid, int reason);
    }

    /**
     * The engine's own step once the room is ready, run before the app is told.
     */
    public interface IOnRoomReadyListener {
        void onRoomReady();
    }

    /**
     * The engine's own step on leaving a room, run before the app is told.
     */
    public interface ILeaveRoomListener {
        void onLeaveRoom(int reason);
    }
}
