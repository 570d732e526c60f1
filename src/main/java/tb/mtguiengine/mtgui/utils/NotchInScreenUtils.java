/*
 * Tells whether the screen has a notch by a vendor-specific check picked from Build.MANUFACTURER.
 * Each branch asks its vendor's own API: a package-manager system feature, a hidden class reached
 * by reflection, or a system property read reflectively through getInt. Reflection failures are
 * logged or printed and turn into false, so devices lacking the vendor API report no notch.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.talriro.jupiter.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchInScreenUtils {
    /**
     * Bit flags for the vivo FtFeature.isFeatureSupport query; only VIVO_NOTCH is passed here.
     */
    public static final int VIVO_FILLET=0x00000008;//是否有圆角
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    /**
     * 是否有刘海屏
     */
    public static boolean hasNotchInScreen(Context context) {
        // Stays false for manufacturers other than the four matched below, compared
        // case-insensitively, and when StringUtils.isNotNull rejects the name.
        boolean ret = false;

        String manufacturer = Build.MANUFACTURER;
        if (StringUtils.isNotNull(manufacturer)) {
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                ret = hasNotchHw(context);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                ret = hasNotchXiaoMi(context);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                ret = hasNotchAtOPPO(context);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                ret = hasNotchAtVivo(context);
            }
        }

        return ret;
    }

    /**
     * OPPO
     */
    private static boolean hasNotchAtOPPO(Context context) {
        // Asks the package manager whether the system declares this vendor feature; no reflection
        // is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO
     */
    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport is static, so invoke disregards the Class passed as receiver; the
            // flag is autoboxed and the Boolean result unboxed.
            ret = (boolean) method.invoke(ftFeature, VIVO_NOTCH     );
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            // Returning from finally discards any exception still in flight, so even failures
            // outside the catch list end with ret, which is false unless invoke succeeded.
            return ret;
        }
    }

    /**
     * 判断 Huawei 机型是否有刘海屏
     */
    private static boolean hasNotchHw(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.d("Notch", "hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }


    /**
     * 判断 xiaomi 机型是否有刘海屏
     */
    private static boolean hasNotchXiaoMi(Context context) {
        // A property value of 1 means a notch; a missing property reads as the default 0 and gives
        // false.
        return getInt("ro.miui.notch", context) == 1;
    }




    private static int getInt(String key, Context context) {
        int result  = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");

            // The types must match SystemProperties.getInt(String, int) exactly, primitive int
            // included, or getMethod throws NoSuchMethodException.
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);

            Object[] params = new Object[2];
            params[0] = new String(key);
            // Default that getInt returns for a missing key; on a caught reflection failure result
            // also stays 0.
            params[1] = new Integer(0);
            result = (Integer) getInt.invoke(SystemProperties, params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }
}
