package standin.mtg;

import android.view.Surface;

import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;
import tb.mtgengine.mtg.core.screenshare.IMtgScreenShareEvHandlerJNI;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Stand-in for the native screen-share engine and the server's share and annotation relay: the
 * natives of MtgScreenShareBridge. A remote share (MeetingStandIn.remoteShare) is viewed through
 * render handles; its first frame is reported once it is subscribed and a render shows it. Local
 * annotation commands are kept as the document's strokes in MeetingStandIn.
 */
@Implements(MtgScreenShareBridge.class)
public class ShadowMtgScreenShareBridge
{
    /** Size of a shared screen. */
    public static final int SCREEN_WIDTH = 1280;
    public static final int SCREEN_HEIGHT = 720;

    static void fire(MeetingStandIn m, Consumer<IMtgScreenShareEvHandlerJNI> event)
    {
        m.post(() -> {
            IMtgScreenShareEvHandlerJNI h = (IMtgScreenShareEvHandlerJNI) m.mShareHandler;
            if (h != null) event.accept(h);
        });
    }

    private static MeetingStandIn m()
    {
        return MeetingStandIn.get();
    }

    /** Reports the share's first frame and size to each render that shows the subscribed share. */
    private static void feed(MeetingStandIn m)
    {
        if (!m.mShareSubscribed) return;
        for (MeetingStandIn.Render render : m.mRenders.values())
        {
            if (render.fed || !(render.view instanceof Surface) || render.uid != m.mSharerUid) continue;
            render.fed = true;
            int uid = render.uid;
            fire(m, h -> {
                h.onFirstVideoFrame(uid, SCREEN_WIDTH, SCREEN_HEIGHT);
                h.onScreenSizeChanged(uid, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
            });
        }
    }

    private static long doc(long canvas)
    {
        Long doc = m().mCanvasDocs.get(canvas);
        return doc == null ? 0 : doc;
    }

    @Implementation
    public int setMtgScreenShareHandler(IMtgScreenShareEvHandlerJNI handler)
    {
        m().mShareHandler = handler;
        return 0;
    }

    @Implementation
    public int subscribeScreenShare(int uid, int profile)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (uid == 0 || uid != m.mSharerUid || uid == m.selfUid()) return 6;
            m.mShareSubscribed = true;
            feed(m);
        }
        return 0;
    }

    @Implementation
    public int unsubscribeScreenShare(int uid)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.mShareSubscribed || uid != m.mSharerUid) return 6;
            m.mShareSubscribed = false;
        }
        return 0;
    }

    @Implementation
    public long createRender(Surface surface)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            long handle = m.newId();
            m.mRenders.put(handle, new MeetingStandIn.Render(surface));
            return handle;
        }
    }

    @Implementation
    public int addOrUpdateCanvas(long render, int uid, int renderMode, String bgColor)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.Render r = m.mRenders.get(render);
            if (r == null) return 600;
            r.uid = uid;
            feed(m);
        }
        return 0;
    }

    @Implementation
    public int removeCanvas(long render)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            return m.mRenders.remove(render) == null ? 600 : 0;
        }
    }

    @Implementation
    public int setTranslateF(long render, float x, float y)
    {
        MeetingStandIn.Render r = m().mRenders.get(render);
        if (r == null) return 600;
        r.translateX = x;
        r.translateY = y;
        return 0;
    }

    @Implementation
    public int setScaleF(long render, float x, float y)
    {
        MeetingStandIn.Render r = m().mRenders.get(render);
        if (r == null) return 600;
        r.scale = x;
        return 0;
    }

    @Implementation
    public long createVideoExternalCapturer()
    {
        return m().newId();
    }

    @Implementation
    public int destroyVideoExternalCapturer(long device)
    {
        return 0;
    }

    @Implementation
    public int setDevice(long device)
    {
        m().mShareDevice = device;
        return 0;
    }

    /** The local user shares its screen (the others are told; the UI keeps its own share); needs the share-screen right. */
    @Implementation
    public int startScreenShare(int a, int b)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User self = m.user(m.selfUid());
            if (self == null || m.mShareDevice == 0) return 6;
            if ((self.permission & 0x10) == 0 && !m.canManage(self.uid)) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mSharerUid = self.uid;
        }
        return 0;
    }

    @Implementation
    public int stopScreenShare()
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            int self = m.selfUid();
            if (self == 0 || m.mSharerUid != self) return 6;
            m.mSharerUid = 0;
        }
        return 0;
    }

    @Implementation
    public int addAnnotationCanvas(int canvas, long docId)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (docId == 0 || docId != m.mAnnotationDoc) return 3;
            m.mCanvasDocs.put((long) canvas, docId);
        }
        return 0;
    }

    @Implementation
    public int removeAnnotationCanvas(int canvas)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            return m.mCanvasDocs.remove((long) canvas) == null ? 3 : 0;
        }
    }

    @Implementation
    public int setCurType(long canvas, int type)
    {
        return doc(canvas) == 0 ? 3 : 0;
    }

    @Implementation
    public int setBrushWidth(long canvas, int width)
    {
        return doc(canvas) == 0 ? 3 : 0;
    }

    @Implementation
    public int setBrushColor(long canvas, String color)
    {
        return doc(canvas) == 0 ? 3 : 0;
    }

    @Implementation
    public int undo(long canvas)
    {
        return m().undoRedo(doc(canvas), true);
    }

    @Implementation
    public int redo(long canvas)
    {
        return m().undoRedo(doc(canvas), false);
    }

    @Implementation
    public int clear(long canvas, int uid)
    {
        return m().clearStrokes(doc(canvas), uid);
    }

    @Implementation
    public int addStroke(long canvas, SccStroke stroke)
    {
        return m().localStroke(doc(canvas), stroke, true);
    }

    @Implementation
    public int appendStroke(long canvas, SccStroke stroke)
    {
        return m().localStroke(doc(canvas), stroke, false);
    }

    @Implementation
    public int modifyStroke(long canvas, SccStroke stroke)
    {
        return m().localStroke(doc(canvas), stroke, false);
    }

    @Implementation
    public int removeStroke(long canvas, int uid, int id)
    {
        return m().removeLocalStroke(doc(canvas), uid, id);
    }

    @Implementation
    public int setZoom(long canvas, int scale)
    {
        return doc(canvas) == 0 ? 3 : 0;
    }
}
