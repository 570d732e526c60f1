package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;

/**
 * Received data-channel counters: the meeting engine's bean under the scc name.
 */
public class SccEngineOtherDataRecvStats extends MtgEngineOtherDataRecvStats {
}
