package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.wb.IMtgWBEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Java declarations of the native whiteboard calls. Every method is native and adds no checks.
 */
public class MtgWBBridge
{
    public native int setEventHandler(IMtgWBEvHandlerJNI eventHandler);
    /**
     * Returns the new whiteboard's id (> 0), or an error code.
     */
    public native long addWhiteboard(String orientation, boolean isDynamicPPT);
    public native int removeWhiteboard(long whiteboardId);
    /**
     * A canvas is named by its parent view's hashCode.
     */
    public native int addCanvas(int canvas);
    public native int removeCanvas(int canvas);
    public native int setCanvasWhiteboard(int canvas, long whiteboardId, String orientation);
    public native int setMtgSyncInfo(MtgSyncInfo syncInfo);
    /**
     * Annotation commands for the canvas given first (see MtgAntKitJNIWBImpl).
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
