package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;

/**
 * Received audio counters of one user: the meeting engine's bean under the scc name.
 */
public class SccEngineAudioRecvStats extends MtgEngineAudioRecvStats {
}
