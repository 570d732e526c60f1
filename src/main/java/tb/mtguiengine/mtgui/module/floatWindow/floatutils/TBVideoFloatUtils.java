/*
 * Helpers for showing the meeting float window as a system overlay: checking and requesting the
 * draw-over-other-apps permission, building WindowManager layout parameters placed at the saved
 * offset, and sending the user to the home screen. The shared instance holds the flag that is set
 * when the permission page is launched.
 */
package tb.mtguiengine.mtgui.module.floatWindow.floatutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Overlay permission and window parameters of the meeting float window.
 */
public class TBVideoFloatUtils {

    /** request code of the overlay permission page, handled in onActivityResult */
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 238;

    /**
     * Eagerly created shared instance; the public flag lives on it, so code reading the flag needs
     * this same instance.
     */
    private static TBVideoFloatUtils mInstance = new TBVideoFloatUtils();

    /** set while the overlay permission page is open, so the next resume does not ask again */
    public boolean isShowOverlayPermissionPage = false;

    public static TBVideoFloatUtils getInstance() {
        return mInstance;
    }

    /**
     * Below Android M the overlay right comes from the manifest, so the check returns true; from M
     * on, Settings.canDrawOverlays decides.
     */
    public boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public void applyPermission(Context context) {
        // Needs an Activity because the answer comes back through startActivityForResult; with any
        // other Context, or below M, nothing happens and the flag is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            isShowOverlayPermissionPage = true;
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
        }
    }

    public WindowManager.LayoutParams getVideoWindowLayoutParams(Context context, View view) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int x = MtgFWSharedPreferenceUtils.getFloatWindowX(context);
        int y = MtgFWSharedPreferenceUtils.getFloatWindowY(context);
        // Saved offsets below zero are clamped to 0, e.g. a stored x of -20 places the window at
        // the left edge.
        params.x = x < 0 ? 0 : x;
        params.y = y < 0 ? 0 : y;
        return params;
    }

    public void intentToHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
