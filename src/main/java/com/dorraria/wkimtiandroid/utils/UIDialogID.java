/*
 * Gives each dialog kind its own int constant, numbered 1 to 7, so dialogs can be created and told
 * apart by id.
 */
package com.dorraria.wkimtiandroid.utils;

/**
 * <功能描述> <ul>
 *           <p>
 *           <li>摘要
 *           <li>定义弹出框id
 */
public class UIDialogID {
    public static final int DLG_ID_IS_IN_CONF = 1;
    public static final int DLG_ID_FAILED_CONNECT = 2;
    public static final int DLG_ID_NOTICE_UPDATE_VERSION = 3;
    public static final int DLG_ID_CHECK_MOBILE_NETWORK = 4;
    public static final int DLG_ID_CALL = 5;
    public static final int DLG_ID_AGREEMENT = 6;
    public static final int DLG_ID_PERMISSION = 7;
}
