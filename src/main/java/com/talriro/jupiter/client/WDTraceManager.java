package com.talriro.jupiter.client;

import android.os.RemoteException;

/**
 * Trace events through the IM service (native trace logs, committed to the server by name).
 */
public class WDTraceManager extends IManager {

    private static WDTraceManager sInstance;

    private WDTraceManager() {
    }

    public static synchronized WDTraceManager getInstance() {
        if (sInstance == null) {
            sInstance = new WDTraceManager();
        }
        return sInstance;
    }

    /**
     * Dropped when the service is not bound.
     */
    public void logEvent(String traceName, String eventId, String eventTag, String eventInfo) {
        if (checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().logEvent(traceName, eventId, eventTag, eventInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
