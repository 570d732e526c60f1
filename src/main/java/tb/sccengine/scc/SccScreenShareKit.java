/*
 * Remote shares are subscribed by uid and shown in ViewGroup containers, and the zoom, move, touch
 * and annotation calls take that container to name their view. Local sharing starts from either a
 * MediaProjection result Intent or an external capturer, and createExternalCapturer and
 * destroyExternalCapturer make and release such a capturer.
 */
package tb.sccengine.scc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import tb.sccengine.annotation.SccAnnotationKit;
import tb.sccengine.scc.capture.ISccVideoExtCapturer;

/**
 * Screen share: viewing and zooming remote shares, annotating them, and sharing the local screen
 * (MediaProjection or an external capturer).
 */
public interface SccScreenShareKit {
    int setSccScreenShareHandler(ISccScreenShareEvHandler handler);

    int addOrUpdateCanvas(ViewGroup container, int uid, int mode, String filePath);

    int setZOrderCanvas(ViewGroup container, boolean onTop);

    int removeCanvas(ViewGroup container);

    int subscribeScreenShare(int uid, int profileType);

    int unsubscribeScreenShare(int uid);

    int addAnnotationCanvas(ViewGroup container, long docId);

    int removeAnnotationCanvas(ViewGroup container);

    int setActive();

    SccAnnotationKit annotationInstance(ViewGroup container);

    boolean setTouchEvent(ViewGroup target, MotionEvent event);

    int zoom(ViewGroup container, float scale, float focusX, float focusY);

    /**
     * Unlike zoom, it takes only a factor and no focus point.
     */
    int zoomCenter(ViewGroup container, float factor);

    int move(ViewGroup container, float moveX, float moveY);

    float getCurrentScale(ViewGroup container);

    int startScreenShare(Intent mediaProjectionPermissionResultData, int shareUid, int profileType);

    int startScreenShare(ISccVideoExtCapturer source, int uid, int profileType);

    int stopScreenShare();

    ISccVideoExtCapturer createExternalCapturer();

    int destroyExternalCapturer(ISccVideoExtCapturer capturer);
}
