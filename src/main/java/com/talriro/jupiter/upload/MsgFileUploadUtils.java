/*
 * Sends a file message's local file as a multipart POST to the server named in
 * WDService.mConfigInner, using the shared OkHttp client, and reports back through the
 * FileUploadListener it is given. The listener carries the FileContentBean; on success, its
 * fileUrl is set from the server's reply before onUploadFileSuccess is called.
 */
package com.talriro.jupiter.upload;

import com.talriro.jupiter.bean.FileContentBean;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.http.OkHttpUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file message's local file (multipart "file", with "msgId") to the configured file
 * server, which answers {"fileUrl": url}.
 */
public class MsgFileUploadUtils {
    private static final MsgFileUploadUtils sInstance = new MsgFileUploadUtils();

    public static MsgFileUploadUtils getInstance() {
        return sInstance;
    }

    /**
     * The checks run before any network work. A null bean, a null path, a path that is not a
     * regular file, or no configured server fails at once on the calling thread.
     */
    public void uploadFile(int msgId, final FileUploadListener listener) {
        final FileContentBean bean = listener.fileContentBean;
        String server = WDService.mConfigInner == null ? null : WDService.mConfigInner.fileLoadServer;
        if (bean == null || bean.localPath == null || !new File(bean.localPath).isFile() || server == null) {
            listener.onUploadFileFailed(bean, "no file or no file server");
            return;
        }
        File file = new File(bean.localPath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("msgId", String.valueOf(msgId))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(server).post(body).build();
        // The call is asynchronous, and both callbacks run on an OkHttp worker thread, not on the
        // caller's thread.
        OkHttpUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onUploadFileFailed(bean, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is parsed before the status is checked, so a non-JSON error body is
                    // reported through the catch with the parser's message. optString gives an
                    // empty string when fileUrl is absent.
                    String url = new JSONObject(response.body().string()).optString("fileUrl");
                    // A non-2xx status or an empty URL counts as a refusal, and the status code
                    // goes into the message.
                    if (!response.isSuccessful() || url.isEmpty()) {
                        listener.onUploadFileFailed(bean, "upload refused: " + response.code());
                        return;
                    }
                    bean.fileUrl = url;
                    listener.onUploadFileSuccess(bean);
                } catch (Exception e) {
                    listener.onUploadFileFailed(bean, e.getMessage());
                } finally {
                    // Runs on every path, so the response and its connection are always released.
                    response.close();
                }
            }
        });
    }
}
