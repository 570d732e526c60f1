/*
 * Uploads the given operation records under privacy.operation.upload, each turned into JSON by its
 * own toJson and sent as the operationList array.
 */
package com.talriro.wypermitsdk.server.request;

import com.talriro.wypermitsdk.permit.bean.FpUserInfo;
import com.talriro.wypermitsdk.server.response.UploadResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报本地记录的用户操作
 */
public class UploadRequest extends BaseRequest<UploadResult> {
    /**
     * The list is kept by reference, not copied, and must not be null; it is read only when
     * bizContent runs.
     */
    private final List<FpUserInfo> mRecords;

    public UploadRequest(List<FpUserInfo> records) {
        mRecords = records;
    }

    @Override
    protected String method() {
        return "privacy.operation.upload";
    }

    @Override
    protected JSONObject bizContent() {
        JSONArray array = new JSONArray();
        // An empty list sends an empty operationList array.
        for (FpUserInfo record : mRecords) {
            array.put(record.toJson());
        }
        JSONObject content = new JSONObject();
        try {
            content.put("operationList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public UploadResult parse(JSONObject json) {
        return new UploadResult(json);
    }
}
