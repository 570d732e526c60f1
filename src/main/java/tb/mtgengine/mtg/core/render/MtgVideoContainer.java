/*
 * Hosts a WebRTC SurfaceViewRenderer as its only child and sizes it by render mode. Mode 1 fits
 * the child inside the container at the image's aspect ratio and centres it, while any other mode
 * hands the child the container's own measure specs and places it at the top-left. init must run
 * before the renderer is used, and release drops queued handler messages and clears the listener
 * and identity. The image size read during measure and layout starts at zero, and while either
 * side is zero the child keeps whatever size and place the superclass gave it.
 */
package tb.mtgengine.mtg.core.render;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

public class MtgVideoContainer extends FrameLayout {

    /**
     * First frame and resolution changes of the rendered stream, on the main thread.
     */
    public interface MtgRendererEvents {
        void onFirstFrameRendered(int uid, String id, int width, int height, int rotation);

        void onFrameResolutionChanged(int uid, String id, int width, int height, int rotation);
    }

    MtgRendererEvents mSccRendererEvents;
    int mUid;
    String mId;
    private static final int handler_what_first_frame = 1;
    private static final int handler_what_resoulation_change = 2;
    Handler mHandler = new Handler(new MessageCallback(this));
    public SurfaceViewRenderer surfaceView;
    int mImageWidth = 0;
    int mImageHeight = 0;
    /**
     * Defaults to 3; only the value 1 letterboxes in onMeasure and onLayout, and every other value
     * fills.
     */
    int mRenderMode = 3;
    boolean mbFirstFrame = false;

    public MtgVideoContainer(Context context) {
        this(context, null, 0);
    }

    public MtgVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgVideoContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        surfaceView = new SurfaceViewRenderer(context);
        // Index 0 matters because onMeasure and onLayout act only on getChildAt(0). The 0x0 layout
        // params stop mattering once an image size is known, since onMeasure then measures the
        // child explicitly.
        super.addView(surfaceView, 0, 0);
    }

    public void init(
            EglBase.Context sharedContext,
            MtgRendererEvents sccRendererEvents,
            int uid, String id
    ) {
        mSccRendererEvents = sccRendererEvents;
        mUid = uid;
        mId = id;
        // The listener and identity fields are assigned before the renderer is initialised, so
        // they are already in place when any renderer callback can arrive.
        surfaceView.init(sharedContext, new RendererListener(this));
    }

    public void release() {
        // Dropping queued messages first keeps anything posted before release from being handled
        // after the listener and identity are cleared.
        mHandler.removeCallbacksAndMessages(null);
        mSccRendererEvents = null;
        mUid = 0;
        mId = "";
    }

    public void setRenderMode(int renderMode) {
        if (mRenderMode != renderMode) {
            mRenderMode = renderMode;
            // A new mode changes how the child is measured and placed, so a fresh layout pass is
            // needed; an unchanged mode skips it.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the container has its own measured size even when the
        // early returns below skip sizing the child.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // 没有视图不需要渲染
        if (height == 0 || width == 0 || mImageWidth == 0 || mImageHeight == 0) {
            return;
        }

        if (getChildCount() == 0) {
            return;
        }

        if (1 == mRenderMode) {
            // Example: a 1280x720 image in a 1920x1000 box gives 1.778, below 1.92, so the child is
            // 1778x1000. In a 1000x1000 box it is 1000x562.
            float aspectRatio = (float) mImageWidth / (float) mImageHeight;
            int containerW, containerH;
            if (aspectRatio < ((float) width / (float) height)) {
                containerW = (int) (height * aspectRatio);
                containerH = height;
            } else {
                containerW = width;
                containerH = (int) (width / aspectRatio);
            }
            // Adding MeasureSpec.EXACTLY to the size builds an exact measure spec, the same as
            // makeMeasureSpec for sizes that fit in the spec's size bits.
            getChildAt(0).measure(containerW + MeasureSpec.EXACTLY, containerH + MeasureSpec.EXACTLY);
        } else {
            // Non-fit modes pass the container's specs through unchanged, so the child fills as
            // far as those specs allow.
            getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = right - left;
        final int height = bottom - top;
        // 没有视图不需要渲染
        if (width == 0 || height == 0 || mImageWidth == 0 || mImageHeight == 0) {
            return;
        }
        if (getChildCount() == 0) {
            return;
        }
        if (1 == mRenderMode) {
            View child = getChildAt(0);
            int viewWidth = child.getMeasuredWidth();
            int viewHeight = child.getMeasuredHeight();
            // Centres the measured child: the 1778x1000 child in a 1920x1000 box gets left 71, top
            // 0, right 1849, bottom 1000.
            child.layout((width - viewWidth) / 2,
                    (height - viewHeight) / 2,
                    (width - viewWidth) / 2 + viewWidth,
                    (height - viewHeight) / 2 + viewHeight);
        } else {
            View child = getChildAt(0);
            // Other modes anchor the child at the top-left at its measured size.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
