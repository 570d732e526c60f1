/*
 * Interface the native engine calls with one stats object per report. The screen-share methods
 * take the same video stats classes as the camera methods, so a receiver can tell the two streams
 * apart only by which method was called.
 */
package tb.mtgengine.mtg.core;

import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;

/**
 * Media statistics reported by the native engine, from any thread. MtgEngineMediaStatsObserverJNImpl
 * relays each report to IMtgEngineMediaStatsObserver on the main thread.
 */
public interface IMtgEngineMediaStatsObserverJNI
{
    void onVideoSendStats(MtgEngineVideoSendStats stats);

    /**
     * Each report covers one user's source, named by stats.uid and stats.sourceID.
     */
    void onVideoRecvStats(MtgEngineVideoRecvStats stats);

    void onAudioSendStats(MtgEngineAudioSendStats stats);

    void onAudioRecvStats(MtgEngineAudioRecvStats stats);

    void onVideoSendBweStats(MtgEngineVideoSendBweStats stats);

    void onVideoRecvBweStats(MtgEngineVideoRecvBweStats stats);

    void onOtherDataSendStats(MtgEngineOtherDataSendStats stats);

    void onOtherDataRecvStats(MtgEngineOtherDataRecvStats stats);

    /**
     * These four take the camera stats types, but their values describe the screen-share stream.
     */
    void onScreenShareSendStats(MtgEngineVideoSendStats stats);

    void onScreenShareRecvStats(MtgEngineVideoRecvStats stats);

    void onScreenShareSendBweStats(MtgEngineVideoSendBweStats stats);

    void onScreenShareRecvBweStats(MtgEngineVideoRecvBweStats stats);

    /**
     * Device-wide load with no uid, so it is not tied to any stream.
     */
    void onSystemStats(MtgEngineSystemStats stats);
}
