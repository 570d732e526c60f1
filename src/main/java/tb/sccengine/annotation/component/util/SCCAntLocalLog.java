package tb.sccengine.annotation.component.util;

import android.util.Log;

/**
 * Log of the annotation component. The engine sets sLogCallback to get the lines into its own log.
 */
public final class SCCAntLocalLog {

    private static final String TAG = "SCCAnt";

    /**
     * Receives every log line.
     */
    public interface LogCallback {
        void info(String msg);
    }

    public static LogCallback sLogCallback;

    private SCCAntLocalLog() {
    }

    public static void info(String msg) {
        LogCallback callback = sLogCallback;
        if (callback != null) {
            callback.info(msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
