package tb.sccengine.scc.bridge;

import tb.sccengine.scc.core.wb.ISccWBEvHandlerJNI;

/**
 * Java declarations of the scc engine's native whiteboard calls. Every method is native and adds
 * no checks.
 */
public class SccWBBridge
{
    public native int setEventHandler(ISccWBEvHandlerJNI p0);
    public native long addWhiteboard(String p0, boolean p1, int p2, int p3, boolean p4, String p5, String p6);
    public native int removeWhiteboard(long p0);
    public native int addCanvas(int p0);
    public native int removeCanvas(int p0);
    public native int setCanvasWhiteboard(int p0, long p1, String p2);
}
