package tb.mtgengine.mtg.mediastats;

/**
 * Received video (or screen-share) counters of one user's source; byte and packet counts are cumulative.
 */
public class MtgEngineVideoRecvStats
{
    public int uid;
    public String sourceID;
    public int width;
    public int height;
    public int framerate;
    public long bytesReceived;
    public int packetsReceived;
    public int packetsLost;
    public int plisSent;
}
