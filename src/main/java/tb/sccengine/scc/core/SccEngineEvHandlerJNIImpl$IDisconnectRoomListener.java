package tb.sccengine.scc.core;

/**
 * The engine's own step on a dropped connection, run before the app is told.
 */
public interface SccEngineEvHandlerJNIImpl$IDisconnectRoomListener {
    void onDisconnect(int errcode);
}
