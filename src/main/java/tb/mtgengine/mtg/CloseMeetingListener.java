package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.util.MTGLOG;

/**
 * The meeting was closed: per-meeting state is reset, as on leaving.
 */
final class CloseMeetingListener implements MtgEngineEvHandlerJNIImpl.ICloseMeetingListener {
    final MtgEngine engine;

    CloseMeetingListener(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onCloseMeeting(int reason) {
        MTGLOG.info("onCloseMeeting, reason=" + reason);
        engine._clearData();
    }
}
