/*
 * Singleton that runs runtime permission checks for one Activity at a time: checkSelfPermissions
 * records the wanted and already granted permissions, asks the system for the rest, and calls the
 * listener once every wanted permission is granted. The host Activity must forward
 * onRequestPermissionsResult to onPermissionResult and onActivityResult to onBackActivityResult,
 * and checkSelfPermissions must run first because it sets up the shared lists they read. Denials
 * produce a non-cancelable dialog that opens a settings page with request code 201. On return, a
 * recheck 200 ms later either requests again or reports success. State lives in instance fields,
 * so each new check replaces the previous one.
 */
package tb.mtguiengine.mtgui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;

public class MtgPermissionUtils
{
    private static MtgPermissionUtils mInstance;
    private static final String        TAG = MtgPermissionUtils.class.getSimpleName();
    //权限请求码
    private static final int    PERMISSION_REQUEST_CODE  = 101;
    /**
     * Read once at class load; goToPermissionPage matches it case-sensitively against the exact
     * manufacturer strings it knows.
     */
    private static final String DEVICE_MANUFACTURER      = Build.MANUFACTURER;
    // 设置权限页面后返回的request code
    private static final int    REQUEST_PERMISSION_SETTING   = 201;
    //开启定时器的目的，防止系统设置结果回调后未必能够马上拿出该权限结果
    private static final long   CHECK_REPEAT_TIME            = 200L;
    // 用于提示的dialog内容
    private static final String GUIDE_DIALOG_CONTENT_1   = "需要获取";
    private static final String GUIDE_DIALOG_CONTENT_2   = "权限，用于保障音视频通话及应用正常运行。";
    private static final String GUIDE_DIALOG_CONTENT_3   = "由于获取不了";
    private static final String GUIDE_DIALOG_CONTENT_4   = "权限，无法正常使用";
    // 当权限被拒后，提示用户的权限名字映射
    private static final String PERMISSION_NAME_CALENDAR = "日历";
    private static final String PERMISSION_NAME_CAMERA   = "调用摄像头";
    private static final String PERMISSION_NAME_CONTACT  = "联系人";
    private static final String PERMISSION_NAME_ADDRESS  = "位置";
    private static final String PERMISSION_NAME_MICROPHONE      = "启用录音";
    private static final String PERMISSION_NAME_USER_PHONE = "拨打电话";
    private static final String PERMISSION_NAME_SENSOR   = "传感器";
    private static final String PERMISSION_NAME_SMS      = "短信";
    private static final String PERMISSION_NAME_SD_CARD  = "存储空间";
    private String mAppName;//APP 名称
    private MtgPermissionListener mListener;//权限管理回调
    private String[] mAllNeedGrantedPermissions;//所有需要申请的权限
    /**
     * Permissions known to be granted in the current check. The all-granted test compares its size
     * with mAllNeedGrantedPermissions, so it must stay free of duplicates.
     */
    private List<String> mAlreadyGrantedPermissions;
    /**
     * Each system result replaces it with that round's denials. Being non-null is what lets
     * onBackActivityResult start the recheck.
     */
    private List<String> mDeniedPermissionsAfterSet;//用于提示用户 被拒权限的集合
    /**
     * Only ever incremented. A value of 1 selects the first-request wording in
     * getDeniedPermissionNames; anything above 1 selects the repeat wording.
     */
    private int      mCountDialogAfterDenied;//被拒后 提示框出现的次数
    private boolean  mIsShowDialogAfterDenied;//是否需要进行被拒后的dialog 提示
    /**
     * At most one is kept: requestPermissions and showDialogAfterDenied dismiss it before
     * re-requesting or replacing it.
     */
    private AlertDialog permissionDialog;//权限申请提示框

    private MtgPermissionUtils()
    {
        super();
    }

