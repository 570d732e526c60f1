package tb.sccengine.scc.core.svrrecord;

import tb.mtgengine.mtg.core.svrrecord.IMtgSvrRecordEvHandlerJNI;

/**
 * Server-recording callbacks from the native scc engine: the meeting engine's recording callbacks
 * under the scc name.
 */
public interface ISccSvrRecordEvHandlerJNI extends IMtgSvrRecordEvHandlerJNI {
}
