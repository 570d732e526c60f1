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
    public native int setMtgScreenShareHandler(IMtgScreenShareEvHandlerJNI handlerJNI);

    public native int subscribeScreenShare(int uid, int profile);
    public native int unsubscribeScreenShare(int uid);
    /**
     * A render handle is non-zero; canvas and zoom calls name the renderer by it.
     */
    public native long createRender(Surface surface);
    public native int addOrUpdateCanvas(long render, int uid, int renderMode, String bgColor);
    public native int removeCanvas(long render);
    public native int setTranslateF(long render, float glX, float glY);
    public native int setScaleF(long render, float p1, float p2);

    public native long createVideoExternalCapturer();
    public native int destroyVideoExternalCapturer(long device);
    public native int setDevice(long device);
    public native int startScreenShare(int p0, int p1);
    public native int stopScreenShare();

    /**
     * An annotation canvas is named by its parent view's hashCode and shows one document.
     */
    public native int addAnnotationCanvas(int canvas, long docId);
    public native int removeAnnotationCanvas(int canvas);
    /**
     * Annotation commands for the canvas given first (see MtgAntKitJNIScreenShareImpl).
     */
    public native int setCurType(long canvas, int curType);
    public native int setBrushWidth(long canvas, int width);
    public native int setBrushColor(long canvas, String color);
    public native int undo(long canvas);
    public native int redo(long canvas);
    public native int clear(long canvas, int cleanOP);
    public native int addStroke(long canvas, SccStroke stroke);
    public native int appendStroke(long canvas, SccStroke stroke);
    public native int modifyStroke(long canvas, SccStroke stroke);
    public native int removeStroke(long canvas, int uidOwner, int id);
    public native int setZoom(long canvas, int zoomScale);
}
