/*
 * Base for asynchronous open-API requests. Subclasses name the method and may supply business
 * parameters, and execute posts both through ApiClient with the request itself as response parser.
 */
package com.talriro.wypermitsdk.server.request;

import com.talriro.wypermitsdk.network.core.ApiCallback;
import com.talriro.wypermitsdk.network.core.ApiClient;

import org.json.JSONObject;

/**
 * 一个开放接口：method 为路由名，bizContent 为业务参数，parse 把应答 json 转为应答类
 */
public abstract class BaseRequest<T> implements ApiClient.ResponseParser<T> {

    protected abstract String method();

    /**
     * The default is an empty object, for requests that take no parameters.
     */
    protected JSONObject bizContent() {
        return new JSONObject();
    }

    public void execute(ApiCallback<T> callback) {
        ApiClient.post(method(), bizContent(), this, callback);
    }
}
