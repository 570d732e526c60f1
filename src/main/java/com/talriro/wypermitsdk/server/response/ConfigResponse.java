/*
 * Parses a privacy-popup configuration reply. parseJson overrides BaseResponse's hook and copies
 * fields from the nested "data" object into public fields. Missing keys fall back to 0 or to the
 * empty string through optInt, optLong and optString. privacyItems becomes an empty list when
 * customLinkList is absent or empty, and stays null when "data" is missing.
 */
package com.talriro.wypermitsdk.server.response;

import com.talriro.wypermitsdk.network.core.BaseResponse;
import com.talriro.wypermitsdk.permit.bean.PrivacyItem;
import com.talriro.wypermitsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigResponse extends BaseResponse {

    public int isPopup; //是否弹出隐私协议
    public int popType;//弹框形式
    public long releaseTime;//发布时间
    public String privacyTitle;//隐私协议标题
    public String privacyDesc;//隐私协议描述
    public String protocolAddress;//用户协议地址
    public String protocolTitle;//协议标题
    public List<PrivacyItem> privacyItems;//自定义链接列表

    public ConfigResponse(JSONObject response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jObject) {
        LogUtil.debug("WYPermitIndexResponse", "隐私弹框协议内容返回 >>> " + jObject.toString());
        if (jObject != null) {
            final JSONObject data = jObject.optJSONObject("data");
            if (data != null) {
                try {
                    isPopup = data.optInt("isPopup", 0);
                    popType = data.optInt("popType", 0);
                    releaseTime = data.optLong("releaseTime", 0);
                    privacyTitle = data.optString("privacyTitle");
                    privacyDesc = data.optString("privacyDesc");
                    protocolAddress = data.optString("protocolAddress");
                    protocolTitle = data.optString("protocolTitle");
                    // The list is created before the array check, so it is empty, not null,
                    // whenever "data" exists.
                    privacyItems = new ArrayList<>();
                    JSONArray customLinkList = data.optJSONArray("customLinkList");
                    if (customLinkList != null && customLinkList.length() > 0) {
                        for (int i = 0; i < customLinkList.length(); i++) {
                            PrivacyItem privacyItem = new PrivacyItem();
                            privacyItem.setLinkName(customLinkList.optJSONObject(i).optString("linkName"));
                            // The JSON key "linkAddress" is stored through setLinkAddr.
                            privacyItem.setLinkAddr(customLinkList.optJSONObject(i).optString("linkAddress"));
                            privacyItems.add(privacyItem);
                        }
                    }
                } catch (Exception e) {
                    // On an exception, fields already assigned keep their values and later ones
                    // keep their defaults.
                    e.printStackTrace();
                }
            }
        }
    }
}
