/*
 * Holds one agreement link from the privacy dialog config, built from JSON by parseByJsonObj;
 * localInnerHtml has a getter but no setter.
 */
package com.talriro.wypermitsdk.permit.bean;

import org.json.JSONObject;

/**
 * 隐私弹窗里的一条协议链接；localInnerHtml 为断网时在 assets 中显示的页面
 */
public class PrivacyItem {
    private String linkName;
    private String linkAddr;
    private String localInnerHtml;

    /**
     * The object must not be null; keys that are absent come back as "".
     */
    public static PrivacyItem parseByJsonObj(JSONObject object) {
        PrivacyItem item = new PrivacyItem();
        item.linkName = object.optString("linkName");
        // The JSON key is linkAddress, while the field is linkAddr.
        item.linkAddr = object.optString("linkAddress");
        item.localInnerHtml = object.optString("localInnerHtml");
        return item;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }

    public String getLocalInnerHtml() {
        return localInnerHtml;
    }
}
