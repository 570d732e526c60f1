/*
 * Defines what a screen-share kit must offer so the aggregator can drive it: setup and teardown,
 * starting and stopping the share, meeting lifecycle events, data-frame order and visibility,
 * orientation, touch and permission changes. A nested listener tells a caller whether the share
 * button should be visible and usable, and when sharing starts or stops.
 */
package tb.mtguiengine.mtgui.module.ant.screenshare;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;

/**
 * 创建ScreenShareModule接口
 */
public interface IMtgUIScreenShareModuleKit {
    void initModule(Context context);
    void unInitModule();

    void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener);
    void notifyCreateScreenShareBtnStatus(IMtgUICreateScreenShareBtnStatusListener listener);
    void startScreenShare();
    void stopScreenShare();

    /**
     * Reports whether this kit's content is on the main view; the aggregator uses this to decide
     * where raw touch events go.
     */
    boolean isShowOnMainView();

    void onJoinMeetingSuccess();
    void onLeaveMeeting(int hostUid);
    void onCloseMeeting();
    void onDisconnect(int errorCode);
    void onMeetingReady();
    void onModifyHost(int oldHost, int newHost);
    void onUserLeave(int user);

    void onReceiveViewChanged(MtgUIDataInfo item, boolean isReceive);
    void onOrderChanged(MtgUIDataInfo item);
    void setOrientation(int orientation);
    boolean setTouchEvent(MotionEvent ev);

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onModifyMeetingShareDataPermission(boolean enableShare);
    void onModifyMeetingAntPermission(boolean enableAnt);

    interface IMtgUICreateScreenShareBtnStatusListener{
        void onScreenShareBtnStatus(boolean isVisible, boolean canShare);
        void onScreenShareStart();
        void onScreenShareStop();
    }

}
