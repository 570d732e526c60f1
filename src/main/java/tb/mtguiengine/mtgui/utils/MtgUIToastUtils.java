/*
 * Each method builds a new Toast with Toast.makeText and shows it at once. Nothing cancels an
 * earlier toast. The int overload takes a string resource id instead of text.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain system toasts.
 */
public class MtgUIToastUtils {

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
