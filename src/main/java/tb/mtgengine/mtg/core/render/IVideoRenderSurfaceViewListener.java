/*
 * Two callbacks, one when a render view's surface appears and one when it goes away, each given
 * that view's render info.
 */
package tb.mtgengine.mtg.core.render;

/**
 * Surface lifetime of an enabled MtgVideoRenderView.
 */
public interface IVideoRenderSurfaceViewListener {
    void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(MtgRenderInfo renderInfo);

    void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(MtgRenderInfo renderInfo);
}
