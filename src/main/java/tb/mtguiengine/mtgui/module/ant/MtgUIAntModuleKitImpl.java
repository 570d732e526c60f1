/*
 * Bundles a screen-share kit and a whiteboard kit behind one object and passes meeting,
 * permission, orientation and activity-result events on to them. Both kits are created in the
 * constructor, so the fields are never null afterwards and no method checks them. Most meeting
 * events go to both kits, while data-frame callbacks and permission changes pick one kit by data
 * type or permission bit. All gesture callbacks go to the screen-share kit. Raw touch events go to
 * whichever kit reports being on the main view, with the whiteboard checked first.
 */
package tb.mtguiengine.mtgui.module.ant;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.ant.screenshare.IMtgUIScreenShareModuleKit;
import tb.mtguiengine.mtgui.module.ant.screenshare.MtgUIScreenShareModuleKitImpl;
import tb.mtguiengine.mtgui.module.ant.whiteboard.IMtgUIWhiteBoardModuleKit;
import tb.mtguiengine.mtgui.module.ant.whiteboard.MtgUIWhiteBoardModuleKitImpl;
import tb.mtguiengine.mtgui.module.meetingui.MtgGesture;
import tb.mtguiengine.mtgui.module.meetingui.MtgMeetingUIModule;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;

public final class MtgUIAntModuleKitImpl implements IMtgVideoModuleKit.IMtgUIOnDataFrameChangeListener, MtgGesture.MtgGestureListener, MtgMeetingUIModule.ITouchEventListener {

    /**
     * Created once in the constructor and never reassigned, so every method here can call it
     * without a null check.
     */
    private IMtgUIScreenShareModuleKit mScreenShareModuleKit;
    private IMtgUIWhiteBoardModuleKit mWhiteBoardModuleKit;

