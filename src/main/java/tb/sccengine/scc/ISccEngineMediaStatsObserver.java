/*
 * Observer of media statistics, with an empty default for each stream kind and direction: video,
 * audio, other data and screen share, plus send and receive bandwidth estimates. The screen-share
 * callbacks reuse the video stats types, so they carry the same fields as camera video.
 */
package tb.sccengine.scc;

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
 * A subclass overrides only the callbacks it wants. Each send and receive direction has its own
 * stats type, except that screen share shares the video types.
 */
public abstract class ISccEngineMediaStatsObserver {
    /**
     * SCC引擎发送视频流的一些指标回调
     */
    public void onVideoSendStats(SccEngineVideoSendStats stats) {

    }

    /**
     * SCC引擎接收视频流的一些指标回调
     */
    public void onVideoRecvStats(SccEngineVideoRecvStats stats) {

    }

    /**
     * SCC引擎发送音频流的一些指标回调
     */
    public void onAudioSendStats(SccEngineAudioSendStats stats) {

    }

    /**
     * SCC引擎接收音频流的一些指标回调
     */
    public void onAudioRecvStats(SccEngineAudioRecvStats stats) {

    }

    /**
     * SCC引擎发送视频流的带宽情况回调
     */
    public void onVideoSendBweStats(SccEngineVideoSendBweStats stats) {

    }

    /**
     * SCC引擎接收视频流的带宽情况回调
     */
    public void onVideoRecvBweStats(SccEngineVideoRecvBweStats stats) {

    }

    /**
     * SCC引擎发送其他流的一些指标回调
     */
    public void onOtherDataSendStats(SccEngineOtherDataSendStats stats) {

    }

    /**
     * SCC引擎接收其他流的一些指标回调
     */
    public void onOtherDataRecvStats(SccEngineOtherDataRecvStats stats) {

    }

    /**
     * SCC引擎发送屏幕共享流的一些指标回调
     */
    public void onScreenShareSendStats(SccEngineVideoSendStats stats) {

    }

    /**
     * SCC引擎接收屏幕共享流的一些指标回调
     */
    public void onScreenShareRecvStats(SccEngineVideoRecvStats stats) {

    }

    /**
     * SCC引擎发送屏幕共享流的带宽情况回调
     */
    public void onScreenShareSendBweStats(SccEngineVideoSendBweStats stats) {

    }

    /**
     * SCC引擎接收屏幕共享流的带宽情况回调
     */
    public void onScreenShareRecvBweStats(SccEngineVideoRecvBweStats stats) {

    }

    /**
     * SCC引擎引擎实例的系统指标回调
     */
    public void onSystemStats(SccEngineSystemStats stats) {

    }
}
