/*
 * Declares the callbacks an engine uses to report room lifecycle, user presence, audio and video
 * stream changes, snapshots, device state, volume levels, network quality, peer messages, failover
 * and disconnects. SccEngineEvHandlerJNIImpl implements it and relays each call to an
 * ISccEngineEvHandler on the main thread, adding internal listener hooks for join, room-ready,
 * leave and disconnect.
 */
package tb.sccengine.scc.core;

import tb.sccengine.scc.dataformat.SccVideoFormat;

public interface ISccEngineEvHandlerJNI {
    void onJoinRoom(long roomId, int uid, int elapse);
    void onRoomReady();
    void onLeaveRoom(int reason);
    void onUserJoin(int uid, String nickName, String extraJson);
    void onUserInfo(int uid, String key, String json);
    void onUserLeave(int uid, int reason);
    void onUserAudioStart(int uid);
    void onUserAudioStop(int uid);
    void onUserVideoStart(int uid, String streamId);
    void onUserVideoStop(int uid, String streamId);
    void onFirstVideoFrame(String streamName, int width, int height, int elapsed);
    void onVideoSizeChanged(String streamName, int width, int height, int rotation);
    //图像数据,大小,图像格式,协议参考ISccEngineEvHandler
    void onSnapshot(int state, String streamId, byte[] rgbBytes, int length, SccVideoFormat videoFormat);
    void onVideoDeviceStateChange(String deviceId, int deviceType, int deviceState);
    void onRecordVolumeIndication(int totalVolume);
    void onPlaybackVolumeIndication(int totalVolume);
    void onUserFirstVideoFrame(int uid, String streamid, int width, int height, int elapsed);
    void onUserVideoSizeChanged(int uid, String streamid, int width, int height, int rotation);
    void onUserAudioVolumeIndication(final int uid, final int volume);
    /**
     * The implementation hands this same array reference on to the app handler, also when the call
     * is posted to the main thread.
     */
    void onActiveSpeaker(final int[] uidList);
    void onNetworkQuality(int upQuality, int downQuality);
    /**
     * The implementation delivers this on the main thread, like the other events.
     */
    void onMessage(int uid, byte[] datas, int length);
    void onRoomFailover(final int errcode);
    void onDisconnect(int errcode);
}
