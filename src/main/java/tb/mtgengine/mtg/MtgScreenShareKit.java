/*
 * Calls are keyed by the ViewGroup they draw into. Video canvases show remote shares and take
 * z-order, zoom and move. Annotation canvases are bound to a document id. Local sharing starts
 * from an Intent.
 */
package tb.mtgengine.mtg;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import tb.sccengine.annotation.SccAnnotationKit;

/**
 * Screen-share interface of the engine (getInterface(4)): viewing and zooming remote shares,
 * annotating them, and sharing the local screen.
 */
public interface MtgScreenShareKit {
    int setMtgScreenShareHandler(IMtgScreenShareEvHandler handler);

    int addOrUpdateCanvas(ViewGroup canvas, int uid, int renderMode, String bgColor);

    int setZOrderCanvas(ViewGroup canvas, boolean onTop);

    int removeCanvas(ViewGroup canvas);

    int subscribeScreenShare(int uid, int profile);

    int unsubscribeScreenShare(int uid);

    int addAnnotationCanvas(ViewGroup canvas, long docId);

    int setZOrderForAnnotationCanvas(ViewGroup canvas, boolean onTop);

    int removeAnnotationCanvas(ViewGroup canvas);

    int setActive();

    SccAnnotationKit annotationInstance(ViewGroup canvas);

    /**
     * Returns a boolean, unlike the int status codes of most other calls.
     */
    boolean setTouchEvent(ViewGroup canvas, MotionEvent event);

    int zoom(ViewGroup canvas, float scale, float x, float y);

    int zoomCenter(ViewGroup canvas, float scale);

    int move(ViewGroup canvas, float x, float y);

    /**
     * Returns the canvas's current zoom factor instead of a status code.
     */
    float getCurrentScale(ViewGroup canvas);

    int startScreenShare(Intent data, int param1, int param2);

    int stopScreenShare();
}
