/*
 * Ties a render view's surface lifecycle to native renderers through the host kit's bridge. When
 * playback starts, it creates a renderer for the surface and registers it as a canvas for the
 * view's uid and render mode. When the surface window changes, it removes the old canvas and puts
 * a new renderer and canvas in its place. It then resets the zoom and, if a share event handler is
 * set, reports the new scale to it. On stop the canvas is removed. The renderer handle lives in
 * SccRenderInfo, and 0 marks that none is attached.
 */
package tb.sccengine.scc;

import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import tb.sccengine.scc.core.render.SccVideoRenderView;
import tb.sccengine.scc.core.render.Zoomer;

final class SurfaceRenderListener implements
        SccVideoRenderView.IVideoRenderPlayListener
{
    final SccScreenShareKitImpl host;
    final Zoomer zoomer;
    final ViewGroup viewGroup;

    SurfaceRenderListener(SccScreenShareKitImpl host, Zoomer zoomer, ViewGroup viewGroup) {
        this.host = host;
        this.zoomer = zoomer;
        this.viewGroup = viewGroup;
    }

    @Override
    public final void IVideoPlayListener_OnMediaStartPlayVideo(Surface pANativeWindow,
            SccVideoRenderView.SccRenderInfo info)
    {
        Log.d("surface",
                "pANativeWindow" + "--------11" + ("surface" + pANativeWindow));
        info.render = host.bridge.createRender(pANativeWindow);
        host.bridge.addOrUpdateCanvas(info.render, info.uid,
                info.renderMode, "");
    }

    @Override
    public final void IVideoPlayListener_OnMediaUpdateRenderWindow(
            Surface pANativeWindow, SccVideoRenderView.SccRenderInfo info)
    {
        Log.d("surface",
                "pANativeWindow" + "--------12"
                        + ("surface" + pANativeWindow));
        // The old canvas is removed before the new renderer is created, so the stale handle does
        // not stay registered alongside it.
        host.bridge.removeCanvas(info.render);
        info.render = 0;
        info.render = host.bridge.createRender(pANativeWindow);
        host.bridge.addOrUpdateCanvas(info.render, info.uid,
                info.renderMode, "");
        zoomer.resetScale();
        if (host.mScreenShareEvHandler != null) {
            host.mScreenShareEvHandler.onScreenShareScaleReset(
                    zoomer.getCurrentScale(), viewGroup);
        }
    }

    @Override
    public final void IVideoPlayListener_OnMediaStopPlayVideo(
            Surface pANativeWindow, SccVideoRenderView.SccRenderInfo info)
    {
        Log.d("surface",
                "pANativeWindow" + "--------13"
                        + ("surface" + pANativeWindow));
        host.bridge.removeCanvas(info.render);
        info.render = 0;
    }
}
