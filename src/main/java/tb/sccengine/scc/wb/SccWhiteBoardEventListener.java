package tb.sccengine.scc.wb;

/**
 * Whiteboards added and removed in the room, handed to the whiteboard kit.
 */
public interface SccWhiteBoardEventListener {
    void onPageAdd(int ownerId, long wbId, int width, int height, boolean cache);

    void onWhiteboardRemove(long wbId);

    void onIdle();
}
