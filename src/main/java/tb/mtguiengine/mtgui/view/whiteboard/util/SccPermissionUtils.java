/*
 * Runs the runtime-permission flow for an Activity through one shared instance.
 * checkSelfPermissions splits the requested permissions into granted and denied, asks the system
 * for the denied ones on API 23 and later, and reports the granted ones at once. The host Activity
 * must forward permission results to onPermissionResult and activity results to
 * onBackActivityResult, which match request codes 101 and 201. Denied permissions, and granted
 * ones whose callback threw, go into mDeniedPermissionsAfterSet. They can be listed in a dialog
 * that opens a vendor settings page through SccPageIntentUtils, and they are checked again 200 ms
 * after the app returns from that page.
 */
package tb.mtguiengine.mtgui.view.whiteboard.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0 运行时权限工具类
 */
public class SccPermissionUtils {

    // 请求码
    private static final int PERMISSION_REQUEST_CODE = 101;

    // 设置权限请求码
    private static final int REQUEST_PERMISSION_SETTING = 201;

    // 延时检测权限时间片
    private static final long CHECK_REPEAT_TIME = 200;

    /**
     * Read once when the class loads. goToPermissionPage compares it case-sensitively with exact
     * spellings such as "HUAWEI" and "vivo", so any other spelling gets the default page.
     */
    private static final String DEVICE_MANUFACTURER = Build.MANUFACTURER;

    /**
     * The listener and the dialog flag are overwritten by each checkSelfPermissions call. Because
     * the instance is shared, the latest caller receives every later callback, including those
     * from a pending request or a settings recheck.
     */
    private MtgPermissionListener mListener;  // 权限回调

    /**
     * The list that onBackActivityResult rechecks. It stays null until a permission result
     * arrives, or until a granted callback throws while the flag is set, so denials below API 23
     * alone never start a recheck.
     */
    private List<String> mDeniedPermissionsAfterSet;  // 在设置界面仍然被拒绝的权限

    private boolean mIsShowDialogAfterDenied;        // 是否在权限拒绝的情况下显示弹框提示二次设置

    private static final String TAG = SccPermissionUtils.class.getSimpleName();

    private SccPermissionUtils() {

    }

    private static SccPermissionUtils mInstance;

