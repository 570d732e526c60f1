/*
 * Compares a server and a local dotted version string over at most their first three numeric parts
 * and maps the first differing part to an upgrade mode: 0 none, 1 forced, 2 optional, or 3 for a
 * malformed or lower server version.
 */
package com.dorraria.wkimtiandroid.utils.version;

/**
 * 升级规则,根据配置的规则进行比较,返回升级模式,0不用升级,1强制升级,2选择升级,3版本发布错误
 */
public class UpdateStrategy implements IUpdateStrategy {
    /**
     * Mode for each version part: a higher first or second number gives 1, a higher third number
     * gives 2.
     */
    int[] mStrategy={1,1,2};
    private boolean mIsNewVersion;

    /**
     * Example: local "1.2.3" against server "1.3.0" first differs at index 1, so it returns
     * mStrategy[1] = 1. Server "1.2.5" gives 2, equal versions give 0, and server "1.2" gives 3
     * because it has fewer parts than mStrategy. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public int getUpdateAction(String serverVersionCode, String localVersionCode) {
        // 最多比较前3位版本号
        String[] serverVersion = serverVersionCode.split("\\.");
        String[] localAppVersion = localVersionCode.split("\\.");
        int serverVersionCodeLen;
        if (serverVersion.length > 3) {
            serverVersionCodeLen = 3;
        } else {
            serverVersionCodeLen = serverVersion.length;
        }
        int localAppVersionCodeLen;
        if (localAppVersion.length > 3) {
            localAppVersionCodeLen = 3;
        } else {
            localAppVersionCodeLen = localAppVersion.length;
        }
        int[] currentVersion = new int[localAppVersionCodeLen];
        int[] serverAppVersion = new int[serverVersionCodeLen];

        for (int i = 0; i < localAppVersionCodeLen; i++) {
            currentVersion[i] = Integer.parseInt(localAppVersion[i]);
        }
        for (int i = 0; i < serverVersionCodeLen; i++) {
            serverAppVersion[i] = Integer.parseInt(serverVersion[i]);
        }
        if (currentVersion.length == 0 || serverAppVersion.length == 0 || mStrategy.length > serverAppVersion.length) {
            return 3;
        }
        int minLength = Math.min(serverAppVersion.length, currentVersion.length);
        for (int i = 0; i < minLength; i++) {
            if (i>=mStrategy.length) {
                return 0;
            }
            if (currentVersion[i] != serverAppVersion[i]) {
                if (currentVersion[i] < serverAppVersion[i]) {
                    // Stays true once set; nothing in this class clears it.
                    mIsNewVersion = true;
                    return mStrategy[i];
                } else if (currentVersion[i] > serverAppVersion[i]) {
                    // 本地版本号高于服务器版本号
                    return 3;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isNewVersion() {
        return mIsNewVersion;
    } 
}
