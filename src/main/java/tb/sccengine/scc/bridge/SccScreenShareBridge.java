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
    public native int setSccScreenShareHandler(ISccScreenShareEvHandlerJNI handler);

    public native int subscribeScreenShare(int remoteUid, int profileType);
    public native int unsubscribeScreenShare(int remoteUid);
    public native long createRender(Surface surface);
    public native int addOrUpdateCanvas(long render, int uid, int renderMode, String bgColor);
    public native int removeCanvas(long render);
    public native int setTranslateF(long render, float x, float y);
    public native int setScaleF(long render, float scaleX, float scaleY);

    public native long createVideoExternalCapturer();
    public native int destroyVideoExternalCapturer(long device);
    public native int setDevice(long device);
    public native int startScreenShare(int profileType, int shareUid);
    public native int stopScreenShare();
    public native int nativeSetExternalFormat(long device, int width, int height, int pixelFormat);
    public native int nativeOnFrameCaptured(long device, ByteBuffer frame, int width, int height, int rotation, long timestamp);

    public native int addAnnotationCanvas(int canvas, long docId);
    public native int removeAnnotationCanvas(int canvas);
}
