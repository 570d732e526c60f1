/*
 * Holds one date folder's file list and, after generateContent, the Base64 text of all those files
 * joined together, ready to be sent for re-upload.
 */
package com.talriro.jupiter.netdiagnose;

import android.text.TextUtils;

import com.talriro.jupiter.utils.Base64Utils;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;

public class ReUploadFileBean {
    private static final String TAG = "ReUploadFileBean";
    public String dirName;
    public String content;
    public String[] logFiles;

    /**
     * Reads each listed file through NetStatusFileManager.file2String, separates them with three
     * newlines, then UTF-8 encodes and Base64 encodes the result; content stays unchanged when
     * dirName is empty or logFiles is null or empty.
     */
    public void generateContent() {
        if (TextUtils.isEmpty(dirName) || logFiles == null) {
            Log.i(TAG,"generateContent dirName is Empty or logFiles is null");
            return;
        }
        if (logFiles.length == 0) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (String itemFile : logFiles) {
            stringBuffer.append(NetStatusFileManager.file2String(itemFile, dirName)).append("\n\n\n");
        }

            try {
                content = Base64Utils.encode(stringBuffer.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

    }

}
