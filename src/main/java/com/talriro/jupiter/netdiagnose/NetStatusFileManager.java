/*
 * Stores network diagnosis text under a root folder, with one subfolder per date name, and
 * prepares it for re-upload. createFile makes the date folder and a new file, then writes its
 * first text through writeFileContent. getTotalReUploadBeans first prunes folders whose numeric
 * name is older than the cutoff. It then wraps each remaining folder in a ReUploadFileBean whose
 * content is read through file2String, and delFile(ReUploadFileBean) removes what was sent. Every
 * path is built from the shared static path, so setParentPath must run before the other calls to
 * take effect.
 */
package com.talriro.jupiter.netdiagnose;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NetStatusFileManager {
    private static final String TAG = "NetStatusFileManager";
    /**
     * Default root, used until setParentPath replaces it; it already ends with a separator, so a
     * date folder name can be appended directly.
     */
    public static final String TALRIRO_NET_DIAGNOSE_FILE_PATH = Environment.getDataDirectory() + "/netdiagnose/";

    private static String path = TALRIRO_NET_DIAGNOSE_FILE_PATH;
    /**
     * Age limit in days applied by deleteFilesOutOfTime.
     */
    private static final int OUT_OF_DAYS = 10;

    //设置父文件夹
    public static void setParentPath(String path2) {
        // A null or empty argument keeps the current root. Both branches append the netdiagnose
        // folder, so a parent of /sdcard/app or /sdcard/app/ gives /sdcard/app/netdiagnose/ either
        // way.
        if (!TextUtils.isEmpty(path2)) {
            if (path2.endsWith(File.separator)) {
                path = path2 + "netdiagnose/";
            } else {
                path = path2 + "/netdiagnose/";
            }
        }
    }

    //文件夹以日期命名，删除超过 OUT_OF_DAYS 天的文件夹
    private static void deleteFilesOutOfTime() {
        try {
            File[] dirFiles = getTotalUnUploadDirs();

            if (dirFiles == null || dirFiles.length == 0) {
                return;
            }

            // Cutoff is now minus 10 days in milliseconds; 86,400,000 × 10 = 864,000,000 still
            // fits in an int, so the product does not overflow before widening to long.
            long start = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * OUT_OF_DAYS);
            String outTimeDayStr = DateUtils.timestampToStringYMD(start);
            Log.i(TAG, "outTimeDayStr >>> " + outTimeDayStr);
            // The cutoff date string is compared as a number, so folder names only order correctly
            // when they use the same digit layout as this string.
            long outTimeDay = Long.parseLong(outTimeDayStr);
            Log.i(TAG, "outTimeDay >>> " + outTimeDay);
            for (File itemFile : dirFiles) {
                if (itemFile.isDirectory()) {
                    // A folder name that is not a number throws here; the outer catch swallows it,
                    // which also stops checking the folders after it.
                    long itemFileName = Long.parseLong(itemFile.getName());
                    // Only folders strictly older than the cutoff are removed; a folder equal to
                    // the cutoff day is kept.
                    if (outTimeDay > itemFileName) {
                        deleteDirFile(itemFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file, or a directory depth first, because File.delete only removes empty
     * directories. The return value reports only whether the top-level entry was removed; results
     * for children are ignored.
     */
    public static boolean deleteDirFile(File dirFile) {

        boolean result = false;
        // 判断目录或文件是否存在
        if (!dirFile.exists()) {  // 不存在返回 false
            return result;
        } else {
            // 判断是否为文件
            if (dirFile.isFile()) {  // 为文件时调用删除文件方法
                result = dirFile.delete();
            } else {  // 为目录时调用删除目录方法
                for (File file : dirFile.listFiles()) {
                    deleteDirFile(file);
                }
                result = dirFile.delete();
            }
        }
        return result;
    }

    /**
     * @param fileName :文件名
     * @param dirName  :文件夹名称（日期）
     * @param text     ：写入内容
     * @return 创建文件是否成功
     */
    public static boolean createFile(String fileName, String dirName, String text) {
        boolean b = false;
        String path2 = path + dirName + File.separator;
        File fileDir = new File(path2);
        // mkdirs creates the root and the date folder together when neither exists yet.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String filename = path2 + fileName;
        File file = new File(filename);

        try {
            // An existing file is left untouched and the method returns false; only a newly
            // created file gets the text. The result turns true once createNewFile runs, before
            // writeFileContent, and does not depend on what the write returns.
            if (!file.exists()) {
                file.createNewFile();
                b = true;
                writeFileContent(filename, text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Appends newstr plus CRLF by reading the whole file into memory and writing it all back.
     * Existing lines are rejoined with the platform line separator, so their original line endings
     * are not kept. Errors while reading or writing are logged and give false; only a failure
     * while closing streams escapes as IOException.
     */
    public static boolean writeFileContent(String filepath, String newstr)
            throws IOException {
        Boolean bool = false;
        String filein = newstr + "\r\n";

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            File file = new File(filepath);// 文件路径(包括文件名称)
            // 将文件读入输入流
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            StringBuffer buffer = new StringBuffer();

            // 文件原有内容
            int offset = 0;
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer = buffer.append(System.getProperty("line.separator"));
                offset++;
            }
            buffer.append(filein);

            // 将新行写入文件
            fos = new FileOutputStream(file);
            pw = new PrintWriter(fos);
            pw.write(buffer.toString().toCharArray());
            pw.flush();
            bool = true;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        } finally {
            // 关闭流
            if (pw != null) {
                pw.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (br != null) {
                br.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
        return bool;
    }

    public static File[] getTotalUnUploadDirs() {
        File parentFile = new File(path);
        // listFiles gives null when the root does not exist or is not a directory; callers check
        // for that.
        File[] files = parentFile.listFiles();
        return files;
    }

    public static byte[] getBytes(String fileName, String dirName) {
        String absPath = path + dirName + File.separator + fileName;
        File file = new File(absPath);
        String s = file2String(file);
        byte[] bytes = null;
        try {
            // file2String returns an empty string rather than null on a read error, so this
            // conversion always has input.
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }


    /**
     * Each line is prefixed with the line separator instead of followed by it, so lines "a" and
     * "b" become separator, a, separator, b. A read error returns what was read so far.
     */
    public static String file2String(File file) {
        StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String s = null;
            while ((s = br.readLine()) != null) {
                result.append(System.getProperty("line.separator") + s);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();

    }

    public static String file2String(String fileName, String dirName) {
        String filePath = path + dirName + File.separator + fileName;
        File file = new File(filePath);
        // Unlike the File overload, this returns null when the path is missing or is a directory.
        if (file.exists() && file.isFile()) {
            StringBuilder result = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String s = null;
                while ((s = br.readLine()) != null) {
                    result.append(System.getProperty("line.separator") + s);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result.toString();
        }

        return null;
    }

    //删除单个文件
    public static void delFile(String fileName, String dirName) {
        String absPath = path + dirName + File.separator + fileName;
        Log.i(TAG, "delFile >>> absPath:" + absPath);
        File file = new File(absPath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 获取所有需要重传的日记
     */
    public static List<ReUploadFileBean> getTotalReUploadBeans() {

        // Pruning runs first so expired folders are never wrapped in beans.
        deleteFilesOutOfTime();

        File[] files = getTotalUnUploadDirs();
        if (files == null || files.length == 0) {
            // Returns null, not an empty list, when the root is missing or empty.
            return null;
        }

        List<ReUploadFileBean> reUploadFileBeans = new ArrayList<>();
        for (File item : files) {
            if (item.exists() && item.isDirectory()) {
                ReUploadFileBean bean = new ReUploadFileBean();
                bean.dirName = item.getName();
                // File names are captured now; delFile(ReUploadFileBean) later deletes by this
                // list.
                bean.logFiles = item.list();
                bean.generateContent();
                reUploadFileBeans.add(bean);
            } else if (item.exists()) {
                // Loose files at root level are removed rather than uploaded.
                item.delete();
            }
        }
        return reUploadFileBeans;

    }

    public static void delFile(ReUploadFileBean reUploadFileBean) {
        if (reUploadFileBean == null || TextUtils.isEmpty(reUploadFileBean.dirName)) {

        } else {
            // Today's folder may still receive new files, so only the files captured in the bean
            // are deleted; an older folder is removed whole.
            if (DateUtils.timestampToStringYMD(System.currentTimeMillis()).equals(reUploadFileBean.dirName)) {
                if (reUploadFileBean.logFiles != null) {
                    for (String itemName : reUploadFileBean.logFiles) {
                        delFile(itemName, reUploadFileBean.dirName);
                    }
                }
            } else {
                File file = new File(path + reUploadFileBean.dirName);
                if (file.exists() && file.isDirectory()) {
                    deleteDirFile(file);
                }
            }
        }
    }
}
