/*
 * Maps the data object of the token reply onto public fields, and back to a JSONObject using the
 * same keys, so values written by toJSON can be read again by parseFromJSON.
 */
package tb.mtguiengine.mtgui.view.chat.okhttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ImToken返回类
 */
public class IMTokenResponse {
    public Long imUserId;  //IM用户id
    public String imToken; //im聊天开启密钥
    public String imServer; //IM服务URL
    public String imAppVersion; //IM服务的版本
    public String imApiServer; //api调用地址
    public String imMonitorServer; //IM服务监控URL
    public String imMobileServer; //IM MC APP connectVPN

    /**
     * A missing imUserId becomes 0 and missing strings become empty. Callers such as the colon
     * split of imMobileServer therefore get "" and never null.
     */
    public IMTokenResponse parseFromJSON(JSONObject json) {
        imUserId = json.optLong("imUserId");
        imToken = json.optString("imToken");
        imServer = json.optString("imServer");
        imAppVersion = json.optString("imAppVersion");
        imApiServer = json.optString("imApiServer");
        imMonitorServer = json.optString("imMonitorServer");
        imMobileServer = json.optString("imMobileServer");
        return this;
    }

    /**
     * org.json's put with a null value removes the key, so unset fields are left out rather than
     * written as null. The catch only logs, keeping whatever was put before the error.
     */
    public JSONObject toJSON() {
        JSONObject entityObj = new JSONObject();
        try {
            entityObj.put("imUserId", imUserId);
            entityObj.put("imToken", imToken);
            entityObj.put("imServer", imServer);
            entityObj.put("imAppVersion", imAppVersion);
            entityObj.put("imApiServer", imApiServer);
            entityObj.put("imMonitorServer", imMonitorServer);
            entityObj.put("imMobileServer", imMobileServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entityObj;
    }
}
