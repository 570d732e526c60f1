package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;

/**
 * Local audio send counters: the meeting engine's bean under the scc name.
 */
public class SccEngineAudioSendStats extends MtgEngineAudioSendStats {
}
