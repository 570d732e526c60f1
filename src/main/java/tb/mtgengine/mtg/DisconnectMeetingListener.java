package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.util.MTGLOG;

/**
 * A disconnect keeps the meeting state: the app rejoins with rejoinMeeting(), and the join that
 * follows sets the uid again.
 */
final class DisconnectMeetingListener implements MtgEngineEvHandlerJNIImpl.IDisconnectMeetingListener {
    DisconnectMeetingListener(MtgEngine engine) {
    }

    @Override
    public final void onDisconnect(int reason) {
        MTGLOG.error("onDisconnect, reason=" + reason);
    }
}
