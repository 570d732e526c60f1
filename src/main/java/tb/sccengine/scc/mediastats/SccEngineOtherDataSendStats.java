package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;

/**
 * Sent data-channel counters: the meeting engine's bean under the scc name.
 */
public class SccEngineOtherDataSendStats extends MtgEngineOtherDataSendStats {
}
