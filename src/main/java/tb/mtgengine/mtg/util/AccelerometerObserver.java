/*
 * Content observer that logs whether auto-rotate is now on, as reported by MtgOrientationUtils,
 * each time it is notified; it changes nothing.
 */
package tb.mtgengine.mtg.util;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Logs changes of the system auto-rotate setting.
 */
public final class AccelerometerObserver extends ContentObserver {
    final MtgOrientationUtils utils;

    public AccelerometerObserver(MtgOrientationUtils utils, Handler handler) {
        super(handler);
        this.utils = utils;
    }

    @Override
    public void onChange(boolean selfChange) {
        MTGLOG.info("[appS]accelerometer rotation on = " + utils.isAccelerometerRotationOn());
    }
}
