/*
 * Opens a permission or settings screen for the running app, picking a vendor screen by method and
 * otherwise using the standard application-details page. Every permission method takes an Activity
 * and a request code and launches with startActivityForResult, so the caller's onActivityResult
 * gets that code back when the screen closes. The three network-settings methods use plain
 * startActivity and report nothing back.
 */
package tb.mtguiengine.mtgui.view.whiteboard.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 厂商权限管理跳转
 */
public class SccPageIntentUtils {

    /**
     * Vivo and Huawei always use this page. OPPO and Meizu fall back to it when their own screen
     * fails to launch, and Xiaomi falls back to it when the MIUI version is not V6 to V9.
     */
    public static void goAppSettingActivity(final Activity context, int requestCode) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getApplication().getPackageName(), null));
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转vivo权限管理
     */
    public static void goVivoManager(Activity context, int requestCode) {
        goAppSettingActivity(context, requestCode);
    }

    /**
     * 跳转oppo权限管理
     */
    public static void goOppoManager(Activity context, int requestCode) {
        // Starts an explicit component in the vendor security-center package. If that component is
        // missing or the launch is refused, the exception is caught and the generic details page
        // opens with the same request code.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "android.support.v4");
            ComponentName comp = new ComponentName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity");
            intent.setComponent(comp);
            context.startActivityForResult(intent, requestCode);

        } catch (Exception e) {
            goAppSettingActivity(context, requestCode);
        }
    }

    /**
     * 跳转huawei权限管理
     */
    public static void goHuaWeiManager(Activity context, int requestCode) {
        goAppSettingActivity(context, requestCode);
    }

    /**
     * 跳转mi权限管理
     */
    public static void goXiaoMiManager(Activity context, int requestCode) {
        // The version string picks the editor: V6 and V7 use AppPermissionsEditorActivity, V8 and
        // V9 use PermissionsEditorActivity. Any other value, including null from a failed getprop,
        // takes the generic page; "V9", for example, takes the second branch. A launch failure in
        // the two MIUI branches is not caught here and reaches the caller.
        String rom = getMiuiVersion();
        Intent intent = new Intent();
        if ("V6".equals(rom) || "V7".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getApplication().getPackageName());
            context.startActivityForResult(intent, requestCode);
        } else if ("V8".equals(rom) || "V9".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getApplication().getPackageName());
            context.startActivityForResult(intent, requestCode);
        } else {
            goAppSettingActivity(context, requestCode);
        }
    }

    /**
     * 获取小米版本号
     */
    @SuppressWarnings("resource")
    private static String getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop for the MIUI version property and keeps only the first output line. An
            // IOException returns null, and output that ends before any line also gives null from
            // readLine.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * 跳转到魅族的权限管理系统
     */
    public static void goMeizuManager(Activity context, int requestCode) {
        // Only ActivityNotFoundException leads to the fallback page; any other launch exception
        // propagates.
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getApplication().getPackageName());
            context.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goAppSettingActivity(context, requestCode);
        }
    }

    /**
     * @description 跳转到无线设置界面
     */
    public static void goWirelessSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * @description 跳转到WIFI设置界面
     */
    public static void goWifiSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * @description 跳转到移动网络设置界面
     */
    public static void goMobileSettingActivity(Context context) {
        // The mobile-network screen is reached through the data-roaming settings action.
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        context.startActivity(intent);
    }
}
