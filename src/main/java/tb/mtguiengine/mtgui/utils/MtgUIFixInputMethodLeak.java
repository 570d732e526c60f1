package tb.mtguiengine.mtgui.utils;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Drops the views of a finished activity that InputMethodManager still holds in its served-view
 * fields, so the activity can be collected.
 */
public class MtgUIFixInputMethodLeak {

    public static void fixFocusedViewLeak(Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mServedView", "mNextServedView", "mCurRootView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() instanceof android.app.Activity
                        && ((android.app.Activity) ((View) value).getContext()).isFinishing()) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // the field is missing on this Android version
            }
        }
    }
}
