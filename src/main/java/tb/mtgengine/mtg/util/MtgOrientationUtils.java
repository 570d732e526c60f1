package tb.mtgengine.mtg.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.provider.Settings;

/**
 * Logs the screen orientation and the system auto-rotate setting. MtgEngine registers the observer
 * and the receiver on create and removes them on destroy.
 */
public final class MtgOrientationUtils {
    public Context mContext;
    public ContentObserver mRotationObserver;
    public BroadcastReceiver mConfigReceiver;

    public MtgOrientationUtils(Context context) {
        mContext = context;
    }

    public boolean isAccelerometerRotationOn() {
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static String orientationToString(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            default:
                return "undefined";
        }
    }
}
