/*
 * Defines what a whiteboard kit must offer so the aggregator can drive it: setup, showing and
 * hiding, meeting lifecycle, data-frame changes, orientation, touch handling and two permission
 * switches. Its nested listener tells a caller when a whiteboard is created and whether the
 * share-whiteboard button should be shown and enabled.
 */
package tb.mtguiengine.mtgui.module.ant.whiteboard;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;

/**
 * 白板创建
 */
public interface IMtgUIWhiteBoardModuleKit {
    void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener);
    void initModule(Context context);
    void unInitModule();

    void notifyCreateWbBtnStatus(IMtgUICreateWbBtnStatusListener listener);

    void showWhiteBoard();

    void hideWhiteBoard();

    void onJoinMeetingSuccess();

    void onLeaveMeeting();

    void onCloseMeeting();

    void onDisconnect();

    void onMeetingReady();

    void onModifyHost(int oldHost, int newHost);

    void onReceiveViewChanged(MtgUIDataInfo item, boolean viewState);

    void onOrderChanged(MtgUIDataInfo item);

    void setOrientation(int orientation);

    /**
     * The aggregator checks this before the screen-share kit's own flag, so returning true here
     * claims all raw touch events.
     */
    boolean isShowOnMainView();

    boolean setTouchEvent(MotionEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 会议管会议使用共享白板的权限
     */
    void onModifyMeetingShareDataPermission(boolean enableShare);
    /**
     * 允许/禁止 使用ANT
     */
    void onModifyMeetingAntPermission(boolean enableAnt);

    interface IMtgUICreateWbBtnStatusListener {
        void onWhiteboardCreated();

        void onShareWhiteBtnStatus(boolean isVisible, boolean canWhiteBoard);
    }
}
