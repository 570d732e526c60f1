package standin.mtg;

import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgWBBridge;
import tb.mtgengine.mtg.core.wb.IMtgWBEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Stand-in for the native whiteboard engine and the server's whiteboard relay: the natives of
 * MtgWBBridge. Whiteboards get ids from MeetingStandIn (adding one needs the whiteboard right or
 * running the meeting), canvases show one board each, and the local strokes are kept as the
 * board's strokes; remote boards and strokes arrive through IMtgWBEvHandlerJNI.
 */
@Implements(MtgWBBridge.class)
public class ShadowMtgWBBridge
{
    static void fire(MeetingStandIn m, Consumer<IMtgWBEvHandlerJNI> event)
    {
        m.post(() -> {
            IMtgWBEvHandlerJNI h = (IMtgWBEvHandlerJNI) m.mWBHandler;
            if (h != null) event.accept(h);
        });
    }

    private static MeetingStandIn m()
    {
        return MeetingStandIn.get();
    }

    private static long doc(long canvas)
    {
        Long doc = m().mCanvasDocs.get(canvas);
        return doc == null ? 0 : doc;
    }

    @Implementation
    public int setEventHandler(IMtgWBEvHandlerJNI handler)
    {
        m().mWBHandler = handler;
        return 0;
    }

    /** Returns the new board's id, or 0 when the local user may not add one. */
    @Implementation
    public long addWhiteboard(String name, boolean dynamicPpt)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User self = m.user(m.selfUid());
            if (self == null || ((self.permission & 8) == 0 && !m.canManage(self.uid))) return 0;
            long wbId = m.newId();
            m.mWhiteboards.put(wbId, self.uid);
            return wbId;
        }
    }

    @Implementation
    public int removeWhiteboard(long wbId)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            Integer owner = m.mWhiteboards.get(wbId);
            if (owner == null) return 3;
            if (owner != m.selfUid() && !m.canManage(m.selfUid())) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mWhiteboards.remove(wbId);
            m.mStrokes.remove(wbId);
            m.mCanvasDocs.values().removeIf(doc -> doc == wbId);
        }
        return 0;
    }

    @Implementation
    public int addCanvas(int canvas)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (m.mCanvasDocs.containsKey((long) canvas)) return 0;
            m.mCanvasDocs.put((long) canvas, 0L);
        }
        return 0;
    }

    @Implementation
    public int removeCanvas(int canvas)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            return m.mCanvasDocs.remove((long) canvas) == null ? 3 : 0;
        }
    }

    @Implementation
    public int setCanvasWhiteboard(int canvas, long wbId, String orientation)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.mCanvasDocs.containsKey((long) canvas) || !m.mWhiteboards.containsKey(wbId)) return 3;
            m.mCanvasDocs.put((long) canvas, wbId);
        }
        return 0;
    }

    @Implementation
    public int setMtgSyncInfo(MtgSyncInfo info)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            int self = m.selfUid();
            return self != 0 && (m.canManage(self) || self == m.mSyncerUid) ? 0 : MeetingStandIn.ERROR_NO_PERMISSION;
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
