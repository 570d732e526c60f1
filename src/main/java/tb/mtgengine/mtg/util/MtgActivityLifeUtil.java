package tb.mtgengine.mtg.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities for the engine log: the one on top and how many are started.
 * MtgEngine registers and unregisters the callbacks.
 */
public final class MtgActivityLifeUtil {
    public Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    public Activity mTopActivity;
    public Context mContext;
    public int mActivityCount;
    public List<Activity> mActivities = new ArrayList<Activity>();
}
