/*
 * Owns a full-screen FrameLayout that the meeting UI hangs from. The constructor creates this
 * root, and setParentView attaches it to a host layout or moves it. initModule fills the root with
 * a countdown view and three popup containers, and builds the settings, conference-mode settings
 * and exit views. The conference-mode view is shared with the settings view. Meeting events (join,
 * host and presenter changes, live start and stop, orientation, permissions, lock state) are
 * passed on to those views. onViewClick and the gesture callbacks decide which popup opens or
 * closes and when the toolbar toggles. unInitModule hides and destroys everything initModule made.
 */
package tb.mtguiengine.mtgui.module.meetingui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.view.MtgUIMeetingConfModeSetView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingExitView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingSetView;
import tb.mtguiengine.mtgui.view.MtgUIPopupView;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.countdown.MtgUICountdown;
import tb.mtguiengine.mtgui.view.toolbar.MtgUIToolbar;

public class MtgMeetingUIModule {

    private Context mContext;
    private FrameLayout mRootView;
    private MtgUICountdown mMtgUICountdownView;

    private MtgUIPopupView mFirstPopupView;
    private MtgUIPopupView mSecondPopupView;
    private MtgUIPopupView mThreePopupView;
    private MtgUIMeetingSetView mMeetingSetView;
    private MtgUIMeetingConfModeSetView mMtgUIMeetingConfModeSetView;
    private MtgUIMeetingExitView mMeetingExitView;
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
    private boolean mShowPromotionExitPureAudio;
    /**
     * Created lazily by initRootViewClickCallback, reused on later calls and nulled in
     * unInitModule.
     */
    private MtgGesture mMtgGesture;
    /**
     * Receives every touch on the root alongside the gesture detector; see the touch listener
     * below.
     */
    private ITouchEventListener mTouchEventListener;

    public FrameLayout getRootView() {
        return this.mRootView;
    }


    public MtgUIMeetingExitView getMeetingExitView() {
        return mMeetingExitView;
    }

    public MtgUIPopupView getFirstPopupView() {
        return mFirstPopupView;
    }

    public MtgUIPopupView getSecondPopupView() {
        return mSecondPopupView;
    }

