/*
 * Broadcast receiver that, on each delivery, reads the current orientation from the context's
 * resources and logs it with MtgOrientationUtils' name for it. Neither constructor argument is
 * stored.
 */
package tb.mtgengine.mtg.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Logs the app orientation on every configuration change.
 */
public final class ConfigurationReceiver extends BroadcastReceiver {
    public ConfigurationReceiver(MtgOrientationUtils utils, byte unused) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The orientation is taken from the context's configuration, not from the intent's extras.
        int orientation = context.getResources().getConfiguration().orientation;
        MTGLOG.info("[appS]configuration changed, app orientation =" + orientation + "[" + MtgOrientationUtils.orientationToString(orientation) + "]");
    }
}
