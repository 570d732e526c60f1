/*
 * Request codes that tell the site-setting and scan activity results apart.
 */
package com.dorraria.wkimtiandroid.macros;

public class BaseConstants {
    /** 设置服务器请求CODE **/
    public static final int REQUEST_SET_SITE = 100;
    /** 扫码请求CODE **/
    public static final int REQUEST_SCAN = 0x0000c0de;
}
