/*
 * Outcome of one asynchronous ApiClient request: either the parsed response or the cause of
 * failure.
 */
package com.talriro.wypermitsdk.network.core;

/**
 * 请求结果，在主线程回调
 */
public interface ApiCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable t);
}
