package tb.mtgengine.mtg.screenshare;

import tb.mtgengine.mtg.core.render.IVideoRenderSurfaceViewListener;
import tb.mtgengine.mtg.core.render.MtgRenderInfo;

/**
 * Follows the render surface: a canvas that takes data subscribes when its surface appears and
 * unsubscribes when it goes away.
 */
final class SurfaceViewListener implements IVideoRenderSurfaceViewListener {
    final MtgScreenShareKitImpl host;

    SurfaceViewListener(MtgScreenShareKitImpl host) {
        this.host = host;
    }

    @Override
    public final void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(MtgRenderInfo renderInfo) {
        if (renderInfo.inputRenderData) {
            host.mMtgScreenShareBridge.subscribeScreenShare(renderInfo.uid, renderInfo.profile);
        }
    }

    @Override
    public final void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(MtgRenderInfo renderInfo) {
        if (renderInfo.inputRenderData) {
            host.mMtgScreenShareBridge.unsubscribeScreenShare(renderInfo.uid);
        }
    }
}
