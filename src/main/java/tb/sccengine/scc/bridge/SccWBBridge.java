package tb.sccengine.scc.bridge;

import tb.sccengine.scc.core.wb.ISccWBEvHandlerJNI;

/**
 * Java declarations of the scc engine's native whiteboard calls. Every method is native and adds
 * no checks.
 */
public class SccWBBridge
{
    public native int setEventHandler(ISccWBEvHandlerJNI handler);
    public native long addWhiteboard(String name, boolean syncToAll, int width, int height, boolean cache, String classId, String docId);
    public native int removeWhiteboard(long docId);
    public native int addCanvas(int canvas);
    public native int removeCanvas(int canvas);
    public native int setCanvasWhiteboard(int canvas, long docId, String pageId);
}
