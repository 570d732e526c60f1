package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.svrrecord.IMtgSvrRecordEvHandlerJNI;

/**
 * Java declarations of the native server-recording calls. Every method is native and adds no checks.
 */
public class MtgSvrRecordBridge
{
    public native int setMtgSvrRecordHandler(IMtgSvrRecordEvHandlerJNI handlerJNI);
    public native int start(String layout, int recordType);
    public native int pause();
    public native int resume();
    public native int stop();
    public native int setLayout(String layout);
}
