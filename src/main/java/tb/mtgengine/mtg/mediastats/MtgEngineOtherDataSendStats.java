package tb.mtgengine.mtg.mediastats;

/**
 * Data-channel send counters; cumulative.
 */
public class MtgEngineOtherDataSendStats
{
    public long bytesSent;
    public long bytesLost;
}
