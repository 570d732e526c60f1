/*
 * Turns pinch, double-tap and scroll gestures on a shared screen into zoom and move calls on a
 * GLListener, and keeps the scale the listener last accepted. Without a listener each handler just
 * returns true. A zoom is stored in mCurrentScale only when the listener returns 0, and
 * onScreenShareScaleReset lets outside code resync that value.
 */
package tb.mtguiengine.mtgui.model;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import tb.mtguiengine.mtgui.module.meetingui.MtgGesture;

public class MtgScreenShareGesture  implements MtgGesture.MtgGestureListener{
    private final String TAG = MtgScreenShareGesture.class.getName();
    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private GLListener mGLListener;

    private float mCurrentScale = 1.0f;
    /**
     * Factor of the previous onScale event in the current pinch; onScaleEnd resets it to 1 for the
     * next pinch.
     */
    private float mLastScaleFactor = 1.0f;

    private static final float SCALE_THREDSHOLD = 0.01f;
    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_1 = 1.0f;
    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_2 = 2.0f;
    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_3 = 10.0f;

    private final static float SCALE_MAX = (float)4.0;

    public MtgScreenShareGesture(){

    }

    public void setGLListener(GLListener glListener){
        mGLListener = glListener;
    }

    public void onScreenShareScaleReset(float scale){
        mCurrentScale = scale;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float x = scaleGestureDetector.getFocusX();
        float y = scaleGestureDetector.getFocusY();
        float scaleFactor = scaleGestureDetector.getScaleFactor();

        if(mGLListener != null) {
            // For example, current 1.5, factor 1.2 and last factor 1.0 give 1.8, which is then
            // clamped to the range 1.0 to 4.0.
            float scale = mCurrentScale * scaleFactor / mLastScaleFactor;
            if(scale < SCALE_DOUBLE_TAP_ZOOM_IN_1)
            {
                scale = SCALE_DOUBLE_TAP_ZOOM_IN_1;
            }
            if(scale > SCALE_MAX){
                scale = SCALE_MAX;
            }

            int ret = mGLListener.zoom(scale,x,y);
            if(ret == 0){
                mCurrentScale = scale;
            }

            // Updated even when the listener refused the zoom, so the next ratio is taken against
            // this event.
            mLastScaleFactor = scaleFactor;
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        mLastScaleFactor = 1.0f;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(mGLListener != null){
            // Exact float comparison works because mCurrentScale is assigned this constant itself;
            // any other scale, such as 1.8, zooms back to 1.0 around the center.
            if(mCurrentScale == SCALE_DOUBLE_TAP_ZOOM_IN_1) {
                int ret= mGLListener.zoom(SCALE_DOUBLE_TAP_ZOOM_IN_2, e.getX(), e.getY());
                if(ret == 0){
                    mCurrentScale = SCALE_DOUBLE_TAP_ZOOM_IN_2;
                }
            }else{
                int ret = mGLListener.zoomCenter(SCALE_DOUBLE_TAP_ZOOM_IN_1);
                if(ret == 0){
                    mCurrentScale = SCALE_DOUBLE_TAP_ZOOM_IN_1;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(mGLListener != null) {
            // Scroll distances are the previous position minus the current one, so negating them
            // moves the content with the finger.
            mGLListener.move(-distanceX, -distanceY);
        }
        return true;
    }

    /**
     * Callers here treat 0 from zoom and zoomCenter as applied; the result of move is ignored.
     */
    public interface GLListener{
        float getCurrentScale();
        int zoom(float scale, float x, float y);
        int zoomCenter(float scale);
        int move(float distanceX, float distanceY);
    }
}
