package tb.mtgengine.mtg.live;

/**
 * One user's video source in the live transcoding layout.
 */
public class MtgTranscodingUser
{
    public int uid;
    public String sourceId;
}
