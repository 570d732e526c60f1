package tb.mtgengine.mtg.mediastats;

/**
 * Local video (or screen-share) send counters; byte and packet counts are cumulative.
 */
public class MtgEngineVideoSendStats
{
    public int width;
    public int height;
    public int framerate;
    public long bytesSent;
    public int packetsSent;
    public int packetsLost;
    public int plisReceived;
}
