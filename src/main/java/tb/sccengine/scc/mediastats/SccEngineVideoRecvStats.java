package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;

/**
 * Received video counters of one stream: the meeting engine's bean under the scc name.
 */
public class SccEngineVideoRecvStats extends MtgEngineVideoRecvStats {
}
