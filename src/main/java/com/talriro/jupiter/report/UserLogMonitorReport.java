/*
 * Carries one user-log upload. ReportUtils.uploadUserLogFile uses filePath to locate the file and
 * later delete it, and copies the other fields into its JSON payload. The constructor does not set
 * requestBaseUrl, so callers assign it afterwards to override the default endpoint.
 */
package com.talriro.jupiter.report;

public class UserLogMonitorReport {

    public String requestBaseUrl; // 上报请求地址，非空时替代默认地址    [string]
    public String filePath; // 需要上报的文件path    [string]
    public String reportKey; // 上报reportKey    [string]
    public String userKey; // APP内部userKey    [string]
    public String appId; // 应用ID    [string]
    public String name; // 上报文件的名称    [string]
    public int type; // 上报类型
    public String logTime; // 上报日志的时间    [string]
    public String deviceId; // 设备id

    /**
     * The fileUrl argument is stored as filePath, a local path that FileUtils checks, reads and
     * deletes.
     */
    public UserLogMonitorReport(String fileUrl, String reportKey, String userKey, String appId, String name, int type, String logTime, String deviceId) {
        this.filePath = fileUrl;
        this.reportKey = reportKey;
        this.userKey = userKey;
        this.appId = appId;
        this.name = name;
        this.type = type;
        this.logTime = logTime;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // userKey and requestBaseUrl are left out of this text.
        String desc = "filePath : " + filePath + " | " +
                "reportKey : "+reportKey + " appId : "+appId + " | "+
                "name : "+name + " | "+
                "type : "+type + " | "+
                "logTime : "+logTime + " | "+
                "deviceId : "+deviceId;
        return desc;
    }
}
