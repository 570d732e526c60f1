/*
 * Hosts the meeting screen while the engine main module runs the conference. onCreate prepares the
 * window, the views and the module link in that order, then starts the meeting service.
 * _initMeeting fetches the module from the SDK singleton, registers an MtgUIChangeListener and
 * joins when the Intent asks for it. The engine then drives the screen back through that listener:
 * it hides the loading spinner, attaches the root view, sets the orientation, toggles the status
 * bar and finishes the activity. Lifecycle, key, back, result, foreground/background and size
 * events are forwarded to the module. onDestroy stops the service and detaches the module from
 * this activity.
 */
package tb.mtguiengine.mtgui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.MtgUISDKImpl;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.IMtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.service.MtgMeetingService;
import tb.mtguiengine.mtgui.utils.AppFrontBackUtils;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;
import tb.mtguiengine.mtgui.utils.MtgUIFixInputMethodLeak;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/**
 * @ClassName MtgUIMeetingActivity
 * @Description 加入会议Activity界面
 */
public class MtgUIMeetingActivity extends AppCompatActivity implements AppFrontBackUtils.OnAppStatusListener {

    public static final String ACTIVITY_START_FROM_FLOAT_WINDOW = "startFromFloatWindow";

    //强制横屏标记
    private static final boolean ENABLE_FORCE_HORIZONTAL_SCREEN = false;
    /**
     * Borrowed from the SDK singleton rather than owned here. It is null when the SDK was not
     * initialised and is cleared in onDestroy, so most callers check it first.
     */
    private IMtgUIEngineMainModule mEngineMainModule;
    /**
     * The state the screen should be in. The system UI listener and onConfigurationChanged reapply
     * it when the system shows the bar on its own.
     */
    private boolean mbShowStatusBar;
    /**
     * Makes the first onResume skip the float-window handling, because that resume follows
     * onCreate rather than a return to the screen.
     */
    private boolean mbActivityFirstStart = true;

    private View mGuideView;
    private ProgressBar mpbNetworkLoading;
    private FrameLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MtgFloatWindowManager.getInstance().init(this);
        _initFullScreen();
        _setKeyguardEnable(false);
        MtgUIScreenUtils.updateScreenSize(this);
        MtgKeyboardManager.getInstance().init(this);
        _initView();
        // Must run after _initView, because the listener callbacks use mRootView and
        // mpbNetworkLoading. If it calls finish(), onCreate still goes on to register the listener
        // and start the service.
        _initMeeting();
        AppFrontBackUtils.getInstance().registerBackFrontListener(this);

