package tb.sccengine.scc.core.svrrecord;

import tb.mtgengine.mtg.core.svrrecord.MtgSvrRecordEvHandlerJNIImpl;
import tb.sccengine.scc.ISccSvrRecordEvHandler;

/**
 * Relays server-recording events to the ISccSvrRecordEvHandler on the main thread, as the meeting
 * engine's relay does.
 */
public final class SccSvrRecordEvHandlerJNIImpl extends MtgSvrRecordEvHandlerJNIImpl implements ISccSvrRecordEvHandlerJNI {
    public SccSvrRecordEvHandlerJNIImpl(ISccSvrRecordEvHandler handler) {
        super(handler);
    }
}
