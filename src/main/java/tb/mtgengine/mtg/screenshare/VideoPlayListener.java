/*
 * Drives the native side of one screen-share view from its surface events. Start makes a render
 * from the surface and attaches a canvas for the stream's uid and mode. A window update replaces
 * both and resets the zoom, and stop detaches the canvas. info.render carries the handle between
 * calls.
 */
package tb.mtgengine.mtg.screenshare;

import android.view.Surface;
import android.view.ViewGroup;

import tb.mtgengine.mtg.core.render.IVideoRenderPlayListener;
import tb.mtgengine.mtg.core.render.MtgRenderInfo;
import tb.mtgengine.mtg.core.render.Zoomer;

/**
 * Ties the render surface to a native render and canvas; info.render holds the handle (0 = none).
 * A new window resets the zoom, and the app is told the new scale.
 */
final class VideoPlayListener implements IVideoRenderPlayListener {
    final MtgScreenShareKitImpl host;
    final Zoomer zoomer;
    final ViewGroup viewGroup;

    VideoPlayListener(MtgScreenShareKitImpl host, Zoomer zoomer, ViewGroup viewGroup) {
        this.host = host;
        this.zoomer = zoomer;
        this.viewGroup = viewGroup;
    }

    @Override
    public final void IVideoPlayListener_OnMediaStartPlayVideo(Surface surface, MtgRenderInfo info) {
        // The returned handle is stored in info so that the update and stop calls can name this
        // render later.
        info.render = host.mMtgScreenShareBridge.createRender(surface);
        host.mMtgScreenShareBridge.addOrUpdateCanvas(info.render, info.uid, info.renderMode, "");
    }

    @Override
    public final void IVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, MtgRenderInfo info) {
        // The canvas on the old handle is detached first; the handle is then overwritten, so
        // nothing refers to the old render afterwards.
        host.mMtgScreenShareBridge.removeCanvas(info.render);
        info.render = host.mMtgScreenShareBridge.createRender(surface);
        host.mMtgScreenShareBridge.addOrUpdateCanvas(info.render, info.uid, info.renderMode, "");
        // A new window restarts the zoom. The app receives the zoomer's scale after the reset,
        // along with the view group this listener was built for.
        zoomer.resetScale();
        // No handler is set, so the reset happens silently.
        if (host.mMtgScreenShareEvHandler != null) {
            host.mMtgScreenShareEvHandler.onScreenShareScaleReset(zoomer.getCurrentScale(), viewGroup);
        }
    }

    @Override
    public final void IVideoPlayListener_OnMediaStopPlayVideo(Surface surface, MtgRenderInfo info) {
        host.mMtgScreenShareBridge.removeCanvas(info.render);
        // Zero marks that there is no render, the same as before start.
        info.render = 0;
    }
}
