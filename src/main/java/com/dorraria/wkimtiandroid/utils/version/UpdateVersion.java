/*
 * Downloads a JSON version list over HTTP and keeps the phone, pad and set-top box entries as
 * TbUpdateVersion objects. checkVersion fetches the text with getJsonFromServer, then _parsonJson
 * strips a leading BOM and walks the array. For the entry whose verName matches APP_NAME, it fills
 * one TbUpdateVersion per platform key. The getters return those results and return null for any
 * platform the parse never assigned.
 */
package com.dorraria.wkimtiandroid.utils.version;

import android.text.TextUtils;
import android.util.Log;

import com.dorraria.wkimtiandroid.utils.TbUpdateVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:用来储存解析后的信息（包括升级信息、下载路经等）
 * 
 */
public class UpdateVersion {
    private final String TAG = UpdateVersion.class.getName();
    /**
     *  获取版本号的请求格式
     */
    private static final String ANDROID_PHONE = "AndroidPhone";  //手机
    /**
     * 获取版本号的请求格式
     */
    private static final String ANDROID_PAD = "AndroidPad"; // pad
    /**
     * 获取版本号的请求格式
     */
    private static final String ANDROID_STB = "AndroidStb"; // 盒子
    /**
     * 获取版本号的请求格式
     */
    private static final String APP_NAME = "TBMeetingCloud";
    /**
     * 下载的apk名称格式
     */
    public static final String APK_NAME = "TBApp_";

    /**
     * Sub-key names in each platform object; the parser matches the version, downurl and updatelog
     * keys against these.
     */
    private static final String NODE_VERSION = "version";
    private static final String NODE_VERNAME = "verName";
    private static final String NODE_DOWNURL = "downurl";
    private static final String NODE_UPDATELOG = "updatelog";

    public static final String APK_DOWNLOAD_CONFIG_DIR = "/dorraria/update/";

    /**
     * 版本号获取的请求地址
     * @注释 返回的格式
     *     [{  
     *             "verName": "TBMeetingCloud" ,  
     *             "AndroidPhone": { "version": "1.0.0.0","downurl":"TBApp_1_1_0_0__56625ea64964c27c540b27852287e3d9.apk","updatelog":"update_1_1_0_0.txt"},  
     *             "AndroidPad": { "version": "1.0.0.0","downurl":"TBApp_1_1_0_0__56625ea64964c27c540b27852287e3d9.apk","updatelog":"update_1_1_0_0.txt"},  
     *             "AndroidStb": { "version": "1.0.0.0","downurl":"TBApp_1_1_0_0__56625ea64964c27c540b27852287e3d9.apk","updatelog":"update_1_1_0_0.txt"}  
     *
     *     }]
     */
    public static final String APK_DOWNLOAD_CONFIG_PATH = "mobileVersion/meetingcloud_ver.txt";

    /**
     * 解析后的各端升级信息
     */
    private TbUpdateVersion mUpdateversionInfoPhone = null;
    private TbUpdateVersion mUpdateversionInfoPad = null;
    private TbUpdateVersion mUpdateversionInfoSTB = null;

    

    /**
     * Null until a parse assigns the phone entry.
     */
    public TbUpdateVersion getPhoneUpdateVersionInfo() {
        return mUpdateversionInfoPhone;
    }

    public TbUpdateVersion getPadUpdateVersionInfo() {
        return mUpdateversionInfoPad;
    }

    public TbUpdateVersion getStbUpdateVersionInfo() {
        return mUpdateversionInfoSTB;
    }


