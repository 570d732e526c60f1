/*
 * A hint bubble for a scrollable data-window list that attaches itself to a RelativeLayout parent
 * beside that list. updateHelpBubbleShow asks canShowHelpBubble whether it may appear. It then
 * removes and re-adds this view with layout rules, margins, background and arrow drawable chosen
 * from the orientation and listShowMode. The mbBubbleShowed flag records whether this class
 * attached the view, so removals only happen after an add. cancelShowHelpBubble detaches the
 * bubble and stores a shown flag, after which canShowHelpBubble keeps refusing.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

public class HelpBubble extends AppCompatTextView {
    private static final int ITEM_COUNT_SHOW_SLIDING_TRY_HELP_BUBBLE = 4;
    /**
     * Set true only after the addView in updateHelpBubbleShow and cleared on each removal here, so
     * removeView is never called on a bubble this class did not attach.
     */
    private boolean mbBubbleShowed = false;

    public HelpBubble(Context context) {
        super(context);
        initHelpBubble();
    }

    public HelpBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpBubble();
    }

    public HelpBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpBubble();
    }

    /**
     * Shared by all three constructors and starts with the arrow on the left; the horizontal
     * branch of updateHelpBubbleShow sets it again because the vertical branches replace it.
     */
    private void initHelpBubble() {
        setText(getResources().getString(R.string.mtgui_meeting_data_bubble_content));
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
        Drawable rightDrawable = getResources().getDrawable(R.drawable.mtgui_data_bubble_horizontal_arrow);
        setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
    }

    /**
     * Portrait, or mode 0 in any orientation, gets the horizontal background with a wide em limit.
     * Landscape modes 1 and 2 cap the width at one em, so the text wraps about one character per
     * line and stacks vertically. Any other landscape mode leaves background and width unchanged.
     */
    public void setOrientation(int orientation, int listShowMode) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || listShowMode == 0) {
            setBackground(getResources().getDrawable(R.drawable.mtgui_data_bubble_horizontal_bg));
            setMaxEms(100);
        } else if (listShowMode == 1) {
            setBackground(getResources().getDrawable(R.drawable.mtgui_data_bubble_vertical_right_bg));
            setMaxEms(1);
        }else if (listShowMode == 2) {
            setBackground(getResources().getDrawable(R.drawable.mtgui_data_bubble_vertical_left_bg));
            setMaxEms(1);
        }
    }

    /**
     * Does nothing unless the bubble is attached; otherwise it also stores true through
     * SharedPereferencesUtils, and canShowHelpBubble refuses whenever getHelpBubbleShowed reports
     * true.
     */
    public void cancelShowHelpBubble(ViewGroup parentView) {
        if (mbBubbleShowed) {
            parentView.removeView(this);
            mbBubbleShowed = false;
            SharedPereferencesUtils.setHelpBubbleShowed(getContext(), true);
        }
    }

    /**
     * Needs more items than one window width holds, e.g. with dataWindowWidthCountMax 4 itemCount
     * must be at least 5, plus the handle view in and the stored flag still false.
     */
    public boolean canShowHelpBubble(int itemCount, boolean isHandleViewIn, int dataWindowWidthCountMax) {
        boolean canShowBubbleView = itemCount >= (dataWindowWidthCountMax+1) && isHandleViewIn
                && !SharedPereferencesUtils.getHelpBubbleShowed(getContext());
        return canShowBubbleView;
    }

    public void setHelpBubbleShowVisibility(boolean visibility) {
        this.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void updateHelpBubbleShow(ViewGroup parentView, int dataWindowWidthCountMax,
                                     int listShowMode, boolean isHandleViewIn,
                                     int orientation, int dataWindowItemDimension, int recyclerViewID, int itemCount) {
        boolean canShowBubbleView = canShowHelpBubble(itemCount, isHandleViewIn, dataWindowWidthCountMax);

        // Only an attached bubble is removed and nothing is stored, so the bubble can show again
        // once the conditions hold.
        if (!canShowBubbleView) {
            if (mbBubbleShowed) {
                parentView.removeView(this);
                mbBubbleShowed = false;
            }
            return;
        }

        // Removing first means addView never receives a view that already has a parent, and fresh
        // layout params replace the old ones on each call.
        parentView.removeView(this);
        setOrientation(orientation, listShowMode);
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || listShowMode == 0) {
            // The cast binds before the multiply, so a 150 px dimension gives 150*3/5 = 90; used
            // as a negative bottom margin, it makes the bubble overlap the list's top edge by that
            // much.
            int marginBottom = (int) getResources().getDimension(R.dimen.dp_50) * 3/5;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable rightDrawable = getResources().getDrawable(R.drawable.mtgui_data_bubble_horizontal_arrow);
            setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ABOVE, recyclerViewID);
            // Right inset is two fifths of an item, e.g. a 200 px item puts the bubble 80 px from
            // the parent's right edge.
            layoutParams.setMargins(0, 0, dataWindowItemDimension*2/5, -marginBottom);
            parentView.addView(this, layoutParams);
            mbBubbleShowed = true;
        } else if (listShowMode == 1) {
            // The same 3/5 offset becomes a negative right margin, so the bubble, placed left of
            // the list, overlaps it; the bottom margin lifts it two fifths of an item.
            int marginRight = (int) getResources().getDimension(R.dimen.dp_50) * 3/5;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.mtgui_data_bubble_vertical_arrow);
            setCompoundDrawablesWithIntrinsicBounds(null, bottomDrawable, null, null);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.LEFT_OF, recyclerViewID);
            layoutParams.setMargins(0, 0, -marginRight, dataWindowItemDimension*2/5);
            parentView.addView(this, layoutParams);
            mbBubbleShowed = true;
        } else if (listShowMode == 2) {
            // Mirror of mode 1: placed right of the list with a negative left margin so it
            // overlaps the list's right side.
            int marginLeft = (int) getResources().getDimension(R.dimen.dp_50) * 3/5;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.mtgui_data_bubble_vertical_arrow);
            setCompoundDrawablesWithIntrinsicBounds(null, bottomDrawable, null, null);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, recyclerViewID);
            layoutParams.setMargins(-marginLeft, 0, 0, dataWindowItemDimension*2/5);
            parentView.addView(this, layoutParams);
            mbBubbleShowed = true;
        }
    }
}
