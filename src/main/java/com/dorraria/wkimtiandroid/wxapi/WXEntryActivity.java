/*
 * Completes the login flow in steps. The SDK hands the returned intent to onResp, which exchanges
 * the code for a token, uses the token and openid to fetch the profile, and passes that to
 * MainActivity. Each HTTP call runs on OkHttp's threads, and each JSON result moves on through
 * runOnUiThread, so the two requests run strictly one after the other. App id, secret and API base
 * are read from manifest meta-data once in onCreate.
 */
package com.dorraria.wkimtiandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dorraria.wkimtiandroid.ui.activity.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信回调页（微信按约定打开 <包名>.wxapi.WXEntryActivity）：微信登录授权后，用 code 向微信开放平台换取
 * access_token 并取用户信息，以 extra activity="WXEntryActivity" 交给 MainActivity.onNewIntent；
 * 用户拒绝、取消或换取失败时直接关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	private String mstrWXAPPID;
	private String mstrWXAPPSECRET;
	/** 微信开放平台接口地址（meta-data WX_API_URL） */
	private String mstrWXAPIURL;
	private OkHttpClient mHttpClient = new OkHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If this lookup throws, the three values stay null.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			mstrWXAPPID = appInfo.metaData.getString("WX_APP_ID");
			mstrWXAPPSECRET = appInfo.metaData.getString("WX_APP_SECRET");
			mstrWXAPIURL = appInfo.metaData.getString("WX_API_URL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		IWXAPI api = WXAPIFactory.createWXAPI(this, mstrWXAPPID, false);
		// handleIntent returns false when the intent carries nothing the SDK can handle, so the
		// page closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only an authorization response with ERR_OK continues; any other response type or error
		// code ends the flow.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			_requestAccessToken(((SendAuth.Resp) resp).code);
		} else {
			Log.i(TAG, "weixin login refused: " + resp.errCode + " " + resp.errStr);
			finish();
		}
	}

	private void _requestAccessToken(String code) {
		HttpUrl url = HttpUrl.get(mstrWXAPIURL + "/sns/oauth2/access_token").newBuilder()
				.addQueryParameter("appid", mstrWXAPPID)
				.addQueryParameter("secret", mstrWXAPPSECRET)
				.addQueryParameter("code", code)
				.addQueryParameter("grant_type", "authorization_code").build();
		_get(url, new JsonCallback() {
			@Override
			public void onJson(JSONObject json) {
				// optString gives "" for a missing field, so a reply without a token still goes on
				// to the user info call.
				_requestUserInfo(json.optString("access_token"), json.optString("openid"));
			}
		});
	}

	private void _requestUserInfo(String accessToken, String openId) {
		HttpUrl url = HttpUrl.get(mstrWXAPIURL + "/sns/userinfo").newBuilder()
				.addQueryParameter("access_token", accessToken)
				.addQueryParameter("openid", openId).build();
		_get(url, new JsonCallback() {
			@Override
			public void onJson(JSONObject json) {
				_goMainActivity(json);
			}
		});
	}

	/**
	 * 用户信息交给首页，由首页发给页面的 weixinLoginUserInfo
	 */
	private void _goMainActivity(JSONObject userInfo) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("activity", "WXEntryActivity");
		// A key missing from the reply is sent as an empty string, so MainActivity always receives
		// all eight extras.
		String[] keys = {"nickname", "sex", "city", "country", "headimgurl", "province", "unionid", "openid"};
		for (String key : keys) {
			intent.putExtra(key, userInfo.optString(key));
		}
		startActivity(intent);
		finish();
	}

	private interface JsonCallback {
		void onJson(JSONObject json);
	}

	/**
	 * 应答在主线程处理；网络错误或应答带 errcode 时关闭本页
	 */
	private void _get(HttpUrl url, final JsonCallback callback) {
		mHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				_fail(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// A null body or text that is not JSON throws here and ends in the catch,
					// closing the page just as a network error does.
					final JSONObject json = new JSONObject(response.body().string());
					// This check runs on the network thread; only a reply without errcode reaches
					// the callback, on the UI thread.
					if (json.has("errcode")) {
						_fail(json.toString());
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onJson(json);
						}
					});
				} catch (Exception e) {
					_fail(e.toString());
				}
			}
		});
	}

	private void _fail(String reason) {
		Log.i(TAG, "weixin login failed: " + reason);
		// finish is posted to the UI thread because failures are reported from OkHttp's threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
