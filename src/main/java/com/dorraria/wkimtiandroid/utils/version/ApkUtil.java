/*
 * Downloads an installer file on a new thread into the app's external files folder, named from
 * UpdateVersion's folder and file prefix plus the version. It then opens the system installer on
 * that file. Progress, completion and failure go to the caller's DownloadAndInstallCallback from
 * that background thread. IsIntercept is checked after each chunk is read to stop the download.
 */
package com.dorraria.wkimtiandroid.utils.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包并调起安装
 */
public class ApkUtil {

	/** 下载失败 */
	public static final int DOWNLOAD_STATUS_FAILED = 0;
	/** 下载进度更新 */
	public static final int DOWNLOAD_STATUS_PROGRESS = 1;
	/** 下载完成 */
	public static final int DOWNLOAD_STATUS_DONE = 2;

	public interface DownloadAndInstallCallback {
		void onDownloadProgress(int progress);

		void onDownloadStatusChanged(int downloadStatus);

		/** 是否已取消下载 */
		boolean IsIntercept();
	}

	/**
	 * 在后台线程下载 apkUrl 到应用的外部文件目录，完成后调起安装
	 */
	public static void downLoadApkRunnable(final Activity activity, final String apkUrl, final String version,
			final DownloadAndInstallCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(activity.getExternalFilesDir(null), UpdateVersion.APK_DOWNLOAD_CONFIG_DIR);
				File apk = new File(dir, UpdateVersion.APK_NAME + version + ".apk");
				try {
					if (!dir.exists() && !dir.mkdirs()) {
						throw new java.io.IOException("cannot create " + dir);
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// getContentLength is -1 when the server sends no length; in that case no
					// progress is reported, only the final status.
					int length = conn.getContentLength();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
						byte[] buf = new byte[8192];
						long count = 0;
						int n;
						while ((n = in.read(buf)) > 0) {
							if (callback.IsIntercept()) {
								// A cancel returns without any status callback and leaves the
								// partly written file; try-with-resources still closes both
								// streams.
								return;
							}
							out.write(buf, 0, n);
							count += n;
							if (length > 0) {
								// count is a long, so count * 100 cannot overflow; for example,
								// 3,000,000 of 6,000,000 bytes gives 50.
								callback.onDownloadProgress((int) (count * 100 / length));
								callback.onDownloadStatusChanged(DOWNLOAD_STATUS_PROGRESS);
							}
						}
					}
					callback.onDownloadStatusChanged(DOWNLOAD_STATUS_DONE);
					_install(activity, apk);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onDownloadStatusChanged(DOWNLOAD_STATUS_FAILED);
				}
			}
		}).start();
	}

	private static void _install(Activity activity, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
