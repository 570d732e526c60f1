/*
 * Gathers everything an app can set for the SDK as plain public fields: the application and keys,
 * the IM server and its backup, the web servers, logging and run mode. Nothing here checks the
 * values.
 */
package com.talriro.jupiter.client;

import android.app.Application;

import com.talriro.jupiter.bean.RunMode;

/**
 * The full SDK configuration: the IM server, the web servers and the log settings.
 */
public class WDCustomConfiguration {
    public Application application;
    public String appKey;
    public String appSecret;
    public String appId;
    public String logFilePath;
    public int logLevel;
    public String namePrefix;
    /**
     * Starts as CollocationAll, so a caller that never sets it gets that mode rather than null.
     */
    public RunMode runMode = RunMode.CollocationAll;
    public int timeOut;
    public String ip;
    public int port;
    public String backupIp;
    public String monitorServer;
    public String echatApiServer;
    public String reportServer;
    public String fileLoadServer;
    public String fileRequestServer;
    public String kanoSignKey;
    public boolean deployNormalServer;
    public int enableDeviceLogin;
    public boolean enableReportActivityState;

    @Override
    public String toString() {
        // Prints appId, the IM addresses, monitorServer, reportServer, runMode, logLevel and
        // deployNormalServer; the keys, the secret and the other servers are not included.
        return "WDCustomConfiguration{appId=" + appId + ", ip=" + ip + ", port=" + port + ", backupIp=" + backupIp
                + ", monitorServer=" + monitorServer + ", reportServer=" + reportServer + ", runMode=" + runMode
                + ", logLevel=" + logLevel + ", deployNormalServer=" + deployNormalServer + "}";
    }
}
