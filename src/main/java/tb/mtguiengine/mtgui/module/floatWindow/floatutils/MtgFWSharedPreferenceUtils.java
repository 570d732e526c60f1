/*
 * Thin pass-through to SharedPereferencesUtils for the float window's x and y offsets, which
 * TBVideoFloatUtils reads as the window's starting position when it builds its layout parameters.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.content.Context;

import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/**
 * Float window position, kept under the float window keys of SharedPereferencesUtils.
 */
public class MtgFWSharedPreferenceUtils {

    public static void setFloatWindowX(Context context, int x) {
        SharedPereferencesUtils.setFloatWindowX(context, x);
    }

    public static void setFloatWindowY(Context context, int y) {
        SharedPereferencesUtils.setFloatWindowY(context, y);
    }

    /**
     * Values come back as stored; negative ones are clamped by getVideoWindowLayoutParams, not
     * here.
     */
    public static int getFloatWindowX(Context context) {
        return SharedPereferencesUtils.getFloatWindowX(context);
    }

    public static int getFloatWindowY(Context context) {
        return SharedPereferencesUtils.getFloatWindowY(context);
    }
}