    /**
     * Created lazily under a lock on the class. The constructor is private, so this is the only
     * way to get an instance.
     */
    public static SccPermissionUtils getInstance() {
        if (mInstance == null) {
            synchronized (SccPermissionUtils.class) {
                if (mInstance == null) {
                    mInstance = new SccPermissionUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 动态权限申请
     *
     * @param context                 activity 上下文
     * @param showDialogAfterDenied   在权限被拒绝的情况下,是否显示弹框提示二次设置
     * @param requestPermissions       请求的权限
     * @param listener                权限回调
     */
    public void checkSelfPermissions(Context context, final boolean showDialogAfterDenied, String[] requestPermissions, MtgPermissionListener listener) {
        // These checks run before any state changes: a null, non-Activity or finishing context
        // throws and keeps the previous listener and flag.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("current context should be an instance of Activity !");
        }

        if (((Activity) context).isFinishing()) {
            throw new IllegalStateException("current context should not at finishing state !");
        }

        final Activity activity = (Activity) context;

        final List<String> mGrantedPermissions = new ArrayList<>();
        final List<String> mDeniedPermissions = new ArrayList<>();
        mListener = listener;
        mIsShowDialogAfterDenied = showDialogAfterDenied;

        // Each permission goes into exactly one of the two lists. A null array throws here, after
        // the listener and flag have already been replaced.
        for (String permission : requestPermissions) {
            if (checkIsPermissionGratned(activity, permission)) {
                mGrantedPermissions.add(permission);
            } else {
                mDeniedPermissions.add(permission);
            }
        }

        // The system request is sent before the granted callback runs, but its answer comes later
        // through onPermissionResult. So onPermissionGranted can fire twice for one check: first
        // here for an already granted CAMERA, then for RECORD_AUDIO once the user allows it.
        if (!mDeniedPermissions.isEmpty()) {
            requestPermissions(activity, mDeniedPermissions);
        }

        if (!mGrantedPermissions.isEmpty()) {
            invokePermissionGrantedCode(activity, mGrantedPermissions);
        }
    }

    /**
     * 调用 permission granted 回调方法
     * 如果回调方法执行时抛出异常,会回调 permission intercepted 方法,
     * 若设置了 showDialogAfterDenied 标识且抛出了异常,则会弹出提示框
     *
     * @param mGrantedPermissions
     */
    private void invokePermissionGrantedCode(Activity context, List<String> mGrantedPermissions) {
        // When the flag is set, the list that failed in onPermissionGranted replaces
        // mDeniedPermissionsAfterSet. onPermissionResult detects that replacement by identity.
        try {
            if (mListener != null && !mGrantedPermissions.isEmpty()) {
                mListener.onPermissionGranted(mGrantedPermissions);
            }
        } catch (Exception e) {
            Log.e(TAG, "权限执行过程异常,执行onPermissionIntercepted(...)回调：------>" + e.toString());
            if (mListener != null) {
                mListener.onPermissionIntercepted(mGrantedPermissions);
            }
            if (mIsShowDialogAfterDenied && !mGrantedPermissions.isEmpty()) {
                mDeniedPermissionsAfterSet = mGrantedPermissions;
                showDialogAfterDenied(context, mDeniedPermissionsAfterSet);
            }
        }
    }

    /**
     * Called only from onPermissionResult, so denials below API 23 never reach onPermissionDenied.
     */
    private void invokePermissionDeniedCode( List<String> mDeniedPermissions) {
        if (mListener != null && !mDeniedPermissions.isEmpty()) {
            mListener.onPermissionDenied(mDeniedPermissions);
        }
    }

    /**
     * 检测是否已经授权
     *
     * @param context
     * @param permission
     * @return true:该权限已经授予; false:该权限被拒绝
     */
    private boolean checkIsPermissionGratned(Activity context, String permission) {
        boolean mIsGranted = true;
        // From API 23 on, the runtime grant state is read. Below that,
        // PackageManager.checkPermission reports whether this package holds the permission, and an
        // exception there counts as not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                mIsGranted = false;
            }
        } else {
            mIsGranted = false;
            try {
                PackageManager pm = context.getPackageManager();
                if (pm.checkPermission(permission, context.getApplication().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    mIsGranted = true;
                } else {
                    mIsGranted = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mIsGranted;
    }

    //================================== 检测权限开始 =======================================//

    /**
     * 请求授权
     *
     * @param activity
     * @param requestPermissions 请求权限的集合
     */
    private void requestPermissions(Activity activity, List<String> requestPermissions) {
        // Below API 23 there is no runtime request. A denied permission then leads only to the
        // settings dialog when the flag is set, and otherwise nothing further happens for it.
        String[] permissions = requestPermissions.toArray(new String[requestPermissions.size()]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        } else {
            if (mIsShowDialogAfterDenied && !requestPermissions.isEmpty()) {
                showDialogAfterDenied(activity,requestPermissions);
            }
        }
    }

    public void onBackActivityResult(Activity context, int requestCode){
        Log.d(TAG, "onBackActivityResult ---> requestCode:" + requestCode);
        // Other request codes are ignored, and nothing happens until mDeniedPermissionsAfterSet
        // has been set.
        if(requestCode == REQUEST_PERMISSION_SETTING && mDeniedPermissionsAfterSet != null){
            // 从权限设置界面返回后执行检测权限操作
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final String[] permissionsArrays = mDeniedPermissionsAfterSet.toArray(new String[mDeniedPermissionsAfterSet.size()]);
                    checkSelfPermissions(context, mIsShowDialogAfterDenied, permissionsArrays, mListener);
                }
            }, CHECK_REPEAT_TIME);
        }
    }

    /**
     * 权限请求结果回调,进行最简单处理
     */
    public void onPermissionResult(Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Other request codes and an empty grantResults array are ignored. The permissions and
        // grantResults arrays are read in parallel by index.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {

            List<String> mDeniedNewPermissions = new ArrayList<>();
            List<String> mGrantedNewPermissions = new ArrayList<>();

            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String currentPermission = permissions[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    mGrantedNewPermissions.add(currentPermission);
                } else {
                    mDeniedNewPermissions.add(currentPermission);
                }
            }

            // Replaced even when empty. A later return from settings then rechecks only the
            // permissions intercepted by the granted callback, if any.
            mDeniedPermissionsAfterSet = mDeniedNewPermissions;

            invokePermissionGrantedCode(context, mGrantedNewPermissions);
            invokePermissionDeniedCode( mDeniedNewPermissions);

            // Here the field differs only if invokePermissionGrantedCode replaced it with the
            // intercepted list; the two lists are then merged so a later recheck covers both.
            // Example: CAMERA granted, RECORD_AUDIO denied, the granted callback throws and the
            // flag is set. The field becomes [CAMERA], then [CAMERA, RECORD_AUDIO].
            if (mDeniedPermissionsAfterSet != mDeniedNewPermissions) {
                List<String> mMergedPermissions = new ArrayList<>(mDeniedPermissionsAfterSet);
                mMergedPermissions.addAll(mDeniedNewPermissions);
                mDeniedPermissionsAfterSet = mMergedPermissions;
            }

            // This can be a second dialog after the one for intercepted permissions. In the
            // example above, one dialog lists the camera and the other the microphone.
            if (mIsShowDialogAfterDenied && !mDeniedNewPermissions.isEmpty()) {
                showDialogAfterDenied(context,mDeniedNewPermissions);
            }

        }
    }

