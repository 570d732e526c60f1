/*
 * Keeps small SDK state in SpStorage: a release time, a protocol title and address, and a queue of
 * user operations. The queue is stored as one JSON array string under "privacyUpload".
 * saveUserOperation appends to it, loadUserOperations reads it back, and removeUploaded prunes it
 * after upload. All three are static synchronized on the class, so one read-modify-write of the
 * array cannot interleave with another.
 */
package com.talriro.wypermitsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.talriro.wypermitsdk.permit.bean.FpUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SpUtil {

    /**
     * 保存版本发布时间
     */
    public static void saveReleaseTime(Context context, Long releaseTime) {
        SpStorage.putLong(context, "releaseTime", releaseTime.longValue());
    }

    /**
     * 获取之前本地保存的发布时间
     */
    public static Long getReleaseTime(Context context) {
        return SpStorage.getLong(context, "releaseTime");
    }

    /**
     * 保存用户操作到本地
     */
    public static synchronized void saveUserOperation(final Context context, FpUserInfo userInfo) {

        try {
            JSONArray array;
            // The whole array is read, extended and rewritten; if the stored text is not a valid
            // JSON array, the exception is caught and the new operation is not saved.
            String originA = SpStorage.getString(context, "privacyUpload", "");
            if (TextUtils.isEmpty(originA)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(originA);
            }

            array.put(userInfo.toJson());

            String str = array.toString();
            LogUtil.info("SpUtil", "存储用户操作 >>> " + str);
            SpStorage.putString(context, "privacyUpload", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除本地已经上报掉的数据
     */
    public static synchronized void removeUploaded(Context context, List<FpUserInfo> uploading) {
        if (uploading == null || uploading.isEmpty()) {
            return;
        }

        List<FpUserInfo> userList = loadUserOperations(context);

        for (FpUserInfo removing : uploading) {
            for (FpUserInfo info : userList) {
                // An entry matches when curTime and busiType are equal under ==; each uploaded
                // item removes at most one stored match, so two identical stored entries need two
                // uploaded items to remove both.
                if (info.curTime == removing.curTime && info.busiType == removing.busiType) {
                    userList.remove(info);
                    // Breaking right after remove also stops the for-each loop from advancing over
                    // the changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }
        }

        JSONArray array = new JSONArray();
        for (FpUserInfo info : userList) {
            array.put(info.toJson());
        }

        String str = array.toString();
        LogUtil.errorLog("SpUtil", "上报后更新本地数据 >>> " + str);
        SpStorage.putString(context, "privacyUpload", str);
    }

    /**
     * 加载本地保存的所有用户操作
     */
    public static synchronized List<FpUserInfo> loadUserOperations(Context context) {
        ArrayList<FpUserInfo> list = new ArrayList<>();
        try {
            String originStr = SpStorage.getString(context, "privacyUpload", "");
            if (!TextUtils.isEmpty(originStr)) {
                JSONArray array = new JSONArray(originStr);
                for (int i=0; i<array.length(); i++) {
                    list.add(FpUserInfo.fromJson(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveProtocolTitle(Context context,String title) {
        SpStorage.putString(context, "protocolTitle", title);
    }

    public static void saveProtocolAddress(Context context,String address) {
        SpStorage.putString(context, "protocolAddress", address);
    }


}
