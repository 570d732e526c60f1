/*
 * Wraps a PopupWindow for subclasses. A subclass supplies content through setContentView, which
 * also calls onViewCreate. showWnd configures size, background, touch and focus in _preShow, then
 * calls onShow(anchor); the window appears only if onShow displays it. A touch outside the window
 * dismisses it, and dismissal reaches onDismiss unless setOnDismissListener replaces that
 * listener.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import tb.mtguiengine.mtgui.utils.LocalTRCLOG;

/*
带Popup的UI控件，调用时，必须执行 destroyView

 */

public abstract class MtgUIBasePopupWindows {
    protected PopupWindow mwndPop; // 对应手机Activity级的窗口
    protected Context mContext;
    protected Drawable mdrawbleBackground = null;
    protected View mViewRoot;

    private boolean mbTouchable = true;

    public MtgUIBasePopupWindows(Context context) {
        mContext = context;

        mwndPop = new PopupWindow(context);

        // ACTION_OUTSIDE is consumed after dismissing. All other events go through to the popup
        // normally.
        mwndPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mwndPop.dismiss();
                    return true;
                }
                return false;
            }
        });

        // A later setOnDismissListener call replaces this listener, after which onDismiss is no
        // longer called.
        mwndPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MtgUIBasePopupWindows.this.onDismiss();
            }
        });
    }

    /**
     * Defaults to wrap-content size with outside touches not enabled.
     */
    public void showWnd(View anchor) { // 显示窗口
        showWnd(anchor, false); // 默认不允许超出外部
    }

    public void showWnd(View anchor, boolean OutsideTouchable) {
        showWnd(anchor,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                OutsideTouchable);
    }

    public void showWnd(View anchor, int width, int height) // 默认不允许超出外部
    {
        showWnd(anchor, width, height, false);
    }

    public void showWnd(View anchor, int width, int height, boolean OutsideTouchable) {
        _preShow(width, height, OutsideTouchable);

        this.onShow(anchor);
    }

    public void dismiss() // 关闭窗口
    {
        if (mwndPop != null) {
            mwndPop.dismiss();
        }
    }

    public boolean isShow() {
        return this.mwndPop.isShowing();
    }

    public abstract void onShow(View anchor);

    public abstract void onViewCreate(View root);

    public abstract void onDismiss();

    public void setContentView(View root) {
        mViewRoot = root;
        this.mwndPop.setContentView(root);
        this.onViewCreate(root);
    }

    public void setContentView(int layoutResID) {
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflator.inflate(layoutResID, null));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.mwndPop.setOnDismissListener(listener);
    }

    public void setBackgroundDrawable(Drawable background) {
        mdrawbleBackground = background;
    }

    public View getContentView() {
        return mViewRoot;
    }

    /**
     * Valid after _preShow has measured the content with unspecified specs.
     */
    public int getPopWidth() {
        return this.mwndPop.getContentView().getMeasuredWidth();
    }

    public int getPopHeight() {
        return this.mwndPop.getContentView().getMeasuredHeight();
    }


    public void setViewTouchable(boolean btouchable) {
        this.mbTouchable = btouchable;
    }

    /**
     * setContentView must come first, otherwise this throws.
     */
    public void _preShow(int width, int height, boolean OutsideTouchable) {
        if (mViewRoot == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        if (mdrawbleBackground == null) {
            // An empty BitmapDrawable gives a transparent but non-null background when none was
            // set.
            this.mwndPop.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
        } else {
            this.mwndPop.setBackgroundDrawable(mdrawbleBackground);
        }

        this.mwndPop.update();
        this.mwndPop.setWidth(width);
        this.mwndPop.setHeight(height);

        this.mwndPop.setTouchable(this.mbTouchable);
        this.mwndPop.setFocusable(true);
        this.mwndPop.setOutsideTouchable(OutsideTouchable);
        this.mwndPop.setContentView(mViewRoot);

        try {
            // Measuring with unspecified specs gives the content's natural size for getPopWidth
            // and getPopHeight. A failure is logged and swallowed, leaving the earlier measured
            // size.
            this.mwndPop.getContentView().measure(0, 0);
        } catch (Exception e) {
            LocalTRCLOG.error("MtgUIBasePopupWindows ,_preShow , " + e.toString());
        }
    }

    public void destroyView() {
        mContext = null;
        mwndPop = null;
        mdrawbleBackground = null;
    }
}
