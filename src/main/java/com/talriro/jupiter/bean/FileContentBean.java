package com.talriro.jupiter.bean;

/**
 * A file message's local file and, once uploaded, its URL (Gson).
 */
public class FileContentBean {
    public String localPath;
    public String fileUrl;
}
