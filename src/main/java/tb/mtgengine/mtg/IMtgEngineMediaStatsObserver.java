/*
 * Abstract observer for media statistics whose callbacks all have empty bodies, so subclasses
 * override just the reports they want. The screen-share callbacks reuse the camera video stats
 * types. The Bwe types are kept separate from the plain send and receive types.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;

public abstract class IMtgEngineMediaStatsObserver {

    public void onVideoSendStats(MtgEngineVideoSendStats stats) {
    }

    public void onVideoRecvStats(MtgEngineVideoRecvStats stats) {
    }

    public void onAudioSendStats(MtgEngineAudioSendStats stats) {
    }

    public void onAudioRecvStats(MtgEngineAudioRecvStats stats) {
    }

    public void onVideoSendBweStats(MtgEngineVideoSendBweStats stats) {
    }

    public void onVideoRecvBweStats(MtgEngineVideoRecvBweStats stats) {
    }

    public void onOtherDataSendStats(MtgEngineOtherDataSendStats stats) {
    }

    public void onOtherDataRecvStats(MtgEngineOtherDataRecvStats stats) {
    }

    /**
     * Same MtgEngineVideoSendStats type as onVideoSendStats; only the callback tells the two
     * streams apart.
     */
    public void onScreenShareSendStats(MtgEngineVideoSendStats stats) {
    }

    /**
     * Shares MtgEngineVideoRecvStats with onVideoRecvStats, so one handler routine can read both.
     */
    public void onScreenShareRecvStats(MtgEngineVideoRecvStats stats) {
    }

    public void onScreenShareSendBweStats(MtgEngineVideoSendBweStats stats) {
    }

    public void onScreenShareRecvBweStats(MtgEngineVideoRecvBweStats stats) {
    }

    public void onSystemStats(MtgEngineSystemStats stats) {
    }
}
