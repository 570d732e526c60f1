package standin.mtg;

import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgSvrRecordBridge;
import tb.mtgengine.mtg.core.svrrecord.IMtgSvrRecordEvHandlerJNI;

/**
 * Stand-in for the native server-recording engine and the recording server: the natives of
 * MtgSvrRecordBridge. Host or presenter may start, pause, resume and stop; the recording state, the
 * profile it started with and the last layout it got are kept in MeetingStandIn, and the state is
 * told back through IMtgSvrRecordEvHandlerJNI.
 */
@Implements(MtgSvrRecordBridge.class)
public class ShadowMtgSvrRecordBridge
{
    /** Moves the recording from one of the states in `from` (0 stopped, 1 recording, 2 paused) to `to`. */
    private static int change(String from, int to, Consumer<IMtgSvrRecordEvHandlerJNI> event)
    {
        MeetingStandIn m = MeetingStandIn.get();
        synchronized (m)
        {
            if (!m.canManage(m.selfUid())) return MeetingStandIn.ERROR_NO_PERMISSION;
            if (from.indexOf('0' + m.mRecordState) < 0) return 6;
            m.mRecordState = to;
        }
        m.post(() -> {
            IMtgSvrRecordEvHandlerJNI h = (IMtgSvrRecordEvHandlerJNI) m.mRecordHandler;
            if (h != null) event.accept(h);
        });
        return 0;
    }

    @Implementation
    public int setMtgSvrRecordHandler(IMtgSvrRecordEvHandlerJNI handler)
    {
        MeetingStandIn.get().mRecordHandler = handler;
        return 0;
    }

    @Implementation
    public int start(String layout, int type)
    {
        int ret = change("0", 1, h -> h.onSvrRecordStart());
        if (ret == 0) MeetingStandIn.get().mRecordProfile = layout;
        return ret;
    }

    @Implementation
    public int pause()
    {
        return change("1", 2, h -> h.onSvrRecordPause());
    }

    @Implementation
    public int resume()
    {
        return change("2", 1, h -> h.onSvrRecordResume());
    }

    @Implementation
    public int stop()
    {
        return change("12", 0, h -> h.onSvrRecordStop());
    }

    @Implementation
    public int setLayout(String layout)
    {
        MeetingStandIn m = MeetingStandIn.get();
        synchronized (m)
        {
            if (m.mRecordState == 0) return 6;
            m.mRecordLayout = layout;
        }
        return 0;
    }
}
