package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.wb.IMtgWBEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Java declarations of the native whiteboard calls. Every method is native and adds no checks.
 */
public class MtgWBBridge
{
    public native int setEventHandler(IMtgWBEvHandlerJNI p0);
    /**
     * Returns the new whiteboard's id (> 0), or an error code.
     */
    public native long addWhiteboard(String p0, boolean p1);
    public native int removeWhiteboard(long p0);
    /**
     * A canvas is named by its parent view's hashCode.
     */
    public native int addCanvas(int p0);
    public native int removeCanvas(int p0);
    public native int setCanvasWhiteboard(int p0, long p1, String p2);
    public native int setMtgSyncInfo(MtgSyncInfo p0);
    /**
     * Annotation commands for the canvas given first (see MtgAntKitJNIWBImpl).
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
