/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): a frame's pixels as Y, U and V planes.
 */
package tb.sccengine.scc.video.videoframe;

import java.nio.ByteBuffer;

public interface I420Buffer extends FrameBuffer {
    ByteBuffer dataY();

    ByteBuffer dataU();

    ByteBuffer dataV();

    int strideY();

    int strideU();

    int strideV();
}
