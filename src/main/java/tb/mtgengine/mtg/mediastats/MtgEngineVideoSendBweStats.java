/*
 * Data holder the native engine fills: the uid of the sending user plus its bandwidth estimate and
 * bitrates.
 */
package tb.mtgengine.mtg.mediastats;

/**
 * Send-side bandwidth estimate and encoder bitrates.
 */
public class MtgEngineVideoSendBweStats
{
    public int uid;
    public int availableSendBandwidth;
    public int targetEncBitrate;
    public int actualEncBitrate;
    public int transmitBitrate;
    public int retransmitBitrate;
    public int bucketDelay;
}
