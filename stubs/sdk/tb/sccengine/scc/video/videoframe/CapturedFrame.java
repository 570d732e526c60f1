/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): one captured frame: its pixels, rotation and time.
 */
package tb.sccengine.scc.video.videoframe;

public class CapturedFrame {
    public final FrameBuffer buffer;
    public final int rotation;
    public final long timestamp;

    public CapturedFrame(FrameBuffer buffer, int rotation, long timestamp) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }
}
