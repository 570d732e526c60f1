package tb.mtgengine.mtg.core.live;

import tb.mtgengine.mtg.live.MtgLiveTranscoding;

/**
 * Live-stream callbacks from the native engine, from any thread. MtgLiveEvHandlerJNIImpl relays
 * them to IMtgLiveEvHandler on the main thread.
 */
public interface IMtgLiveEvHandlerJNI
{
    void onLiveStateChanged(int state, int error);

    void onLiveProfile(String profile);

    void onLiveLayoutType(int sizeType);

    void onLiveLayoutInfo(String layoutInfo);

    void onLiveTranscoding(MtgLiveTranscoding transcoding);
}
