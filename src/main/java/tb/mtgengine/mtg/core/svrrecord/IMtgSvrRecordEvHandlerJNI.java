package tb.mtgengine.mtg.core.svrrecord;

/**
 * Server-recording callbacks from the native engine, from any thread. MtgSvrRecordEvHandlerJNIImpl
 * relays them to IMtgSvrRecordEvHandler on the main thread.
 */
public interface IMtgSvrRecordEvHandlerJNI
{
    void onSvrRecordStart();

    void onSvrRecordPause();

    void onSvrRecordResume();

    void onSvrRecordStop();
}
