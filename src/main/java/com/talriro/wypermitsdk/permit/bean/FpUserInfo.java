/*
 * Holds a user's identifiers and app and SDK metadata, and converts them to and from an org.json
 * JSONObject. toJson writes all nine fields under keys named like the fields. fromJson reads the
 * same keys back with the opt getters, so a missing key gives a default instead of an exception.
 */
package com.talriro.wypermitsdk.permit.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class FpUserInfo {
    public String userId;
    public String fpId;
    public String appVer;
    public long curTime;
    public String appKey;
    public int fpSource;
    public String appPackageName;
    public String sdkVer;
    public int busiType ;


    public FpUserInfo() {
    }

    /**
     * The parameters come in a different order from the fields and from toJson's keys, for example
     * fpSource comes before appKey, so check each position when calling.
     */
    public FpUserInfo(String userId,String fpId, long curTime, int fpSource,
                      String appKey, String appVer, String appPackageName,
                      String sdkVer,int busiType){
        this.userId = userId;
        this.fpId = fpId;
        this.curTime = curTime;
        this.fpSource = fpSource;
        this.appKey = appKey;
        this.appVer = appVer;
        this.appPackageName = appPackageName;
        this.sdkVer = sdkVer;
        this.busiType = busiType;
    }

    /**
     * Every field is written, including numbers that are zero. A null string field is passed to
     * put, which in org.json removes that key instead of storing it. If put throws, the trace is
     * printed and the partly filled object is still returned.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId" , userId);
            jsonObject.put("fpId", fpId);
            jsonObject.put("curTime", curTime);
            jsonObject.put("fpSource", fpSource);
            jsonObject.put("appKey", appKey);
            jsonObject.put("busiType", busiType);
            jsonObject.put("appVer", appVer);
            jsonObject.put("appPackageName", appPackageName);
            jsonObject.put("sdkVer", sdkVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A null argument returns an instance whose strings are null and whose numbers are 0. A
     * non-null object with missing keys gives empty strings from optString and 0 from optInt and
     * optLong, so the two cases leave different string values.
     */
    public static FpUserInfo fromJson(JSONObject jsonObject){
        FpUserInfo fpUserInfo = new FpUserInfo();
        if(jsonObject!=null) {
            fpUserInfo.userId = jsonObject.optString("userId");
            fpUserInfo.fpId = jsonObject.optString("fpId");
            fpUserInfo.fpSource =jsonObject.optInt("fpSource");
            fpUserInfo.curTime = jsonObject.optLong("curTime");
            fpUserInfo.busiType = jsonObject.optInt("busiType");
            fpUserInfo.appKey = jsonObject.optString("appKey");
            fpUserInfo.appVer = jsonObject.optString("appVer");
            fpUserInfo.appPackageName = jsonObject.optString("appPackageName");
            fpUserInfo.sdkVer = jsonObject.optString("sdkVer");
        }
        return fpUserInfo;
    }
}
