package tb.sccengine.scc;

import tb.sccengine.scc.core.ISccEngineEvHandlerJNI;

/**
 * The scc engine's state that its listeners read: the native event handler, the local uid, whether
 * audio routing is monitored, and the audio, screen-share and whiteboard kits.
 */
public final class SccEngine {
    ISccEngineEvHandlerJNI mSccEngineJNIEvHandlerImplJNI;
    int mSelfUid;
    boolean mbMonitorAudioRouting;
    SccAudioDeviceMgrImpl mSccAudioDeviceMgrImpl;
    SccScreenShareKitImpl mSccScreenShareImpl;
    SccWhiteBoardKitImpl mSccWhiteBoardImpl;
}
