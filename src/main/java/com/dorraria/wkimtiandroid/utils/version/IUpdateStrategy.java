/*
 * Chooses the update mode from the server and local version codes.
 */
package com.dorraria.wkimtiandroid.utils.version;

/**
 * 升级规则:比较服务器与本地版本号,返回升级模式(见 UpdateStrategy)
 */
public interface IUpdateStrategy {
    int getUpdateAction(String serverVersionCode, String localVersionCode);

    boolean isNewVersion();
}
