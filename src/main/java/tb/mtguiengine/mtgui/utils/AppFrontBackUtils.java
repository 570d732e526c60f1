/*
 * Tracks whether any activity of the app is started by counting onActivityStarted and
 * onActivityStopped calls through one lifecycle callback object that register attaches to the
 * Application. The singleton holds both the count and the listener list. A listener added with
 * registerBackFrontListener gets onFront when the count rises from 0 to 1, and onBack when it
 * falls back to 0. Only callbacks that arrive after register are counted, so register has to run
 * before the count means anything.
 */
package tb.mtguiengine.mtgui.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the activities started since register and tells its listeners when the app goes to the
 * background (the count drops to 0) or comes back to the front.
 */
public class AppFrontBackUtils {

    private static AppFrontBackUtils mInstance = new AppFrontBackUtils();
    private final List<OnAppStatusListener> mListeners = new ArrayList<>();
    /**
     * Started minus stopped activities since the last register. For example, two starts and one
     * stop give 1, so onBack has not fired yet.
     */
    private int mActivityStartCount = 0;

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            mActivityStartCount++;
            if (mActivityStartCount == 1) {
                // Iterating over a copy lets a listener add or remove listeners from inside
                // onFront without a ConcurrentModificationException. The loop in onBack below does
                // the same.
                for (OnAppStatusListener listener : new ArrayList<>(mListeners)) {
                    listener.onFront();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityStartCount--;
            if (mActivityStartCount == 0) {
                for (OnAppStatusListener listener : new ArrayList<>(mListeners)) {
                    listener.onBack();
                }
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
    };

    public static AppFrontBackUtils getInstance() {
        return mInstance;
    }

    public void register(Application application) {
        // Resets the count so that counts from an earlier register do not carry over. Activities
        // already started at this moment are not counted.
        mActivityStartCount = 0;
        application.registerActivityLifecycleCallbacks(mCallbacks);
    }

    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(mCallbacks);
    }

    public void registerBackFrontListener(OnAppStatusListener listener) {
        // Duplicates are found by equals and dropped, so a listener that is registered twice is
        // still told only once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterBackFrontListener(OnAppStatusListener listener) {
        mListeners.remove(listener);
    }

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
