/*
 * Contract between the meeting screen and the float window: lifecycle calls, meeting state and the
 * local user's info flow in, while taps on the window come back through the MtgFloatWindowListener
 * set here.
 */
package tb.mtguiengine.mtgui.module.floatWindow;

import android.content.Intent;

import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.view.MtgUIFloatWindowView;

/**
 * 会议悬浮窗模块接口: 应用进入后台时显示悬浮窗(会议时长、音频状态与开关、返回应用、停止共享)
 */
public interface IMtgFloatWindowModule {
    void initModule();

    void unInitModule();

    void setFloatWindowListener(MtgUIFloatWindowView.MtgFloatWindowListener floatWindowListener);

    void setScreenShareStatus(boolean isScreenShare);

    boolean isInSmallFloatWindow();

    void closeFloatWindow();

    void onMeetingDisabled();

    void onMeetingReady();

    void setUserInfo(MtgUIUser mineInfo);

    void setAppEnterBackground(boolean enterBackground, boolean isOnMeeting);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
