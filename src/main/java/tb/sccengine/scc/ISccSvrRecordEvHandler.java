package tb.sccengine.scc;

import tb.mtgengine.mtg.IMtgSvrRecordEvHandler;

/**
 * Server-recording callbacks (start, pause, resume, stop), all no-ops by default: the meeting
 * engine's handler under the scc name.
 */
public abstract class ISccSvrRecordEvHandler extends IMtgSvrRecordEvHandler {
}
