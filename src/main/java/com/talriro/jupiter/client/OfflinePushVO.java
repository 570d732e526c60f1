/*
 * Carries an offline-push alert's text and extra data, and serializes both into a JSONObject.
 */
package com.talriro.jupiter.client;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePushVO {

    private String alertText;
    private String alertExtData;

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public String getAlertExtData() {
        return alertExtData;
    }

    public void setAlertExtData(String alertExtData) {
        this.alertExtData = alertExtData;
    }

    /**
     * put drops a key whose value is null, so an instance with neither field set serializes to {}.
     * A JSONException is only printed.
     */
    public JSONObject toJsonObj() {

        JSONObject jobj = new JSONObject();
        try {

            jobj.put("alertText", alertText);
            jobj.put("alertExtData", alertExtData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }
}
