/*
 * Handles callbacks from the DDShare SDK. onCreate reads the DD_APP_ID meta-data from the
 * manifest, creates an IDDShareApi and gives it the launching intent, and the SDK then calls back
 * onReq or onResp on this activity. A request of type 3 forwards the launching intent's extras to
 * MtgUIMeetingActivity. A share response shows a toast for its error code and then closes the
 * activity.
 */
package com.dorraria.wkimtiandroid.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.dorraria.wkimtiandroid.R;

import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;

/**
 * Android客户端钉钉第三方分享Activity
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {
	
	private static final String TAG = "DDShareActivity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// appId为钉钉开放平台的应用ID
			String appId = appInfo.metaData.getString("DD_APP_ID");
			IDDShareApi mIDDShareApi = DDShareApiFactory.createDDShareApi(this, appId, false);
			// handleIntent parses the intent and reports the result through this handler. If the
			// meta-data lookup or the SDK setup throws, the exception is only printed.
			mIDDShareApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	@Override
	public void onReq(BaseReq baseReq) {
		switch (baseReq.getType()) {
		case 3:
            // 执行回调跳转到自己要回调的界面
            Intent intent = new Intent();
            intent.setClass(this, MtgUIMeetingActivity.class);
            // Copies every extra from the intent that launched this activity, so the meeting
            // activity receives the same payload.
            intent.putExtras(getIntent());
            startActivity(intent);
            // Finishing here keeps this pass-through activity off the back stack.
            finish();
            break;
		default:
			break;
		}
	}
	@Override
	public void onResp(BaseResp baseResp) {
		switch (baseResp.mErrCode) {
		 // 取消操作
		 case -2:
	         Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
	         break;
		 // 分享成功
		 case 0:
			 Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
	         break;
		 //其他错误
		 default:
         // The SDK's error string is appended to the localized failure text, so the user sees the
         // failure message followed by mErrStr.
         Toast.makeText(this, getString(R.string.share_fail)
        		 + baseResp.mErrStr, Toast.LENGTH_SHORT).show();
		 break;
		}
		// This runs after every branch, so the activity closes whatever the result code is.
		finish();
	}
}
