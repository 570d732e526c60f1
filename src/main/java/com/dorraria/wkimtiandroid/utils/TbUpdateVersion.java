/*
 * Holds one entry's version name, version code, download address and update log, all as strings
 * set one field at a time.
 */
package com.dorraria.wkimtiandroid.utils;

/**
 * 版本文件中一种设备的版本信息（见 UpdateVersion）
 */
public class TbUpdateVersion {
	private String mVersionName;
	private String mVersionCode;
	private String mDownloadUrl;
	private String mUpdateLog;

	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}

	public void setVersionCode(String versionCode) {
		mVersionCode = versionCode;
	}

	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}

	public void setUpdateLog(String updateLog) {
		mUpdateLog = updateLog;
	}
}
