package tb.sccengine.scc.mediastats;

import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;

/**
 * Receive-side bandwidth estimate of one stream: the meeting engine's bean under the scc name.
 */
public class SccEngineVideoRecvBweStats extends MtgEngineVideoRecvBweStats {
}
