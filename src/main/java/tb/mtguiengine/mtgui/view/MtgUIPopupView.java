/*
 * Hosts a side panel that slides in over a parent view. createView adds a root overlay to the
 * parent once, with an inner content frame. showView puts one MtgUIBasePopupContent's view into
 * that frame and animates it in; hideView animates it out and clears it. The frame's placement
 * follows the orientation: in portrait it is a bottom sheet below a top padding, otherwise a
 * fixed-width panel on the end edge. The panel hides when the root overlay is tapped or when the
 * content calls dismiss through PopupStatusListener. createView must run before the other methods,
 * and mPopupContent holds only the current content.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/*
 * 会中侧边栏容器View
 * */
public class MtgUIPopupView implements MtgUIBasePopupContent.PopupStatusListener {
    private ViewGroup mParentView;
    private FrameLayout mRootView;
    private ViewGroup mFlContent;
    private Context mContext;
    /**
     * Current content. It is set in showView and cleared only when the hide animation ends.
     */
    private MtgUIBasePopupContent mPopupContent;
    /**
     * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED, so the first setOrientation with
     * a real orientation always applies a layout.
     */
    private int mScreenOrientation;
    /**
     * Applied to the root only while content is shown; hideView resets the root to transparent.
     */
    private int mPopupBackgroundColor;
    private int mContentBackgroundColor;

    public MtgUIPopupView() {
    }

    public void createView(final Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        // attachToRoot is false, and the next line adds the root to the parent explicitly.
        mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_meeting_popup, parentView, false);
        parentView.addView(mRootView);
        // A tap on the root overlay hides the current content.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });
        mFlContent = (ViewGroup) mRootView.findViewById(R.id.fl_content);
    }

    public void setPopupBackgroundColor(int color) {
        mPopupBackgroundColor = color;
    }

    /**
     * Uses mFlContent, so createView must run first. showView style 2 reuses this stored color.
     */
    public void setContentBackgroundColor(int color) {
        mContentBackgroundColor = color;
        mFlContent.setBackgroundColor(color);
    }

    public void setOrientation(int orientation) {
        // An unchanged orientation skips the layout work.
        if (orientation != mScreenOrientation) {
            mScreenOrientation = orientation;
            _initOrientation(orientation);
        }
    }

    /**
     * Portrait: top padding of dp_140, frame at full width and wrapped height, anchored to the
     * bottom. Otherwise: no padding, frame dp_375 wide at full height, anchored to the end edge.
     * The frame's existing params are changed in place, and requestLayout at the end makes them
     * take effect.
     */
    private void _initOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRootView.setPadding(0, (int) (mContext.getResources().getDimension(R.dimen.dp_140)), 0, 0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlContent.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        } else {
            mRootView.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlContent.getLayoutParams();
            params.width = (int) (mContext.getResources().getDimension(R.dimen.dp_375));
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.END;
        }
        // The content also gets the orientation, so it can adapt its own layout.
        if (mPopupContent != null) {
            mPopupContent.setOrientation(orientation);
        }
        mRootView.requestLayout();
    }

    public boolean isShow() {
        return mPopupContent != null && !mPopupContent.isHidden();
    }

    /**
     * Style 1 makes the frame transparent and style 2 uses the stored content color. Any other
     * value leaves the frame's current background.
     */
    public void showView(MtgUIBasePopupContent contentView, int backgroundStyle) {
        switch (backgroundStyle) {
            case 1:
                mFlContent.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 2:
                mFlContent.setBackgroundColor(mContentBackgroundColor);
                break;
        }
        showView(contentView);
    }

    /**
     * A null content does nothing.
     */
    public void showView(MtgUIBasePopupContent contentView) {
        if (contentView != null) {
            mRootView.setBackgroundColor(mPopupBackgroundColor);
            mPopupContent = contentView;
            contentView.addUserInfoListener(true);
            // The status listener is set before the content view is built, so the content can call
            // dismiss from then on.
            mPopupContent.setPopupStatusListener(this);
            View innerContentView = contentView.addContentView(mContext, mFlContent);
            mFlContent.addView(innerContentView);
            // Runs after the view is added, so the new content also receives setOrientation.
            _initOrientation(mScreenOrientation);
            mPopupContent = contentView;
            mRootView.setVisibility(View.VISIBLE);
            Animation transAnim = null;
            // The slide-in animation is chosen by orientation, portrait or landscape.
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                transAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_view_portrait_in);
            } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                transAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_view_landscape_in);
            }
            transAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //动画开始后设置View禁止响应所有事件
                    mRootView.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画结束后设置View恢复响应事件
                    mRootView.setEnabled(true);
                    // The content is told it is fully shown only after the slide-in finishes.
                    mPopupContent.onShowWithAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mFlContent.startAnimation(transAnim);
        }
    }

    /**
     * With no current content it does nothing. The content's view is removed and its listeners are
     * detached right away, but the frame and mPopupContent are cleared only when the slide-out
     * ends.
     */
    public void hideView() {
        if (mPopupContent != null) {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
            mPopupContent.removeContentView();
            mPopupContent.setPopupStatusListener(null);
            mPopupContent.addUserInfoListener(false);
            Animation transAnim = null;
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                transAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_view_portrait_out);
            } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                transAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_popup_view_landscape_out);
            }
            transAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //动画开始后设置View禁止响应所有事件
                    mRootView.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Order at the end: notify the content, hide the root, re-enable clicks, empty
                    // the frame, then drop the reference so isShow returns false.
                    mPopupContent.onDismissWithAnimationEnd();
                    mRootView.setVisibility(View.GONE);
                    //动画结束后设置View恢复响应事件
                    mRootView.setEnabled(true);
                    mFlContent.removeAllViews();
                    mPopupContent = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mFlContent.startAnimation(transAnim);
        }
    }

    /**
     * Called by the content through PopupStatusListener; it runs the same path as a tap outside.
     */
    @Override
    public void dismiss() {
        hideView();
    }

    /**
     * Only detaches the root from the parent and drops references; any shown content is not hidden
     * or notified.
     */
    public void destroyView() {
        mContext = null;
        if (mParentView != null) {
            mParentView.removeView(mRootView);
            mParentView = null;
        }
        mRootView = null;
    }
}
