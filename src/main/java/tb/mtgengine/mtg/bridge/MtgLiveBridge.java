package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.live.IMtgLiveEvHandlerJNI;

/**
 * Java declarations of the native live-streaming calls. Every method is native and adds no checks.
 */
public class MtgLiveBridge
{
    public native int setMtgLiveHandler(IMtgLiveEvHandlerJNI handlerJNI);
    public native int start(String json);
    public native int stop();
    public native int setLayoutType(int type);
    public native int setLayoutInfo(String json);
}
