/*
 * Static client for the open API. init sets the request signer and an OkHttp client, which may be
 * pinned to bundled certificates, and the setters fix the base URL, debug logging and secure mode.
 * post sends asynchronously, runs the caller's parser on an OkHttp thread and delivers the result
 * or error on the main thread. postSync sends the same request on the calling thread and returns
 * the raw JSON. Both pass the URL through serverUrl, and init and setBaseUrl must run before any
 * request.
 */
package com.talriro.wypermitsdk.network.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.talriro.wypermitsdk.server.ApiHandler;
import com.talriro.wypermitsdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 开放接口的客户端：所有请求以表单 POST 到 baseUrl（路由由参数 method 决定），参数与签名由 ApiHandler 生成
 */
public class ApiClient {
    /**
     * Shared static state, written by init and the setters and read on every request.
     */
    private static ApiHandler sApiHandler;
    private static OkHttpClient sHttpClient;
    private static String sBaseUrl;
    private static boolean sDebug;
    private static boolean sSecure;
    /**
     * Main-thread handler that delivers every callback.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ResponseParser<T> {
        T parse(JSONObject json);
    }

    /**
     * certAssetNames：assets 中的服务端证书；给了证书时只信任这些证书
     */
    public static void init(Application application, ApiHandler apiHandler, String... certAssetNames) {
        sApiHandler = apiHandler;
        HttpClientFactory factory = new HttpClientFactory();
        // A null or empty list of names gives the factory's plain client.
        if (certAssetNames == null || certAssetNames.length == 0) {
            sHttpClient = factory.createClient();
            return;
        }
        // The streams are kept in an array so the finally block can close each one that opened,
        // even when a later open fails.
        InputStream[] certs = new InputStream[certAssetNames.length];
        try {
            for (int i = 0; i < certAssetNames.length; i++) {
                certs[i] = application.getAssets().open(certAssetNames[i]);
            }
            sHttpClient = factory.createClientWithCertificates(certs);
        } catch (IOException e) {
            // 证书不在包内：使用系统证书校验
            LogUtil.errorLog("ApiClient", "certificate missing: " + e.getMessage());
            // If any asset fails to open, pinning is dropped for all of them, not just the missing
            // one.
            sHttpClient = factory.createClient();
        } finally {
            // Runs on both paths; slots that never opened stay null and are skipped.
            for (InputStream in : certs) {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setSecure(boolean secure) {
        sSecure = secure;
    }

    /**
     * 设置 wypermit.server（系统属性，如 http://127.0.0.1:8080）指向另一台服务器（测试环境、本机的替身）时，
     * 地址的 scheme 与主机换成它，路径不变；未设置时地址不变
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("wypermit.server");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        int host = url.indexOf("://");
        int path = host < 0 ? -1 : url.indexOf('/', host + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static <T> void post(String method, JSONObject bizContent, final ResponseParser<T> parser, final ApiCallback<T> callback) {
        // Without init and setBaseUrl, the failure still arrives through the callback on the main
        // thread instead of being thrown.
        if (sHttpClient == null || sBaseUrl == null) {
            _fail(callback, new IllegalStateException("invoke initWithConfig method!"));
            return;
        }
        // ApiHandler builds the body, signing included, from method, bizContent and the secure
        // flag; this runs on the calling thread.
        Request request = new Request.Builder().url(serverUrl(sBaseUrl))
                .post(sApiHandler.buildBody(method, bizContent, sSecure)).build();
        sHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                _fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body reads as empty text, which the JSONObject constructor
                    // rejects, so it ends in onFailure.
                    String body = response.body() == null ? "" : response.body().string();
                    if (sDebug) LogUtil.debug("ApiClient", body);
                    // The HTTP status is not checked, so any body that parses as JSON goes to the
                    // parser. Parsing runs on the OkHttp thread, and any exception it throws
                    // becomes onFailure.
                    final T result = parser.parse(new JSONObject(body));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    _fail(callback, e);
                } finally {
                    // Closes the response whether parsing worked or not.
                    response.close();
                }
            }
        });
    }

    /**
     * 同步请求（在调用线程上），返回应答 json
     */
    public static JSONObject postSync(String method, JSONObject bizContent) throws IOException, org.json.JSONException {
        // Unlike post, misuse here throws an IOException to the caller.
        if (sHttpClient == null || sBaseUrl == null) {
            throw new IOException("invoke initWithConfig method!");
        }
        Request request = new Request.Builder().url(serverUrl(sBaseUrl))
                .post(sApiHandler.buildBody(method, bizContent, sSecure)).build();
        // try-with-resources closes the response. Android forbids network I/O on the main thread,
        // so this must be called from another thread.
        try (Response response = sHttpClient.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (sDebug) LogUtil.debug("ApiClient", body);
            return new JSONObject(body);
        }
    }

    /**
     * Every failure, including those raised on OkHttp threads, is handed over on the main thread.
     */
    private static <T> void _fail(final ApiCallback<T> callback, final Throwable t) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(t);
            }
        });
    }
}
