/*
 * Implements the UI SDK entry point on top of one engine main module. initUISDK must run first: it
 * creates the module, keeps the application context and forwards the app key to the module.
 * joinMeeting packs its arguments into a Bundle and starts MtgUIMeetingActivity, which reads the
 * module back through getEngineMainModule and performs the join itself. The other calls forward to
 * the module. unInitUISDK drops the module, so later calls throw IllegalStateException until
 * initUISDK runs again.
 */
package tb.mtguiengine.mtgui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.module.IMtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;

/**
 * @ClassName MtgUISDKImpl
 * @Description UI Sdk 实现类
 */
public class MtgUISDKImpl extends MtgUISDK {

    /**
     * Set only in initUISDK and never cleared. joinMeeting starts the activity from this
     * non-Activity context, which is why it adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    private IMtgUIEngineMainModule mEngineMainModule = null;
    /**
     * The flag is set before initialize runs, so it stays true even when initialize returns a
     * non-zero code, and a second initUISDK then returns 8.
     */
    private boolean mbIsInit = false;

    @Override
    public String version(Context context) {
        return "5.3.3";
    }

    @Override
    public int initUISDK(Context context, String strAppKey) {
        if (mbIsInit)
        {
            // 已初始化
            return 8;
        }
        if (null == context)
        {
            throw new IllegalArgumentException("context can not be null");
        }
        else
        {
            // An Activity or Service context fails this check; only an Application instance is
            // accepted.
            if (!Application.class.isInstance(context))
            {
                throw new IllegalArgumentException("initUISDK ,context should use ApplicationContext");
            }
            // After unInitUISDK the field is null, so a re-initialisation builds a fresh module.
            if (mEngineMainModule == null)
            {
                //create the mainmodule
                mEngineMainModule  = new MtgUIEngineMainModule();
            }
            mbIsInit = true;
            mContext = context;
            return mEngineMainModule.initialize(context, strAppKey);
        }
    }

    @Override
    public int unInitUISDK() {
        if (!mbIsInit) {
            // 未初始化
            return 6;
        }
        mbIsInit = false;
        // The module is released and then nulled, so getEngineMainModule returns null and the
        // activity finishes on its next start.
        mEngineMainModule.unInitialize();
        mEngineMainModule = null;
        return 0;
    }

    @Override
    public void joinMeeting(String strServer, String strUserName, String strDisplayName, long confid, String strConfPwd, String strOption) {

        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must initUISDK first");
        }

        // While a conference is active, the call returns without starting the activity and reports
        // nothing.
        if (!mEngineMainModule.isInConf()){
            Intent intent = new Intent(mContext, MtgUIMeetingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // These keys must match the ones read back in MtgUIMeetingActivity; the activity only
            // joins when "joinConf" is true.
            bundle.putBoolean("joinConf", true);
            bundle.putString("meetingConfig", strServer);
            bundle.putString("userName", strUserName);
            bundle.putString("displayName", strDisplayName);
            bundle.putLong("meetingID", confid);
            bundle.putString("meetingPwd", strConfPwd);
            bundle.putString("option", strOption);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

    }

    @Override
    public int leaveMeeting()
    {
        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must initUISDK first");
        }
        return mEngineMainModule.leaveMeeting();
    }

    @Override
    public int closeMeeting() {
        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must initUISDK first");
        }
        return mEngineMainModule.closeMeeting();
    }

    @Override
    public int setOption(int nOption, Object objValue) {
        if (mEngineMainModule == null) {
            throw new IllegalStateException("You must createUISDK first");
        }
        // mContext is assigned only in initUISDK, so this second check rejects a module that
        // exists without a stored context.
        if(mContext==null)
        {
            throw new IllegalStateException("You must initUISDK first");
        }
        return mEngineMainModule.setOption(nOption,objValue);
    }

    @Override
    public void setMeetingListener(IMtgUIMeetingListener mtgListener) {
            if (mEngineMainModule == null) {
                throw new IllegalStateException("You must createUISDK first");
            }
            mEngineMainModule.setMeetingListener(mtgListener);
        }
    /**
     * Returns null before initUISDK and after unInitUISDK.
     */
    public IMtgUIEngineMainModule getEngineMainModule() {
        return mEngineMainModule;
    }
}
