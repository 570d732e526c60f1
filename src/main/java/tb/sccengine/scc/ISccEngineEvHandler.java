/*
 * Engine event callbacks with empty default bodies, so an app subclass overrides only the events
 * it needs, and events without an override do nothing.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.dataformat.SccVideoFormat;

/**
 * The renderer adapters in this package call onFirstVideoFrame or onVideoSizeChanged for the local
 * stream. For other users they call onUserFirstVideoFrame or onUserVideoSizeChanged, choosing by
 * comparing the uid with the engine's own uid.
 */
public abstract class ISccEngineEvHandler {
    /**
     * SccEngine进入房间了时的回调
     */
    public void onJoinRoom(long roomId, int selfUid, int status) {

    }

    /**
     * SccEngine的房间已经准备好
     */
    public void onRoomReady() {

    }

    /**
     * SccEngine离开房间了
     */
    public void onLeaveRoom(int disconnectType) {

    }

    /**
     * 房间内来了一个用户
     */
    public void onUserJoin(int uid, String uidString, String pwd) {

    }

    /**
     * Carries a nickname and an info string for the given uid. The default does nothing.
     */
    public void onUserInfo(int uid, String userNick, String userInfo) {

    }

    /**
     * 房间内一个用户离开了
     */
    public void onUserLeave(int uid, int reason) {

    }

    /**
     * 一个用户开始开启麦克风的回调事件
     */
    public void onUserAudioStart(int uid) {

    }

    /**
     * 一个用户关闭麦克风（静音）的回调事件
     */
    public void onUserAudioStop(int uid) {

    }

    /**
     * 一个用户开启摄像头的回调事件
     */
    public void onUserVideoStart(int uid, String idString) {

    }

    /**
     * 一个用户关闭摄像头的回调事件
     */
    public void onUserVideoStop(int uid, String idString) {

    }

    /**
     * 回调第一帧视频数据
     */
    public void onFirstVideoFrame(String idString, int width, int height, int rotation) {

    }

    /**
     * 摄像头的视频流尺寸变了
     */
    public void onVideoSizeChanged(String idString, int width, int height, int rotation) {

    }

    /**
     * 获取快照的回调
     */
    public void onSnapshot(int textureId, String idString, byte[] data, int size, SccVideoFormat format) {

    }

    /**
     * 摄像头状态的回调
     */
    public void onVideoDeviceStateChange(String device, int type, int state) {

    }

    /**
     * 音量的回调通知，mic监测
     */
    public void onRecordVolumeIndication(int vol) {

    }

    /**
     * 音量回调通知，speaker监测
     */
    public void onPlaybackVolumeIndication(int vol) {

    }


    // ----------------------
    // 清晰度和用户声音大小的
    // ----------------------

    /**
     * 用户摄像头的第一个画面
     */
    public void onUserFirstVideoFrame(int uid, String idString, int width, int height, int rotation) {

    }

    /**
     * 用户摄像头画面的尺寸有改变
     */
    public void onUserVideoSizeChanged(int uid, String idString, int width, int height, int rotation) {

    }

    /**
     * 其他人声音大小的回调
     */
    public void onUserAudioVolumeIndication(int uid, int vol) {

    }

    /**
     * 当前说话的人的回调
     */
    public void onActiveSpeaker(int[] uids) {

    }

    /**
     * 网络质量的回调
     */
    public void onNetworkQuality(int quality, int deltaTimeMs) {

    }

    /**
     * 房间内消息的回调
     */
    public void onMessage(int cmd, byte[] data, int size) {
    }

    /**
     * failove切换的回调
     */
    public void onRoomFailover(int state) {

    }

    /**
     * 断开连接的回调
     */
    public void onDisconnect(int timeInMS) {

    }

}