    /**
     * 获取管理类单例对象
     *
     * @return 实例对象
     */
    public static MtgPermissionUtils getInstance()
    {
        // Lazy creation that takes the lock only while the instance is still null. The inner check
        // stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (MtgPermissionUtils.class) {
                if (mInstance == null) {
                    mInstance = new MtgPermissionUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 检查权限并在不同版本做权限管理
     *
     * @param context      上下文
     * @param listener     回调接口
     * @param permissions  权限列表
     */
    public void checkSelfPermissions(Context context, String[] permissions, MtgPermissionListener listener)
    {
        // A null, non-Activity or finishing context is rejected up front, because both the system
        // request and the dialog need a live Activity.
        if (null == context) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("current context should be an instance of Activity !");
        }
        if (((Activity) context).isFinishing()) {
            throw new IllegalStateException("current context should not at finishing state !");
        }
        Activity activity = (Activity) context;
        //已通过权限
        mAlreadyGrantedPermissions = new ArrayList<>();
        //被拒权限
        List<String> mDeniedPermissions = new ArrayList<>();
        // Overwrites the listener, the wanted set and the granted list of any earlier check;
        // mDeniedPermissionsAfterSet and mCountDialogAfterDenied carry over.
        mListener = listener;
        mIsShowDialogAfterDenied = true;
        mAppName = context.getResources().getString(R.string.app_name);
        mAllNeedGrantedPermissions = permissions;
        for (String permission : permissions) {//遍历所有权限列表 分出已通过权限和被拒权限
            if (checkIsPermissionGratned(activity, permission)) {
                mAlreadyGrantedPermissions.add(permission);
            } else {
                mDeniedPermissions.add(permission);
            }
        }
        // Only the missing permissions are requested here. The system answer arrives later through
        // onPermissionResult, which completes the check.
        if (!mDeniedPermissions.isEmpty()) {//存在被拒权限 调起权限申请 Dialog
            requestPermissions(activity, mDeniedPermissions);
        }
        // Reached in this call only when nothing was missing. With an empty permissions array the
        // sizes are 0 == 0, but invokePermissionGrantedCode skips the listener because the list is
        // empty.
        if (mAlreadyGrantedPermissions.size() == mAllNeedGrantedPermissions.length) {//如果已通过权限集合等于所有需要申请的权限集合,直接执行回调
            invokePermissionGrantedCode(activity, mAlreadyGrantedPermissions);
        }
    }

    /**
     * 由设置返回的页面调用，检查所有权限
     *
     * @param context 处罚权限的activity上下文
     */
    private void reCheckAllPermissionsBySystem(Activity context)
    {
        // Rebuilds the lists from scratch. If anything is still denied, it requests the full
        // wanted set rather than only the missing permissions.
        List<String> mAllNeedPermissions = new ArrayList<>();//所有需要申请的权限集合
        List<String> mGrantedPermissions = new ArrayList<>();//已通过权限集合
        List<String> mDeniedPermissions = new ArrayList<>();//被拒权限集合
        for (String permission : mAllNeedGrantedPermissions) {//遍历所有需要申请的权限数组 分出已通过权限和被拒权限
            mAllNeedPermissions.add(permission);
            if (checkIsPermissionGratned(context, permission)) {//已通过权限
                mGrantedPermissions.add(permission);
            } else {//被拒权限
                mDeniedPermissions.add(permission);
            }
        }
        if (!mDeniedPermissions.isEmpty()) {
            requestPermissions(context, mAllNeedPermissions);
        }
        // mAlreadyGrantedPermissions is not updated here, so a later onPermissionResult merges
        // into the list built by the original check.
        if (mGrantedPermissions.size() == mAllNeedGrantedPermissions.length) {//已通过权限集合等于所有需要申请的权限集合,直接执行回调
            invokePermissionGrantedCode(context, mGrantedPermissions);
        }
    }


    /**
     * 执行权限通过后的回调
     *
     * @param context            上下文
     * @param grantedPermissions 已通过的权限列表
     */
    private void invokePermissionGrantedCode(Activity context, List<String> grantedPermissions)
    {
        // The listener runs inside a try block, so an exception it throws does not reach the
        // caller; the exception is logged and handled like a denial.
        try {
            if (mListener != null && !grantedPermissions.isEmpty()) {
                mListener.onPermissionGranted(grantedPermissions);
            }
        } catch (Exception e) {
            /**
             *如果开发者在权限回调过程中出现了异常，那么该库会兼容处理该BUG,从而解决开发者的程序闪退bug,
             *但是在logcat 里会报 e.toString()的E类型Log信息,
             * 另外框架会正常弹出  被拒Dialog 提示框
             * @see MtgPermissionUtils#showDialogAfterDenied(Activity, List) ()
            */
            Log.e(TAG, "权限执行过程异常,执行onPermissionIntercepted(" + "...)回调：------>" + e.toString());
            // The granted permissions are merged into mDeniedPermissionsAfterSet without
            // duplicates and listed in the denied dialog. Because that field is now non-null,
            // onBackActivityResult will also recheck after the user returns from settings.
            if (mIsShowDialogAfterDenied && !grantedPermissions.isEmpty()) {
                if (mDeniedPermissionsAfterSet == null) {
                    mDeniedPermissionsAfterSet = new ArrayList<>();
                }
                for (String permission : grantedPermissions) {
                    if (!mDeniedPermissionsAfterSet.contains(permission)) {
                        mDeniedPermissionsAfterSet.add(permission);
                    }
                }
                showDialogAfterDenied(context, mDeniedPermissionsAfterSet);
            }
        }
    }

    /**
     * 检查单个权限
     *
     * @param context    上下文
     * @param permission 需要检查的权限
     * @return 是否通过
     */
    @SuppressLint("ObsoleteSdkInt")
    private boolean checkIsPermissionGratned(Activity context, String permission)
    {
        // Starts as granted, so on API 23+ only a non-GRANTED answer flips it to false.
        boolean mIsGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Sdk23及以上版本使用官方api获取权限
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, permission)) {
                mIsGranted = false;
            }
        } else {
            // Below API 23 there is no runtime prompt, so the PackageManager answer for this
            // package decides. If that lookup throws, the result stays false.
            mIsGranted = false;
            //低于Sdk23版本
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

    /**
     * 请求权限
     *
     * @param context                   上下文
     * @param permissionUnGrantedLists  未申请权限集合
     */
    private void requestPermissions(Activity context, List<String> permissionUnGrantedLists)
    {
        // An open guide dialog is dismissed so it does not sit over the new request.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        String[] unGrantedPermissions = permissionUnGrantedLists.toArray(new String[permissionUnGrantedLists.size()]);
        // On API 23+ the system prompt answers through onRequestPermissionsResult with code 101,
        // which onPermissionResult filters on. Older versions get the denied dialog directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(context, unGrantedPermissions, PERMISSION_REQUEST_CODE);
        } else if (mIsShowDialogAfterDenied && !permissionUnGrantedLists.isEmpty()) {
            //低于Sdk版本仍然需要自己弹出被拒后的dialog
            showDialogAfterDenied(context, permissionUnGrantedLists);
        }
    }

    /**
     * 必须在onActivityResult方法里调用该方法
     *
     * @param context     处罚权限的activity上下文
     * @param requestCode 设置界面回调码
     */
    public void onBackActivityResult(Activity context, int requestCode)
    {
        Log.d(TAG, "onBackActivityResult ---> requestCode:" + requestCode);
        // Only a return from settings (code 201) counts, and only after a denial was recorded. The
        // 200 ms delay gives the system time to report the changed state. new Handler() binds to
        // the calling thread's Looper, so the call must come from a thread that has one, such as
        // the main thread in onActivityResult.
        if (requestCode == REQUEST_PERMISSION_SETTING && mDeniedPermissionsAfterSet != null) {
            //设置权限结束后，系统回调中无法获取到相关权限，需要延迟再去判断一次权限，才能获取到真实的权限状态
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    reCheckAllPermissionsBySystem(context);
                }
            }, CHECK_REPEAT_TIME);
        }
    }

    /**
     * 权限请求返回结果  此方法必须在对应的activity上 rewrite  onRequestPermissionsResult（）方法
     *
     * @param context      处罚权限的activity上下文
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 返回结果数组
     */
    public void onPermissionResult(Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Code 101 separates this helper's request from others, and an empty result array means
        // the request was interrupted, so it is ignored. grantResults[i] is the answer for
        // permissions[i].
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            List<String> deniedNewPermissions = new ArrayList<>();
            List<String> grantedNewPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; ++i) {
                int grantResult = grantResults[i];
                String currentPermission = permissions[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {//权限通过
                    grantedNewPermissions.add(currentPermission);
                } else {//权限被拒
                    deniedNewPermissions.add(currentPermission);
                }
            }
            // Only this round's denials are kept; they replace any earlier ones.
            mDeniedPermissionsAfterSet = deniedNewPermissions;
            // The contains check keeps the granted list free of duplicates. Example: wanted CAMERA
            // and RECORD_AUDIO, CAMERA already granted, RECORD_AUDIO granted now, so the size is 2
            // == 2 and the listener is called.
            for (String permission : grantedNewPermissions) {
                if (!mAlreadyGrantedPermissions.contains(permission)) {
                    mAlreadyGrantedPermissions.add(permission);
                }
            }
            if (mAlreadyGrantedPermissions.size() == mAllNeedGrantedPermissions.length) {//如果已通过权限集合等于所有需要申请的权限集合,直接执行回调
                invokePermissionGrantedCode(context, mAlreadyGrantedPermissions);
            }
            // With a mixed result the listener is not called; only the dialog for the denied
            // permissions appears.
            if (mIsShowDialogAfterDenied && !deniedNewPermissions.isEmpty()) {//开启被拒后再次回调列表不为空 执行展示被拒权限dialog
                showDialogAfterDenied(context, deniedNewPermissions);
            }
        }
    }

    /**
     * 二次提示用户打开权限dailog
     *
     * @param requestPermissions 请求的权限集合list
     */
    private void showDialogAfterDenied(Activity context, List<String> requestPermissions)
    {
        // The count rises before the finishing check, so even a skipped dialog moves the text to
        // its repeat wording.
        mCountDialogAfterDenied++;
        final SoftReference<Activity> activitySRF = new SoftReference<Activity>(context);
        if (activitySRF == null || activitySRF.get().isFinishing()) {
            return;
        }
        // 加载自定义的view
        @SuppressLint("InflateParams") View rootView = LayoutInflater.from(context).inflate(R.layout.mtgui_dialog_permission, new LinearLayout(context), false);
        // The layout was inflated against a throwaway LinearLayout with attachToRoot false, so its
        // root layout params resolve without attaching it anywhere.
        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        TextView tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        // 设置内容
        tvContent.setText(getDeniedPermissionNames(activitySRF.get(), requestPermissions));
        // Any dialog already showing is dismissed so only one guide dialog is on screen.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        permissionDialog = new AlertDialog.Builder(context).setView(rootView).create();
        // Confirm opens the settings page, whose return reaches onBackActivityResult with code
        // 201, and then closes the dialog.
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 进入设置界面进行权限设置
                if (activitySRF != null && !activitySRF.get().isFinishing()) {
                    goToPermissionPage(activitySRF.get());
                }
                permissionDialog.dismiss();
            }
        });
        // Back presses and outside touches cannot dismiss it; confirm is the only way out.
        permissionDialog.setCancelable(false);
        if (context instanceof Activity) {
            if (!context.isFinishing() && !context.isDestroyed()) {
                permissionDialog.show();
            }
        } else {
            permissionDialog.show();
        }
    }

    /**
     * 核心：跳转到当前的权限设置页面
     *
     * @param context  上下文
     */
    private void goToPermissionPage(Activity context)
    {
        Log.d(TAG, "jumpPermissionPage --- name : " + DEVICE_MANUFACTURER);
        // Every branch passes code 201 so that onBackActivityResult recognises the return. Any
        // manufacturer not listed goes to the generic app settings page.
        switch (DEVICE_MANUFACTURER) {
            case "HUAWEI":
                MtgPageIntentUtils.goHuaWeiManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "Meizu":
                MtgPageIntentUtils.goMeizuManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "Xiaomi":
                MtgPageIntentUtils.goXiaoMiManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "vivo":
                MtgPageIntentUtils.goVivoManager(context, REQUEST_PERMISSION_SETTING);
                break;
            case "OPPO":
                MtgPageIntentUtils.goOppoManager(context, REQUEST_PERMISSION_SETTING);
                break;
            default:
                MtgPageIntentUtils.goAppSettingActivity(context, REQUEST_PERMISSION_SETTING);
                break;
        }
    }

    /**
     * 获取被拒权限名称并高亮代码处理
     *
     * @param deniedPermissions 被拒的权限集合list
     */
    private SpannableStringBuilder getDeniedPermissionNames(Activity context, List<String> deniedPermissions)
    {
        SpannableStringBuilder spannableString;
        // showDialogAfterDenied has already incremented the count, so the first dialog sees 1 and
        // gets the app name plus the first prefix; later dialogs get the repeat prefix.
        spannableString = new SpannableStringBuilder(mCountDialogAfterDenied > 1 ? GUIDE_DIALOG_CONTENT_3 : mAppName + GUIDE_DIALOG_CONTENT_1);
        // The prefix and the suffix are black; permission names use the dialog highlight colour.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        String permisionString = null;
        boolean useSagement = false;
        // Each permission maps to a group display name, and several share one, so denying
        // READ_CALENDAR and WRITE_CALENDAR lists the calendar name twice. Unknown permissions map
        // to null and are skipped.
        for (String permission : deniedPermissions) {
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                    permisionString = PERMISSION_NAME_CALENDAR;
                    break;
                case "android.permission.WRITE_CALENDAR":
                    permisionString = PERMISSION_NAME_CALENDAR;
                    break;
                case "android.permission.CAMERA":
                    permisionString = PERMISSION_NAME_CAMERA;
                    break;
                case "android.permission.READ_CONTACTS":
                    permisionString = PERMISSION_NAME_CONTACT;
                    break;
                case "android.permission.WRITE_CONTACTS":
                    permisionString = PERMISSION_NAME_CONTACT;
                    break;
                case "android.permission.GET_ACCOUNTS":
                    permisionString = PERMISSION_NAME_CONTACT;
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                    permisionString = PERMISSION_NAME_ADDRESS;
                    break;
                case "android.permission.ACCESS_COARSE_LOCATION":
                    permisionString = PERMISSION_NAME_ADDRESS;
                    break;
                case "android.permission.RECORD_AUDIO":
                    permisionString = PERMISSION_NAME_MICROPHONE;
                    break;
                case "android.permission.READ_PHONE_STATE":
                    permisionString = PERMISSION_NAME_USER_PHONE;
                    break;
                case "android.permission.CALL_PHONE":
                    permisionString = PERMISSION_NAME_USER_PHONE;
                    break;
                case "android.permission.READ_CALL_LOG":
                    permisionString = PERMISSION_NAME_USER_PHONE;
                    break;
                case "android.permission.WRITE_CALL_LOG":
                    permisionString = PERMISSION_NAME_USER_PHONE;
                    break;
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    permisionString = PERMISSION_NAME_USER_PHONE;
                    break;
                case "android.permission.USE_SIP":
                    permisionString = PERMISSION_NAME_USER_PHONE;
                    break;
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    permisionString = PERMISSION_NAME_USER_PHONE;
                    break;
                case "android.permission.BODY_SENSORS":
                    permisionString = PERMISSION_NAME_SENSOR;
                    break;
                case "android.permission.SEND_SMS":
                    permisionString = PERMISSION_NAME_SMS;
                    break;
                case "android.permission.RECEIVE_SMS":
                    permisionString = PERMISSION_NAME_SMS;
                    break;
                case "android.permission.READ_SMS":
                    permisionString = PERMISSION_NAME_SMS;
                    break;
                case "android.permission.RECEIVE_WAP_PUSH":
                    permisionString = PERMISSION_NAME_SMS;
                    break;
                case "android.permission.RECEIVE_MMS":
                    permisionString = PERMISSION_NAME_SMS;
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                    permisionString = PERMISSION_NAME_SD_CARD;
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    permisionString = PERMISSION_NAME_SD_CARD;
                    break;
                default:
                    permisionString = null;
                    break;
            }
            if (!TextUtils.isEmpty(permisionString)) {
                // A separator goes before every name except the first one appended, so skipped
                // permissions leave no stray separator. Example: CAMERA and RECORD_AUDIO denied on
                // the first dialog give app name, prefix, camera name, separator, microphone name,
                // suffix.
                if (useSagement) {
                    int start = spannableString.length();
                    spannableString.append("、");
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), start, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                int start = spannableString.length();
                spannableString.append(permisionString);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mtgui_dialog_permissio_text_color)), start, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                useSagement = true;
            }
        }
        // The suffix also depends on the count: the first dialog explains the use of the
        // permissions, and later dialogs say the app cannot run normally.
        int start = spannableString.length();
        spannableString.append(mCountDialogAfterDenied > 1 ? (GUIDE_DIALOG_CONTENT_4 + mAppName + "。") : GUIDE_DIALOG_CONTENT_2);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), start, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Called only once the granted list covers every wanted permission, and never with an empty
     * list.
     */
    public interface MtgPermissionListener
    {
        /**
         * 权限返回后
         *
         * @param grantedPermissions 通过权限列表
         */
        void onPermissionGranted(List<String> grantedPermissions);
    }

}
