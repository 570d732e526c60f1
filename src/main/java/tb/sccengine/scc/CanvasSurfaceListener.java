/*
 * Keeps a render view's screen-share subscription in step with its surface lifetime. It subscribes
 * the view's uid and profile through the owner's bridge when the surface is created, and
 * unsubscribes it when the surface is destroyed.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.core.render.SccVideoRenderView;

final class CanvasSurfaceListener implements SccVideoRenderView.IVideoRenderSurfaceViewListener {
    final SccScreenShareKitImpl owner;

    CanvasSurfaceListener(SccScreenShareKitImpl owner) {
        this.owner = owner;
    }

    // region framework override methods of IVideoRenderSurfaceViewListener
    @Override
    public final void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(SccVideoRenderView.SccRenderInfo renderInfo) {
        // Views whose inputRenderData flag is false are skipped in both callbacks.
        if (renderInfo.inputRenderData) {
            owner.bridge.subscribeScreenShare(renderInfo.uid, renderInfo.profile);
        }
    }

    @Override
    public final void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(SccVideoRenderView.SccRenderInfo renderInfo) {
        if (renderInfo.inputRenderData) {
            owner.bridge.unsubscribeScreenShare(renderInfo.uid);
        }
    }
}
