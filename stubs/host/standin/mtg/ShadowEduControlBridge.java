/*
 * Robolectric runs these methods in place of EduControlBridge's. setEduControlHandler stores the
 * handler on the shared MeetingStandIn. Each command, when the local user may manage, posts its
 * event to that handler and returns 0; otherwise it refuses without posting anything.
 */
package standin.mtg;

import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.EduControlBridge;
import tb.mtgengine.mtg.core.mtgctrl.IEduControlEvHandlerJNI;

/**
 * Stand-in for the native classroom control and the server behind it: the natives of
 * EduControlBridge. Host or presenter commands (call roll, examination, meeting state, screen
 * lock) are accepted and told back through IEduControlEvHandlerJNI; others get 10000.
 */
@Implements(EduControlBridge.class)
public class ShadowEduControlBridge
{
    static void fire(MeetingStandIn m, Consumer<IEduControlEvHandlerJNI> event)
    {
        m.post(() -> {
            IEduControlEvHandlerJNI h = (IEduControlEvHandlerJNI) m.mEduHandler;
            if (h != null) event.accept(h);
        });
    }

    private static int command(Consumer<IEduControlEvHandlerJNI> event)
    {
        MeetingStandIn m = MeetingStandIn.get();
        if (!m.canManage(m.selfUid())) return MeetingStandIn.ERROR_NO_PERMISSION;
        fire(m, event);
        return 0;
    }

    @Implementation
    public int setEduControlHandler(IEduControlEvHandlerJNI handler)
    {
        MeetingStandIn.get().mEduHandler = handler;
        return 0;
    }

    @Implementation
    public int openCallRoll(String json)
    {
        return command(h -> h.onCallRollHostOpen(0, ""));
    }

    @Implementation
    public int startCallRoll(String sourceUid, String callRollUid)
    {
        return command(h -> h.onCallRollStart(0, sourceUid, callRollUid));
    }

    @Implementation
    public int stopCallRoll()
    {
        return command(h -> h.onCallRollStop(0));
    }

    @Implementation
    public int openExamination(String json)
    {
        return command(h -> h.onExaminationHostOpen(0, ""));
    }

    @Implementation
    public int startExamination(String sourceUid, String examUid)
    {
        return command(h -> h.onExaminationStart(0, sourceUid, examUid));
    }

    @Implementation
    public int stopExamination()
    {
        return command(h -> h.onExaminationStop(0));
    }

    @Implementation
    public int setMeetingState(int state)
    {
        return command(h -> h.onMeetingState(0, state));
    }

    @Implementation
    public int lockScreen(boolean lock)
    {
        return command(h -> h.onLockScreen(lock));
    }
}
