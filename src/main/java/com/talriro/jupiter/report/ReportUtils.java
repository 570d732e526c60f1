/*
 * Sends report traffic through the OkHttpUtil builders. httpSyncRequest performs a blocking GET or
 * JSON POST and hands back the response text. uploadUserLogFile reads the log file named by a
 * UserLogMonitorReport, Base64-encodes it into a JSON body and posts it asynchronously. The upload
 * goes to WDService.mConfigInner.reportServer unless the report carries its own URL, and the local
 * file is deleted only from the success callback.
 */
package com.talriro.jupiter.report;

import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.http.builder.GetBuilder;
import com.talriro.jupiter.http.builder.PostStringBuilder;
import com.talriro.jupiter.http.callback.StringCallback;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.Base64Utils;
import com.talriro.jupiter.utils.FileUtils;

import java.util.Iterator;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {

    private static final String TAG = "ReportUtils";

    /**
     * A tag of 1 selects GET; any other value, 0 included, selects a POST that sends body as JSON.
     * params is a JSON object string whose keys become header names, e.g. {"token":"abc"} adds the
     * header token: abc. The call blocks the calling thread until the response arrives. On success
     * it returns the body text; if anything throws, it returns the string "-1", so callers test
     * for "-1" rather than null.
     */
    public static String httpSyncRequest(int tag, String url, String params, String body, int connectTimeout) {

        if (tag == 1) {

            try {
                GetBuilder getBuilder = OkHttpUtil.get().url(url);
                if (!TextUtils.isEmpty(params)) {
                    // Header text that is not a JSON object throws here, and the catch below leads
                    // to "-1" without any request being sent.
                    JSONObject headerJson = new JSONObject(params);
                    Iterator<String> iterator = headerJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // optString turns non-string values into text, e.g. the number 5 becomes
                        // the header value "5".
                        getBuilder.addHeader(key, headerJson.optString(key));
                    }
                }

                Response response = getBuilder.build().execute();
                // string() reads and consumes the whole body, so it can be read only once.
                String responseBody = response.body().string();
                Log.d(TAG, "sendHttpReq httpSyncRequest get>>> " + responseBody);
                Logs.d(TAG, "sendHttpReq httpSyncRequest get>>> " + responseBody);
                return responseBody;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // The Content-Type header is set first; headers taken from params are added after it.
            PostStringBuilder postStringBuilder = OkHttpUtil.postString().url(url).
                    content(body).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .addHeader("Content-Type", "application/json");
            try {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject headerJson = new JSONObject(params);
                    Iterator<String> iterator = headerJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        postStringBuilder.addHeader(key, headerJson.optString(key));
                    }
                }

                Response response = postStringBuilder.build().execute();
                String responseBody = response.body().string();
                Log.d(TAG, "sendHttpReq httpSyncRequest post>>> " + responseBody);
                Logs.d(TAG, "sendHttpReq httpSyncRequest post>>> " + responseBody);
                return responseBody;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only after an exception was caught in either branch.
        return "-1";
    }

    public static void uploadUserLogFile(final UserLogMonitorReport monitorReport) {

        // The path is checked before the file, and either failure logs and returns without a
        // request or callback.
        if (TextUtils.isEmpty(monitorReport.filePath)) {
            Logs.e(TAG, "uploadUserLogFile path is empty");
            return;
        }

        if (!FileUtils.isFileExist(monitorReport.filePath)) {
            Logs.e(TAG, "uploadUserLogFile the origin file is not exist or not file");
            return;
        }

        // A non-empty requestBaseUrl replaces this whole URL, including the path, and is not a
        // prefix.
        String url = WDService.mConfigInner.reportServer + "/monitor/userLog/upload";
        if (!TextUtils.isEmpty(monitorReport.requestBaseUrl)) {
            url = monitorReport.requestBaseUrl;
        }
        Logs.d(TAG, "uploadUserLogFile requestUrl  >>>  " + url);

        // The payload keys mirror the report's fields. content holds the entire file
        // Base64-encoded in memory, which makes the body about a third larger than the file.
        JSONObject heartbeatJson = new JSONObject();
        try {
            heartbeatJson.put("reportKey", monitorReport.reportKey);
            heartbeatJson.put("userKey", monitorReport.userKey);
            heartbeatJson.put("appId", monitorReport.appId);
            heartbeatJson.put("name", monitorReport.name);
            heartbeatJson.put("type", monitorReport.type);
            heartbeatJson.put("logTime", monitorReport.logTime);
            String base64Text = Base64Utils.encodeBase64File(monitorReport.filePath);
            heartbeatJson.put("content", base64Text);
            heartbeatJson.put("deviceId", monitorReport.deviceId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logs.d(TAG, heartbeatJson.toString());
        // The callback form runs asynchronously, so this method returns before the upload
        // finishes.
        OkHttpUtil.postString().url(url).
                content(heartbeatJson.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("Content-Type", "application/json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the file is kept, so a later call with the same path can send
                        // it again.
                        Logs.d(TAG, "onError >>> " + e.getMessage());
                        Log.d("sendLog", "uploadUserLogFile  onError >>>" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any reply that reaches onResponse counts as success; the body is not
                        // inspected before the file is deleted.
                        Logs.d(TAG, "onSuccess >>> " + response);
                        Log.d("sendLog", "uploadUserLogFile  onSuccess");
                        //上报成功后，删除当前日志文件
                        FileUtils.delFile(monitorReport.filePath);
                    }
                });
    }
}
