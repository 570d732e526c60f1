/*
 * Declares one callback per kind of statistics report, so each kind can be relayed and handled on
 * its own.
 */
package tb.sccengine.scc.core;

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
 * Media statistics reported by the native scc engine, from any thread.
 * SccEngineMediaStatsObserverJNImpl relays each report on the main thread.
 */
public interface ISccEngineMediaStatsObserverJNI
{
    /**
     * Sending and receiving come as separate reports, and each has its own Bwe report further
     * down.
     */
    void onVideoSendStats(SccEngineVideoSendStats stats);
    void onVideoRecvStats(SccEngineVideoRecvStats stats);
    void onAudioSendStats(SccEngineAudioSendStats stats);
    void onAudioRecvStats(SccEngineAudioRecvStats stats);
    void onVideoSendBweStats(SccEngineVideoSendBweStats stats);
    void onVideoRecvBweStats(SccEngineVideoRecvBweStats stats);
    void onOtherDataSendStats(SccEngineOtherDataSendStats stats);
    void onOtherDataRecvStats(SccEngineOtherDataRecvStats stats);
    /**
     * Screen-share reports reuse the camera video stats classes, so the same code can read camera
     * and screen-share numbers.
     */
    void onScreenShareSendStats(SccEngineVideoSendStats stats);
    void onScreenShareRecvStats(SccEngineVideoRecvStats stats);
    void onScreenShareSendBweStats(SccEngineVideoSendBweStats stats);
    void onScreenShareRecvBweStats(SccEngineVideoRecvBweStats stats);
    /**
     * System stats have their own type and belong to no stream.
     */
    void onSystemStats(SccEngineSystemStats stats);
}
