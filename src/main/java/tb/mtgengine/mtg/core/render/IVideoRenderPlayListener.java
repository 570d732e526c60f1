package tb.mtgengine.mtg.core.render;

import android.view.Surface;

/**
 * Playback on an MtgVideoRenderView's surface: start, a new window size or mode, stop.
 */
public interface IVideoRenderPlayListener {
    void IVideoPlayListener_OnMediaStartPlayVideo(Surface surface, MtgRenderInfo renderInfo);

    void IVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, MtgRenderInfo renderInfo);

    void IVideoPlayListener_OnMediaStopPlayVideo(Surface surface, MtgRenderInfo renderInfo);
}
