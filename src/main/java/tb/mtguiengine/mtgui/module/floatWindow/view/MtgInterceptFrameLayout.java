/*
 * A FrameLayout that takes every touch on itself and its children and routes it through one touch
 * listener. A tap is matched against registered child views by their on-screen bounds. A drag
 * moves the floating window by each delta through the window manager singleton, and a release
 * after a drag snaps the window to the left or right screen edge. Children never receive touches
 * directly because interception always returns true, so their click behaviour exists only through
 * addOnClickListener. The map keeps insertion order, so when registered views overlap, the
 * earliest registered view containing the point wins.
 */
package tb.mtguiengine.mtgui.module.floatWindow.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.listener.MtgFloatWindowOnTouchListener;

public class MtgInterceptFrameLayout extends FrameLayout {
    /**
     * Keyed by view: registering the same view again replaces its listener but keeps its original
     * position in iteration order.
     */
    private Map<View, OnClickListener> mClickViews = new LinkedHashMap<>();

    public MtgInterceptFrameLayout(Context context) {
        super(context);
        // Every constructor installs the listener, so instances inflated from XML get the same
        // drag and click handling.
        initView(context);
    }

    public MtgInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MtgInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 外部调用接口某一位置的点击事件
     * @param clickView 需要点击的view
     * @param listener view的listener
     */
    public void addOnClickListener(View clickView, OnClickListener listener){
        mClickViews.put(clickView, listener);
    }

    /**
     * 清除所有点击事件
     */
    public void clearClickListener(){
        mClickViews.clear();
    }

    /**
     * 拦截所有点击事件
     * @param ev 触摸事件
     * @return 返回true 交给本view的onTouch处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because this returns true from ACTION_DOWN on, child views' own listeners are bypassed
        // for every gesture.
        return true;
    }

    /**
     * 设置view TouchListener
     * @param context 上下文
     */
    private void initView(Context context) {
        this.setOnTouchListener(new MtgFloatWindowOnTouchListener(context) {
            /**
             * 点击窗口依据坐标寻找点击事件
             * @param xScreen x轴
             * @param yScreen y轴
             */
            @Override
            public void action_click(float xScreen, float yScreen) {
                // Stops at the first match, so at most one listener fires per tap.
                for(Map.Entry<View, OnClickListener> ma:mClickViews.entrySet()){
                    if(isPositionInView(ma.getKey(), xScreen, yScreen)){
                        // 找到点击的是哪一个view
                        ma.getValue().onClick();
                        break;
                    }
                }
            }

            /**
             * 按偏移量移动窗口
             * @param x x轴
             * @param y y轴
             */
            @Override
            public void action_move(int x, int y) {
                // The arguments are deltas since the previous move, not absolute positions.
                MtgFloatWindowManager.getInstance().updateViewLayout(x, y);
            }

            /**
             * 窗口靠边分别在最左或最右进行layout
             * @param xScreen x轴
             * @param yScreen y轴
             */
            @Override
            public void action_up(float xScreen, float yScreen) {
                // 根据屏幕方向分别获取
                int mScreenWidth = 0;
                DisplayMetrics dispalyMetrics = getContext().getResources().getDisplayMetrics();
                // The width is taken as the larger display dimension in landscape and the smaller
                // one in portrait; for metrics of 1080x2340 in landscape it is 2340.
                if(Configuration.ORIENTATION_LANDSCAPE ==
                        getContext().getApplicationContext().getResources().getConfiguration().orientation){
                    //横屏 因为不同手机屏幕最宽/最高不一样没办法再这里直接定义
                    mScreenWidth = Math.max(dispalyMetrics.widthPixels, dispalyMetrics.heightPixels);
                }else{
                    //竖屏
                    mScreenWidth = Math.min(dispalyMetrics.widthPixels, dispalyMetrics.heightPixels);
                }
                // 靠左
                if(xScreen < (MtgInterceptFrameLayout.this.getWidth() + mScreenWidth)/2){
                    MtgFloatWindowManager.getInstance().updateViewLayoutInX(0);
                }else{
                    // 靠右的位置
                    MtgFloatWindowManager.getInstance().updateViewLayoutInX(mScreenWidth - MtgInterceptFrameLayout.this.getWidth());
                }
            }
        });
    }

    /**
     * 寻找点击的坐标是否在view范围内
     * @param v 实际的view
     * @param xScreen x轴
     * @param yScreen y轴
     */
    private boolean isPositionInView(View v, float xScreen, float yScreen){
        // GONE views are never matched; INVISIBLE views still are.
        if (v.getVisibility() == View.GONE)
            return false;
        int top,bottom,left,right;
        int[] l = {0,0};
        // getLocationOnScreen yields the top-left in the same raw screen coordinates as the touch,
        // so the rectangle and the point are directly comparable.
        v.getLocationOnScreen(l);
        left = l[0];
        top = l[1];
        bottom = top + v.getHeight();
        right = left + v.getWidth();
        Rect rect = new Rect(left, top, right, bottom);
        // Rect.contains includes the left and top edges and excludes the right and bottom ones;
        // the coordinates are truncated to int first.
        return rect.contains((int)xScreen, (int)yScreen);
    }

    /**
     * A callback without a View argument, separate from View.OnClickListener.
     */
    public interface OnClickListener{
        void onClick();
    }
}
