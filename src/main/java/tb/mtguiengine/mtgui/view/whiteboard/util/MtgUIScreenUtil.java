/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel: 15 dp at density
 * 1.5 gives 23 px.
 */
package tb.mtguiengine.mtgui.view.whiteboard.util;

import android.content.Context;

public class MtgUIScreenUtil {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
