/*
 * Reads the app's package name and its installed version name from the package manager.
 */
package com.dorraria.wkimtiandroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

	/**
	 * 应用 id（包名）
	 */
	public static String getApplicationId(Context context) {
		return context.getPackageName();
	}

	/**
	 * 版本名，取不到时为 ""
	 */
	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A missing version name and an unknown package both give "", so callers never get
			// null.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
