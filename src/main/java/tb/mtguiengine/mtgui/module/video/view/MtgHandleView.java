/*
 * A transparent frame that centres one image as the expand/collapse handle of a data list and
 * places itself beside that list inside a RelativeLayout. The orientation and the in/out flag
 * together pick one of four drawables, and each setter that changes either one redraws the image
 * at once. updateHandlerPosition reads the in/out flag to decide whether to lay itself out at all,
 * so expanded or collapsed should be called before it.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tb.mtguiengine.mtgui.R;

/**
 * 把动画View单独封装一层，主要是为了放展开与收起View
 */

public class MtgHandleView extends FrameLayout {
    /**
     * Orientation values for setOrientation; any other value leaves the image unchanged in
     * _updateBackground.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private AppCompatImageView mImageView;
    /**
     * Starts true, so updateHandlerPosition lays the handle out even before any expand or collapse
     * call.
     */
    private boolean mbIsHandleIn = true;

    private int mOrientation = HORIZONTAL;

    public MtgHandleView(Context context) {
        this(context, null);
    }

    public MtgHandleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgHandleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // No drawable is set here, so the image stays empty until setOrientation, expanded or
        // collapsed runs.
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void initView(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        //1) 展开与收起的图标
        mImageView = new AppCompatImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mImageView, params);
    }

    public void setHandleViewClickListener(View.OnClickListener listener) {
        // The listener goes on the centred image only, so taps on the transparent area around it
        // do nothing.
        mImageView.setOnClickListener(listener);
    }

    /**
     * 设置方向
     *
     * @param orientation 方向
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        _updateBackground();
    }

    public void expanded() {
        mbIsHandleIn = true;
        _updateBackground();
    }

    public void collapsed() {
        mbIsHandleIn = false;
        _updateBackground();
    }

    public boolean isHandleIn() {
        return mbIsHandleIn;
    }

    /**
     * 更新handle的位置
     */
    public void updateHandlerPosition(boolean isListHorizontalLeftOnLandScape, int dataWindowWidthCountMax, int orientation,
                                      int dataWindowItemDimension, int recyclerViewID,
                                      int itemCount) {

        // In the out state the layout params are left as they were and only an error is logged.
        if (!isHandleIn()) {
            Log.e("MtgHandleView", "has _expandedView");
        } else if (/*横屏水平方向的*/(orientation != MtgHandleView.VERTICAL)
                && !isListHorizontalLeftOnLandScape) {
            //放在recycerView的最上面
            RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(dataWindowItemDimension,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // With a maximum of 5: at 5 or more items the handle overlaps the top edge of the
            // list; with 3 items it sits just above it.
            if (itemCount >= dataWindowWidthCountMax)/*满了*/ {
                paramsHandleViw.addRule(RelativeLayout.ALIGN_TOP, recyclerViewID);
            } else {
                paramsHandleViw.addRule(RelativeLayout.ABOVE, recyclerViewID);
            }

            // Aligning both side edges stretches the handle to the list's width in the
            // RelativeLayout.
            paramsHandleViw.addRule(RelativeLayout.ALIGN_RIGHT, recyclerViewID);
            paramsHandleViw.addRule(RelativeLayout.ALIGN_LEFT, recyclerViewID);

            this.setLayoutParams(paramsHandleViw);
        } else {
            //放在recycerView的最右面
            RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    dataWindowItemDimension);

            // For vertical or left-placed lists the handle spans the list's height and, once the
            // list is full, sits inside its right edge instead of just to its right.
            paramsHandleViw.addRule(RelativeLayout.ALIGN_TOP, recyclerViewID);
            paramsHandleViw.addRule(RelativeLayout.ALIGN_BOTTOM, recyclerViewID);

            if (itemCount >= dataWindowWidthCountMax)/*满了*/ {
                paramsHandleViw.addRule(RelativeLayout.ALIGN_RIGHT, recyclerViewID);
            } else {
                paramsHandleViw.addRule(RelativeLayout.RIGHT_OF, recyclerViewID);
            }

            this.setLayoutParams(paramsHandleViw);
        }
    }

    private void _updateBackground() {
        if (mOrientation == HORIZONTAL) {
            if (mbIsHandleIn) {
                mImageView.setImageResource(R.drawable.mtgui_data_handle_in);
            } else {
                mImageView.setImageResource(R.drawable.mtgui_data_handle_out);
            }
        } else if (VERTICAL == mOrientation) {
            if (mbIsHandleIn) {
                mImageView.setImageResource(R.drawable.mtgui_data_handle_in_vertical);
            } else {
                mImageView.setImageResource(R.drawable.mtgui_data_handle_out_vertical);
            }
        }
    }
}