    /**
     * 在权限被拒绝的情况下显示提示框
     *
     * @param activity
     */
    private void showDialogAfterDenied(Activity activity, List<String> requestPermissions) {
        Activity tempContext = activity;
        // The click listener reaches the Activity only through this SoftReference. The dialog is
        // skipped if the Activity is already finishing, and the positive button checks that again
        // before opening settings.
        final SoftReference<Activity> activitySRF = new SoftReference<>(tempContext);

        if (activitySRF == null || activitySRF.get().isFinishing()) {
            return;
        }

        // The message is the header, then one numbered line per recognised permission, then the
        // closing hint. Only the positive button does anything; the negative button and cancel
        // have empty handlers and just close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activitySRF.get())
                .setMessage(GUIDE_DIALOG_CONTENT_1 + getDeniedPermissionNames(activitySRF.get(), requestPermissions) + GUIDE_DIALOG_CONTENT_2)
                .setPositiveButton(GUIDE_DIALOG_BUTTON_POSITIVE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activitySRF != null && !activitySRF.get().isFinishing()) {
                            goToPermissionPage(activitySRF.get());
                        }
                    }
                })
                .setNegativeButton(GUIDE_DIALOG_BUTTON_NEGATIVE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .create();
        dialog.setTitle(GUIDE_DIALOG_TITLE);
        dialog.show();

        // getButton is called after show because the dialog's buttons exist only once it is shown.
        // Touching outside no longer cancels the dialog, but the back key still does.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 根据手机厂商跳转到具体厂商的界面
     *
     * @param context
     */
    private void goToPermissionPage(Activity context) {
        Log.d(TAG, "jumpPermissionPage --- name : " + DEVICE_MANUFACTURER);
        // Every branch launches with REQUEST_PERMISSION_SETTING, the code onBackActivityResult
        // waits for before starting the recheck.
        switch (DEVICE_MANUFACTURER) {
            case "HUAWEI":
                SccPageIntentUtils.goHuaWeiManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "vivo":
                SccPageIntentUtils.goVivoManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "OPPO":
                SccPageIntentUtils.goOppoManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "Xiaomi":
                SccPageIntentUtils.goXiaoMiManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "Meizu":
                SccPageIntentUtils.goMeizuManager(context, REQUEST_PERMISSION_SETTING);
                break;
            default:
                SccPageIntentUtils.goAppSettingActivity(context, REQUEST_PERMISSION_SETTING);
                break;
        }
    }

    /**
     * 获取权限名称组合
     * eg : 存储卡相关权限、位置相关权限
     *
     * @param permissions
     * @return
     */
    private String getDeniedPermissionNames(Activity activity, List<String> permissions) {
        // Each recognised permission gets its own number, and permissions of the same group are
        // not merged. For example, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE give two
        // lines, 1 and 2, both naming storage. Unrecognised permissions add nothing and use no
        // number, and an empty list gives an empty string.
        StringBuilder permissionsBuilder = new StringBuilder("");
        int countIndex = 1;
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_CALENDAR);
                    break;
                case Manifest.permission.CAMERA:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_CAMERA);
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_CONTACT);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_ADDRESS);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_MICROPHONE);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.ADD_VOICEMAIL:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_USER_PHONE);
                    break;
                case Manifest.permission.BODY_SENSORS:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_SENSOR);
                    break;
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.RECEIVE_MMS:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_SMS);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionsBuilder.append("\n" + (countIndex++) + "." + PERMISSION_NAME_SD_CARD);
                    break;
                default:
                    break;
            }
        }
        return permissionsBuilder.toString();
    }

    private static final String PERMISSION_NAME_SENSOR = "传感器相关权限";
    private static final String PERMISSION_NAME_SMS = "短信相关权限";
    private static final String PERMISSION_NAME_CALENDAR = "日历相关权限";
    private static final String PERMISSION_NAME_SD_CARD = "存储卡相关权限";
    private static final String PERMISSION_NAME_ADDRESS = "位置相关权限";
    private static final String PERMISSION_NAME_MICROPHONE = "麦克风权限";
    private static final String PERMISSION_NAME_CONTACT = "联系人相关权限";
    private static final String PERMISSION_NAME_USER_PHONE = "电话相关权限";
    private static final String PERMISSION_NAME_CAMERA = "相机相关权限";

    private static final String GUIDE_DIALOG_TITLE = "权限申请";
    private static final String GUIDE_DIALOG_BUTTON_POSITIVE = "去设置";
    private static final String GUIDE_DIALOG_BUTTON_NEGATIVE = "暂不";
    private static final String GUIDE_DIALOG_CONTENT_1 = "请确保应用已开启以下权限：";
    private static final String GUIDE_DIALOG_CONTENT_2 = "\n您可在系统设置中开启";

    /**
     * Callbacks run synchronously inside the calls that trigger them. onPermissionGranted can run
     * twice for one check, once for already granted permissions and once after the system request.
     * onPermissionIntercepted receives the same list after onPermissionGranted throws, and
     * onPermissionDenied comes only from onPermissionResult.
     */
    public interface MtgPermissionListener {
        /**
         * 权限授权成功的回调
         *
         * @param permissions
         */
        void onPermissionGranted(List<String> permissions);

        /**
         * 权限被拒绝的回调
         *
         * @param permissions
         */
        void onPermissionDenied(List<String> permissions);

        /**
         * 权限执行过程中有异常时回调
         *
         * @param permissions
         */
        void onPermissionIntercepted(List<String> permissions);

    }
}
