/*
 * Collects a URL, headers, a text body and its media type into an OkHttp POST wrapped in a
 * RequestCall.
 */
package com.talriro.jupiter.http.builder;

import com.talriro.jupiter.http.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST of a text body; headers with a null value are left out.
 */
public class PostStringBuilder {
    private final Request.Builder builder = new Request.Builder();
    /**
     * With content and mediaType never set, the request carries an empty plain-text UTF-8 body.
     */
    private String content = "";
    private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");

    public PostStringBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public PostStringBuilder content(String content) {
        // A null body becomes empty, so build() has a string to send.
        this.content = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder addHeader(String key, String value) {
        if (key != null && value != null) {
            builder.addHeader(key, value);
        }
        return this;
    }

    public RequestCall build() {
        // The body is fixed when build() runs, from the content and mediaType set by then.
        return new RequestCall(builder.post(RequestBody.create(mediaType, content)).build());
    }
}
