/*
 * Receives render callbacks from the video container and routes them to the application's engine
 * event handler, split by whether the frame belongs to the local user. Both callbacks log the
 * event and look up the handler through the engine's JNI wrapper. They then compare uid with
 * engine.mSelfUid to choose the self or the per-user callback.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.render.MtgVideoContainer;
import tb.mtgengine.mtg.util.MTGLOG;

final class MtgRendererEventsForwarder implements MtgVideoContainer.MtgRendererEvents {
    final MtgEngine engine;

    MtgRendererEventsForwarder(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onFirstFrameRendered(int uid, String id, int width, int height, int rotation) {
        MTGLOG.info("onFirstVideoFrame, uid=" + uid + ",id=" + id + ",width=" + width + ",height=" + height + ",rotation=" + rotation);

        // With no JNI wrapper, or a wrapper holding no application handler, the event is only
        // logged.
        if (engine.mMtgEngineJNIEvHandlerImplJNI != null) {
            IMtgEngineEvHandler handler = ((MtgEngineEvHandlerJNIImpl) engine.mMtgEngineJNIEvHandlerImplJNI).getEngineEvHandler();

            if (handler != null) {
                // For example, with mSelfUid 1001 a frame from uid 1001 goes to onFirstVideoFrame
                // without the uid, while a frame from uid 2002 goes to onUserFirstVideoFrame with
                // it.
                if (uid == engine.mSelfUid) {
                    handler.onFirstVideoFrame(id, width, height, rotation);
                } else {
                    handler.onUserFirstVideoFrame(uid, id, width, height, rotation);
                }
            }
        }
    }

    @Override
    public final void onFrameResolutionChanged(int uid, String id, int width, int height, int rotation) {
        MTGLOG.info("onVideoSizeChanged, uid=" + uid + ",id=" + id + ",width=" + width + ",height=" + height + ",rotation=" + rotation);

        if (engine.mMtgEngineJNIEvHandlerImplJNI != null) {
            IMtgEngineEvHandler handler = ((MtgEngineEvHandlerJNIImpl) engine.mMtgEngineJNIEvHandlerImplJNI).getEngineEvHandler();

            if (handler != null) {
                if (uid == engine.mSelfUid) {
                    handler.onVideoSizeChanged(id, width, height, rotation);
                } else {
                    handler.onUserVideoSizeChanged(uid, id, width, height, rotation);
                }
            }
        }
    }
}
