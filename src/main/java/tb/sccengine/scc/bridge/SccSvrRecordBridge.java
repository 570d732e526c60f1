package tb.sccengine.scc.bridge;

import tb.sccengine.scc.core.svrrecord.ISccSvrRecordEvHandlerJNI;

/**
 * Java declarations of the scc engine's native server-recording calls. Every method is native and
 * adds no checks.
 */
public class SccSvrRecordBridge
{
    public native int setSccSvrRecordHandler(ISccSvrRecordEvHandlerJNI handler);
    public native int start(String outputDir, int recordType);
    public native int pause();
    public native int resume();
    public native int stop();
    public native int setLayout(String layout);
}
