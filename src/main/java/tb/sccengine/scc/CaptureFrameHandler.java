/*
 * Prepares screen-capture frames for the native engine. Each frame is cropped or scaled down to a
 * size capped by the resolution level and rounded down to multiples of 4. It is then converted to
 * I420, packed plane by plane into one contiguous direct buffer, and passed to the bridge with its
 * rotation and timestamp. The crop size is recomputed only when the incoming frame size changes,
 * and the native external format is updated only when the crop size changes. Both direct buffers
 * live on the host kit and are reused across frames; onCapturerStopped drops them and resets the
 * cached sizes so the next frame starts over.
 */
package tb.sccengine.scc;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import tb.sccengine.scc.support.SccLogger;
import tb.sccengine.scc.video.base.Size2;
import tb.sccengine.scc.video.capture.VideoCapturerListener;
import tb.sccengine.scc.video.videoframe.CapturedFrame;
import tb.sccengine.scc.video.videoframe.FrameBuffer;
import tb.sccengine.scc.video.videoframe.I420Buffer;
import tb.sccengine.scc.video.yuv.YuvHelper;

final class CaptureFrameHandler implements VideoCapturerListener {
    final SccScreenShareKitImpl host;
    /**
     * Target size handed to native; zero until the first frame, so the first frame always sends a
     * format.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * Size of the previous incoming frame, which lets same-size frames skip computeCropSize.
     */
    private int lastWidth;
    private int lastHeight;
    private int resolutionLevel;
    private int pixelFormat;

    public CaptureFrameHandler(SccScreenShareKitImpl host,
            int resolutionLevel, int pixelFormat)
    {
        this.host = host;
        cropWidth = 0;
        cropHeight = 0;
        lastWidth = 0;
        lastHeight = 0;
        this.resolutionLevel = resolutionLevel;
        this.pixelFormat = pixelFormat;
    }

    @Override
    public final void onCapturerStarted(boolean isSuccess)
    {
        SccLogger.info("onCapturerStarted, result=" + isSuccess);
    }

    @Override
    public final void onCapturerStopped()
    {
        host.yuvBufferA = null;
        host.yuvBufferB = null;
        cropWidth = 0;
        cropHeight = 0;
        lastWidth = 0;
        lastHeight = 0;
        SccLogger.info("onCapturerStopped");
    }

