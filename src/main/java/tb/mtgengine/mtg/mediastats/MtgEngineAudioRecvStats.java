package tb.mtgengine.mtg.mediastats;

/**
 * Received audio counters of one user; byte and packet counts are cumulative.
 */
public class MtgEngineAudioRecvStats
{
    public int uid;
    public long bytesReceived;
    public int packetsReceived;
    public int packetsLost;
    public int outputLevel;
    public int decodingNormal;
    public int decodingPLC;
    public int decodingPLCCNG;
}
