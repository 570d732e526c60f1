/*
 * Declares whiteboard operations: counting boards and listing their ids by index, adding boards
 * (optionally with size, cache flag, class and document ids), removing them by id, binding
 * ViewGroup canvases to a board page, forwarding touch events and getting a canvas's annotation
 * kit.
 */
package tb.sccengine.scc.wb;

import android.view.MotionEvent;
import android.view.ViewGroup;

import tb.sccengine.annotation.SccAnnotationKit;

/**
 * Whiteboards: ids, canvases that show them, and the annotation view of a canvas.
 */
public interface SccWhiteBoardKit {
    int setEventHandler(ISccWBEvHandler handler);

    int getWhiteboardCount();

    /**
     * Pairs with getWhiteboardCount to walk the board ids by index.
     */
    long getWhiteboardIdByIdx(int index);

    long addWhiteboard(String name, boolean syncToAll);

    long addWhiteboard(String name, boolean syncToAll, int width, int height, boolean cache, String classId, String docId);

    int removeWhiteboard(long docId);

    int addCanvas(ViewGroup viewGroup);

    boolean setTouchEvent(ViewGroup viewGroup, MotionEvent event);

    int setCanvasWhiteborad(ViewGroup viewGroup, long docId, String pageId);

    int removeCanvas(ViewGroup viewGroup);

    int setZOrderCanvas(ViewGroup viewGroup, boolean onTop);

    int setActive();

    SccAnnotationKit annotationInstance(ViewGroup canvas);
}
