package tb.mtgengine.mtg.bridge;

import android.view.Surface;

import tb.mtgengine.mtg.core.screenshare.IMtgScreenShareEvHandlerJNI;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Java declarations of the native screen-share calls: viewing remote shares (render handles made
 * from a Surface), zooming them, annotation canvases, and sharing the local screen through an
 * external capture device. Every method is native and adds no checks.
 */
public class MtgScreenShareBridge
{
    public native int setMtgScreenShareHandler(IMtgScreenShareEvHandlerJNI p0);

    public native int subscribeScreenShare(int p0, int p1);
    public native int unsubscribeScreenShare(int p0);
    /**
     * A render handle is non-zero; canvas and zoom calls name the renderer by it.
     */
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

    /**
     * An annotation canvas is named by its parent view's hashCode and shows one document.
     */
    public native int addAnnotationCanvas(int p0, long p1);
    public native int removeAnnotationCanvas(int p0);
    /**
     * Annotation commands for the canvas given first (see MtgAntKitJNIScreenShareImpl).
     */
    public native int setCurType(long p0, int p1);
    public native int setBrushWidth(long p0, int p1);
    public native int setBrushColor(long p0, String p1);
    public native int undo(long p0);
    public native int redo(long p0);
    public native int clear(long p0, int p1);
    public native int addStroke(long p0, SccStroke p1);
    public native int appendStroke(long p0, SccStroke p1);
    public native int modifyStroke(long p0, SccStroke p1);
    public native int removeStroke(long p0, int p1, int p2);
    public native int setZoom(long p0, int p1);
}
