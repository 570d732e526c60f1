/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): the GPU texture-to-YUV converter, the meeting engine's under the scc name.
 */
package tb.sccengine.scc.video.yuv;

import tb.mtgengine.mtg.video.yuv.YuvConverter;

public class YuvFrameProcessor extends YuvConverter {
}
