/*
 * Updates MtgActivityLifeUtil's shared fields from application lifecycle callbacks. Creation and
 * destruction maintain the activity list, and resume sets the top activity. Start and stop move a
 * counter whose crossing of zero marks foreground and background.
 */
package tb.mtgengine.mtg.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps MtgActivityLifeUtil's activity list, top activity and started count, and logs when the app
 * goes to the background or comes back.
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    final MtgActivityLifeUtil util;

    public ActivityLifecycleListener(MtgActivityLifeUtil util) {
        this.util = util;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        util.mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This is a post-increment, so the log fires only when the count goes from 0 to 1, not
        // from 1 to 2.
        if (util.mActivityCount++ == 0) {
            MTGLOG.info("[appS]app to foreground," + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        util.mTopActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This is a pre-decrement, so only the stop that brings the count to 0 logs the move to
        // the background.
        if (--util.mActivityCount == 0) {
            MTGLOG.info("[appS]app to background," + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        util.mActivities.remove(activity);
        // The top reference is cleared only if it is this activity, so a newer top set in
        // onActivityResumed is kept.
        if (util.mTopActivity == activity) {
            util.mTopActivity = null;
        }
    }
}
