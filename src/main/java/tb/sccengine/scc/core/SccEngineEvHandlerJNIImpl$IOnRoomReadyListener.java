package tb.sccengine.scc.core;

/**
 * The engine's own step once the room is ready, run before the app is told.
 */
public interface SccEngineEvHandlerJNIImpl$IOnRoomReadyListener {
    void onRoomReady();
}
