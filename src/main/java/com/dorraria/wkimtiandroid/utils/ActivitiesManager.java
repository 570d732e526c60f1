/*
 * Once registered as lifecycle callbacks, it holds every activity from its created callback to its
 * destroyed callback, so closeAllActivity can finish all of them in one call.
 */
package com.dorraria.wkimtiandroid.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已创建、未销毁的页面，退出应用时逐个关闭
 */
public class ActivitiesManager implements Application.ActivityLifecycleCallbacks {

	private final List<Activity> mActivities = new ArrayList<>();

	/**
	 * 关闭所有页面
	 */
	public void closeAllActivity() {
		// Loops over a copy so that changes lifecycle callbacks make to mActivities while the loop
		// runs cannot break the iteration.
		for (Activity activity : new ArrayList<>(mActivities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared at once; later destroy callbacks for these activities find nothing to remove.
		mActivities.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		mActivities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		mActivities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
