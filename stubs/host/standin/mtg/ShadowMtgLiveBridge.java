package standin.mtg;

import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgLiveBridge;
import tb.mtgengine.mtg.core.live.IMtgLiveEvHandlerJNI;

/**
 * Stand-in for the native live-streaming engine and the live server: the natives of MtgLiveBridge.
 * The meeting's live state (2 live, 0 stopped) and layout are kept in MeetingStandIn and told back
 * through IMtgLiveEvHandlerJNI.
 */
@Implements(MtgLiveBridge.class)
public class ShadowMtgLiveBridge
{
    static void fire(MeetingStandIn m, Consumer<IMtgLiveEvHandlerJNI> event)
    {
        m.post(() -> {
            IMtgLiveEvHandlerJNI h = (IMtgLiveEvHandlerJNI) m.mLiveHandler;
            if (h != null) event.accept(h);
        });
    }

    private static int fire(Consumer<IMtgLiveEvHandlerJNI> event)
    {
        MeetingStandIn m = MeetingStandIn.get();
        if (!m.canManage(m.selfUid())) return MeetingStandIn.ERROR_NO_PERMISSION;
        fire(m, event);
        return 0;
    }

    @Implementation
    public int setMtgLiveHandler(IMtgLiveEvHandlerJNI handler)
    {
        MeetingStandIn.get().mLiveHandler = handler;
        return 0;
    }

    @Implementation
    public int start(String json)
    {
        if (MeetingStandIn.get().mLive) return 8;
        int ret = fire(h -> h.onLiveStateChanged(2, 0));
        if (ret == 0) MeetingStandIn.get().mLive = true;
        return ret;
    }

    @Implementation
    public int stop()
    {
        if (!MeetingStandIn.get().mLive) return 6;
        int ret = fire(h -> h.onLiveStateChanged(0, 0));
        if (ret == 0) MeetingStandIn.get().mLive = false;
        return ret;
    }

    @Implementation
    public int setLayoutType(int type)
    {
        return fire(h -> h.onLiveLayoutType(type));
    }

    @Implementation
    public int setLayoutInfo(String info)
    {
        MeetingStandIn m = MeetingStandIn.get();
        if (!m.mLive) return 6;
        m.mLiveLayout = info;
        return fire(h -> h.onLiveLayoutInfo(info));
    }
}
