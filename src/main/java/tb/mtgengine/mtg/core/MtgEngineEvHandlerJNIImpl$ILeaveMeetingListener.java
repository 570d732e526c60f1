package tb.mtgengine.mtg.core;

/**
 * Internal listener of MtgEngineEvHandlerJNIImpl, told just before the app handler.
 */
public interface MtgEngineEvHandlerJNIImpl$ILeaveMeetingListener
{
    void onLeaveMeeting(int reason);
}
