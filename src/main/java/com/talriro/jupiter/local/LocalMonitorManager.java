/*
 * Handles callbacks from the native SDK. The constructor registers this object through
 * WDNativeManager.registerSdkHelper, after which native code can ask it for synchronous HTTP
 * requests, log or file uploads, the location string and network checks. Each upload runs on a new
 * thread: it resolves the file, checks by canonical path that the file sits under the configured
 * log directory, zips it beside itself, and uploads a UserLogMonitorReport through ReportUtils.
 * Every method except reuploadNetStatusReports expects WDService.mConfigInner to be set already.
 */
package com.talriro.jupiter.local;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.netdiagnose.NetDiagnoseUtils;
import com.talriro.jupiter.report.ReportUtils;
import com.talriro.jupiter.report.UserLogMonitorReport;
import com.talriro.jupiter.utils.InfoUtils;
import com.talriro.jupiter.utils.LocationUtils;
import com.talriro.jupiter.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalMonitorManager implements SdkHelperListener {
    private static final String TAG = "LocalMonitorManager";
    private static LocalMonitorManager mLocalMonitorManager;
    private Gson mGson;
    private Context context;
    private LocationUtils locationUtils;
    private NetDiagnoseUtils netDiagnoseUtils;

    /**
     * The constructor registers this object with the native layer, so building an instance is also
     * what turns on the helper callbacks.
     */
    public LocalMonitorManager(Context context) {
        this.context = context;
        locationUtils = new LocationUtils(context);
        registerMonitorReportSDKHelper();
        netDiagnoseUtils = new NetDiagnoseUtils();
    }

    /**
     * Lazily creates one instance; only the context from the first call is kept, and later
     * contexts are ignored.
     */
    public static LocalMonitorManager getInstance(Context context) {
        if (mLocalMonitorManager == null) {
            mLocalMonitorManager = new LocalMonitorManager(context);
        }
        return mLocalMonitorManager;
    }

    private Gson getParser() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    public void reuploadNetStatusReports(Context context) {
        // When no config is loaded yet, the re-upload is skipped rather than run without an app
        // id.
        if (WDService.mConfigInner != null) {
            Log.i(TAG, "reuploadNetStatusReports");
            netDiagnoseUtils.reUploadFiles(context, InfoUtils.getCurrentUserId(context), WDService.mConfigInner.appId);
        }
    }

    public void registerMonitorReportSDKHelper() {
        WDNativeManager.registerSdkHelper(this);
    }

    @Override
    public String sendHttpReq(int requestMethod, String url, String header, String body, int timeOut) {
        Log.d(TAG, "sendHttpReq >>> requestMethod : " + requestMethod + " | url : " + url + " | header : " + header
                + " | body : " + body + " | timeOut : " + timeOut);
        String response = ReportUtils.httpSyncRequest(requestMethod, url, header, body, timeOut);
        return response;
    }

    @Override
    public void sendLog(final String url, final String date) {
        Log.i(TAG, "sendLog >>> url:" + url + " >>><<< date:" + date);
        new Thread() {
            @Override
            public void run() {
                String logDirPath = WDService.mConfigInner.logFilePath + File.separator;
                String filePath = logDirPath + WDService.mConfigInner.namePrefix + "_" + date + ".xlog";
                Log.d(TAG, "filePath >>> " + filePath);
                File file = new File(filePath);
                // The date is joined into the path, so the canonical check rejects values such as
                // "../x" that would resolve outside the log directory.
                if (!isInsideDir(new File(logDirPath), file)) {
                    Log.d(TAG, "File Not In Log Dir" + filePath);
                    return;
                }
                if (file.exists()) {
                    // replace removes every ".xlog" in the path, and the zip name comes from the
                    // text left after that.
                    String absFileName = filePath.replace(".xlog", "");
                    Log.d(TAG, "absFileName >>> " + absFileName);
                    String zipPath = absFileName + ".zip";
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(new File(zipPath));
                        ZipUtils.toZip(filePath, fos, true);
                        // The reported name keeps only the part before the first dot of the file
                        // name.
                        String fileName = file.getName().split("[.]")[0] + ".zip";
                        UserLogMonitorReport userLogMonitorReport = new UserLogMonitorReport(zipPath, String.valueOf(System.currentTimeMillis()),
                                InfoUtils.getCurrentUserId(context), WDService.mConfigInner.appId, fileName, 1, date, WDService.mConfigInner.deviceId);
                        Log.i(TAG, "report = " + userLogMonitorReport.toString());
                        userLogMonitorReport.requestBaseUrl = url;
                        ReportUtils.uploadUserLogFile(userLogMonitorReport);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.d(TAG, "FileNotFoundException");
                    }
                } else {
                    Log.d(TAG, "File Not Exist" + filePath);
                }
            }
        }.start();
    }

    /**
     * Compares canonical paths so that "..", "." and symbolic links are resolved first. The
     * trailing separator stops a sibling such as "/logs2/a" from matching the base "/logs". A
     * failure to resolve the paths counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void sendFile(final String url, final String filePath) {
        Log.d(TAG, "sendFile >>> url:" + url + " >>><<< filePath:" + filePath);
        new Thread() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (!isInsideDir(new File(WDService.mConfigInner.logFilePath), file)) {
                    Log.d(TAG, "File Not In Log Dir" + filePath);
                    return;
                }
                if (file.exists()) {
                    // The zip goes in the same folder, named by the text before the first dot; for
                    // example, a.b.log becomes a.zip.
                    String absFileName = new File(file.getParentFile(), file.getName().split("[.]")[0]).getPath();
                    Log.d(TAG, "absFileName = " + absFileName);
                    String zipPath = absFileName + ".zip";
                    Log.d(TAG, "zipPath = " + zipPath);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(new File(zipPath));
                        ZipUtils.toZip(filePath, fos, true);
                        String fileName = file.getName().split("[.]")[0] + ".zip";
                        Log.d(TAG, "fileName = " + fileName);
                        // No date is known here, so an empty string is passed where sendLog passes
                        // its date.
                        UserLogMonitorReport userLogMonitorReport = new UserLogMonitorReport(zipPath, String.valueOf(System.currentTimeMillis()), InfoUtils.getCurrentUserId(context), WDService.mConfigInner.appId, fileName, 1, "", WDService.mConfigInner.deviceId);
                        userLogMonitorReport.requestBaseUrl = url;
                        ReportUtils.uploadUserLogFile(userLogMonitorReport);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.d(TAG, "FileNotFoundException");
                    }
                }
            }
        }.start();
    }

    @Override
    public String getLocation() {
        Log.d(TAG, "getLocation");
        String locationStr = locationUtils.getLocationStr(null);
        return locationStr;
    }

    @Override
    public void checkNetStatus() {
        // Delegates the network diagnosis with the configured app id, so mConfigInner must already
        // be loaded.
        netDiagnoseUtils.startDiagnose(context, WDService.mConfigInner.appId);
    }
}
