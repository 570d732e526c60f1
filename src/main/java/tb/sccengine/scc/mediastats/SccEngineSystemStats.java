package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;

/**
 * CPU and memory load: the meeting engine's bean under the scc name.
 */
public class SccEngineSystemStats extends MtgEngineSystemStats {
}
