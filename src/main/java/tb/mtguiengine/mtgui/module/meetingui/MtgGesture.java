/*
 * Runs a GestureDetector and a ScaleGestureDetector over the same touch stream and forwards taps,
 * double taps, scrolls and pinches to one MtgGestureListener. The owner feeds each MotionEvent
 * into onTouchEvent; the listener may be set or replaced at any time, and while none is set the
 * forwarded callbacks report the event unhandled.
 */
package tb.mtguiengine.mtgui.module.meetingui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Taps, scrolls and pinches on the meeting root view, passed to one listener.
 */
public class MtgGesture {

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private MtgGestureListener mListener;

    public MtgGesture(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming every down makes onTouchEvent return true for it, so the owning view
                // keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mListener != null && mListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mListener != null && mListener.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return mListener != null && mListener.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return mListener != null && mListener.onScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mListener != null) {
                    mListener.onScaleEnd(detector);
                }
            }
        });
    }

    public void setGestureListener(MtgGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, scale first; they are called separately rather than in
        // one short-circuit expression so neither misses events it needs to track its gesture.
        boolean scale = mScaleGestureDetector.onTouchEvent(event);
        boolean gesture = mGestureDetector.onTouchEvent(event);
        // True if either detector handled the event, e.g. a pinch step with no tap yet returns
        // true from the scale side alone.
        return scale || gesture;
    }

    public interface MtgGestureListener {
        boolean onDoubleTap(MotionEvent e);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onScale(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }
}
