/*
 * Carries the fields of one diagnosis file upload and turns them into a JSON string with body().
 */
package com.talriro.jupiter.netdiagnose;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadNetDiagnoseFileRequest {

    private int logType;
    private String userId;
    private String appId;
    private String logTimeStamp;
    private String fileName;
    private String file;

    public UploadNetDiagnoseFileRequest(String userId,String
            appId,int logType, String logTimeStamp, String fileName, String file) {
        this.userId = userId;
        this.appId = appId;
        this.logType = logType;
        this.logTimeStamp = logTimeStamp;
        this.fileName = fileName;
        this.file = file;
    }

    public String body() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userId",userId);
        object.put("appId",appId);
        // logType is sent as a string, so 2 becomes "2" rather than the number 2; the other fields
        // go in as given.
        object.put("logType",""+ logType);
        object.put("logTimeStamp",logTimeStamp);
        object.put("fileName",fileName);
        object.put("file",file);
        return object.toString();
    }
}
