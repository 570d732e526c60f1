package tb.mtgengine.mtg.mediastats;

/**
 * Receive-side bandwidth estimate of one user's source.
 */
public class MtgEngineVideoRecvBweStats
{
    public int uid;
    public String sourceID;
    public int availableReceiveBandwidth;
}
