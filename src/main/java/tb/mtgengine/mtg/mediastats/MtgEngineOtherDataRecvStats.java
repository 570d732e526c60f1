package tb.mtgengine.mtg.mediastats;

/**
 * Data-channel receive counters; cumulative.
 */
public class MtgEngineOtherDataRecvStats
{
    public long bytesReceived;
    public long bytesLost;
}
