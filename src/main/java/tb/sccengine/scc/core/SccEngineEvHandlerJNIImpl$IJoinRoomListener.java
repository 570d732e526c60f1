package tb.sccengine.scc.core;

/**
 * The engine's own step on joining a room, run before the app is told.
 */
public interface SccEngineEvHandlerJNIImpl$IJoinRoomListener {
    void onJoinRoom(int uid, int reason);
}
