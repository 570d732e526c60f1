/*
 * Supplies a device ID as a two-element array holding a source marker and the ID. The marker is
 * "2" when an optional risk SDK class, found by reflection, returns an ID. Otherwise it is "1",
 * with an ID cached in SpStorage or a newly generated one that is then cached.
 */
package com.talriro.wypermitsdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIdUtil {


    public static String md5Hex(String src, boolean upperCase) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset; the 16-byte digest becomes 32 hex
            // characters, and any failure returns "".
            byte[] b = md5.digest(src.getBytes());
            return toHex(b, upperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toHex(byte[] b, boolean upperCase) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int value = b[i];
            // Java bytes are signed, so -1 becomes 255 and is written "ff"; values below 16 get a
            // leading zero, so 10 is written "0a".
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(value));
        }
        if (upperCase) {
            return hexString.toString().toUpperCase();
        } else {
            return hexString.toString().toLowerCase();
        }
    }


    public static String[] getDeviceId(Context context) {
        //先使用RiskSDK提供的方法拿
        try {
            Class<?> riskSDKClass = Class.forName("com.talriro.librisksdk.RiskSDK");
            Method method = riskSDKClass.getMethod("getDeviceId");
            // The static method is invoked with a null receiver; if the class or method is
            // missing, or the result is empty, control falls through to the cached ID.
            String riskDeviceId = (String)method.invoke(null);
            if (!TextUtils.isEmpty(riskDeviceId)) {
                return new String[]{"2", riskDeviceId};
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        //再读取缓存的
        String deviceId = loadDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return new String[]{"1", deviceId};
        }

        //最后生成一个新的deviceId
        deviceId = md5Hex(UUID.randomUUID().toString().replace("-", ""), false);
        if (deviceId.length() > 0) {
            saveDeviceId(deviceId, context);
        }
        return new String[]{"1", deviceId};
    }

    public static void saveDeviceId(String deviceId, Context context) {
        SpStorage.putString(context, "DeviceID", deviceId);
    }

    public static String loadDeviceId(Context context) {
        return SpStorage.getString(context, "DeviceID", "");
    }


}
