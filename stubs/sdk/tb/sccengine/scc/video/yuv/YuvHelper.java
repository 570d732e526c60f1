/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): plane copies between strided buffers.
 */
package tb.sccengine.scc.video.yuv;

import java.nio.ByteBuffer;

public class YuvHelper {
    /**
     * Copies height rows of width bytes from src (rows srcStride apart) to dst (rows dstStride
     * apart), from each buffer's start.
     */
    public static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(row * dstStride + col, src.get(row * srcStride + col));
            }
        }
    }
}
