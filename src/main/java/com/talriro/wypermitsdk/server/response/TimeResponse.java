/*
 * Holds a server-time reply. parseJson copies the top-level "dataResult" string, which is empty if
 * absent, into dataResult.
 */
package com.talriro.wypermitsdk.server.response;

import com.talriro.wypermitsdk.network.core.BaseResponse;
import com.talriro.wypermitsdk.util.LogUtil;

import org.json.JSONObject;

public class TimeResponse extends BaseResponse {

    public String status;
    public String dataResult;//时间

    public TimeResponse(JSONObject response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jObject) {
        LogUtil.debug("WYTimeStampResponse", "获取服务端时间返回 >>> " + jObject.toString());
        if (jObject != null) {
            // Read from the top level of the reply, not from a nested "data" object as in
            // ConfigResponse.
            dataResult = jObject.optString("dataResult");
        }
    }
}