        //android8.0及以上以前台服务方式启动
        startMeetingService();


    }

    private void startMeetingService() {
        Intent service = new Intent(this, MtgMeetingService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a background start needs startForegroundService, and the service must
            // then call startForeground within the system time limit.
            startForegroundService(service);
        } else {
            startService(service);
        }
    }

    private void stopMeetingService() {
        Intent service = new Intent(this, MtgMeetingService.class);
        stopService(service);
    }

    /**
     * 全面屏沉浸式
     */
    private void _initFullScreen() {
        // Android 9.0为刘海屏添加了新的API - DisplayCutout
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Communication mode applies only while the activity is visible; onStop puts back
        // MODE_NORMAL.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // for floatwindow
        if (mbActivityFirstStart) {
            mbActivityFirstStart = false;
        } else if (TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage) {
            TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage = false;
        } else if (!TBVideoFloatUtils.getInstance().checkFloatPermission(this)) {
            TBVideoFloatUtils.getInstance().applyPermission(this);
        } else {
            // 关闭悬浮窗口
            MtgFloatWindowManager.getInstance().closeFloatWindow();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);

    }

    @Override
    public void onFront() {
        if (mEngineMainModule != null) {
            mEngineMainModule.setAppEnterBackground(false);
        }
    }

    @Override
    public void onBack() {
        if (mEngineMainModule != null) {
            mEngineMainModule.setAppEnterBackground(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MtgKeyboardManager.getInstance().onConfigurationChanged(newConfig);
        MtgUIScreenUtils.updateScreenSize(this);
        // The orientation passed is the one from the configuration now in effect, after the
        // change.
        mEngineMainModule.setOrientation(getResources().getConfiguration().orientation);
        if (!mbShowStatusBar) {
            // A configuration change can bring the status bar back, so a hidden state is applied
            // again.
            _hideStatusBar();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service that onCreate started.
        stopMeetingService();
        MtgFloatWindowManager.getInstance().unInit();
        MtgKeyboardManager.getInstance().unInit(this);
        MtgUIBubbleToastUtils.get().clear();
        AppFrontBackUtils.getInstance().unRegisterBackFrontListener(this);
        // Clearing the first-launch flag here means the guide overlay shows on only one meeting
        // screen.
        SharedPereferencesUtils.setIsFirstInGuideLaunch(this,false);
        MtgUIFixInputMethodLeak.fixFocusedViewLeak(getApplication());
        // The module outlives this activity, so it must drop the root view and the listener, which
        // both reference this activity.
        if (mEngineMainModule != null) {
            mEngineMainModule.setParentView(null);
            mEngineMainModule.setUIChangeListener(null);
            mEngineMainModule = null;
        }
    }


    @Override
    public void onBackPressed() {
        if (mEngineMainModule != null) {
            mEngineMainModule.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request result is passed on to the engine module after the framework handling.
        mEngineMainModule.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mEngineMainModule != null) {
            mEngineMainModule.onKeyDown(keyCode, event);
        }
        // The module sees every key, but its result is not used, so the default key handling
        // always runs as well.
        return super.onKeyDown(keyCode, event);
    }


    private void _initGuideView() {
        mGuideView = findViewById(R.id.ll_guide_view);
        // The guide is visible only while the stored first-launch flag is true; a tap on it hides
        // it.
        mGuideView.setVisibility(SharedPereferencesUtils.getIsFirstInGuideLaunch(this)?View.VISIBLE:View.GONE);
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideView.setVisibility(View.GONE);
            }
        });
    }

    private void _setKeyguardEnable(boolean enable) {
        if (!enable) {
            // Called with false from onCreate, so the meeting screen shows over the lock screen
            // and dismisses a keyguard that is not secure.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    private void _initView() {
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mtg_ui_meeting);
        View rootLayout = findViewById(R.id.rl_root_view);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.mtgui_tv_meeting_bg_color));
        mRootView = (FrameLayout) findViewById(R.id.fl_root_view);
        // Reports a size change only while in a conference and only when a dimension really
        // changes. For example, 1080x1920 becoming 1920x1080 calls
        // onScreenWidthOrHeightChanged(1920, 1080), while a pure move with the same size calls
        // nothing.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int newWidth = right - left;
                final int oldWidth = oldRight - oldLeft;
                final int newHeight = bottom - top;
                final int oldHeight = oldBottom - oldTop;
                if (mEngineMainModule != null && mEngineMainModule.isInConf()) {
                    if (newWidth != oldWidth || newHeight != oldHeight) {
                        mEngineMainModule.onScreenWidthOrHeightChanged(newWidth, newHeight);
                    }

                }
            }
        });
        // LOLLIPOP及以上版本设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The status bar starts hidden, which sets mbShowStatusBar to false.
        _hideStatusBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // SYSTEM_UI_FLAG_VISIBLE (0) means the bars came back. They are hidden again if they
        // should be hidden, and any other flags while they should show bring them back, so the
        // system state follows mbShowStatusBar.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && !mbShowStatusBar) {
                    _hideStatusBar();
                } else if (visibility != View.SYSTEM_UI_FLAG_VISIBLE && mbShowStatusBar) {
                    _showStatusBar();
                }
            }
        });

        mpbNetworkLoading = (ProgressBar) findViewById(R.id.pb_loading);
        _initGuideView();

        // The spinner stays up until the engine reports a successful join or calls
        // hideNetworkLoading.
        _showNetworkLoading();
    }

    private void _initMeeting() {
        // The cast needs MtgUISDK.getInstance() to return an MtgUISDKImpl. The module is null if
        // initUISDK never ran or unInitUISDK has run.
        mEngineMainModule = ((MtgUISDKImpl) (MtgUISDK.getInstance())).getEngineMainModule();
        if (mEngineMainModule == null) {
            MtgUIToastUtils.showShort(this, R.string.mtgui_tips_meeting_have_been_recycled);
            finish();
        } else {
            // Registered before the join, so callbacks produced by the join reach this activity.
            mEngineMainModule.setUIChangeListener(new MtgUIChangeListener());
            int nRet = 0;

            Bundle bundle = getIntent().getExtras();
            // Only joinConf starts a join. No extras (the service notification) or other extras
            // leave nRet at 0, so the activity stays open and waits for engine callbacks.
            if (bundle != null && bundle.getBoolean("joinConf")) {
                nRet = _joinMeeting(bundle);
            } else if (bundle != null && bundle.getBoolean("createConf")) {
            }
            // A non-zero join code is shown in a toast with the raw number, and the activity
            // closes.
            if (nRet != 0) {
                MtgUIToastUtils.showShort(getApplicationContext(), "joinmeeting,returncode:" + nRet);
                finish();
            }
        }
    }

    private void _hideStatusBar() {
        mbShowStatusBar = false;
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags, and
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN keeps the content size the same when the bar shows
        // or hides.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

    }

    private void _showStatusBar() {
        mbShowStatusBar = true;
        // The same layout flags without SYSTEM_UI_FLAG_FULLSCREEN, so the bar shows while the
        // layout stays full screen.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private int _joinMeeting(Bundle bundle) {

        String strUserName = bundle.getString("userName");
        String strDisplayname = bundle.getString("displayName");
        String strPassword = bundle.getString("meetingPwd");
        String strOption = bundle.getString("option");
        String strMeetingConfig = bundle.getString("meetingConfig");
        // getLong returns 0 when "meetingID" is absent.
        long nConfId = bundle.getLong("meetingID");

        // The value returned here becomes nRet in _initMeeting, where non-zero closes the
        // activity.
        int nRet = mEngineMainModule.joinMeeting(strMeetingConfig, strUserName, strDisplayname, nConfId, strPassword, strOption);

        return nRet;
    }

    private void _showNetworkLoading() {
        mpbNetworkLoading.setVisibility(View.VISIBLE);
    }

    private void _hideNetworkLoading() {
        mpbNetworkLoading.setVisibility(View.GONE);
    }

    private boolean isScreenAutoRotate() {
        // Starts at 1, so a missing setting counts as auto-rotate on. Only a stored value of 1
        // means on; any other value gives false.
        int gravity = 1;
        boolean isAutoRotation = true;

        try {
            gravity = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (gravity != 1) {
            isAutoRotation = false;
        }
        return isAutoRotation;

    }
    final class MtgUIChangeListener implements MtgUIEngineMainModule.IMtgUIChangeListener {

        @Override
        public Activity getActivity() {
            return MtgUIMeetingActivity.this;
        }

        @Override
        public void onJoinMeetingSuccess() {
            _hideNetworkLoading();
            // The root view goes to the engine only after a successful join, and the current
            // orientation is synced right after.
            mEngineMainModule.setParentView(mRootView);
            mEngineMainModule.setOrientation(getResources().getConfiguration().orientation);
        }

        @Override
        public void onViewOrientationChange(int orientation) {
            // 0 and 1 are ActivityInfo's fixed landscape and portrait values; here they become the
            // sensor variants so both directions are allowed. Any other value is applied as is,
            // but only when the user has auto-rotate on.
            if (orientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                if (isScreenAutoRotate()) {
                    setRequestedOrientation(orientation);
                }
            }
        }

        @Override
        public void onDestroyView() {
            // Lets the engine close the screen; the normal onDestroy then detaches the module.
            finish();
        }

        @Override
        public void onShowStatusBar(boolean bshow) {
            if (bshow) {
                _showStatusBar();
            } else {
                _hideStatusBar();
            }
        }

        @Override
        public void showNetworkLoading() {
            _showNetworkLoading();
        }

        @Override
        public void hideNetworkLoading() {
            _hideNetworkLoading();
        }
    }


}
