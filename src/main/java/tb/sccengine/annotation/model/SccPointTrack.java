package tb.sccengine.annotation.model;

/**
 * One point of an SccStroke, in unscaled board coordinates.
 */
public class SccPointTrack {
    public int x;
    public int y;
    public short type;
    public long timestamp;

    public SccPointTrack() {
    }

    public SccPointTrack(int x, int y, short type, long timestamp) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.timestamp = timestamp;
    }
}
