/*
 * Wraps a WebRTC SurfaceViewRenderer in a FrameLayout and sizes it by render mode. Mode 1 shrinks
 * the renderer to the image aspect ratio and centres it; any other mode gives it the container's
 * own measure specs and places it at the top-left corner. init binds the renderer to the shared
 * EGL context and stores the event sink, uid and id, while release drops queued handler messages
 * and those values. setRenderMode requests a new measure and layout only when the mode actually
 * changes.
 */
package tb.sccengine.scc.core.render;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

public class SccVideoContainer extends FrameLayout {

    /**
     * First frame and resolution changes of the rendered stream, on the main thread.
     */
    public interface SccRendererEvents {
        void onFirstFrameRendered(int uid, String id, int width, int height, int rotation);

        void onFrameResolutionChanged(int uid, String id, int width, int height, int rotation);
    }

    public SurfaceViewRenderer surfaceView;
    /**
     * The Handler(Callback) constructor routes messages to a HandlerCallback bound to this view;
     * release clears this queue.
     */
    Handler mHandler = new Handler(new HandlerCallback(this));
    int mUid;
    String mId;
    /**
     * Image size starts at 0, and while either dimension is 0, onMeasure and onLayout leave the
     * child as the superclass sized it.
     */
    int mImageWidth = 0;
    int mImageHeight = 0;
    /**
     * Defaults to 3, so the renderer takes the container's own specs until setRenderMode(1) is
     * called.
     */
    int mRenderMode = 3;
    SccRendererEvents mSccRendererEvents;
    boolean mbFirstFrame = false;
    private static final int handler_what_first_frame = 1;
    private static final int handler_what_resoulation_change = 2;


    public SccVideoContainer(Context context) {
        this(context, null);
    }

    public SccVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SccVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceViewRenderer(context);
        // Added at index 0 with a 0x0 size; this is the child that getChildAt(0) re-measures and
        // lays out below.
        super.addView(surfaceView, 0, 0);
    }

    public void init(EglBase.Context sharedContext, SccRendererEvents sccRendererEvents, int uid, String Id){
        mSccRendererEvents = sccRendererEvents;
        mUid = uid;
        mId = Id;
        surfaceView.init(sharedContext, new RendererListener(this));
    }

    public void release(){
        mHandler.removeCallbacksAndMessages(null);
        mSccRendererEvents = null;
        mUid = 0;
        mId = "";
    }

    public void setRenderMode(int renderMode) {
        if (mRenderMode == renderMode) {
            return;
        }
        mRenderMode = renderMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Any zero size skips the custom step, which also keeps the aspect-ratio divisions from
        // dividing by zero.
        if (viewHeight == 0 || viewWidth == 0 || mImageWidth == 0 || mImageHeight == 0 || getChildCount() == 0) {
            return;
        }
        View childView = getChildAt(0);
        // 1：等比完整显示画面
        if (1 == mRenderMode) {
            float imageAspectRatio = ((float) mImageWidth / (float) mImageHeight);
            float viewAspectRatio = ((float) viewWidth / (float) viewHeight);
            // Example: a 1000x500 view (ratio 2.0) and a 640x480 image (ratio 1.333). The image is
            // narrower, so the width becomes 500*1.333 = 666 and the height stays 500; a wider
            // image would keep the width and derive the height instead.
            if (imageAspectRatio < viewAspectRatio) {
                viewWidth = (int) (viewHeight * imageAspectRatio);
            } else {
                viewHeight = (int) (viewWidth / imageAspectRatio);
            }
            childView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        } else {
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int viewWidth = right - left;
        int viewHeight = bottom - top;
        if (viewWidth == 0 || viewHeight == 0 || mImageWidth == 0 || mImageHeight == 0 || getChildCount() == 0) {
            return;
        }
        View childView = getChildAt(0);
        if (1 == mRenderMode) {
            int imageMeasuredWidth = childView.getMeasuredWidth();
            int imageMeasuredHeight = childView.getMeasuredHeight();
            // Centres the letterboxed child: a 666x500 child in a 1000x500 view gives offsetX =
            // (1000-666)/2 = 167 and offsetY = 0.
            int offsetX = (viewWidth - imageMeasuredWidth) / 2;
            int offsetY = (viewHeight - imageMeasuredHeight) / 2;
            childView.layout(offsetX, offsetY, offsetX + imageMeasuredWidth, offsetY + imageMeasuredHeight);
        } else {
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
        }
    }

}
