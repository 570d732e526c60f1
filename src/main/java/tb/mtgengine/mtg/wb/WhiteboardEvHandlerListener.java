package tb.mtgengine.mtg.wb;

/**
 * Whiteboard lifetime events for the whiteboard kit.
 */
public interface WhiteboardEvHandlerListener {
    void addOwnerPage(int ownerUid, long whiteboardId);

    void onWhiteboardRemove(long whiteboardId);

    void onAllReady();
}
