package tb.mtgengine.mtg.mediastats;

/**
 * Local audio send counters; byte and packet counts are cumulative.
 */
public class MtgEngineAudioSendStats
{
    public long bytesSent;
    public int packetsSent;
    public int packetsLost;
    public int inputLevel;
}
