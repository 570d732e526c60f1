/*
 * Static helpers for an activity's screen and window. updateScreenSize stores the display size in
 * static fields, and the getters return those values unchanged until the next call: 0 before the
 * first call, and the old orientation until it is called again. The other methods read the locale,
 * toggle the light-status-bar flag and hide the soft keyboard.
 */
package tb.mtguiengine.mtgui.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * Screen size of the meeting activity in its current orientation (kept from the last
 * updateScreenSize), language check, status bar icons and keyboard hiding.
 */
public class MtgUIScreenUtils {
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static void updateScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the full display including the system bars, not only the area
        // the app draws in.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static boolean isLocalLanguageZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }

    // darkMode: dark status bar icons on a light status bar
    public static void updateSystemStatusBarUI(Activity activity, boolean darkMode) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (darkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only this bit is cleared, so the other system UI flags read above are kept.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still supplies the window token that the
            // keyboard is hidden from.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
