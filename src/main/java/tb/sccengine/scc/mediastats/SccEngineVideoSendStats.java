package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;

/**
 * Local video (or screen-share) send counters: the meeting engine's bean under the scc name.
 */
public class SccEngineVideoSendStats extends MtgEngineVideoSendStats {
}
