package com.talriro.wypermitsdk.server.request;

import com.talriro.wypermitsdk.server.response.ConfigResponse;

import org.json.JSONObject;

/**
 * 隐私弹窗的远程配置
 */
public class ConfigRequest extends BaseRequest<ConfigResponse> {
    @Override
    protected String method() {
        return "privacy.config.get";
    }

    @Override
    public ConfigResponse parse(JSONObject json) {
        return new ConfigResponse(json);
    }
}
