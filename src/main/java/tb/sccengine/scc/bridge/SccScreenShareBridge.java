package tb.sccengine.scc.bridge;

import android.view.Surface;

import java.nio.ByteBuffer;

import tb.sccengine.scc.core.screenshare.ISccScreenShareEvHandlerJNI;

/**
 * Java declarations of the scc engine's native screen-share calls: viewing remote shares (render
 * handles made from a Surface), zooming them, annotation canvases, and sharing the local screen
 * through an external capture device fed with I420 frames. Every method is native and adds no
 * checks.
 */
public class SccScreenShareBridge
{
    public native int setSccScreenShareHandler(ISccScreenShareEvHandlerJNI p0);

    public native int subscribeScreenShare(int p0, int p1);
    public native int unsubscribeScreenShare(int p0);
    public native long createRender(Surface p0);
    public native int addOrUpdateCanvas(long p0, int p1, int p2, String p3);
    public native int removeCanvas(long p0);
    public native int setTranslateF(long p0, float p1, float p2);
    public native int setScaleF(long p0, float p1, float p2);

    public native long createVideoExternalCapturer();
    public native int destroyVideoExternalCapturer(long p0);
    public native int setDevice(long p0);
    public native int startScreenShare(int p0, int p1);
    public native int stopScreenShare();
    public native int nativeSetExternalFormat(long p0, int p1, int p2, int p3);
    public native int nativeOnFrameCaptured(long p0, ByteBuffer p1, int p2, int p3, int p4, long p5);

    public native int addAnnotationCanvas(int p0, long p1);
    public native int removeAnnotationCanvas(int p0);
}
