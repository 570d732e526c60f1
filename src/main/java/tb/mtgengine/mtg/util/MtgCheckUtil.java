package tb.mtgengine.mtg.util;

import android.os.Looper;

/**
 * The engine API is meant for the main thread, where its events are delivered too. A call from
 * another thread is logged; it is not refused. check() and checkInc() are the same guard.
 */
public class MtgCheckUtil {
    public static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MTGLOG.error("engine api called off the main thread: " + Thread.currentThread().getName());
        }
    }

    public static void check() {
        checkThread();
    }

    public static void checkInc() {
        checkThread();
    }
}
