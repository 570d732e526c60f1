package com.talriro.jupiter.response;

/**
 * A group's QR code data (Gson).
 */
public class GroupQRCodeInfo {
    public boolean f;
    public int code;
    public String msg;
    public long gid;
    public String qrCode;
}
