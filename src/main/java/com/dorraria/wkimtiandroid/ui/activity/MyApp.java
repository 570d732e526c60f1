/*
 * Sets up process-wide services when the app starts and holds flags that the activities share for
 * as long as the process runs. onCreate installs leak and crash reporting and registers activity
 * tracking. It then builds the permit SDK config in a fixed order: the key and secret come from
 * manifest meta-data, the JSON comes from assets, and the version is cut to three parts before the
 * SDK is initialised. The getter and setter pairs expose in-memory state, such as whether
 * MainActivity has been created, which LoadingActivity reads.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.talriro.wypermitsdk.permit.config.PermitConfig;
import com.talriro.wypermitsdk.sdk.WYPermitSDK;
import com.squareup.leakcanary.LeakCanary;
import com.dorraria.wkimtiandroid.utils.ActivitiesManager;
import com.dorraria.wkimtiandroid.utils.AppUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;

import tb.mtguiengine.mtgui.utils.AppFrontBackUtils;

public class MyApp extends Application {

	private ActivitiesManager mActivitiesManager;
	/**
	 * Starts as true, so "no meeting" is the default until a setter changes it.
	 */
	private boolean mbMeetingDestroyed = true;
	private boolean mHasNewVersion = false;
	private boolean mbClickJoin = true;
	private boolean mbIsMainActivityCreated = false;

	private String mstrWPAppKey = "";
	private String mstrWPAppSecret = "";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes held in secondary dex files can
		// load once onCreate begins.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//leakcanary
		LeakCanary.install(this);
		CrashReport.initCrashReport(getApplicationContext()); // Bugly腾讯bug异常上报
		mActivitiesManager = new ActivitiesManager();
		// The same manager tracks activity lifecycles and later closes all tracked activities in
		// exitApp.
		registerActivityLifecycleCallbacks(mActivitiesManager);
		AppFrontBackUtils.getInstance().register(this);

		// This must run before the key and secret are copied into the config; otherwise the config
		// gets the empty defaults.
		getPermitAppInfo();

		PermitConfig permitConfig = new PermitConfig();
		permitConfig.setAppKey(mstrWPAppKey);
		permitConfig.setAppSecret(mstrWPAppSecret);
		//设置同意按钮颜色，
		permitConfig.setAlertAgreeBtnColor("#0076FF");
		//设置拒绝按钮颜色
		permitConfig.setAlertRefuseBtnColor("#999999");
		//clientId应用id
		permitConfig.setClientId(AppUtils.getApplicationId(this));
		permitConfig.setDebug(false);
		// If config.json cannot be opened or read, the IOException is only logged and the SDK
		// starts without a JSON config.
		getConfigFromAsserts(permitConfig);
		permitConfig.setClientVersion(getAppVersionName());
		WYPermitSDK.getInstance().initWithConfig(this, permitConfig);
	}

	private void getConfigFromAsserts(PermitConfig permitConfig) {
		InputStream is = null;
		try {
			is = getAssets().open("config.json");
			int length = is.available();
			byte [] buffer = new byte[length];
			is.read(buffer);
			String currentConfigStr = new String(buffer, "utf-8");
			Log.d("MyApp", currentConfigStr);
			permitConfig.setJsonConfig(currentConfigStr);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取前三段的版本名
	 */
	private String getAppVersionName() {
		// 微鹏隐私弹窗：clientVersion的格式问题
		String[] resources = AppUtils.getAppVersionName(this).split("\\.");
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < resources.length; i++){
			if (i < 2) {
				stringBuffer.append(resources[i]);
				if (i < resources.length - 1) {
					stringBuffer.append(".");
				}
			}

			// The third part is added without a trailing dot, so the result never ends with a dot
			// when there are more parts after it.
			if (i == 2) {
				stringBuffer.append(resources[i]);
			}
		}
		return stringBuffer.toString();
	}

	public boolean isHasNewVersion() {
		return mHasNewVersion;
	}

	public void setHasNewVersion(boolean hasNewVersion) {
		mHasNewVersion = hasNewVersion;
	}

	public void setIsClickJoin(boolean isClickable) {
		mbClickJoin = isClickable;
	}

	public boolean getIsClickJoin() {
		return mbClickJoin;
	}

	/**
	 * 设置会议销毁标识
	 */
	public void setIsMeetingDestroyed(boolean isMeetingDestroyed) {
		mbMeetingDestroyed = isMeetingDestroyed;
	}

	/**
	 * 判断会议是否销毁
	 */
	public boolean isMeetingDestroyed() {
		return mbMeetingDestroyed;
	}

	/**
	 * 主页面是否已启动
	 */
	public boolean isMbIsMainActivityCreated() {
		return mbIsMainActivityCreated;
	}

	public void setMbIsMainActivityCreated(boolean mbIsMainActivityCreated) {
		this.mbIsMainActivityCreated = mbIsMainActivityCreated;
	}

	/**
	 * Closes every tracked activity and unregisters the front/back tracker, then ends the process
	 * with System.exit(0).
	 */
	public void exitApp(){
		mActivitiesManager.closeAllActivity();
		AppFrontBackUtils.getInstance().unRegister(this);
		System.exit(0);
	}

	/**
	 * 微鹏隐私弹框appkey
	 */
	private void getPermitAppInfo() {
		// 根据包名获取meta-data中的数据
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// The key is read with get(...).toString(), so a meta-data value that was stored as a
			// number is still turned into a string; the secret is read with getString.
			mstrWPAppKey = appInfo.metaData.get("WP_APP_KEY").toString();
			mstrWPAppSecret = appInfo.metaData.getString("WP_APP_SECRET");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
