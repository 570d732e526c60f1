/*
 * Passes renderer events to the app's ISccEngineEvHandler and splits them by whose stream
 * rendered. A frame whose uid equals engine.mSelfUid goes to onFirstVideoFrame or
 * onVideoSizeChanged without the uid. Any other uid goes to onUserFirstVideoFrame or
 * onUserVideoSizeChanged with the uid. When the JNI handler or the app handler is null, the event
 * is only logged.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.core.SccEngineEvHandlerJNIImpl;
import tb.sccengine.scc.core.render.SccVideoContainer;
import tb.sccengine.scc.support.SccLogger;

final class UserRendererEvents
        implements SccVideoContainer.SccRendererEvents {

    final SccEngine engine;

    UserRendererEvents(SccEngine sccEngine) {
        engine = sccEngine;
    }

    @Override
    public final void onFirstFrameRendered(int uid, String id, int width, int height, int rotation) {
        SccLogger.info((new StringBuilder()).append("onFirstVideoFrame, uid=").append(uid).append(",id=").append(id).append(",width=").append(width).append(",height=").append(height).append(",rotation=").append(rotation).toString());
        if (null != engine.mSccEngineJNIEvHandlerImplJNI) {
            // The cast requires the engine's JNI handler to be an SccEngineEvHandlerJNIImpl.
            SccEngineEvHandlerJNIImpl sccHandler = (SccEngineEvHandlerJNIImpl) engine.mSccEngineJNIEvHandlerImplJNI;
            ISccEngineEvHandler handler = sccHandler.getEngineEvHandler();
            if (null != handler) {
                // For example, with mSelfUid 1001, uid 1001 calls onFirstVideoFrame, while uid
                // 2002 calls onUserFirstVideoFrame(2002, ...).
                if (uid == engine.mSelfUid) {
                    handler.onFirstVideoFrame(id,width,height,rotation);
                }
                else
                {
                    handler.onUserFirstVideoFrame(uid,id,width,height,rotation);
                }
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
                // The same uid test routes size changes: the local stream drops the uid, and
                // remote streams keep it.
                if (uid == engine.mSelfUid) {
                    handler.onVideoSizeChanged(id,width,height,rotation);
                }
                else
                {
                    handler.onUserVideoSizeChanged(uid,id,width,height,rotation);
                }
            }
        }
    }
}
