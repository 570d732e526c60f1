/*
 * Plain holder for one TCP connect test: target address and port, whether it connected, and a text
 * result.
 */
package com.talvetor.ldnet;

/**
 * 一次 TCP 连接测试的结果
 */
public class TCPParseEntity {
    public String mIp;
    public int mPort;
    public boolean isConnected;//是否连接成功
    public String result;//连接用时，或失败原因

    public TCPParseEntity(String ip, int port, boolean isConnected, String result) {
        this.mIp = ip;
        this.mPort = port;
        this.isConnected = isConnected;
        this.result = result;
    }
}
