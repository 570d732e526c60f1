/*
 * Shows a hint overlay about the screen-share gesture once. createView adds it hidden on top of
 * the parent. show makes it visible only while a shared-preference flag is unset, and a tap on the
 * overlay sets that flag and hides it. After one tap, show has no effect in later sessions on that
 * device.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/*
 * 推广浮层
 * */
public class MtgUIPromotionView {
    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private Context mContext;

    public MtgUIPromotionView() {
    }

    public void createView(final Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_promotion_screen_share_gesture, parentView, false);
        mRootView.setVisibility(View.GONE);
        parentView.addView(mRootView);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before hiding, so canShowPromotion returns false from then on.
                SharedPereferencesUtils.setScreenShareGesturePromotionShowed(mContext, true);
                dismiss();
            }
        });
    }

    public void destroyView() {
        // Removes the overlay only when both references still exist, so calling this twice or
        // before createView does nothing.
        if (mParentView != null && mRootView != null) {
            mParentView.removeView(mRootView);
        }
        mContext = null;
        mParentView = null;
        mRootView = null;
    }

    public void show() {
        // Does nothing before createView, after destroyView, or once the flag is set.
        if (mRootView != null && canShowPromotion()) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Also false after destroyView, because the context and root are cleared there.
     */
    public boolean canShowPromotion() {
        return mRootView != null && mContext != null && !SharedPereferencesUtils.getScreenShareGesturePromotionShowed(mContext);
    }
}