    @Override
    public final void onFrameCaptured(CapturedFrame frame)
    {
        final int width = frame.buffer.getWidth();
        final int height = frame.buffer.getHeight();

        if (lastWidth != width || lastHeight != height) {
            Size2 cropSize = computeCropSize(width, height, resolutionLevel);
            if (cropWidth != cropSize.width
                    || cropHeight != cropSize.height) {
                cropWidth = cropSize.width;
                cropHeight = cropSize.height;
                SccLogger.info("onFrameCaptured,crop," + cropWidth + "x" + cropHeight);
                // This runs before the current frame is handed over, so the native format already
                // matches cropWidth x cropHeight when that frame arrives.
                host.bridge.nativeSetExternalFormat(host.captureDevice, cropWidth, cropHeight, pixelFormat);
            }
            lastWidth = width;
            lastHeight = height;
        }

        FrameBuffer croppedBuffer;
        if (width != cropWidth || height != cropHeight) {
            // The scaled copy replaces the original, which is released at once; in the else branch
            // the same buffer is kept and released after I420 conversion.
            croppedBuffer = frame.buffer.cropAndScale(width, height, cropWidth, cropHeight);
            //同时释放不再使用的原缓存buffer
            frame.buffer.release();
        } else {
            croppedBuffer = frame.buffer;
        }

        I420Buffer fb = croppedBuffer.toI420();
        croppedBuffer.release();

        if (host.yuvBufferA == null) {
            /* room for one 1920x1080 I420 frame */
            host.yuvBufferA = ByteBuffer.allocateDirect(3110400);
        }
        ((Buffer) host.yuvBufferA).clear();

        // Scratch space for one repacked plane, the size of a 1920x1080 Y plane.
        if (host.yuvBufferB == null) {
            host.yuvBufferB = ByteBuffer.allocateDirect(2073600);
        }

        final int w = fb.getWidth();
        final int h = fb.getHeight();
        /* Copy each plane into the output buffer, repacking it first when its stride
         * differs from its width. */
        if (fb.strideY() == w) {
            // The Y rows are already packed back to back, so the plane is appended directly.
            host.yuvBufferA.put(fb.dataY());
        } else {
            ((Buffer) host.yuvBufferB).flip();
            ((Buffer) host.yuvBufferB).limit(cropWidth * cropHeight);
            // yuvBufferB is first rewound and limited to cropWidth x cropHeight bytes; copyPlane
            // repacks the strided rows into it, and the put appends them to A after any earlier
            // plane.
            YuvHelper.copyPlane(fb.dataY(), fb.strideY(), host.yuvBufferB, w, w, h);
            host.yuvBufferA.put(host.yuvBufferB);
        }
        if (fb.strideU() == (fb.getWidth() / 2)) {
            host.yuvBufferA.put(fb.dataU());
        } else {
            ((Buffer) host.yuvBufferB).flip();
            ((Buffer) host.yuvBufferB).limit(cropWidth * cropHeight / 4);
            YuvHelper.copyPlane(fb.dataU(), fb.strideU(), host.yuvBufferB,
                    fb.getWidth() / 2, fb.getWidth() / 2, fb.getHeight() / 2
            );
            host.yuvBufferA.put(host.yuvBufferB);
        }
        if (fb.strideV() == (fb.getWidth() / 2)) {
            host.yuvBufferA.put(fb.dataV());
        } else {
            ((Buffer) host.yuvBufferB).flip();
            ((Buffer) host.yuvBufferB).limit(cropWidth * cropHeight / 4);
            YuvHelper.copyPlane(fb.dataV(), fb.strideV(), host.yuvBufferB,
                    fb.getWidth() / 2, fb.getWidth() / 2, fb.getHeight() / 2
            );
            host.yuvBufferA.put(host.yuvBufferB);
        }
        host.bridge.nativeOnFrameCaptured(host.captureDevice, host.yuvBufferA, cropWidth, cropHeight, frame.rotation,
                frame.timestamp);
        // fb is released last, after all three planes have been copied into A.
        fb.release();
    }

    /**
     * Levels other than 3 cap at 1920x1080 pixels, and level 3 caps at 1280x720. Only frames over
     * the pixel budget are scaled, uniformly, and then both sides round down to a multiple of 4.
     * Example: 2560x1440 at level 0 scales by 0.75 to 1920x1080. Portrait 1080x2400 takes the else
     * branch, where scale is min(1920/2400, 1080/1080) = 0.8, giving 864x1920. 1082x642 is under
     * budget and only aligns to 1080x640.
     */
    private static Size2 computeCropSize(int w, int h, int level)
    {
        int MaxRes = 2073600; /* 1080p */
        int MaxWidth = 1920;
        int MaxHeight = 1080;

        switch (level) {
        case 3: {
            /* 720p */
            MaxRes = 1280 * 720;
            MaxWidth = 1280;
            MaxHeight = 720;
            break;
        }
        default:
            break;
        }

        final int width = w;
        final int height = h;
        if (width * height > MaxRes) {
            if (width > height) {
                float scale = Math.min((float) MaxWidth / width, (float) MaxHeight / height);
                w = (int) (width * scale);
                h = (int) (height * scale);
            } else {
                float scale = Math.min((float) MaxWidth / height, (float) MaxHeight / width);
                w = (int) (width * scale);
                h = (int) (height * scale);
            }
        }
        /*
         * w & h 必须 4字节对齐
         */
        int w2 = w % 4;
        w2 = w2 == 0 ? w : w - w2;

        int h2 = h % 4;
        h2 = h2 == 0 ? h : h - h2;

        return new Size2(w2, h2);
    }
}
