/*
 * Requests the server time under system.time.get with empty parameters, parsed into TimeResponse;
 * TimeCallback is a nested listener for a millisecond value.
 */
package com.talriro.wypermitsdk.server.request;

import com.talriro.wypermitsdk.server.response.TimeResponse;

import org.json.JSONObject;

/**
 * 服务端时间
 */
public class TimeRequest extends BaseRequest<TimeResponse> {

    public interface TimeCallback {
        void onTimeReceived(long timeMillis);
    }

    @Override
    protected String method() {
        return "system.time.get";
    }

    @Override
    public TimeResponse parse(JSONObject json) {
        return new TimeResponse(json);
    }
}
