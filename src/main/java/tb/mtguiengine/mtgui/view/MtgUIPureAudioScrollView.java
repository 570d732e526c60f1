/*
 * Shifts its content horizontally by one screen width to switch to the pure-audio page. The shift
 * is either instant or animated with a Scroller. The screen size is read once at construction. The
 * animate methods only start the Scroller and invalidate; computeScroll then moves the view frame
 * by frame.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;

/**
 * 纯音频模式切换容器View
 * <p>
 * 对Scroll进行动画处理
 */
public class MtgUIPureAudioScrollView extends LinearLayout {
    private Context mContext;
    /**
     * Duration in milliseconds of the animated enter and exit.
     */
    private static final int SCROLL_ANIMATION_TIME = 500;
    private Scroller mScroller;
    private int mScreenWidth, mScreenHeight;
    /**
     * Remembers how the mode was entered, so exit uses the same style, instant or animated.
     */
    private boolean isEnterPureAudioByAuto = false;
    private boolean isScallingModeEnable = true;

    public MtgUIPureAudioScrollView(Context context) {
        super(context);
        init(context);
    }

    public MtgUIPureAudioScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MtgUIPureAudioScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mScroller = new Scroller(context);
        mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        mScreenHeight = MtgUIScreenUtils.getScreenHeight();
    }

    /**
     * The framework calls this while drawing. While the Scroller is running, the view jumps to its
     * current position and requests another frame; the loop stops once computeScrollOffset returns
     * false.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public void animateScrollY(int startY, int finalY, int duration) {
        // startScroll takes a distance, not an end point. Example: startY 0 and finalY 300 give a
        // distance of 300.
        int deltaY = finalY - startY;
        mScroller.startScroll(0, startY, 0, deltaY, duration);
        invalidate();
    }

    public void animateScrollX(int startX, int finalX, int duration) {
        int deltaY = finalX - startX;
        mScroller.startScroll(startX, 0, deltaY, 0, duration);
        invalidate();
    }

    /**
     * Example with a screen width of 1080: auto entry jumps to scrollX 1080 at once, and manual
     * entry animates 0 to 1080 over 500 ms.
     */
    public void enterPureAudioMode(boolean isEnterPureAudioByAuto) {
        this.isEnterPureAudioByAuto = isEnterPureAudioByAuto;
        if (isEnterPureAudioByAuto) {
            scrollTo(mScreenWidth, 0);
        } else {
            animateScrollX(0, mScreenWidth, SCROLL_ANIMATION_TIME);
        }
    }

    public void exitPureAudioMode() {
        // Mirrors the entry style: instant back to 0, or an animation from the screen width back
        // to 0.
        if (isEnterPureAudioByAuto) {
            scrollTo(0, 0);
        } else {
            animateScrollX(mScreenWidth, 0, SCROLL_ANIMATION_TIME);
        }
    }
}