    /**
     * @注释 从配置的路径中取Json内容,解析后交由 _parsonJson 存放到各端升级信息中
     */
    public boolean checkVersion(String UpdatePath) {
        // Returns true only if fetching and parsing threw nothing; an empty or null path returns
        // false without a request. A failed fetch yields an empty string, which new JSONArray
        // rejects, so that also ends as false.
        boolean bSucess = false;
        if (TextUtils.isEmpty(UpdatePath) == false) {
            try {
                String str = getJsonFromServer(UpdatePath);
                _parsonJson(str);
                bSucess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSucess;

    }

    /**
     * Returns the body decoded as UTF-8 on HTTP 200; any other status, or an IOException (which
     * includes a malformed URL), gives an empty string. The URL is trimmed first, and the
     * connection is disconnected in every case.
     */
    public static String getJsonFromServer(String urlPath) {
        String json = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlPath.trim());
            urlConnection = (HttpURLConnection) url.openConnection();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Reads in 1024-byte chunks until read returns -1 and decodes only at the end,
                    // so multibyte characters split across chunks stay whole.
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                        baos.flush();
                    }
                    json = baos.toString("utf-8");
                } finally {
                    // Closes the stream even when reading throws.
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return json;
    }

    @SuppressWarnings("unchecked")
    private void _parsonJson(String str) throws JSONException {
        String szJsonObjindustrial = "";
        Log.d("_parsonJson", "_parsonJson:" + str);

		/*
		 * 请注意文件头BOM编码问题,保存为UTF-8不带BOM格式,否则将出现异常,即使是最简单的空文件也不能是有BOM的UTF-8编码格式
		 */

        // 去掉开头的BOM '\ufeff'
        if (!TextUtils.isEmpty(str) && str.startsWith("\ufeff")) {
            str = str.substring(1);
        }
        JSONArray jsonArray = new JSONArray(str);
        JSONObject jsonObjLevel1 = null;
        /* 读取json文件 */
        for (int i = 0; i < jsonArray.length(); ++i) {
            jsonObjLevel1 = jsonArray.getJSONObject(i);
            szJsonObjindustrial = jsonObjLevel1.getString("verName");
            if (szJsonObjindustrial.equals(APP_NAME)) {
                Iterator<String> it = jsonObjLevel1.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // A new object for each key. If the key's value is not an object,
                    // getJSONObject throws, the error is logged, and an empty info is still stored
                    // when the key is a platform name.
                    TbUpdateVersion updateVerInfo = new TbUpdateVersion();
                    try {
                        if (key.equals("verName")) {
                            // Skips the name field, which holds a string, before the object lookup
                            // and the storing step.
                            continue;
                        }
                        JSONObject Obj = jsonObjLevel1.getJSONObject(key);
                        updateVerInfo.setVersionName(szJsonObjindustrial);
                        Iterator<String> it1 = Obj.keys();
                        while (it1.hasNext()) {
                            String key1 = it1.next();
                            if (key1.equals(NODE_VERSION)) {
                                updateVerInfo.setVersionCode(Obj.getString(key1));
                            } else if (key1.equals(NODE_DOWNURL)) {
                                String downLoadUrl = Obj.getString(key1);
                                updateVerInfo.setDownloadUrl(downLoadUrl);
                            } else if (key1.equals(NODE_UPDATELOG)) {
                                updateVerInfo.setUpdateLog(Obj.getString(key1));
                            } else {
                                // Unknown sub-keys are logged and ignored.
                                Log.d("_parsonJson", "key1:" + key1);
                            }
                        }

                    } catch (JSONException e) {
                        String szlog = e.getLocalizedMessage();
                        Log.d("_parsonJson", "throw:" + szlog);
                    }

                    // Keys other than the three platform names are parsed and then dropped; if
                    // several matching entries exist, the last one read wins for each platform.
                    if (key.equals(ANDROID_PHONE)) { // phone
                        mUpdateversionInfoPhone = updateVerInfo;
                    } else if (key.equals(ANDROID_PAD)) { // pad
                        mUpdateversionInfoPad = updateVerInfo;
                    } else if (key.equals(ANDROID_STB)) { // stb
                        mUpdateversionInfoSTB = updateVerInfo;
                    }
                }

            } else {
                Log.d("", "szJsonObjindustrial:" + szJsonObjindustrial);
            }
        }
    }
}
