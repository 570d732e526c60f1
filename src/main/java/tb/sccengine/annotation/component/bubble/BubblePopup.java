/*
 * Shows caller-supplied content in a focusable, transparent popup wrapped in a BubbleView, placed
 * beside an anchor view, with the bubble's arrow chosen from the requested gravity. setContent
 * must run before any show call, because showAt writes the arrow into the bubbleView that
 * setContent creates and measures the content view it installs. showAbove passes Gravity.TOP to
 * show, which derives the arrow offset from the measured width and hands it to showAt. showAt does
 * nothing if the popup is already showing.
 */
package tb.sccengine.annotation.component.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class BubblePopup extends PopupWindow {
    private Context context;
    private BubbleView bubbleView;

    private BubblePopup(final Context context) {
        super();
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // Clipping is off so the computed position may place the popup partly outside the screen.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setContent(final View content) {
        bubbleView = new BubbleView(context);
        bubbleView.setBackgroundColor(Color.TRANSPARENT);
        bubbleView.addView(content);
        setContentView(bubbleView);
    }

    private void setSize(final int width, final int height) {
        setWidth(width);
        setHeight(height);
    }

    private void showAbove(final View anchor) {
        show(anchor, Gravity.TOP);
    }

    private void show(final View anchor, final int gravity) {
        final int contentWidth = getMeasuredWidth();
        // Integer division happens before the float conversion: a 201-pixel width gives an offset
        // of 100.0.
        final float arrowOffset = contentWidth / 2;
        showAt(anchor, gravity, arrowOffset);
    }

    /**
     * Dispatches the presentation of the popup related to the given gravity.
     *
     * @param anchor      View to present the popup over.
     * @param gravity     The gravity mask with which to present.
     * @param arrowOffset The offset of the arrow in the cardinal axis sharing the
     *                    gravity side.
     */
    private void showAt(final View anchor, final int gravity,
                       final float arrowOffset) {
        if (!isShowing()) {
            // Only the exact LEFT, RIGHT, TOP or BOTTOM values match, so a combined mask such as
            // TOP|LEFT keeps ARROW_RIGHT and also matches no placement case below, and nothing is
            // shown.
            int direction = ArrowDirection.ARROW_RIGHT;

            switch (gravity) {
                case Gravity.LEFT:
                    direction = ArrowDirection.ARROW_LEFT;
                    break;
                case Gravity.RIGHT:
                    direction = ArrowDirection.ARROW_RIGHT;
                    break;
                case Gravity.TOP:
                    direction = ArrowDirection.ARROW_TOP;
                    break;
                case Gravity.BOTTOM:
                    direction = ArrowDirection.ARROW_BOTTOM;
                    break;
            }
            bubbleView.setArrow(direction, arrowOffset);
            final int x;
            final int y;
            final int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            switch (gravity) {
                case Gravity.LEFT:
                    // Puts the popup's right edge at the anchor's left edge and raises it by half
                    // the anchor height; an anchor at (400, 300), 60 tall, with a 150-wide popup
                    // gives (250, 270).
                    x = location[0] - getMeasuredWidth();
                    y = location[1] - (anchor.getHeight() / 2);
                    showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
                    break;
                case Gravity.RIGHT:
                    x = location[0] + anchor.getWidth();
                    y = location[1] - (anchor.getHeight() / 2);
                    showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
                    break;
                case Gravity.TOP:
                    x = location[0];
                    // Puts the popup's bottom on the anchor's top edge, left-aligned with the
                    // anchor.
                    y = location[1] - getContentHeight();
                    showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
                    break;
                case Gravity.BOTTOM:
                    showAsDropDown(anchor);
                    break;
            }
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    private int getContentHeight() {
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size; each
        // call measures again.
        getContentView().measure(0, 0);
        return getContentView().getMeasuredHeight();
    }

    private int getMeasuredWidth() {
        getContentView().measure(0, 0);
        return getContentView().getMeasuredWidth();
    }
}
