/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): a frame's pixels.
 */
package tb.sccengine.scc.video.videoframe;

public interface FrameBuffer {
    int getWidth();

    int getHeight();

    FrameBuffer cropAndScale(int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);

    I420Buffer toI420();

    void release();
}
