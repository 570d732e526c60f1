/*
 * Static helpers that open a permission or settings screen for this app, with one variant per
 * device maker. Each maker-specific method either targets a maker security activity or falls back
 * to the standard application-details page through goAppSettingActivity. Two of them use that page
 * directly. Results return to the calling activity's onActivityResult under the given requestCode.
 * The three network-settings helpers use startActivity and return no result.
 */
package tb.mtguiengine.mtgui.utils;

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
 * 各手机权限管理适配
 *
 */

@SuppressWarnings("ALL")
public class MtgPageIntentUtils {
    /**
     * 到系统的app权限设置调到页面进行权限设置开启,某个app的详细信息
     * @param context
     * @param requestCode
     */
    public static void goAppSettingActivity(Activity context, int requestCode){
        Intent detailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name selects this app's own details page.
        detailIntent.setData(Uri.fromParts("package",context.getApplication().getPackageName(), null));
        context.startActivityForResult(detailIntent, requestCode);
    }

    /**
     * 打开vivo手机权限设置管理页面
     * 跳转到应用设置页面
     */
    public static void goVivoManager(Activity context, int requestCode) {
        goAppSettingActivity(context, requestCode);
    }

    /**
     * 打开 oppo手机权限设置管理页面
     */

    public static void goOppoManager(Activity context, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "android.support.v4");

            // If this component is absent, startActivityForResult throws
            // ActivityNotFoundException, and the catch block falls back to the application-details
            // page.
            ComponentName comp = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");

            intent.setComponent(comp);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            goAppSettingActivity(context, requestCode);
        }
    }


    /**
     * 打开 华为手机 权限设置管理页面
     */
    public static void goHuaWeiManager(Activity context, int requestCode) {
        goAppSettingActivity(context, requestCode);
    }

    /**
     * 打开 小米 手机管理页面界面
     */
    public static void goXiaoMiManager(Activity context, int requestCode) {
        // Null when the property cannot be read, which sends the call to the final fallback.
        String rom = getMiuiVersion();

        Intent intent = new Intent();
        // V6 and V7 use AppPermissionsEditorActivity, and V8 and V9 use PermissionsEditorActivity.
        // For example, "V9" takes the second branch, while any other value, including null, opens
        // the application-details page.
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

    private static String getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a separate process and reads the first line of its output; empty
            // output leaves line null.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // The finally block closes the reader again; a second close on a BufferedReader has no
            // effect.
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // A failure to start the process or read its output yields null.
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

    public static void goMeizuManager(Activity context, int requestCode) {
        try {
            // Custom action with the default category; if no activity resolves it, the
            // ActivityNotFoundException catch falls back to the application-details page.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getApplication().getPackageName());
            context.startActivityForResult(intent,requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goAppSettingActivity(context, requestCode);
        }
    }
    public static void goWirelessSettingActivity(Context context){
        // Opens the wireless settings screen; no result is delivered back.
        Intent intent=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        context.startActivity(intent);
    }
    public static void goWifiSettingActivity(Context context){
        Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }
    public static void goMobileSettingActivity(Context context){
        // Opens the data-roaming settings screen.
        Intent intent=new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        context.startActivity(intent);
    }
}
