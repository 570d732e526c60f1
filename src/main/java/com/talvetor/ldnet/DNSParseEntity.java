/*
 * Holds the outcome of one domain lookup: the addresses as text, the resolved InetAddress array,
 * the elapsed time as text and a success flag. LDNetManager.parserDomain fills it in.
 */
package com.talvetor.ldnet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址解析结果实体
 */

public class DNSParseEntity {
    /*dns解析结果，备份*/
    public List<String> mRemoteIpList=new ArrayList<String>();
    /**
     * Null when the lookup failed; mRemoteIpList is then empty.
     */
    public InetAddress[] mRemoteInet;

    public String mUseTime;//解析使用时间
    public boolean isParserOk;//是否解析成功

    public DNSParseEntity(List<String> remoteIpList,InetAddress[] inet,String useTime,boolean isParserOk){
        this.mRemoteIpList=remoteIpList;
        this.mRemoteInet=inet;
        this.mUseTime=useTime;
        this.isParserOk=isParserOk;
    }
}