    public MtgUIAntModuleKitImpl() {
        mScreenShareModuleKit = new MtgUIScreenShareModuleKitImpl();
        mWhiteBoardModuleKit = new MtgUIWhiteBoardModuleKitImpl();
    }

    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener) {
        mWhiteBoardModuleKit.setUIChangeListener(mUIChangeListener);
        mScreenShareModuleKit.setUIChangeListener(mUIChangeListener);
    }

    /**
     * Screen share is initialised before the whiteboard, and unInitModule releases them in that
     * same order, not reversed.
     */
    public void initModule(Context context) {
        mScreenShareModuleKit.initModule(context);
        mWhiteBoardModuleKit.initModule(context);
    }

    public void unInitModule() {
        mScreenShareModuleKit.unInitModule();
        mWhiteBoardModuleKit.unInitModule();
    }

    public void notifyCreateWbBtnStatus(IMtgUIWhiteBoardModuleKit.IMtgUICreateWbBtnStatusListener listener) {
        mWhiteBoardModuleKit.notifyCreateWbBtnStatus(listener);
    }

    public void notifyCreateScreenShareBtnStatus(IMtgUIScreenShareModuleKit.IMtgUICreateScreenShareBtnStatusListener listener) {
        mScreenShareModuleKit.notifyCreateScreenShareBtnStatus(listener);
    }

    public void showWhiteBoard() {
        mWhiteBoardModuleKit.showWhiteBoard();
    }

    public void startScreenShare() {
        mScreenShareModuleKit.startScreenShare();
    }

    public void stopScreenShare() {
        mScreenShareModuleKit.stopScreenShare();
    }

    public void removeWhiteBoard() {
        // The remove request becomes hideWhiteBoard, because the whiteboard interface has no
        // separate remove operation.
        mWhiteBoardModuleKit.hideWhiteBoard();
    }

    /**
     * The uid, client type and names are not passed on; the kits are only told that the join
     * succeeded.
     */
    public void onJoinMeetingSuccess(int uid, byte clientType, String userDisplayName, String userName) {
        mScreenShareModuleKit.onJoinMeetingSuccess();
        mWhiteBoardModuleKit.onJoinMeetingSuccess();
    }

    public void onLeaveMeeting() {
        // The screen-share kit's hostUid argument always gets 0 here, since this method has no
        // host value to pass.
        mScreenShareModuleKit.onLeaveMeeting(0);
        mWhiteBoardModuleKit.onLeaveMeeting();
    }

    public void onCloseMeeting() {
        mScreenShareModuleKit.onCloseMeeting();
        mWhiteBoardModuleKit.onCloseMeeting();
    }

    public void onDisconnect(int reason) {
        // Only the screen-share kit receives the disconnect reason, because the whiteboard kit's
        // onDisconnect takes no argument.
        mScreenShareModuleKit.onDisconnect(reason);
        mWhiteBoardModuleKit.onDisconnect();
    }

    public void onMeetingReady() {
        mScreenShareModuleKit.onMeetingReady();
        mWhiteBoardModuleKit.onMeetingReady();
    }

    public void onModifyHost(int oldHost, int newHost) {
        mScreenShareModuleKit.onModifyHost(oldHost, newHost);
        mWhiteBoardModuleKit.onModifyHost(oldHost, newHost);
    }

    public void onUserLeave(int leaveUserId, int endReason) {
        // Only the screen-share kit hears that a user left, and endReason is dropped.
        mScreenShareModuleKit.onUserLeave(leaveUserId);
    }

    public void onModifyGlobalPermission(int oldPermissions, int newPermissions) {
        // XOR keeps just the bits that differ, so a kit is notified only when its own bit flips.
        // Example: old 8 and new 16 give change 24. Bit 8 is now clear, so the whiteboard gets
        // false, and bit 16 is now set, so screen share gets true. If old equals new, change is 0
        // and nothing is called.
        int change = oldPermissions ^ newPermissions;
        if ((change & 8) != 0) {
            if ((newPermissions & 8) != 0) {
                mWhiteBoardModuleKit.onModifyMeetingShareDataPermission(true);
            } else {
                mWhiteBoardModuleKit.onModifyMeetingShareDataPermission(false);
            }
        }

        if ((change & 16) != 0) {
            if ((newPermissions & 16) != 0) {
                mScreenShareModuleKit.onModifyMeetingShareDataPermission(true);
            } else {
                mScreenShareModuleKit.onModifyMeetingShareDataPermission(false);
            }
        }
    }

    public void onModifyPermission(int targetUid, int oldPermissions, int newPermissions, boolean isGlobalPermission) {
        // Applies the same bit 8 and bit 16 rule as onModifyGlobalPermission, but only when the
        // target is the local user. Changes for other users are dropped, and isGlobalPermission is
        // ignored.
        if (MtgEngineMgr.getInstance().isSelfUid(targetUid)) {
            int change = oldPermissions ^ newPermissions;
            if ((change & 8) != 0) {
                if ((newPermissions & 8) != 0) {
                    mWhiteBoardModuleKit.onModifyMeetingShareDataPermission(true);
                } else {
                    mWhiteBoardModuleKit.onModifyMeetingShareDataPermission(false);
                }
            }

            if ((change & 16) != 0) {
                if ((newPermissions & 16) != 0) {
                    mScreenShareModuleKit.onModifyMeetingShareDataPermission(true);
                } else {
                    mScreenShareModuleKit.onModifyMeetingShareDataPermission(false);
                }
            }
        }
    }

    // dataType 2 is the whiteboard, 1 is screen share
    public void onModifyMeetingAntPermission(int dataType, boolean hasPermission) {
        // Any data type other than 1 or 2 is ignored.
        if (dataType == 2) {
            mWhiteBoardModuleKit.onModifyMeetingAntPermission(hasPermission);
        }else if(dataType == 1){
            mScreenShareModuleKit.onModifyMeetingAntPermission(hasPermission);
        }
    }

    public void setOrientation(int orientation) {
        mScreenShareModuleKit.setOrientation(orientation);
        mWhiteBoardModuleKit.setOrientation(orientation);
    }

    /**
     * Nothing here filters by requestCode, so each kit receives every result, the whiteboard
     * first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWhiteBoardModuleKit.onActivityResult(requestCode, resultCode, data);
        mScreenShareModuleKit.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceiveViewChanged(MtgUIDataInfo item, boolean isReceiveView) {
        // Uses the same data-type codes as onModifyMeetingAntPermission. Other types fall through
        // without effect, and a null item would throw a NullPointerException.
        switch (item.dataType) {
            case 1:
                mScreenShareModuleKit.onReceiveViewChanged(item, isReceiveView);
                break;
            case 2:
                mWhiteBoardModuleKit.onReceiveViewChanged(item, isReceiveView);
                break;
        }
    }

    @Override
    public void onOrderChanged(MtgUIDataInfo item) {
        switch (item.dataType) {
            case 1:
                mScreenShareModuleKit.onOrderChanged(item);
                break;
            case 2:
                mWhiteBoardModuleKit.onOrderChanged(item);
                break;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The cast needs the screen-share kit object to also implement MtgGestureListener, which
        // its interface type does not guarantee; if it does not, a ClassCastException is thrown.
        // The whiteboard never receives these gestures.
        return ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onSingleTapConfirmed(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onScale(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        ((MtgGesture.MtgGestureListener) mScreenShareModuleKit).onScaleEnd(detector);
    }

    @Override
    public boolean setTouchEvent(MotionEvent event) {
        // The whiteboard is checked first, so if both kits claim the main view, the whiteboard
        // gets the event. A return of false means neither kit was on the main view.
        if (mWhiteBoardModuleKit.isShowOnMainView()) {
            return mWhiteBoardModuleKit.setTouchEvent(event);
        } else if (mScreenShareModuleKit.isShowOnMainView()) {
            return mScreenShareModuleKit.setTouchEvent(event);
        }
        return false;
    }
}
