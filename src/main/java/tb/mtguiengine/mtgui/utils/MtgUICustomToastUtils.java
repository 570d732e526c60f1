/*
 * Static helpers that show brief user tips. Most overloads resolve a string resource when given an
 * id and funnel into showCustomToast, which passes the text, duration and single-line flag to the
 * shared MtgUIBubbleToastUtils instance. showCenterToast instead builds a platform Toast centered
 * on screen.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class MtgUICustomToastUtils {
    /**
     * Toast handle that setOrientation and cancel dismiss; each checks it for null first.
     */
    private static Toast mShowTipsToast;
    public static void hideFixedCustomTips() {
        MtgUIBubbleToastUtils.get().hideFixedBubbleToast();
    }

    /**
     * Shown through the same bubble instance that hideFixedCustomTips hides, so both sides go
     * through MtgUIBubbleToastUtils.get().
     */
    public static void showFixedCustomTips(int msgID) {
        MtgUIBubbleToastUtils.get().showFixedBubbleToast(msgID);
    }



    /**
     * getString throws Resources.NotFoundException when msgID is not a valid string resource; this
     * overload defaults to single line and Toast.LENGTH_SHORT.
     */
    public static void showCustomTips(Context context, int msgID) {
        showCustomToast(context, context.getResources().getString(msgID), true, Toast.LENGTH_SHORT, null, null);
    }

    public static void showCustomTips(Context context, int msgID, boolean isSingleLine) {
        showCustomToast(context, context.getResources().getString(msgID), isSingleLine, Toast.LENGTH_SHORT, null, null);
    }

    public static void showCustomTips(Context context, String message, boolean isSingleLine) {
        showCustomToast(context, message, isSingleLine, Toast.LENGTH_SHORT, null, null);
    }

    public static void showCenterToast(Context context,int msgID) {
         Toast toast = Toast.makeText(context,context.getResources().getString(msgID),Toast.LENGTH_SHORT);
        // OR-ing CENTER with itself leaves plain CENTER, and the zero offsets keep the toast
        // exactly at screen center.
        toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
        toast.show();

    }
    public static void showCustomTips(Context context, String message) {
        showCustomToast(context, message, true, Toast.LENGTH_SHORT, null, null);
    }

    public static void showLongCustomTips(Context context, int msgID) {
        showCustomToast(context, context.getResources().getString(msgID), true, Toast.LENGTH_LONG, null, null);
    }

    public static void showLongCustomTips(Context context, String message) {
        showCustomToast(context, message, true, Toast.LENGTH_LONG, null, null);
    }

    public static void showCustomTipsSingleLine(Context context, String message, TextUtils.TruncateAt where) {
        showCustomToast(context, message, true, Toast.LENGTH_SHORT, where, null);
    }

    public static void showCustomTipsWithAnchor(Context context, int msgID, View anchor) {
        showCustomToast(context, context.getResources().getString(msgID), true, Toast.LENGTH_SHORT, null, anchor);
    }

    /**
     * Head and tail go to the bubble as separate strings with middle truncation, single line and
     * short duration.
     */
    public static void showCustomToastWithTail(Context context, String messageHead, String messageTail) {
        MtgUIBubbleToastUtils.get().sendBubbleToastWithTail(messageHead, messageTail, true, Toast.LENGTH_SHORT, TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Sends message, duration and isSingleLine to the bubble toast singleton.
     */
    public static void showCustomToast(Context context, String message, boolean isSingleLine, int duration, TextUtils.TruncateAt where, View anchor) {
        MtgUIBubbleToastUtils.get().sendBubbleToast(message, duration, isSingleLine);
    }

    public static void setOrientation(Context context, int orientation) {
        if (null != mShowTipsToast) {
            mShowTipsToast.cancel();
        }
    }

    /**
     * Clearing the field after cancelling makes a repeated call a no-op until the field is set
     * again.
     */
    public static void cancel() {
        if (null != mShowTipsToast) {
            mShowTipsToast.cancel();
            mShowTipsToast = null;
        }
    }
}
