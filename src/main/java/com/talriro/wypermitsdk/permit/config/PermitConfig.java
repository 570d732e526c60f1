/*
 * Holds SDK settings. Credentials and client details are passed in directly. Privacy dialog text,
 * alert and navigation bar colors, and protocol links are read from a JSON string. That string is
 * parsed by parseJsonConfig, which runs from the six-argument constructor and from setJsonConfig.
 * The individual setters can override parsed values afterwards, but a later setJsonConfig call
 * overwrites them again. The getters return the stored references, including the link list itself.
 */
package com.talriro.wypermitsdk.permit.config;

import android.text.TextUtils;

import com.talriro.wypermitsdk.permit.bean.PrivacyItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermitConfig {
    private final static String TAG = "PermitConfig";

    private String privacyTitle;

    private String privacyDesc;

    private String appKey;
    private String appSecret;
    private String clientVersion;//客户端版本号
    private String clientId;//客户端唯一标识
    /**
     * The no-argument constructor leaves this true until setDebug is called.
     */
    private boolean isDebug = true;//是否是Debug环境
    private List<String> sslCerList;//https证书

    private String alertTitleColor;  //隐私弹框标题颜色
    private String alertContentColor; //隐私弹框内容颜色
    private String alertProtocolColor; //隐私弹框超链接颜色
    private String alertAgreeBtnColor; //隐私弹框同意按钮颜色
    private String alertRefuseBtnColor; //隐私弹框拒绝按钮颜色

    private String navBarBgColor; //隐私页面导航栏背景颜色
    private String navBarTitleColor; //隐私页面导航栏文字颜色
    private String navBarTitleFont; //隐私页面导航栏文字字体
    private String navBarBackImageUrl; //隐私页面导航栏返回箭头图片

    /**
     * parseJsonConfig replaces this with a new list once parsing gets past the JSON syntax check.
     * It stays null until then or until setLinkList is called.
     */
    private List<PrivacyItem> linkList; //隐私弹框协议超链接列表

    /**
     * Assigning this field directly does not reparse it. Only the constructor and setJsonConfig
     * trigger parseJsonConfig.
     */
    public String jsonConfig;

    public PermitConfig(){

    }

    public PermitConfig(String appKey, String appSecret, String clientId,
                        boolean isDebug,String clientVersion,String jsonConfig){
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.clientId = clientId;
        this.isDebug = isDebug;
        this.clientVersion = clientVersion;
        this.jsonConfig = jsonConfig;

        // Parse failures are caught inside parseJsonConfig, so construction always completes, with
        // the parsed fields left null when parsing fails.
        parseJsonConfig();
    }

    /**
     * Every failure is caught and printed, never rethrown. A null or empty string, or malformed
     * JSON, leaves all parsed fields as they were. Without uiConfig the nine style fields also
     * keep their old values, while privacyTitle and privacyDesc become empty strings when their
     * keys are absent.
     */
    private void parseJsonConfig(){
        try {
            // A null or empty config is reported through the generic catch below, before any field
            // is touched.
            if((jsonConfig==null||TextUtils.isEmpty(jsonConfig))){
                throw new Exception("jsonConfig配置信息为空，初始化异常");
            }

            // Malformed text throws JSONException here, so nothing below runs.
            JSONObject jsonObject = new JSONObject(jsonConfig);
            this.privacyTitle = jsonObject.optString("privacyTitle");
            this.privacyDesc = jsonObject.optString("privacyDesc");
            // Style fields change only when uiConfig is an object. Inside it, each missing key
            // sets its field to an empty string.
            JSONObject uiJsonObj = jsonObject.optJSONObject("uiConfig");
            if(uiJsonObj!=null){
                this.alertTitleColor = uiJsonObj.optString("alertTitleColor");
                this.alertContentColor = uiJsonObj.optString("alertContentColor");
                this.alertProtocolColor = uiJsonObj.optString("alertProtocolColor");
                this.alertAgreeBtnColor= uiJsonObj.optString("alertAgreeBtnColor");
                this.alertRefuseBtnColor = uiJsonObj.optString("alertRefuseBtnColor");
                this.navBarBgColor = uiJsonObj.optString("navBarBgColor");
                this.navBarTitleColor = uiJsonObj.optString("navBarTitleColor");
                this.navBarTitleFont = uiJsonObj.optString("navBarTitleFont");
                this.navBarBackImageUrl = uiJsonObj.optString("navBarBackImageUrl");
            }


            JSONArray customLinkList = jsonObject.optJSONArray("customLinkList");
            // A new list is created even when customLinkList is absent, so earlier links are
            // dropped and the result is an empty list.
            this.linkList = new ArrayList<>();
            if(customLinkList!=null){
                for(int i=0;i<customLinkList.length();i++){
                    // getJSONObject throws if an entry is not an object. The loop then stops, and
                    // the list keeps only the items before that entry.
                    PrivacyItem privacyItem = PrivacyItem.parseByJsonObj(customLinkList.getJSONObject(i));
                    this.linkList.add(privacyItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public String getAlertAgreeBtnColor() {
        return alertAgreeBtnColor;
    }

    public String getAlertContentColor() {
        return alertContentColor;
    }

    public String getAlertProtocolColor() {
        return alertProtocolColor;
    }

    public String getAlertRefuseBtnColor() {
        return alertRefuseBtnColor;
    }

    public String getAlertTitleColor() {
        return alertTitleColor;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public List<PrivacyItem> getLinkList() {
        return linkList;
    }

    public String getNavBarBackImageUrl() {
        return navBarBackImageUrl;
    }

    public String getNavBarBgColor() {
        return navBarBgColor;
    }

    public String getNavBarTitleColor() {
        return navBarTitleColor;
    }

    public String getNavBarTitleFont() {
        return navBarTitleFont;
    }

    public String getPrivacyDesc() {
        return privacyDesc;
    }

    public String getPrivacyTitle() {
        return privacyTitle;
    }

    public boolean isDebug() {
        return isDebug;
    }



    public PermitConfig setAlertAgreeBtnColor(String alertAgreeBtnColor) {
        this.alertAgreeBtnColor = alertAgreeBtnColor;
        return this;
    }

    public PermitConfig setAlertContentColor(String alertContentColor) {
        this.alertContentColor = alertContentColor;
        return this;
    }

    public PermitConfig setAlertProtocolColor(String alertProtocolColor) {
        this.alertProtocolColor = alertProtocolColor;
        return this;
    }

    public PermitConfig setAlertRefuseBtnColor(String alertRefuseBtnColor) {
        this.alertRefuseBtnColor = alertRefuseBtnColor;
        return this;
    }

    public PermitConfig setAlertTitleColor(String alertTitleColor) {
        this.alertTitleColor = alertTitleColor;
        return this;
    }

    public PermitConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public PermitConfig setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public PermitConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public PermitConfig setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public PermitConfig setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    /**
     * Reparses immediately. This overwrites the title, description and link list, and overwrites
     * colors set by earlier setters whenever uiConfig is present.
     */
    public PermitConfig setJsonConfig(String jsonConfig){
        this.jsonConfig = jsonConfig;

        parseJsonConfig();
        return this;
    }

    public PermitConfig setLinkList(List<PrivacyItem> linkList) {
        this.linkList = linkList;
        return this;
    }

    public PermitConfig setNavBarBackImageUrl(String navBarBackImageUrl) {
        this.navBarBackImageUrl = navBarBackImageUrl;
        return this;
    }

    public PermitConfig setNavBarBgColor(String navBarBgColor) {
        this.navBarBgColor = navBarBgColor;
        return this;
    }

    public PermitConfig setNavBarTitleColor(String navBarTitleColor) {
        this.navBarTitleColor = navBarTitleColor;
        return this;
    }

    public PermitConfig setNavBarTitleFont(String navBarTitleFont) {
        this.navBarTitleFont = navBarTitleFont;
        return this;
    }

    public PermitConfig setPrivacyDesc(String privacyDesc) {
        this.privacyDesc = privacyDesc;
        return this;
    }

    public PermitConfig setPrivacyTitle(String privacyTitle) {
        this.privacyTitle = privacyTitle;
        return this;
    }

    @Override
    public String toString() {
        // Covers only the key, secret, client id, client version and debug flag. UI settings and
        // links are left out.
        return "PermitConfig{" +
                "appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientVision='" + clientVersion + '\'' +
                ", isDebug=" + isDebug +
                '}';
    }

    /**
     * Set only through setSslCerList. jsonConfig parsing never fills it.
     */
    public List<String> getSslCerList() {
        return sslCerList;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be chained.
     */
    public void setSslCerList(List<String> sslCerList) {
        this.sslCerList = sslCerList;
    }
}
