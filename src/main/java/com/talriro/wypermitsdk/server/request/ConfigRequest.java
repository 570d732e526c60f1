/*
 * Requests the privacy dialog config under privacy.config.get, sending the locally stored release
 * time and parsing the reply into a ConfigResponse.
 */
package com.talriro.wypermitsdk.server.request;

import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.server.response.ConfigResponse;
import com.talriro.wypermitsdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私弹窗的远程配置；带上本地已同意的发布时间（-1：从未同意），服务端据此决定是否弹窗（isPopup）与弹框形式
 */
public class ConfigRequest extends BaseRequest<ConfigResponse> {
    @Override
    protected String method() {
        return "privacy.config.get";
    }

    @Override
    protected JSONObject bizContent() {
        JSONObject content = new JSONObject();
        try {
            // The release time is read through the manager's application; if put throws, the error
            // is only printed and the request goes out with an empty object.
            content.put("localReleaseTime", SpUtil.getReleaseTime(PermitManager.getInstance().getApplication()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public ConfigResponse parse(JSONObject json) {
        return new ConfigResponse(json);
    }
}
