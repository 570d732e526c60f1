package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;

/**
 * Send-side bandwidth estimate: the meeting engine's bean under the scc name.
 */
public class SccEngineVideoSendBweStats extends MtgEngineVideoSendBweStats {
}
