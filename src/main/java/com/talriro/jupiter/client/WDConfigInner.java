package com.talriro.jupiter.client;

import android.app.Application;

import com.google.gson.Gson;
import com.talriro.jupiter.utils.Utils;

/**
 * The configuration the client hands to the IM service as JSON (the application stays behind).
 */
public class WDConfigInner {
    public String appSecret;
    public String appKey;
    public String appId;
    public transient Application application;
    public String logFilePath;
    public int logLevel;
    public String namePrefix;
    public int runMode;
    public int timeout;
    public String ip;
    public int port;
    public String backupIp;
    public boolean deployNormalServer;
    public int enableDeviceLogin;
    public boolean enableReportActivityState;
    public String monitorServer;
    public String echatApiServer;
    public String reportServer;
    public String fileLoadServer;
    public String fileRequestServer;
    public String kanoSignKey;
    public String deviceId;

    /**
     * The device this client runs on, as the servers know it.
     */
    public void setDeviceResourceId(Application application, String appId, boolean deployNormalServer) {
        deviceId = Utils.getDeviceID(application);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public WDConfigInner parse(String json) {
        return new Gson().fromJson(json, WDConfigInner.class);
    }
}
