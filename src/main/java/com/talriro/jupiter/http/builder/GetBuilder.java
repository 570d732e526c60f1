/*
 * Collects a URL and headers into an OkHttp GET and wraps it in a RequestCall.
 */
package com.talriro.jupiter.http.builder;

import com.talriro.jupiter.http.RequestCall;

import okhttp3.Request;

/**
 * A GET request; headers with a null value are left out.
 */
public class GetBuilder {
    private final Request.Builder builder = new Request.Builder();

    /**
     * Request.Builder throws here for a malformed URL, and build() fails if url was never set.
     */
    public GetBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public GetBuilder addHeader(String key, String value) {
        if (key != null && value != null) {
            builder.addHeader(key, value);
        }
        return this;
    }

    public RequestCall build() {
        return new RequestCall(builder.get().build());
    }
}
