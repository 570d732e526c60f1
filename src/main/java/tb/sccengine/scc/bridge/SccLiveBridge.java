package tb.sccengine.scc.bridge;

import tb.sccengine.scc.core.live.ISccLiveEvHandlerJNI;

/**
 * Java declarations of the scc engine's native live-streaming calls. Every method is native and
 * adds no checks.
 */
public class SccLiveBridge
{
    public native int setSccLiveHandler(ISccLiveEvHandlerJNI handler);
    public native int start(String pushUrl);
    public native int stop();
    public native int setLayoutType(int layout);
    public native int setLayoutInfo(String layoutInfo);
    public native int setLiveWatermark(String watermarkUrl, int mode);
}
