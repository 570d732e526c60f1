package tb.sccengine.scc.core.wb;

/**
 * Whiteboard callbacks from the native scc engine, from any thread; onCanStrokeDelete is a
 * synchronous query.
 */
public interface ISccWBEvHandlerJNI {
    void onAntError(long wbId, long pageId, int errorCode);

    boolean onCanStrokeDelete(int uid, int strokeId);
}
