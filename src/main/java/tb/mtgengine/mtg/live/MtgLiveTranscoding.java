package tb.mtgengine.mtg.live;

import java.util.ArrayList;

/**
 * The users whose video the live stream carries.
 */
public class MtgLiveTranscoding
{
    public ArrayList<MtgTranscodingUser> users = new ArrayList<MtgTranscodingUser>();
}
