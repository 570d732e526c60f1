/*
 * Base for API replies: it reads the common fields, then passes the same JSON to the subclass.
 */
package com.talriro.wypermitsdk.network.core;

import org.json.JSONObject;

/**
 * 接口应答：code（"0" 为成功）、message，其余字段由子类从同一 json 解析
 */
public abstract class BaseResponse {
    public String code;
    public String message;

    public BaseResponse(JSONObject response) {
        if (response != null) {
            code = response.optString("code");
            message = response.optString("message");
        }
        // Runs inside the constructor, before the subclass's own field initializers, so values set
        // in parseJson can be overwritten by those initializers. A null response is passed through
        // as well.
        parseJson(response);
    }

    protected abstract void parseJson(JSONObject jObject);
}
