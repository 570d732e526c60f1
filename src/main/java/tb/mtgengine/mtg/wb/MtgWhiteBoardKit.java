/*
 * Declares the engine's whiteboard calls. An event handler is set first. Whiteboards are then
 * added, counted, fetched by index and removed by id. Canvas views are registered, bound to a
 * whiteboard with an orientation, ordered in z, fed touch events and removed. A canvas also hands
 * out its annotation kit, and sync info can be passed in so the boards follow the meeting's sync
 * state.
 */
package tb.mtgengine.mtg.wb;

import android.view.MotionEvent;
import android.view.ViewGroup;

import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.sccengine.annotation.SccAnnotationKit;

/**
 * Whiteboard interface of the engine (getInterface(7)). Most calls return 203 until the meeting is
 * joined.
 */
public interface MtgWhiteBoardKit {
    int setEventHandler(IMtgWBEvHandler handler);

    int getWhiteboardCount();

    long getWhiteboardIdByIdx(int index);

    long addWhiteboard(String orientation, boolean isDynamicPPT);

    int removeWhiteboard(long whiteboardId);

    int addCanvas(ViewGroup canvas);

    boolean setTouchEvent(ViewGroup canvas, MotionEvent event);

    int setCanvasWhiteborad(ViewGroup canvas, long whiteboardId, String orientation);

    int removeCanvas(ViewGroup canvas);

    int setZOrderCanvas(ViewGroup canvas, boolean onTop);

    int setActive();

    SccAnnotationKit annotationInstance(ViewGroup canvas);

    int setMtgSyncInfo(MtgSyncInfo syncInfo);
}