    public MtgUIPopupView getThreePopupView() {
        return mThreePopupView;
    }

    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener) {
        this.mUIChangeListener = listener;
    }

    public void setmTouchEventListener(ITouchEventListener mTouchEventListener) {
        this.mTouchEventListener = mTouchEventListener;
    }

    /**
     * The root exists from construction, so getRootView and setParentView work before initModule.
     */
    public MtgMeetingUIModule(Context context) {
        mContext = context;
        _initRootView();
    }

    /**
     * MATCH_PARENT in both directions makes the root fill whatever parent setParentView gives it.
     */
    public void _initRootView() {
        mRootView = new FrameLayout(mContext);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAppEnterBackground(boolean background) {
        mMeetingSetView.setAppEnterBackground(background);
    }

    /**
     * The exit window is shown on the root. Each call replaces the dismiss listener, whose job is
     * to hide the given toolbar when the window closes.
     */
    public void showExitView(final MtgUIToolbar mToolbarView) {
        mMeetingExitView.showWnd(mRootView,true);
        mMeetingExitView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mToolbarView.hideToolbar();
            }
        });
    }

    public void onModifyMeetingSyncLayout() {
        if (mMeetingSetView != null){
            mMeetingSetView.refreshPreviewVideoZOrder();
        }
    }

    public void onLiveStart() {
        mMtgUICountdownView.onLiveStart();
    }

    public void onLiveStop() {
        mMtgUICountdownView.onLiveStop();
    }

    /**
     * Both UIDs are compared with the self user. If self gains host, the settings view switches to
     * host mode and a tip appears. If self loses host, an open exit view is closed first, then
     * settings switch back and a tip appears. For example, with self UID 5, old 3 and new 5, the
     * first branch runs. With old 3 and new 4, only the conference-mode view is updated.
     */
    public void onModifyHost(MtgUIUser mSelfUserInfo, int oldUid, int newUid) {
        mMtgUIMeetingConfModeSetView.onModifyHost(oldUid, newUid);
        if (newUid == mSelfUserInfo.getUid()) {
            mMeetingSetView.onModifyHost(true);
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_become_host);
        } else if (oldUid == mSelfUserInfo.getUid()) {
            if (mMeetingExitView.isShow()) {
                mMeetingExitView.dismiss();
            }
            mMeetingSetView.onModifyHost(false);
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_cancel_host);
        }
    }

    public void onModifyPresenter(int oldUid, int newUid) {
        mMtgUIMeetingConfModeSetView.onModifyPresenter(oldUid, newUid);
    }

    public void onModifyMeetingSynchr(int type) {
        mMtgUIMeetingConfModeSetView.onModifyMeetingSynchr(type);
    }

    public void onModifyFollowPresenter(int type) {
        mMtgUIMeetingConfModeSetView.onModifyFollowPresenter(type);
    }

    public void onNotifyMeetingDestroy() {
        mMtgUICountdownView.onLeaveMeeting();
    }

    /**
     * The countdown receives the self user before its join notification. Settings are told of the
     * join before they get the user.
     */
    public void onJoinMeetingSuccess(MtgUIUser mSelfUserInfo, int uid,
                                     byte clientType, String userDisplayName, String userName, byte userType) {
        mMtgUICountdownView.setUserInfo(mSelfUserInfo);
        mMtgUICountdownView.onJoinMeeting();
        mMeetingSetView.onJoinSucess();
        mMeetingSetView.setUserInfo(mSelfUserInfo);
        mMtgUIMeetingConfModeSetView.setUserInfo(mSelfUserInfo);
    }

    /**
     * An open exit view is dismissed and shown again so it is rebuilt under the new orientation
     * with a fresh dismiss listener.
     */
    public void setOrientation(int orientation, MtgUIToolbar mToolbarView) {
        mFirstPopupView.setOrientation(orientation);
        mSecondPopupView.setOrientation(orientation);
        mThreePopupView.setOrientation(orientation);
        if (mMeetingExitView.isShow()) {
            mMeetingExitView.dismiss();
            showExitView(mToolbarView);
        }
    }

    /**
     * The root is detached from click handling and emptied first. Each popup is hidden if visible
     * before being destroyed. The settings view drops its conference-mode link before both views
     * are destroyed separately.
     */
    public void unInitModule() {
        mRootView.setOnClickListener(null);
        mRootView.removeAllViews();
        mMtgUICountdownView.destroyView();
        mMtgUICountdownView = null;

        if (mFirstPopupView.isShow()){
            mFirstPopupView.hideView();
        }
        mFirstPopupView.destroyView();
        mFirstPopupView = null;

        if (mSecondPopupView.isShow()){
            mSecondPopupView.hideView();
        }
        mSecondPopupView.destroyView();
        mSecondPopupView = null;

        if (mThreePopupView.isShow()){
            mThreePopupView.hideView();
        }
        mThreePopupView.destroyView();
        mThreePopupView = null;

        mMeetingSetView.setMtgUIMeetingConfModeSetView(null);
        mMeetingSetView.destroyView();
        mMeetingSetView = null;

        mMeetingExitView.destroyView();
        mMeetingExitView.setExitViewListener(null);
        mMeetingExitView = null;

        mMtgUIMeetingConfModeSetView.destroyView();
        mMtgUIMeetingConfModeSetView = null;

        mMtgGesture = null;
    }

    /**
     * All three popups share the same overlay colour. The first gets the meeting popup background
     * for its content, and the second and third get white. Must run after the constructor, since
     * every container is created on mRootView.
     */
    public void initModule(MtgUIMeetingSetView.SetViewListener viewListener,
                           MtgUIMeetingExitView.ExitViewListener exitViewListener) {
        mMtgUICountdownView = new MtgUICountdown();
        mMtgUICountdownView.createView(mContext, mRootView);
        mFirstPopupView = new MtgUIPopupView();
        mFirstPopupView.createView(mContext, mRootView);
        mFirstPopupView.setPopupBackgroundColor(mContext.getResources().getColor(R.color.mtgui_70percent_opaque_dark));
        mFirstPopupView.setContentBackgroundColor(mContext.getResources().getColor(R.color.mtgui_meeting_popwindow_bg));

        mSecondPopupView = new MtgUIPopupView();
        mSecondPopupView.createView(mContext, mRootView);
        mSecondPopupView.setPopupBackgroundColor(mContext.getResources().getColor(R.color.mtgui_70percent_opaque_dark));
        mSecondPopupView.setContentBackgroundColor(mContext.getResources().getColor(R.color.white));

        mThreePopupView = new MtgUIPopupView();
        mThreePopupView.createView(mContext, mRootView);
        mThreePopupView.setPopupBackgroundColor(mContext.getResources().getColor(R.color.mtgui_70percent_opaque_dark));
        mThreePopupView.setContentBackgroundColor(mContext.getResources().getColor(R.color.white));
        //设置界面
        mMeetingSetView = new MtgUIMeetingSetView(mContext);
        mMeetingSetView.setViewListener(viewListener);
        mMtgUIMeetingConfModeSetView = new MtgUIMeetingConfModeSetView();
        mMeetingSetView.setMtgUIMeetingConfModeSetView(mMtgUIMeetingConfModeSetView);

        // A click outside the settings view hides the second popup, the container onViewClick uses
        // for settings.
        mMeetingSetView.setOutSideClickListener(new MtgUIMeetingSetView.OutSideClickListener() {
            @Override
            public void onOutSideClickListener() {
                mSecondPopupView.hideView();
            }
        });
        //退出界面
        mMeetingExitView = new MtgUIMeetingExitView(mContext);
        mMeetingExitView.setExitViewListener(exitViewListener);
    }

    /**
     * ID 0 shows the caller's popupContent in the first popup, and ID 1 shows settings in the
     * second. ID 3 opens the exit view for the host and the join module's leave dialog for anyone
     * else. IDs 10, 12, 16 and 17 just close the first popup, and ID 13 closes it and heads to the
     * home screen. Other IDs are ignored.
     */
    public void onViewClick(boolean isSelfHost,MtgMeetingJoinModule mMeetingJoinManager,MtgUIToolbar mtgUIToolbar,MtgUIBasePopupContent popupContent,
            int viewID, Activity activity) {
        switch (viewID) {
            case 0: {
                mFirstPopupView.showView(popupContent, 2);
                break;
            }
            case 1: {
                mSecondPopupView.showView(mMeetingSetView, 1);
                break;
            }
            case 3: {
                if (isSelfHost) {
                    showExitView(mtgUIToolbar);
                } else {
                    mMeetingJoinManager.showLeaveMeetingDialog(mtgUIToolbar);
                }
                break;
            }
            case 10: {
                mFirstPopupView.hideView();
                break;
            }
            case 12: {
                mFirstPopupView.hideView();
                break;
            }
            case 13: {
                mFirstPopupView.hideView();
                exitToSystemHome(activity);
                break;
            }
            case 16: {
                mFirstPopupView.hideView();
                break;
            }
            case 17: {
                mFirstPopupView.hideView();
                break;
            }
        }
    }

    /**
     * A null activity does nothing. Without the float permission, the permission is requested and
     * home is not opened on this call, so a later call is needed once it is granted.
     */
    public void exitToSystemHome(Activity activity){
        if (activity != null) {
            if (!TBVideoFloatUtils.getInstance().checkFloatPermission(activity)) {
                TBVideoFloatUtils.getInstance().applyPermission(activity);
            } else {
                TBVideoFloatUtils.getInstance().intentToHome(activity);
            }
        }
    }

    /**
     * Content raised from outside this module always goes to the second popup with mode 2.
     */
    public void onPopupViewShow(MtgUIBasePopupContent popupContent) {
        mSecondPopupView.showView(popupContent, 2);
    }


    /**
     * If the root already sits in this parent, nothing changes. If it sits in another parent, it
     * is removed first, because Android refuses addView for a view that still has a parent. A null
     * parent just detaches it.
     */
    public void setParentView(ViewGroup parent) {
        if (mRootView != null) {
            ViewGroup parentOld = (ViewGroup) mRootView.getParent();
            if (parentOld != null) {
                if (parentOld == parent) {
                    return;
                }
                parentOld.removeView(mRootView);
            }
            if (parent != null) {
                parent.addView(mRootView);
            }
        }
    }

    /**
     * Nothing is installed when the root or toolbar is null. The gesture object is kept, but its
     * listener is replaced on every call.
     */
    public void initRootViewClickCallback(final MtgUIToolbar toolbarModule, final MtgGesture.MtgGestureListener listener) {
        if (mRootView == null || toolbarModule == null){
            return;
        }

        if (mMtgGesture == null){
            mMtgGesture = new MtgGesture(mContext);
        }
        mMtgGesture.setGestureListener(new MtgGesture.MtgGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps return the caller's result, and false without a caller. Scroll and
                // scale are forwarded but report false.
                if (listener != null){
                    return listener.onDoubleTap(e);
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap hides a visible toolbar. A hidden toolbar is shown, with argument
                // 5000, only when the first and second popups exist and are both closed; the third
                // popup is not checked. The tap is always reported as consumed.
                if (toolbarModule.isShow()){
                    toolbarModule.hideToolbar();
                }else {
                    if (getFirstPopupView() != null && !getFirstPopupView().isShow()
                            && getSecondPopupView() != null && !getSecondPopupView().isShow()){
                        toolbarModule.showToolbar(5000);
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (listener != null){
                    listener.onScroll(e1, e2, distanceX, distanceY);
                }
                return false;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (listener != null){
                    listener.onScale(detector);
                }
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null){
                    listener.onScaleEnd(detector);
                }
            }
        });

        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both the gesture detector and the touch listener are called for every event
                // before the results are combined. The event counts as consumed if either returns
                // true.
                boolean ret1 = false;
                if (mMtgGesture != null){
                    ret1 = mMtgGesture.onTouchEvent(event);
                }

                boolean ret2 = false;
                if (mTouchEventListener != null){
                    ret2 = mTouchEventListener.setTouchEvent(event);
                }
                return ret1 || ret2;
            }
        });
    }

    public void onLockMeetingStatusChanged(boolean lock, boolean isError) {
        if (mMeetingSetView != null){
            mMeetingSetView.onLockMeetingStatusChanged(lock, isError);
        }
    }

    /**
     * The XOR keeps only the bits that changed, and only bits 8 and 0x10 act. For example, old
     * 0x08 and new 0x10 give 0x18: whiteboard creation is set false and screen-share creation
     * true. A bit that stayed the same calls no setter.
     */
    public void onModifyGlobalPermission(int oldPermission, int newPermission) {
        int changePermission = oldPermission ^ newPermission;
        if ((changePermission & 8) != 0){
            if ((newPermission & 8) != 0){
                mMeetingSetView.setCreateWhiteBoardPermisson(true);
            }else {
                mMeetingSetView.setCreateWhiteBoardPermisson(false);
            }
        }

        if ((changePermission & 0x10) != 0){
            if ((newPermission & 0x10) != 0){
                mMeetingSetView.setCreateScreenSharePermission(true);
            }else {
                mMeetingSetView.setCreateScreenSharePermission(false);
            }
        }
    }

    /**
     * Returning true makes the root's touch listener report the event as consumed.
     */
    public interface ITouchEventListener {
        boolean setTouchEvent(MotionEvent event);
    }
}
