/*
 * Wraps one built OkHttp request and sends it through the shared client from OkHttpUtil, either
 * blocking or queued.
 */
package com.talriro.jupiter.http;

import com.talriro.jupiter.http.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request: execute() runs it on the calling thread, execute(callback) on OkHttp's
 * threads, where the callback is told the body or the error.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Returns the open Response, which the caller must close; a non-2xx status comes back as a
     * Response, not an exception.
     */
    public Response execute() throws IOException {
        return OkHttpUtil.getClient().newCall(request).execute();
    }

    public void execute(final StringCallback callback) {
        OkHttpUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every callback call from this class passes id 0.
                callback.onError(call, e, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status such as 404 becomes onError with an IOException reading
                    // "HTTP 404", so onResponse sees only successful bodies.
                    if (!response.isSuccessful()) {
                        callback.onError(call, new IOException("HTTP " + response.code()), 0);
                        return;
                    }
                    callback.onResponse(response.body().string(), 0);
                } catch (IOException e) {
                    callback.onError(call, e, 0);
                } finally {
                    // Closes the response on every path, including the early return.
                    response.close();
                }
            }
        });
    }
}
