/*
 * Checks and requests runtime permissions for an activity and tells one listener when the whole
 * requested set is granted. checkSelfPermissions2 stores the listener and the set, then either
 * calls back at once or requests the missing ones under code 102. The activity must pass its
 * onRequestPermissionsResult arguments to onPermissionResult2, which rechecks the stored set and
 * fires the listener only once.
 */
package com.dorraria.wkimtiandroid.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dorraria.wkimtiandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用页面的动态权限：检查、申请，申请结果由页面的 onRequestPermissionsResult 交给 onPermissionResult2
 */
public class MtgPermissionUtils2 {

	private static final int PERMISSION_REQUEST_CODE = 102;

	private MtgPermissionListener mListener;
	private String[] mNeedPermissions;

	public interface MtgPermissionListener {
		void onPermissionGranted(List<String> permissionList);
	}

	/**
	 * 检查权限：都已授予时回调并返回 true，否则申请未授予的权限并返回 false
	 */
	public boolean checkSelfPermissions2(Activity activity, String[] permissions, MtgPermissionListener listener) {
		// Stored before the check so a later onPermissionResult2 can finish the flow; a new call
		// replaces any flow still pending.
		mListener = listener;
		mNeedPermissions = permissions;
		List<String> granted = new ArrayList<>();
		ArrayList<String> denied = new ArrayList<>();
		for (String permission : permissions) {
			if (checkIsPermissionGratned(activity, permission)) {
				granted.add(permission);
			} else {
				denied.add(permission);
			}
		}
		// Only denied permissions are requested; the granted ones are still rechecked later
		// through mNeedPermissions.
		if (!denied.isEmpty()) {
			requestPermissions2(activity, denied);
			return false;
		}
		if (mListener != null) {
			mListener.onPermissionGranted(granted);
		}
		return true;
	}

	/**
	 * 申请结果：checkSelfPermissions2 要的权限全部授予后回调
	 */
	public void onPermissionResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != PERMISSION_REQUEST_CODE || mNeedPermissions == null || mListener == null) {
			return;
		}
		List<String> granted = new ArrayList<>();
		// Rechecks the stored set instead of reading grantResults, so earlier grants count too:
		// asking for camera and microphone with camera already granted fires as soon as microphone
		// is granted.
		for (String permission : mNeedPermissions) {
			if (checkIsPermissionGratned(activity, permission)) {
				granted.add(permission);
			}
		}
		if (granted.size() == mNeedPermissions.length) {
			MtgPermissionListener listener = mListener;
			// Cleared before the call so a repeated result cannot fire the listener twice; after a
			// partial grant both stay set for another try.
			mListener = null;
			mNeedPermissions = null;
			listener.onPermissionGranted(granted);
		}
	}

	public boolean checkIsPermissionGratned(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 说明存储权限的用途，确认后申请
	 */
	public void showStorgePermissionRequestDlg(final Activity activity) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.app_permission_storage_tip)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<String> permissions = new ArrayList<>();
						permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						// Uses code 102 as well, so its result goes to onPermissionResult2 and
						// fires a listener only if a pending checkSelfPermissions2 set is now
						// fully granted.
						requestPermissions2(activity, permissions);
					}
				})
				.show();
	}

	/**
	 * 一次申请列表中的权限（已授予的由系统直接返回授予）
	 */
	public void showPermissionRequestDlg1(Activity activity, List<String> permissions) {
		requestPermissions2(activity, new ArrayList<>(permissions));
	}

	public void requestPermissions2(Activity activity, ArrayList<String> permissions) {
		ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
	}
}
