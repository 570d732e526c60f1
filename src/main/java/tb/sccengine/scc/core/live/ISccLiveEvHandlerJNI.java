package tb.sccengine.scc.core.live;

/**
 * Live-stream callbacks from the native scc engine, from any thread. SccLiveEvHandlerJNIImpl
 * relays them to ISccLiveEvHandler on the main thread.
 */
public interface ISccLiveEvHandlerJNI
{
    void onLiveStateChanged(int state, int error);
    void onLiveProfile(String profile);
    void onLiveLayoutType(int layoutType);
    void onLiveLayoutInfo(String layoutInfo);
    void onLiveWatermark(String url, int mode);
}
