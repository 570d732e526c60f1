package tb.sccengine.scc.share.capturer;

import java.nio.ByteBuffer;

import tb.sccengine.scc.bridge.SccScreenShareBridge;
import tb.sccengine.scc.capture.ISccVideoExtCapturer;
import tb.sccengine.scc.dataformat.SccVideoFormat;

/**
 * A screen-share source fed by the app: it owns a native capture device made at construction.
 * Frames are taken only while the share is started and the device exists; they go to the device in
 * the format set last.
 */
public final class ExternalScreenCapturer implements ISccVideoExtCapturer {
    public final SccScreenShareBridge bridge;
    public long deviceHandle;
    public boolean started;
    private int mWidth;
    private int mHeight;

    public ExternalScreenCapturer(SccScreenShareBridge bridge) {
        this.bridge = bridge;
        deviceHandle = bridge.createVideoExternalCapturer();
    }

    @Override
    public int SetExternalFormat(int width, int height, int format) {
        if (deviceHandle == 0) {
            return 6;
        }
        mWidth = width;
        mHeight = height;
        return bridge.nativeSetExternalFormat(deviceHandle, width, height, format);
    }

    @Override
    public int PutVideoData(byte[] data, int length, SccVideoFormat format) {
        if (!started || deviceHandle == 0) {
            return 6;
        }
        ByteBuffer frame = ByteBuffer.allocateDirect(length);
        frame.put(data, 0, length);
        return bridge.nativeOnFrameCaptured(deviceHandle, frame, mWidth, mHeight, 0, System.nanoTime());
    }
}
