/*
 * Forwards video-container render callbacks to the application's engine event handler, choosing
 * between self and per-user callbacks. Each callback logs its arguments and reaches the handler
 * through engine.mMtgEngineJNIEvHandlerImplJNI. Frames whose uid equals engine.mSelfUid go to the
 * self methods and all others go to the per-user methods.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.render.MtgVideoContainer;
import tb.mtgengine.mtg.util.MTGLOG;

final class MtgRendererEventsForwarderAlt implements MtgVideoContainer.MtgRendererEvents {
    final MtgEngine engine;

    MtgRendererEventsForwarderAlt(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onFirstFrameRendered(int uid, String id, int width, int height, int rotation) {
        MTGLOG.info("onFirstVideoFrame, uid=" + uid + ",id=" + id + ",width=" + width + ",height=" + height + ",rotation=" + rotation);

        // Events that arrive before the engine has a JNI wrapper, or while the wrapper holds no
        // application handler, are logged and dropped.
        if (engine.mMtgEngineJNIEvHandlerImplJNI != null) {
            IMtgEngineEvHandler handler = ((MtgEngineEvHandlerJNIImpl) engine.mMtgEngineJNIEvHandlerImplJNI).getEngineEvHandler();

            if (handler != null) {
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
                // Only an exact uid match counts as self: with mSelfUid 7, a size change for uid 7
                // calls onVideoSizeChanged and one for uid 8 calls onUserVideoSizeChanged.
                if (uid == engine.mSelfUid) {
                    handler.onVideoSizeChanged(id, width, height, rotation);
                } else {
                    handler.onUserVideoSizeChanged(uid, id, width, height, rotation);
                }
            }
        }
    }
}
