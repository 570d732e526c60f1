package com.talriro.jupiter.local;

/**
 * What the native layer asks Java to do for it: HTTP requests, log and file uploads, the location
 * and a network diagnosis.
 */
public interface SdkHelperListener {
    String sendHttpReq(int requestMethod, String url, String header, String body, int timeOut);

    void sendLog(String url, String date);

    void sendFile(String url, String filePath);

    String getLocation();

    void checkNetStatus();
}
