/*
 * Lets the user drag a LinearLayout within its parent. On release it snaps to the nearer side
 * edge, or reports a click if the finger never moved far enough. ACTION_DOWN records the parent's
 * size and window top. ACTION_MOVE uses these to ignore touches outside the parent and to clamp
 * the view's x and y. ACTION_UP picks a side from the last raw touch point, animates there, and
 * saves x and y through SharedPereferencesUtils. Moves are reported through
 * ActionCallbackListener.onDragging and taps through onClick.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tb.mtguiengine.mtgui.utils.NotchInScreenUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

public class MtgUIBaseDragView extends LinearLayout {

    private float mLastRawX;
    private float mLastRawY;
    /**
     * Set to 2dp rounded to pixels, for example 6px at density 3.
     */
    private int mMinDragDistance; // 最小拖动距离
    private int mRootMeasuredWidth = 0; // 父布局宽度
    private int mRootMeasuredHeight = 0; // 父布局高度
    private int mRootTopY = 0; // 根View的top坐标
    /**
     * This becomes true once one move step is at least mMinDragDistance long. Each step is
     * measured from the previous move point, not from the down point.
     */
    private boolean isDrug;// 判断是否是在拖动
    private ActionCallbackListener mActionListener; // 回调

    /**
     * When false, ACTION_UP neither snaps nor reports a click.
     */
    private boolean customIsAttach = true;

    /**
     * When false, all custom touch handling is skipped and events go to super.
     */
    private boolean customIsDrag = true;

    // 距顶部的偏移
    private int topDistance;


    public MtgUIBaseDragView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgUIBaseDragView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);

        initData(context);
    }


    public MtgUIBaseDragView(Context context) {
        this(context, null);
    }

    private void initData(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mMinDragDistance = (int) (2 * density + 0.5f);
    }

    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
    }

    /**
     * Negative values are clamped to 0. Only the existing params object is changed, so the new
     * margins apply at the next layout pass. The parent's params must be
     * RelativeLayout.LayoutParams.
     */
    public void setInitPosition(int floatAudioX, int floatAudioY) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(floatAudioX < 0 ? 0 : floatAudioX, floatAudioY < 0 ? 0 : floatAudioY, 0, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

    }

    public void setClickListener(ActionCallbackListener listener) {
        this.mActionListener = listener;
    }

    /**
     * x轴增加的距离
     */
    private float _getXDragDistance() {
        // An extra 40dp x offset applies only on notched screens in landscape. It is the x target
        // for snapping left.
        if (!NotchInScreenUtils.hasNotchInScreen(getContext())) {
            return 0;
        }

        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return MtgUIScreenUtil.dp2px(getContext(), 40);
        }

        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true for every event, ACTION_DOWN included, keeps this view the target for the
        // rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (customIsDrag) {
            float mRawX = ev.getRawX();
            float mRawY = ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    this.isDrug = false;
                    this.mLastRawX = mRawX;
                    this.mLastRawY = mRawY;
                    ViewGroup mViewGroup = (ViewGroup) getParent();
                    // 记录父布局的尺寸和位置
                    if (mViewGroup != null) {
                        int[] location = new int[2];
                        mViewGroup.getLocationInWindow(location);
                        mRootMeasuredHeight = mViewGroup.getMeasuredHeight();
                        mRootMeasuredWidth = mViewGroup.getMeasuredWidth();
                        mRootTopY = location[1];
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {

                    if (!customIsAttach) break;

                    if (this.isDrug) {
                        // The side is chosen from the last raw touch point against the parent's
                        // width, not from the view's own x.
                        float left = mLastRawX;
                        float right = mRootMeasuredWidth - mLastRawX;
                        float top = mLastRawY - topDistance;
                        float bottom = mRootMeasuredHeight - mLastRawY - topDistance;

                        if (left < right) {
                            // Snapping left animates to the notch offset and saves x as 0 and y as
                            // the adjusted touch y.
                            this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(_getXDragDistance()).start();
                            SharedPereferencesUtils.setFloatAudioX(getContext(), 0);
                            SharedPereferencesUtils.setFloatAudioY(getContext(), (int) top);
                        } else {
                            this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(this.mRootMeasuredWidth - this.getWidth()).start();
                            SharedPereferencesUtils.setFloatAudioX(getContext(), mRootMeasuredWidth - this.getWidth());
                            SharedPereferencesUtils.setFloatAudioY(getContext(), (int) top);
                        }

                    } else {

                        if (mActionListener != null) mActionListener.onClick();

                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // 触点超出父布局范围时不处理
                    if (mRawX < 0 || mRawX > mRootMeasuredWidth || mRawY < mRootTopY || mRawY > mRootMeasuredHeight + mRootTopY)
                        break;

                    float differenceValueX = mRawX - mLastRawX;
                    float differenceValueY = mRawY - mLastRawY;
                    //判断是否为拖动操作
                    if (!this.isDrug) {
                        // Example at density 3 (threshold 6): a step of (3, 4) has length 5, so it
                        // is not a drag; a step of (6, 0) is.
                        if (Math.sqrt(differenceValueX * differenceValueX + differenceValueY * differenceValueY) < mMinDragDistance) {
                            this.isDrug = false;
                        } else {
                            this.isDrug = true;
                        }
                    }

                    // This is called on every in-bounds move, even before the drag threshold is
                    // crossed.
                    if (mActionListener != null) mActionListener.onDragging();

                    //容错处理
                    float desX = this.getX() + differenceValueX;
                    float desY = this.getY() + differenceValueY;

                    // Example: parent 1080 wide and view 200 wide gives maxX 880, so x stays
                    // within 0..880.
                    float maxX = mRootMeasuredWidth - this.getWidth();
                    float maxY = mRootMeasuredHeight - this.getHeight();

                    //处理位置越界问题
                    if (desX < 0) {
                        desX = 0;
                    } else if (desX > maxX) {
                        desX = maxX;
                    }

                    if (desY < 0) {
                        desY = 0;
                    } else if (desY > maxY) {
                        desY = maxY;
                    }

                    this.setX(desX);
                    this.setY(desY);
                    mLastRawX = mRawX;
                    mLastRawY = mRawY;
                    break;
                }
                default:
                    break;
            }
        }
        // While dragging, the event is consumed here. Otherwise super decides, which drives normal
        // click handling.
        return this.isDrug ? this.isDrug : super.onTouchEvent(ev);//自己处理事件，不传递给父中处理
    }

    public void orientationChange() {
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // A duration of 0 jumps the view to the left edge, vertically centred in the display
        // height, and saves that position.
        this.animate().setInterpolator(new BounceInterpolator()).setDuration(0).x(_getXDragDistance()).y((screenHeight - this.getHeight()) / 2).start();
        SharedPereferencesUtils.setFloatAudioX(getContext(), 0);
        SharedPereferencesUtils.setFloatAudioY(getContext(), (screenHeight - this.getHeight()) / 2);
    }


    public interface ActionCallbackListener {
        void onClick();

        void onDragging();
    }
}
