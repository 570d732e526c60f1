package tb.sccengine.scc.bridge;

import tb.sccengine.scc.core.live.ISccLiveEvHandlerJNI;

/**
 * Java declarations of the scc engine's native live-streaming calls. Every method is native and
 * adds no checks.
 */
public class SccLiveBridge
{
    public native int setSccLiveHandler(ISccLiveEvHandlerJNI p0);
    public native int start(String p0);
    public native int stop();
    public native int setLayoutType(int p0);
    public native int setLayoutInfo(String p0);
    public native int setLiveWatermark(String p0, int p1);
}
