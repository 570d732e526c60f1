package tb.sccengine.scc.core;

/**
 * The engine's own step on leaving a room, run before the app is told.
 */
public interface SccEngineEvHandlerJNIImpl$ILeaveRoomListener {
    void onLeaveRoom(int reason);
}
