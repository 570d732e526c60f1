/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): the capture texture helper, here the meeting engine's stand-in (a thread and its handler) under the scc name.
 */
package tb.sccengine.scc.gl;

import tb.mtgengine.mtg.gles.TextureHelper;
import tb.sccengine.scc.video.yuv.YuvFrameProcessor;

public class ScreenCaptureSurfaceHelper extends TextureHelper {
    private ScreenCaptureSurfaceHelper(String threadName) {
        super(threadName);
    }

    public static ScreenCaptureSurfaceHelper create(String threadName, Object sharedContext, boolean alignTimestamps, YuvFrameProcessor processor) {
        return new ScreenCaptureSurfaceHelper(threadName);
    }
}
