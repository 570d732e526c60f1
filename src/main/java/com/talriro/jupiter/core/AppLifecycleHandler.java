/*
 * Counts started activities across the application and calls the IM service through the binder
 * only when that count moves between zero and one, so switching from one activity to another
 * reports nothing. It works once registered as the application's lifecycle callbacks; setBinder
 * swaps the target after a rebind.
 */
package com.talriro.jupiter.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import com.talriro.jupiter.IWDInterface;

/**
 * Tells the IM service when the app comes to the foreground (its first activity starts) and goes
 * to the background (its last one stops).
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private IWDInterface binder;
    private int started;

    public AppLifecycleHandler(IWDInterface binder) {
        this.binder = binder;
    }

    public void setBinder(IWDInterface binder) {
        this.binder = binder;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the start that finds 0 reports foreground; e.g. A starts (0 to 1,
        // report), then B starts (1 to 2, nothing).
        if (started++ == 0) {
            report(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative on a stop with no counted start, and only
        // the stop that reaches 0 reports background.
        if (started > 0 && --started == 0) {
            report(false);
        }
    }

    private void report(boolean foreground) {
        // Without a binder the event is dropped, not queued.
        if (binder == null) return;
        try {
            binder.onForeground(foreground);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
