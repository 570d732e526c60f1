/*
 * Drives the floating audio window for a meeting, using MtgFloatWindowManager as the window host
 * and MtgUIFloatWindowView as its content. initModule creates the view, places it in the manager,
 * applies the current orientation, and registers an orientation-sensor listener that updates the
 * window's position on each sensor event. Going to the background shows the window when the
 * meeting is ready and overlay permission is granted, and returning to the foreground closes it.
 * Changes to the user's status or permission refresh the view's audio state through the user-info
 * listener. The view exists only after initModule, so the setters here must not be called before
 * it.
 */
package tb.mtguiengine.mtgui.module.floatWindow;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIUserInfoListener;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.MtgUIFloatWindowView;

public class MtgFloatWindowModuleImpl extends IMtgUIUserInfoListener implements IMtgFloatWindowModule
{
    private Context mContext;

    private SensorEventListener mSensorEventListener;

    /**
     * Set by onMeetingReady and cleared by onMeetingDisabled; backgrounding shows the window only
     * while it is true.
     */
    private boolean mIsMeetingReady;

    /**
     * Request code compared in onActivityResult, so the overlay permission screen must be opened
     * with this same code.
     */
    protected final static int CLICK_HOME_REQUESET_ALERT_PERMISSION = 238;

    private MtgUIFloatWindowView mFloatWindowAudioView;

    /**
     * Remembers the latest background state so onMeetingReady can show the window when the app
     * went to the background before the meeting was ready.
     */
    private boolean mIsMeetingOnBackground;


    public MtgFloatWindowModuleImpl(Context context)
    {
        mContext  = context;
    }

    @Override
    public void setFloatWindowListener(MtgUIFloatWindowView.MtgFloatWindowListener floatWindowListener)
    {
        mFloatWindowAudioView.setFloatWindowListener(floatWindowListener);
    }

    @Override
    public void setScreenShareStatus(boolean isScreenShare)
    {
        mFloatWindowAudioView.setScreenShareStatus(isScreenShare);
    }

    @Override
    public boolean isInSmallFloatWindow()
    {
        return MtgFloatWindowManager.getInstance().isFloatWindowShow();
    }

    @Override
    public void closeFloatWindow()
    {
        MtgFloatWindowManager.getInstance().closeFloatWindow();
    }

    @Override
    public void onMeetingDisabled()
    {
        mIsMeetingReady = false;

        mFloatWindowAudioView.onMeetingDisabled();

        // If the meeting ends while the window is floating, the app is brought back to the
        // foreground.
        if(MtgFloatWindowManager.getInstance().isFloatWindowShow()){
            MtgFloatWindowManager.getInstance().intentToApp();
        }
    }

    @Override
    public void onMeetingReady()
    {
        mIsMeetingReady = true;

        mFloatWindowAudioView.onMeetingReady();
        // The window is not shown while the overlay permission page is open or while permission is
        // missing, so readiness never starts a permission request.
        if(mIsMeetingOnBackground && !TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage
                && TBVideoFloatUtils.getInstance().checkFloatPermission(mContext))
        {
            MtgFloatWindowManager.getInstance().showFloatWindow();
        }
    }

    @Override
    public void setUserInfo(MtgUIUser mineInfo)
    {
        // Registering this object on the user keeps the audio icon current through
        // onUserStatusChange and onUserPermissionChange.
        mineInfo.addUserInfoListener(this);
        mFloatWindowAudioView.setUserInfo(mineInfo);
    }

    @Override
    public void onUserStatusChange(int userStatus)
    {
        mFloatWindowAudioView.refreshAudioStatus();
    }

    @Override
    public void onUserPermissionChange(int userPermission)
    {
        mFloatWindowAudioView.refreshAudioStatus();
    }

    @Override
    public void setAppEnterBackground(boolean enterBackground, boolean isOnMeeting)
    {
        mIsMeetingOnBackground = enterBackground;

        if(enterBackground)
        {
            // Nothing happens in the background unless a meeting is active and ready, and the
            // overlay permission page is not already open.
            if(!TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage && isOnMeeting && mIsMeetingReady)
            {
                if(TBVideoFloatUtils.getInstance().checkFloatPermission(mContext))
                {
                    TRCLOG.info("MtgFloatWindowModuleImpl: app enterBackground, showFloatWindow");
                    MtgFloatWindowManager.getInstance().showFloatWindow();
                }
                else if(SharedPereferencesUtils.isFirstShowFloatDlgEnterHome(mContext))
                {
                    SharedPereferencesUtils.setIsNeedShowFloatDlgEnterHome(mContext, false);

                    LocalTRCLOG.info("MtgFloatWindowModuleImpl: app enterBackground, no float permission, auto back to app request permission");
                    MtgFloatWindowManager.getInstance().intentToApp();
                }
            }
        }
        else
        {
            if (MtgFloatWindowManager.getInstance().isFloatWindowShow())
            {
                TRCLOG.info("MtgFloatWindowModuleImpl: app enterForeground, closeFloatWindow");
                MtgFloatWindowManager.getInstance().closeFloatWindow();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CLICK_HOME_REQUESET_ALERT_PERMISSION)
        {
            // Below Android M there is no overlay permission check, so the result is ignored
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (Settings.canDrawOverlays(mContext))
                {
                    MtgFloatWindowManager.getInstance().showFloatWindow();
                } else
                {
                    MtgUIToastUtils.showShort(mContext, R.string.mtg_fw_video_detail_dialog_no_float);
                }
            }
        }
    }

    @Override
    public void initModule() {
        mFloatWindowAudioView = new MtgUIFloatWindowView(mContext);

        // This puts the content in the manager's container, so MtgFloatWindowManager.init must
        // already have run.
        MtgFloatWindowManager.getInstance().setContentView(mFloatWindowAudioView.getContentView());
        MtgFloatWindowManager.getInstance().onOrientationChanged(mContext.getResources().getConfiguration().orientation);

        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {

                // The reading itself is not used; each sensor event only makes the manager recheck
                // the configuration orientation, and it moves the window only when the orientation
                // has changed.
                MtgFloatWindowManager.getInstance().onOrientationChanged(mContext.getResources().getConfiguration().orientation);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        SensorManager sm = (SensorManager) mContext.getSystemService(mContext.SENSOR_SERVICE);
        sm.registerListener(mSensorEventListener, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), sm.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void unInitModule() {
        // The view is released, but its content stays in the manager's container until
        // MtgFloatWindowManager.unInit removes all views.
        mFloatWindowAudioView.unInitModule();

        SensorManager sm = (SensorManager) mContext.getSystemService(mContext.SENSOR_SERVICE);
        sm.unregisterListener(mSensorEventListener);
        mSensorEventListener = null;
    }
}
