package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.util.MTGLOG;

/**
 * The meeting was left (also when the server removed us): per-meeting state is reset, as
 * leaveMeeting() does.
 */
final class LeaveMeetingListener implements MtgEngineEvHandlerJNIImpl.ILeaveMeetingListener {
    final MtgEngine engine;

    LeaveMeetingListener(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onLeaveMeeting(int reason) {
        MTGLOG.info("onLeaveMeeting, reason=" + reason);
        engine._clearData();
    }
}
