/*
 * Contract of the meeting main module. It covers the lifecycle (initialize and unInitialize), the
 * meeting calls, the meeting and UI listeners, and the hooks the meeting activity forwards: parent
 * view, orientation, background state, back key, activity results, key presses and screen size
 * changes.
 */
package tb.mtguiengine.mtgui.module;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import tb.mtguiengine.mtgui.IMtgUIMeetingListener;

/**
 * @ClassName IMtgUIEngineMainModule
 * @Description 会议主模块接口, 由 MtgUISDKImpl 和会议 Activity 调用
 */
public interface IMtgUIEngineMainModule {
    int initialize(Context context, String appKey);

    void unInitialize();

    boolean isInConf();

    /**
     * In the implementation, non-null userName, displayName and meetingPwd win over the values
     * decoded from meetingConfig.
     */
    int joinMeeting(String meetingConfig, String userName, String displayName, long meetingId, String meetingPwd, String option);

    int leaveMeeting();

    int closeMeeting();

    int setOption(int option, Object value);

    void setMeetingListener(IMtgUIMeetingListener listener);

    /**
     * The implementation builds a meeting's modules on this listener's activity, so it has to be
     * set before joinMeeting.
     */
    void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener);

    void setParentView(ViewGroup parentView);

    void setOrientation(int orientation);

    void setAppEnterBackground(boolean background);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onScreenWidthOrHeightChanged(int width, int height);
}
