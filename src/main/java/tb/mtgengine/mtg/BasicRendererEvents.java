/*
 * Receives render callbacks from the video container and passes them on to the application's
 * engine event handler, which it reaches through the engine's JNI event-handler wrapper. Both
 * callbacks log the full event, then forward videoId, size and rotation to the self-video methods.
 * The uid is logged but never used to choose a callback.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.render.MtgVideoContainer;
import tb.mtgengine.mtg.util.MTGLOG;

final class BasicRendererEvents implements MtgVideoContainer.MtgRendererEvents {
    final MtgEngine engine;

    BasicRendererEvents(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onFirstFrameRendered(int uid, String videoId, int width, int height, int rotation) {
        MTGLOG.info("onFirstVideoFrame, uid=" + uid + ",id=" + videoId + ",width=" + width + ",height=" + height + ",rotation=" + rotation);

        // Nothing is forwarded while the engine has no JNI handler wrapper, or while the wrapper
        // holds no application handler; in that case the event is only logged.
        if (engine.mMtgEngineJNIEvHandlerImplJNI != null) {
            IMtgEngineEvHandler handler = ((MtgEngineEvHandlerJNIImpl) engine.mMtgEngineJNIEvHandlerImplJNI).getEngineEvHandler();

            if (handler != null) {
                handler.onFirstVideoFrame(videoId, width, height, rotation);
            }
        }
    }

    @Override
    public final void onFrameResolutionChanged(int uid, String videoId, int width, int height, int rotation) {
        MTGLOG.info("onVideoSizeChanged, uid=" + uid + ",id=" + videoId + ",width=" + width + ",height=" + height + ",rotation=" + rotation);

        if (engine.mMtgEngineJNIEvHandlerImplJNI != null) {
            IMtgEngineEvHandler handler = ((MtgEngineEvHandlerJNIImpl) engine.mMtgEngineJNIEvHandlerImplJNI).getEngineEvHandler();

            if (handler != null) {
                handler.onVideoSizeChanged(videoId, width, height, rotation);
            }
        }
    }
}
