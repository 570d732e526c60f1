/*
 * Passes renderer events from a video container to the app's ISccEngineEvHandler, reached through
 * the engine's JNI event handler. It ignores the uid and always uses the local callbacks
 * onFirstVideoFrame and onVideoSizeChanged. When the JNI handler or the app handler is still null,
 * the event is only logged.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.core.SccEngineEvHandlerJNIImpl;
import tb.sccengine.scc.core.render.SccVideoContainer;
import tb.sccengine.scc.support.SccLogger;

final class EngineRendererEvents
        implements SccVideoContainer.SccRendererEvents {

    final SccEngine engine;

    EngineRendererEvents(SccEngine sccEngine) {
        engine = sccEngine;
    }

    @Override
    public final void onFirstFrameRendered(int uid, String id, int width, int height, int rotation) {
        SccLogger.info((new StringBuilder()).append("onFirstVideoFrame, uid=").append(uid).append(",id=").append(id).append(",width=").append(width).append(",height=").append(height).append(",rotation=").append(rotation).toString());
        // The cast requires the engine's JNI handler to be an SccEngineEvHandlerJNIImpl.
        if (null != engine.mSccEngineJNIEvHandlerImplJNI) {
            SccEngineEvHandlerJNIImpl sccHandler = (SccEngineEvHandlerJNIImpl) engine.mSccEngineJNIEvHandlerImplJNI;
            ISccEngineEvHandler handler = sccHandler.getEngineEvHandler();
            if (null != handler) {
                // The uid is dropped, and only the stream id, size and rotation reach the app.
                handler.onFirstVideoFrame(id, width, height, rotation);
            }
        }
    }

    @Override
    public final void onFrameResolutionChanged(int uid, String id, int width, int height, int rotation) {
        SccLogger.info((new StringBuilder()).append("onVideoSizeChanged, uid=").append(uid).append(",id=").append(id).append(",width=").append(width).append(",height=").append(height).append(",rotation=").append(rotation).toString());
        if (null != engine.mSccEngineJNIEvHandlerImplJNI) {
            SccEngineEvHandlerJNIImpl sccHandler = (SccEngineEvHandlerJNIImpl) engine.mSccEngineJNIEvHandlerImplJNI;
            ISccEngineEvHandler handler = sccHandler.getEngineEvHandler();
            if (null != handler) {
                // Same path as the first-frame case, for a resolution change.
                handler.onVideoSizeChanged(id,width,height,rotation);
            }
        }
    }
}
