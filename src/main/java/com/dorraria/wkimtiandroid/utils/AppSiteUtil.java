/*
 * Manages the conference server address. It reads the saved site, falls back to a built-in default
 * or to the site setup page, and checks a site by calling its version endpoint. SiteCheckRequest
 * builds the check URL from the site plus SITE_CHECK_PATH and sends it on a shared OkHttp client.
 * It reports success or failure through SiteOperationCallback on the main thread. The client is
 * created lazily on the first check and reused after that.
 */
package com.dorraria.wkimtiandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.macros.BaseConstants;
import com.dorraria.wkimtiandroid.macros.UIBaseMarcs;
import com.dorraria.wkimtiandroid.ui.activity.SetSiteActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/**
 * 站点（会议服务器地址）：保存的站点、站点检测、站点设置页
 */
public class AppSiteUtil {

	/**
	 * 站点检测地址，应答为 VersionCheckResponse 形式的 json
	 */
	private static final String SITE_CHECK_PATH = "/mobile/version/check";

	private static OkHttpClient mHttpClient;

	public interface SiteOperationCallback {
		void onSiteCheckSuccessOnUiThread(String siteName, String responseBody);

		void onSiteFailureOnUiThread(String siteName);
	}

	/**
	 * 已保存的站点
	 */
	public static String getSiteName(Context context) {
		return SharedPereferencesUtils.getSiteName(context);
	}

	/**
	 * 取站点：没有已保存的站点时用默认站点（设置项 default_site_name）并保存；
	 * 都没有时从页面打开站点设置页，设置结果以请求码 100 回到该页面
	 */
	public static String getAndSetDefaultSiteName(Context context) {
		String siteName = getSiteName(context);
		// Null and empty both count as no saved site.
		if (TextUtils.isEmpty(siteName)) {
			siteName = context.getString(R.string.default_site_name).trim();
			// An empty default leaves siteName empty; the setup page can only be opened from an
			// Activity, so other contexts just get the empty string back.
			if (!TextUtils.isEmpty(siteName)) {
				SharedPereferencesUtils.saveSiteName(context, siteName);
			} else if (context instanceof Activity) {
				openSiteSetGuidePageActivity((Activity) context);
			}
		}
		return siteName;
	}

	/**
	 * 打开站点设置页（原因 1：尚无站点）
	 */
	public static void openSiteSetGuidePageActivity(Activity activity) {
		Intent intent = new Intent(activity, SetSiteActivity.class);
		intent.putExtra(UIBaseMarcs.TB_SET_SITE_ACTIVITY_OPEN_REASON, UIBaseMarcs.TB_SET_SITE_ACTIVITY_OPEN_REASON_EMPTY);
		activity.startActivityForResult(intent, BaseConstants.REQUEST_SET_SITE);
		activity.overridePendingTransition(R.anim.anim_set_site_popup, R.anim.anim_set_site_shrink);
	}

	/**
	 * 检测站点：请求站点的版本检测接口，结果在主线程回调
	 */
	public static void SiteCheckRequest(Context context, final String siteName, final SiteOperationCallback callback) {
		// Every outcome, including an unparsable URL, is posted rather than run inline, so the
		// caller always hears back on the main thread and never from inside this call.
		final Handler handler = new Handler(Looper.getMainLooper());
		// A site without an http or https scheme and a valid host parses to null and is reported
		// as a failure.
		HttpUrl url = TextUtils.isEmpty(siteName) ? null : HttpUrl.parse(siteName.trim() + SITE_CHECK_PATH);
		if (url == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSiteFailureOnUiThread(siteName);
				}
			});
			return;
		}
		url = url.newBuilder()
				.addQueryParameter("platform", "android")
				.addQueryParameter("version", AppUtils.getAppVersionName(context))
				.build();
		_getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSiteFailureOnUiThread(siteName);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Status and body are both taken here on the background thread, and the response
				// is closed before posting; only the two final values cross to the main thread.
				final boolean ok = response.isSuccessful();
				final String body;
				try {
					body = response.body() == null ? "" : response.body().string();
				} catch (IOException e) {
					response.close();
					// A failed body read is sent down the same failure path as a network error.
					onFailure(call, e);
					return;
				}
				response.close();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Any non-2xx status is reported as a failure, even when a body was read.
						if (ok) {
							callback.onSiteCheckSuccessOnUiThread(siteName, body);
						} else {
							callback.onSiteFailureOnUiThread(siteName);
						}
					}
				});
			}
		});
	}

	/**
	 * synchronized ensures that concurrent first calls build only one client.
	 */
	private static synchronized OkHttpClient _getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.build();
		}
		return mHttpClient;
	}
}
