/*
 * Builds and drives the in-meeting overlay: a top bar with elapsed meeting time and the meeting
 * code, a bottom row of buttons, an orientation toggle, a draggable floating audio button with a
 * bubble hint, and a network statistics panel. All views are inflated once in the constructor into
 * the given root. After that, meeting lifecycle calls (onJoinMeeting, onMeetingReady,
 * onLeaveMeeting, onDisconnect) and MtgUIUser listener callbacks update button state. Handlers on
 * the constructing thread's looper do the timed work: auto-hide, a one-second clock tick, a
 * one-second stats refresh, a 10 s bubble hide and a 120 s raised-hand timeout. setUserInfo must
 * run before showToolbar or any user-dependent click, and destroyView cancels the pending messages
 * and detaches the listeners.
 */
package tb.mtguiengine.mtgui.view.toolbar;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.macros.MtgPermission;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIUserInfoListener;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.view.MtgAudioVolumeView;
import tb.mtguiengine.mtgui.utils.MtgUIClickUtils;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.MtgUIUserStatusModule;
import tb.mtguiengine.mtgui.utils.NotchInScreenUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBaseBubbleTextView;
import tb.mtguiengine.mtgui.view.base.MtgUIBaseDragView;
import tb.mtguiengine.mtgui.view.base.MtgUIBaseImageTextView;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

/**
 * Extending IMtgUIUserInfoListener lets setUserInfo register this object on the MtgUIUser so
 * status and permission changes reach the refresh methods. The same instance is the
 * OnClickListener for every bottom-bar button.
 */
public class MtgUIToolbar extends IMtgUIUserInfoListener implements View.OnClickListener, IMtgVideoModuleKit.IMtgUILayoutChangeListener {

    /**
     * onToolbarShow fires only on a real visibility change: true when showToolbar turns the bars
     * on and false when hideToolbar turns them off.
     */
    public interface ToolbarListener extends IMtgUIViewClickListener {
        void onToolbarShow(boolean bShow);
    }

    private Context mContext;
    private ViewGroup mToolbarView;

    // about mtg engine
    private MtgControlKit mMtgControlKit;
    /**
     * Turns mUserInfo into the integer codes 1 to 3 that _refreshVideoStatus and
     * _refreshAudioStatus switch on. It is created in _initToolbar and cleared in destroyView.
     */
    private MtgUIUserStatusModule mUserStatusModule;

    // layout
    private TranslateAnimation mBottomBarAnimator;

    private ViewGroup mLlTop;
    private ViewGroup mLlBottom;

    // top view
    private TextView mTvTime;
    private TextView mTvMeetingId;
    /**
     * Server-side open time, in seconds, from mtgOpenTimestamp. Elapsed time is mTimeDiff + local
     * seconds − mOpenTimestamp.
     */
    private long mOpenTimestamp;
    /**
     * Server seconds minus local seconds, taken once in onMeetingReady. Example: server 1000 and
     * local 990 give 10. With an open time of 700 and a later local time of 1050, the elapsed time
     * is 10 + 1050 − 700 = 360, shown as "06:00".
     */
    private long mTimeDiff;
    /**
     * Duration in ms of the top-bar and bottom-bar slides. The orientation icon uses its own fixed
     * 200 ms.
     */
    private long mToolBarAnimTime = 300;
    private TranslateAnimation mTopBarAnimator;
    private ImageView mOrientationIv;
    private TranslateAnimation mOrientationBarAnimator;

    // bottom view
    private MtgUIBaseImageTextView mUserListView;
    private MtgUIBaseImageTextView mChatView;
    private MtgUIBaseImageTextView mMoreView;
    private MtgUIBaseImageTextView mShareView;
    private MtgUIBaseImageTextView mExitView;
    private MtgUIBaseImageTextView mVideoView;
    private MtgUIBaseImageTextView mAudioView;
    private MtgUIBaseImageTextView mLoudSpeaker;
    private MtgUIBaseImageTextView mHandsUpView;

    // float audio view
    private MtgUIBaseDragView mDragAudio;
    private ImageView mFloatAudioImg;
    private TextView mFloatAudioTv;
    private MtgAudioVolumeView mFloatAudioPower;

    //trumpet view
    private MtgUIBaseImageTextView mTrumpetView;
    private ImageView mIvChatNew;
    private RelativeLayout mRlChatView;

    // float audio btn
    private MtgUIBaseBubbleTextView mBubbleAudioToast;
    /**
     * Holds the last audio status code shown, so _showBubbleAudioToast re-shows the bubble only
     * when that code changes.
     */
    private int mBubbleAudioStatus;    // 悬浮声音气泡状态
    private RelativeLayout rlRoorView;

    private ToolbarListener mToolbarListener;

    private MtgUIUser mUserInfo;

    // network data
    private View mNetworkDataView;
    private RelativeLayout mRlNetworkStream;
    private TextView mTvNetworkUpstream;
    private TextView mTvNetworkDownstream;
    private ListView mLvNetworkDataList;
    private MtgEngineMediaStatsObserver mMediaStatsObserver;
    private MtgEngineMediaStatsObserver.NetWorkDataAdapter mNetWorkDataAdapter;
    /**
     * Last value passed to ShowNetwork.
     */
    private boolean mbShowNetwork;

    // handler
    private Handler mHandlerHideBubbleAudioToast = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _hideBubbleAudioToast();
        }
    };

    /**
     * Runs hideToolbar when the delay given to showToolbar expires.
     */
    private Handler mHandlerHideToolbarShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideToolbar();
        }
    };

    /**
     * Refreshes the clock, then reposts itself every 1000 ms. showToolbar starts the chain only if
     * none is pending and hideToolbar removes it, so the clock ticks only while the toolbar is
     * shown.
     */
    private Handler mHandlerTimeShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _refreshMeetingTime();
            mHandlerTimeShow.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Once started, this reposts itself every second until message 0 is removed, which happens in
     * onLeaveMeeting, in onJoinMeeting when the panel is not visible, and in destroyView.
     */
    private Handler mHanderNetworkShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _refreshNetworkData();
            sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Message 1 is posted 120 s after a hand is raised. If the button is still selected, it lowers
     * the hand on the engine and sets the timeout flag, which callers read with isHandsUpTimeOut
     * and clear with resetHandsUpTimeOut.
     */
    private Handler mHandlerHandUp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mHandsUpView.isSelected()) {
                mIsHandsUpTimeOut = true;
                mHandsUpView.setSelected(false);
                mMtgControlKit.handsDown();
            }
        }

    };

    /**
     * Read from the "handsUp" engine parameter in onJoinMeeting. It gates whether the hand button
     * is visible and whether a new host's raised hand is lowered.
     */
    private boolean mIsHansUpButtonEnabled;
    private boolean mIsHandsUpTimeOut = false;
    /**
     * Holds a Configuration orientation constant. It starts at 0, which differs from both portrait
     * (1) and landscape (2), so the first setOrientation call always takes effect.
     */
    private int mScreenOrientation;
    /**
     * Stays false until onMeetingReady has computed the time offsets, so _refreshMeetingTime does
     * nothing before then.
     */
    private boolean mIsMeetingReady = false;
    /**
     * The first show sets the bars VISIBLE directly; every later show slides them in.
     */
    private boolean mIsFirstShowToolbar = true;
    private boolean mShowToolbarView = false;
    /**
     * Cleared for live users by _updateLiveUI, so the bottom-bar and orientation-icon animations
     * are skipped for views that stay GONE.
     */
    private boolean mLlBottomEnable = true;
    private boolean mbIsShowVideoListHorizontalLeft = true;
    /**
     * mIsLand is the orientation this object believes is current. mClick marks a rotation
     * requested by the button. mClickLand and mClickPort are cleared by the button and set again
     * when the sensor confirms the matching posture.
     */
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;

    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
    private OrientationEventListener mOrientationListener;

    public boolean isHandsUpTimeOut() {
        return mIsHandsUpTimeOut;
    }

    public void resetHandsUpTimeOut() {
        mIsHandsUpTimeOut = false;
    }

    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener) {
        mUIChangeListener = listener;
    }

    /**
     * Always returns false, so no key event is consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Forwards the send and receive quality values unchanged to the stats observer behind the
     * network panel.
     */
    public void onNetworkQuality(int sendQuality, int recvQuality) {
        mMediaStatsObserver.onNetworkQuality(sendQuality, recvQuality);
    }

    /**
     * mContext must be set before _createView, which inflates with it. hideToolbar here only
     * clears handler messages because mShowToolbarView starts false. ShowNetwork then applies the
     * meeting setting to the new panel and may start its refresh, and startListener enables the
     * orientation sensor.
     */
    public MtgUIToolbar(Context context, ViewGroup rootView, ToolbarListener listener,
                        MtgUIEngineMainModule.IMtgUIChangeListener uiChangeListener) {
        mUIChangeListener = uiChangeListener;
        mContext = context;
        _createView(rootView);

        setToolbarListener(listener);
        hideToolbar();
        ShowNetwork(MtgUIMeetingInfo.getShowNetwork());
        startListener();
    }

    public void setToolbarListener(ToolbarListener listener) {
        mToolbarListener = listener;
    }

    /**
     * Registers this object for the user's change callbacks; destroyView removes that
     * registration. A null argument is stored, but showToolbar and the media clicks dereference
     * mUserInfo.
     */
    public void setUserInfo(MtgUIUser userInfo) {
        mUserInfo = userInfo;
        if (mUserInfo != null) {
            mUserInfo.addUserInfoListener(this);
        }
    }

    /**
     * Does nothing when the orientation is unchanged. Otherwise it tells the drag view, swaps the
     * icon (only for portrait or landscape; other values are stored with the icon untouched), and
     * repositions the bubble and the network panel.
     */
    public void setOrientation(int orientation) {
        if (orientation != mScreenOrientation) {
            mDragAudio.orientationChange();
            mScreenOrientation = orientation;
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mOrientationIv.setImageResource(R.drawable.mtgui_toolbar_change_orientation_vertical_icon);
            } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mOrientationIv.setImageResource(R.drawable.mtgui_toolbar_change_orientation_horizontal_icon);
            }
            _updateBottomToolBarMargin(orientation, mbIsShowVideoListHorizontalLeft);
            _updateBubbleToastPosition();
            _updateNetDataView();
        }
    }

    /**
     * Landscape sets a 60dp top margin and portrait on a notched screen sets 100dp. Portrait
     * without a notch keeps whatever margin the layout params already hold.
     */
    private void _updateNetDataView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlNetworkStream.getLayoutParams();
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.topMargin = MtgUIScreenUtil.dp2px(mContext, 60f);
        } else if (NotchInScreenUtils.hasNotchInScreen(mContext)) {
            params.topMargin = MtgUIScreenUtil.dp2px(mContext, 100f);
        }
        mRlNetworkStream.setLayoutParams(params);
    }

    private void _updateBubbleToastPosition() {
        // The bubble is repositioned only if it exists and is not GONE, anchored to the floating
        // button within the root view's current size.
        if (mBubbleAudioToast != null && View.GONE != mBubbleAudioToast.getVisibility()) {
            mBubbleAudioToast.showAtLocationTop(mDragAudio, rlRoorView.getWidth(), rlRoorView.getHeight());
        }
    }

    /**
     * The sensor reports device angles in degrees. 0–30 or 330 and above count as portrait and
     * 230–310 as landscape; other angles, including the unknown value −1, change nothing, which
     * leaves a dead zone between the two bands.
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(mContext) {

            @Override
            public void onOrientationChanged(int rotation) {
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {// 旋转到竖屏
                    // After a button rotation, the sensor only clears the flags once the device
                    // reaches the matching posture. Example: tapping to landscape while held
                    // upright sets mIsLand true, mClickLand false and mClick true. A reading of
                    // 10° then does nothing, so the forced landscape stays. Turning the device to
                    // 270° sets mClickLand true and mClick false. A later 10° reading takes the
                    // else branch, returns control to SCREEN_ORIENTATION_USER and sets mIsLand
                    // false.
                    if (mClick) {
                        if (!mIsLand || mClickLand) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    } else {
                        // Without a pending button rotation, a physical turn to portrait while
                        // marked landscape hands orientation back to the user/sensor setting.
                        if (mIsLand && null != mUIChangeListener) {
                            mUIChangeListener.onViewOrientationChange(ActivityInfo.SCREEN_ORIENTATION_USER);
                            mIsLand = false;
                            mClick = false;
                        }
                    }

                } else if ((rotation >= 230 && rotation <= 310)) {// 旋转到横屏
                    // Mirrors the portrait case: it confirms a button rotation once the device is
                    // held in landscape, or hands control back to the sensor after a physical
                    // turn.
                    if (mClick) {
                        if (mIsLand || mClickPort) {
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        }
                    } else {
                        if (!mIsLand && null != mUIChangeListener) {

                            mUIChangeListener.onViewOrientationChange(ActivityInfo.SCREEN_ORIENTATION_USER);
                            mIsLand = true;
                            mClick = false;
                        }
                    }

                }

            }
        };
        mOrientationListener.enable();
    }


    private void _updateBottomToolBarMargin(int orientation, boolean mbIsShowVideoListHorizontalLeft) {
    }

    /**
     * Stores the flag and, once the panel exists, shows or hides it. Showing also posts the first
     * one-second refresh.
     */
    public void ShowNetwork(boolean bShowNetwork) {
        mbShowNetwork = bShowNetwork;
        if (mNetworkDataView != null) {
            if (bShowNetwork) {
                if (mNetworkDataView.getVisibility() != View.VISIBLE) {
                    mNetworkDataView.setVisibility(View.VISIBLE);
                }
                mHanderNetworkShow.sendEmptyMessageDelayed(0, 1000);
            } else {
                if (mNetworkDataView.getVisibility() == View.VISIBLE) {
                    mNetworkDataView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Cancels each handler's pending message by the same what code it was posted with (1 for the
     * hand timeout, 0 otherwise). It then unregisters from the user, detaches the stats observer
     * from the engine and disables the orientation sensor.
     */
    public void destroyView() {
        if (mHandlerHideBubbleAudioToast.hasMessages(0)) {
            mHandlerHideBubbleAudioToast.removeMessages(0);
        }
        if (mHandlerHideToolbarShow.hasMessages(0)) {
            mHandlerHideToolbarShow.removeMessages(0);
        }
        if (mHandlerTimeShow.hasMessages(0)) {
            mHandlerTimeShow.removeMessages(0);
        }
        if (mHandlerHandUp.hasMessages(1)) {
            mHandlerHandUp.removeMessages(1);
        }
        if (mHanderNetworkShow.hasMessages(0)) {
            mHanderNetworkShow.removeMessages(0);
        }

        if (null != mUserInfo) {
            mUserInfo.removeUserInfoListener(this);
            mUserInfo = null;
        }

        MtgEngine.shareInstance().setStatsObserver(null);
        mMtgControlKit = null;

        mUserStatusModule = null;
        mToolbarView = null;

        mUIChangeListener = null;
        mOrientationListener.disable();
    }

    /**
     * The control kit is fetched first because both init steps and most later methods call it. The
     * network panel is added to the parent before the toolbar, so the toolbar sits above it in
     * child order.
     */
    private void _createView(final ViewGroup parent) {
        mMtgControlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);

        _initNetwrok(mContext, parent);
        _initToolbar(mContext, parent);
    }

    /**
     * Brings the one-second stats refresh in line with the panel's visibility, starting it only if
     * none is pending. It then reads the hands-up feature flag and applies it to the hand button.
     */
    public void onJoinMeeting() {
        if (mNetworkDataView.getVisibility() == View.VISIBLE) {
            if (!mHanderNetworkShow.hasMessages(0)) {
                mHanderNetworkShow.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            if (mHanderNetworkShow.hasMessages(0)) {
                mHanderNetworkShow.removeMessages(0);
            }
        }

        mMediaStatsObserver.onJoinMeeintg();

        mIsHansUpButtonEnabled = mMtgControlKit.findParamBool("handsUp", false);
        _updateHandUpVisibleState();

        mMtgControlKit.findParamBool("mcWb", false);  // 主持人白板权限
    }

    /**
     * Stops the stats refresh before telling the observer the meeting has ended.
     */
    public void onLeaveMeeting() {
        if (mHanderNetworkShow.hasMessages(0)) {
            mHanderNetworkShow.removeMessages(0);
        }
        mMediaStatsObserver.onLeaveMeeting();
    }

    /**
     * Hides the floating audio button until onMeetingReady shows it again. It cancels the hand
     * timeout and clears the button's selection without calling handsDown.
     */
    public void onDisconnect() {
        if (mDragAudio != null) {
            mDragAudio.setVisibility(View.GONE);
        }
        mHandlerHandUp.removeMessages(1);
        mHandsUpView.setSelected(false);
    }

    /**
     * Inflated with attachToRoot false and then added explicitly. During construction
     * mbShowNetwork still has its default false, so the hide branch is skipped and visibility is
     * decided later by ShowNetwork.
     */
    private void _initNetwrok(Context context, ViewGroup parent) {

        mNetworkDataView = LayoutInflater.from(context).inflate(R.layout.view_network_data, parent, false);
        mRlNetworkStream = (RelativeLayout) mNetworkDataView.findViewById(R.id.rl_network_stream_data);
        mTvNetworkUpstream = (TextView) mNetworkDataView.findViewById(R.id.tv_network_upstream_data);
        mTvNetworkDownstream = (TextView) mNetworkDataView.findViewById(R.id.tv_network_downstream_data);
        mLvNetworkDataList = (ListView) mNetworkDataView.findViewById(R.id.lv_network_data_list);
        parent.addView(mNetworkDataView);
        if (mbShowNetwork && mNetworkDataView.getVisibility() == View.VISIBLE) {
            mNetworkDataView.setVisibility(View.GONE);
        }

        mMediaStatsObserver = new MtgEngineMediaStatsObserver(mContext);
        MtgEngine.shareInstance().setStatsObserver(mMediaStatsObserver);
        // The adapter is an inner class of the observer instance, so the list shows that
        // observer's per-stream data.
        mNetWorkDataAdapter = mMediaStatsObserver.new NetWorkDataAdapter(mContext);
        mLvNetworkDataList.setAdapter(mNetWorkDataAdapter);
        // A long press toggles the per-stream list. Returning false leaves the long click
        // unconsumed.
        mRlNetworkStream.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLvNetworkDataList.getVisibility() == View.VISIBLE) {
                    mLvNetworkDataList.setVisibility(View.GONE);
                } else {
                    mLvNetworkDataList.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }


    private void _initToolbar(Context context, ViewGroup parent) {
        mToolbarView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_toolbar, parent, false);
        parent.addView(mToolbarView);

        mUserListView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_userlist);
        mIvChatNew = (ImageView) mToolbarView.findViewById(R.id.iv_toolbar_chat_new);
        mRlChatView = (RelativeLayout) mToolbarView.findViewById(R.id.rl_toolbar_chat);
        mChatView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_chat);
        mMoreView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_more);
        mShareView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_share);
        mExitView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_exit);
        mVideoView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_video);
        mFloatAudioTv = (TextView) mToolbarView.findViewById(R.id.tv_Audio_float);
        mFloatAudioImg = (ImageView) mToolbarView.findViewById(R.id.audio_img_float);
        mFloatAudioPower = (MtgAudioVolumeView) mToolbarView.findViewById(R.id.audio_power_float);
        mDragAudio = (MtgUIBaseDragView) mToolbarView.findViewById(R.id.drag_audio_btn);
        rlRoorView = (RelativeLayout) mToolbarView.findViewById(R.id.rl_root);

        mAudioView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_audio);
        mLoudSpeaker = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_loudspeaker);
        mTrumpetView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_trumpet);
        mTvTime = (TextView) mToolbarView.findViewById(R.id.tv_toolbar_time);
        mTvMeetingId = (TextView) mToolbarView.findViewById(R.id.tv_toolbar_meeting_code);
        mLlBottom = (ViewGroup) mToolbarView.findViewById(R.id.ll_toolbar_bottom);
        mOrientationIv = (ImageView) mToolbarView.findViewById(R.id.toobar_change_orientation);
        mLlTop = (ViewGroup) mToolbarView.findViewById(R.id.ll_toolbar_top);
        mHandsUpView = (MtgUIBaseImageTextView) mToolbarView.findViewById(R.id.ll_toolbar_hand_up);

        mLlTop.measure(0, 0);
        // The top bar gets top padding of two thirds of the system status bar height, for example
        // 72 px gives 48 px. If the system dimension is not found (id 0), the padding is left
        // unchanged.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
            int toolbarHeight = statusBarHeight * 2 / 3;
            mLlTop.setPadding(0, toolbarHeight, 0, 0);
        }

        // The bar background is clickable so taps between buttons reach onClick's empty branch for
        // this id.
        mLlBottom.setOnClickListener(this);
        mUserListView.setOnClickListener(this);
        mRlChatView.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mExitView.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mAudioView.setOnClickListener(this);
        mLoudSpeaker.setOnClickListener(this);
        mOrientationIv.setOnClickListener(this);
        mTrumpetView.setOnClickListener(this);
        mHandsUpView.setOnClickListener(this);

        // The floating button reports clicks and drags through mFloatAudioListener instead of an
        // OnClickListener.
        mDragAudio.setClickListener(mFloatAudioListener);
        mFloatAudioPower.updateResourcesAndRefresh(R.drawable.mtgui_float_audio_volume_empty, R.drawable.mtgui_float_audio_volume_full);

        mUserStatusModule = new MtgUIUserStatusModule();
        // The label is the token's space-separated meeting id followed by a localized suffix.
        mTvMeetingId.setText(MtgEngineMgr.getInstance().getMtgToken().getMeetingIdWithSpace() + " " +
                mContext.getResources().getString(R.string.mtg_meeting_code_tail));

        /* 根据权限来控制状态*/
        mRlChatView.setEnabled(MtgEngineMgr.getInstance().getMtgToken().isShowIMModule());
        // The chat icon mirrors the enabled state just set from the IM permission.
        mChatView.setDrawableTop(MtgEngineMgr.getInstance().getMtgToken().isShowIMModule() ? R.drawable.mtgui_toolbar_message_icon : R.drawable.mtgui_toolbar_message_icon_disable);

        boolean isWhiteBoardAvalible = MtgEngineMgr.getInstance().getMtgToken().isShowWB();
        boolean isShareScreenAvalible = MtgEngineMgr.getInstance().getMtgToken().isShowDesktopSharing();

        // Share is disabled and shows the "no" icon only when neither whiteboard nor desktop
        // sharing is allowed. Either one keeps it active.
        if (!isWhiteBoardAvalible && !isShareScreenAvalible) {
            mShareView.setEnabled(false);
            mShareView.setClickable(false);
            mShareView.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_share_no_icon), null, null);
        } else {
            mShareView.setEnabled(true);
            mShareView.setClickable(true);
            mShareView.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_share_icon), null, null);
        }
    }

    /**
     * A click is ignored while MtgUIClickUtils reports a fast repeat. Dragging hides the bubble
     * because its position was computed from the button's location when it was shown.
     */
    private MtgUIBaseDragView.ActionCallbackListener mFloatAudioListener = new MtgUIBaseDragView.ActionCallbackListener() {

        @Override
        public void onClick() {
            if (!MtgUIClickUtils.isFastClick()) {
                _audioClick();
            }
        }

        @Override
        public void onDragging() {
            _hideBubbleAudioToast();
        }
    };

    /**
     * The button is re-enabled here because the headphone state disables it. true shows the
     * loudspeaker icon and text; false shows the receiver ones.
     */
    private void _setLoudSpeakerStatus(boolean isLoudspeakerStatus) {
        mLoudSpeaker.setEnabled(true);
        if (isLoudspeakerStatus) {
            mLoudSpeaker.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_loudspeaker), null, null);
            mLoudSpeaker.setText(mContext.getResources().getString(R.string.mtgui_toolbar_loudspeaker));
        } else {
            mLoudSpeaker.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_receiver_icon), null, null);
            mLoudSpeaker.setText(mContext.getResources().getString(R.string.mtgui_toolbar_receiver));
        }
    }

    /**
     * With headphones the button is disabled and relabeled. Only onAudioRoutingChanged with
     * routing 3 or 1 enables it again.
     */
    private  void _setHeadphoneStatus() {
        mLoudSpeaker.setEnabled(false);
        mLoudSpeaker.setCompoundDrawablesWithIntrinsicBounds(null,
                mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_headphone), null, null);
        mLoudSpeaker.setText(mContext.getResources().getString(R.string.mtgui_toolbar_headphone));
    }

    /**
     * Acts only on the first call or when the status code differs from the last one. Example:
     * status 1 then 1 again does nothing the second time, even if the bubble has since been
     * hidden. The bubble is created lazily inside the root layout, and each display restarts the
     * 10 s hide timer.
     */
    private void _showBubbleAudioToast(boolean isOpenAudio, int newStatus) {
        if (mBubbleAudioToast == null || mBubbleAudioStatus != newStatus) {
            // 更新状态
            mBubbleAudioStatus = newStatus;
            if (mBubbleAudioToast == null) {
                mBubbleAudioToast = new MtgUIBaseBubbleTextView(mContext);
                mBubbleAudioToast.setBackgroundColor(Color.TRANSPARENT);
                rlRoorView.addView(mBubbleAudioToast);
            }
            // isOpenAudio true selects the close-toast string, false the open-toast string.
            mBubbleAudioToast.setBubbleText(mContext.getResources().getString(isOpenAudio ?
                    R.string.mtg_fb_audio_close_toast : R.string.mtg_fb_audio_open_toast));

            mBubbleAudioToast.setVisibility(View.VISIBLE);
            mBubbleAudioToast.showAtLocationTop(mDragAudio, rlRoorView.getWidth(), rlRoorView.getHeight());

            if (mHandlerHideBubbleAudioToast.hasMessages(0)) {
                mHandlerHideBubbleAudioToast.removeMessages(0);
            }

            mHandlerHideBubbleAudioToast.sendEmptyMessageDelayed(0, 10000);
        }
    }

    private void _hideBubbleAudioToast() {
        if (mBubbleAudioToast != null) {
            mBubbleAudioToast.setVisibility(View.GONE);
        }
    }

    /**
     * Local time is reduced to seconds so it matches the server timestamps. The label is first
     * filled from server time directly; later ticks use the stored offset instead.
     */
    public void onMeetingReady() {
        long curServerTimestamp = mMtgControlKit.curServerTimestamp();
        long systemTimestamp = System.currentTimeMillis() / 1000;
        boolean loudspeakerStatus = MtgEngine.shareInstance().loudspeakerStatus();

        /* 更新加入会议时听筒和扬声器的按钮状态*/
        mTrumpetView.setSelected(loudspeakerStatus);
        // 服务器与本地时间差
        mTimeDiff = curServerTimestamp - systemTimestamp;
        mOpenTimestamp = mMtgControlKit.mtgOpenTimestamp();
        mTvTime.setText(_formatTime(curServerTimestamp - mOpenTimestamp));
        mIsMeetingReady = true;

        /* 确保会议成功后才显示悬浮按钮 */
        if (mDragAudio != null) {
            mDragAudio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A host change can hide the hand button for the new host. If that host is this user with a
     * hand up, the hand is lowered and its timeout cancelled.
     */
    public void onModifyHost(int oldUid, int newUid) {
        _updateHandUpVisibleState();
        _handDownNewHost();
    }

    public void onModifyPresenter(int oldUid, int newUid) {
        _updateHandUpVisibleState();
    }

    /**
     * The button is visible only when the feature is enabled and this user is not the host.
     * INVISIBLE keeps its slot in the bottom row.
     */
    private void _updateHandUpVisibleState() {
        if (mIsHansUpButtonEnabled) {
            if (mMtgControlKit.isSelfHost()) {
                mHandsUpView.setVisibility(View.INVISIBLE);
            } else {
                mHandsUpView.setVisibility(View.VISIBLE);
            }
        } else {
            mHandsUpView.setVisibility(View.INVISIBLE);
        }
    }

    private void _handDownNewHost() {
        if (mIsHansUpButtonEnabled && mMtgControlKit.isSelfHost()) {
            if (mHandsUpView.isSelected()) {
                mHandlerHandUp.removeMessages(1);
                mHandsUpView.setSelected(false);
                mMtgControlKit.handsDown();
            }
        }
    }

    /**
     * A negative dismissDelayTime keeps the toolbar up until hideToolbar; exit uses −1 and the
     * media buttons use 5000. Any earlier auto-hide is replaced. The clock refreshes at once, then
     * ticks every second.
     */
    public void showToolbar(int dismissDelayTime) {
        _refreshMeetingTime();
        if (!mShowToolbarView) {
            mShowToolbarView = true;

            if (mIsFirstShowToolbar == true) {
                mLlTop.setVisibility(View.VISIBLE);
                mLlBottom.setVisibility(View.VISIBLE);
                mOrientationIv.setVisibility(View.VISIBLE);
                mIsFirstShowToolbar = false;
            } else {
                toolTopBarAnim(mShowToolbarView);
                toolOrientationBarAnim(mShowToolbarView);
                toolBottomBarAnim(mShowToolbarView);
            }

            if (null != mToolbarListener) {
                mToolbarListener.onToolbarShow(true);
            }
        }

        if (mHandlerHideToolbarShow.hasMessages(0)) {
            mHandlerHideToolbarShow.removeMessages(0);
        }
        if (dismissDelayTime >= 0) {
            mHandlerHideToolbarShow.sendEmptyMessageDelayed(0, dismissDelayTime);
        }

        if (!mHandlerTimeShow.hasMessages(0)) {
            mHandlerTimeShow.sendEmptyMessageDelayed(0, 1000);
        }

        // Runs on every show, so the live-user rules override the visibility the first-show branch
        // just set.
        _updateLiveUI();
    }



    /**
     * Live users lose the user list, more, bottom bar and orientation icon. mLlBottomEnable is set
     * false so later show and hide animations leave those views alone.
     */
    private void _updateLiveUI() {
        if (mUserInfo.isLiveUser()) {
            mUserListView.setVisibility(View.GONE);
            mMoreView.setVisibility(View.GONE);
            mLlBottomEnable = false;
            mLlBottom.setVisibility(View.GONE);
            mOrientationIv.setVisibility(View.GONE);
        } else {
            mUserListView.setVisibility(View.VISIBLE);
            mMoreView.setVisibility(View.VISIBLE);
            mLlBottomEnable = true;
            mLlBottom.setVisibility(View.VISIBLE);
            mOrientationIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates only on a shown-to-hidden change. It always cancels the pending auto-hide and stops
     * the clock tick.
     */
    public void hideToolbar() {
        if (mShowToolbarView) {
            mShowToolbarView = false;

            toolTopBarAnim(mShowToolbarView);
            toolOrientationBarAnim(mShowToolbarView);
            toolBottomBarAnim(mShowToolbarView);

            if (null != mToolbarListener) {
                mToolbarListener.onToolbarShow(false);
            }
        }

        if (mHandlerHideToolbarShow.hasMessages(0)) {
            mHandlerHideToolbarShow.removeMessages(0);
        }

        if (mHandlerTimeShow.hasMessages(0)) {
            mHandlerTimeShow.removeMessages(0);
        }
    }

    /**
     * Slides by the bar's own height, for example a 120 px bar moves from y −120 to 0 over 300 ms.
     * At the end the bar becomes GONE only if mShowToolbarView is still false, so a show that
     * begins during a hide leaves it visible.
     */
    private void toolTopBarAnim(boolean bVisiable) {
        if (bVisiable) {
            mTopBarAnimator = new TranslateAnimation(0.0f, 0.0f, -mLlTop.getHeight(), 0.0f);
        } else {
            mTopBarAnimator = new TranslateAnimation(0.0f, 0.0f, 0.0f, -mLlTop.getHeight());
        }

        mTopBarAnimator.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLlTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mShowToolbarView) {
                    mLlTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTopBarAnimator.setDuration(mToolBarAnimTime);
        mLlTop.startAnimation(mTopBarAnimator);
    }

    /**
     * The icon slides by half its height, divided as int before the float conversion (45 px gives
     * 22). End visibility follows the same mShowToolbarView rule as the top bar.
     */
    private void toolOrientationBarAnim(boolean bVisiable) {
        if (mLlBottomEnable) {
            float viewHeight = mOrientationIv.getHeight() / 2;
            if (bVisiable) {
                mOrientationBarAnimator = new TranslateAnimation(0.0f, 0.0f, viewHeight, 0.0f);
            } else {
                mOrientationBarAnimator = new TranslateAnimation(0.0f, 0.0f, 0.0f, viewHeight);
            }
            mOrientationBarAnimator.setDuration(200);
            mOrientationBarAnimator.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mOrientationIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!mShowToolbarView) {
                        mOrientationIv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mOrientationIv.startAnimation(mOrientationBarAnimator);

        }
    }

    /**
     * Moves by height plus bottom margin so the bar clears the screen edge, for example 150 + 24 =
     * 174 px. The cast requires mLlBottom's parent to be a RelativeLayout.
     */
    private void toolBottomBarAnim(boolean bVisiable) {
        if (mLlBottomEnable) {
            float height = mLlBottom.getHeight();
            float marginBottom = ((RelativeLayout.LayoutParams) (mLlBottom.getLayoutParams())).bottomMargin;
            float viewHeight = height + marginBottom;
            if (bVisiable) {
                mBottomBarAnimator = new TranslateAnimation(0.0f, 0.0f, viewHeight, 0.0f);
            } else {
                mBottomBarAnimator = new TranslateAnimation(0.0f, 0.0f, 0.0f, viewHeight);
            }
            mBottomBarAnimator.setDuration(mToolBarAnimTime);
            mBottomBarAnimator.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLlBottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!mShowToolbarView) {
                        mLlBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mLlBottom.startAnimation(mBottomBarAnimator);

        }
    }

    /**
     * Forwards the local audio status to the stats observer.
     */
    public void onLocalAudioStatus(int status) {
        mMediaStatsObserver.onLocalAudioStatus(status);
    }

    /**
     * The status goes to the stats observer before the button-state update.
     */
    public void onLocalVideoStatus(String sourceID, int status) {
        mMediaStatsObserver.onLocalVideoStatus(sourceID, status);

        _updateSwitchBtnState(status);

    }

    private void _updateSwitchBtnState(int status) {
    }

    public boolean isShow() {
        return mShowToolbarView;
    }


    /**
     * Repeated taps are dropped while MtgUIClickUtils reports a fast click. The numbers passed to
     * onToolBarAndMoreViewClick are codes the listener interprets. Navigation buttons hide the
     * toolbar, exit pins it open, and media buttons restart a 5 s auto-hide.
     */
    @Override
    public void onClick(View v) {
        if (MtgUIClickUtils.isFastClick()) {
            return;
        }

        if (null != mToolbarListener) {
        }

        if (v.getId() == R.id.ll_toolbar_userlist) {
            mToolbarListener.onToolBarAndMoreViewClick(0, null);
            hideToolbar();
        } else if (v.getId() == R.id.rl_toolbar_chat) {
            mToolbarListener.onToolBarAndMoreViewClick(11, null);
            mIvChatNew.setVisibility(View.GONE);
            hideToolbar();
        } else if (v.getId() == R.id.ll_toolbar_more) {
            mToolbarListener.onToolBarAndMoreViewClick(2, null);
            hideToolbar();
        } else if (v.getId() == R.id.ll_toolbar_share) {
            mToolbarListener.onToolBarAndMoreViewClick(14, null);
            hideToolbar();
        } else if (v.getId() == R.id.ll_toolbar_exit) {
            mToolbarListener.onToolBarAndMoreViewClick(3, null);
            showToolbar(-1);
        } else if (v.getId() == R.id.ll_toolbar_video) {
            // Only the user's first video source is toggled. With no sources, the tap just
            // restarts the auto-hide timer.
            if (mUserInfo.getVctVideoInfo().size() > 0) {
                _videoClick(mUserInfo.getVctVideoInfo().get(0));
            }
            showToolbar(5000);
        } else if (v.getId() == R.id.ll_toolbar_audio) {
            _audioClick();
            showToolbar(5000);
        } else if (v.getId() == R.id.ll_toolbar_trumpet) {
            // After toggling, the state is read back from the engine so the selection shows what
            // the engine actually holds.
            boolean loudspeakerStatus = MtgEngine.shareInstance().loudspeakerStatus();
            MtgEngine.shareInstance().setLoudspeakerStatus(!loudspeakerStatus);
            loudspeakerStatus = MtgEngine.shareInstance().loudspeakerStatus();
            mTrumpetView.setSelected(loudspeakerStatus);
            showToolbar(5000);
        } else if (v.getId() == R.id.ll_toolbar_hand_up) {
            // The pending timeout is always removed first, so at most one 120 s message exists.
            // Raising the hand posts a new one and lowering it does not.
            if (v.isSelected()) {
                mHandlerHandUp.removeMessages(1);
                v.setSelected(false);
                mMtgControlKit.handsDown();
            } else {
                mHandlerHandUp.removeMessages(1);
                v.setSelected(true);
                mMtgControlKit.handsUp();
                mHandlerHandUp.sendEmptyMessageDelayed(1, 120 * 1000);
            }
            showToolbar(5000);
        } else if (v.getId() == R.id.toobar_change_orientation) {
            // Configuration values minus one give ActivityInfo values: portrait 1 gives 0
            // (SCREEN_ORIENTATION_LANDSCAPE) and landscape 2 gives 1
            // (SCREEN_ORIENTATION_PORTRAIT). Setting mClick and clearing mClickLand or mClickPort
            // stops the sensor listener from undoing this until the device matches.
            if (mUIChangeListener != null) {
                mClick = true;
                if (!mIsLand) {

                    mUIChangeListener.onViewOrientationChange(mScreenOrientation - 1);
                    mIsLand = true;
                    mClickLand = false;
                } else {
                    mUIChangeListener.onViewOrientationChange(mScreenOrientation - 1);
                    mIsLand = false;
                    mClickPort = false;
                }
                hideToolbar();
            }
        } else if (v.getId() == R.id.ll_toolbar_bottom) {
            // 防止误点
        } else if (v.getId() == R.id.ll_toolbar_loudspeaker) {
            // Toggles the loudspeaker and restarts the auto-hide only when the engine returns 0.
            // This branch changes no icon itself.
            boolean loudspeakerStatus = MtgEngine.shareInstance().loudspeakerStatus();
            int result = MtgEngine.shareInstance().setLoudspeakerStatus(!loudspeakerStatus);
            if (result == 0) {
                showToolbar(5000);
            }
        }
    }

    /**
     * Only click id 15 is handled. It is forwarded to the toolbar listener as code 12 with true,
     * and the toolbar hides.
     */
    public void onViewClick(int clickViewId) {
        if (clickViewId == 15) {
            mToolbarListener.onToolBarAndMoreViewClick(12, true);
            hideToolbar();
        }
    }

    /**
     * The badge stays until the chat button is tapped.
     */
    public void setChatNewMsg() {
        mIvChatNew.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserVideoStatusChange(String sourceID, int oldStatus) {
        _refreshVideoStatus();
    }

    @Override
    public void onUserVideoPermissionChange(String sourceID, int oldPermission) {
        _refreshVideoStatus();
    }

    @Override
    public void onUserStatusChange(int oldStatus) {
        _refreshAudioStatus();
    }

    @Override
    public void onUserPermissionChange(int oldPermission) {
        _refreshAudioStatus();
    }

    /**
     * Routing 3 selects the loudspeaker state and 1 the receiver state. Any other value shows the
     * disabled headphone state.
     */
    public void onAudioRoutingChanged(int routing) {
        if(3 == routing){
            _setLoudSpeakerStatus(true);
        }else if(1 == routing){
            _setLoudSpeakerStatus(false);
        }else{
            _setHeadphoneStatus();
        }
    }

    @Override
    public void onMtgListViewFullShow(boolean isFullShow, int rightMargin) {
    }

    /**
     * Codes outside 1 to 3 leave the video icon as it is.
     */
    private void _refreshVideoStatus() {
        int status = mUserStatusModule.videoStatus(mUserInfo);
        switch (status) {
            case 1:
                mVideoView.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_video_icon), null, null);
                break;
            case 2:
                mVideoView.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_video_icon_close), null,
                        null);
                break;
            case 3:
                mVideoView.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_video_icon_no), null,
                        null);
                break;
        }
    }

    /**
     * Code 1 swaps the floating button's static icon for the live volume meter, which
     * onRecordVolumeIndication feeds. Codes 2 and 3 show a static icon, and 3 also swaps both
     * backgrounds. Each case passes its code to the bubble, which reappears only on a change.
     */
    private void _refreshAudioStatus() {
        int status = mUserStatusModule.audioStatus(mUserInfo);
        switch (status) {
            case 1:
                mAudioView.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_com_audio), null, null);
                mAudioView.setBackgroundResource(R.drawable.mtgui_toolbar_com_bg);
                mDragAudio.setBackgroundResource(R.drawable.mtgui_float_audio_power_bg);
                mFloatAudioPower.setVisibility(View.VISIBLE);
                mFloatAudioImg.setVisibility(View.GONE);
                mFloatAudioImg.setImageResource(R.drawable.mtgui_toolbar_com_audio);
                mFloatAudioTv.setText(mContext.getResources().getString(R.string.mtg_fb_audio_open));
                _showBubbleAudioToast(true, status);
                break;

            case 2:
                mAudioView.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_com_audio_closed),

                        null, null);
                mAudioView.setBackgroundResource(R.drawable.mtgui_toolbar_com_bg);
                mDragAudio.setBackgroundResource(R.drawable.mtgui_float_audio_power_bg);
                mFloatAudioPower.setVisibility(View.GONE);
                mFloatAudioImg.setVisibility(View.VISIBLE);
                mFloatAudioImg.setImageResource(R.drawable.mtgui_toolbar_com_audio_closed);
                mFloatAudioTv.setText(mContext.getResources().getString(R.string.mtg_fb_audio_close));
                _showBubbleAudioToast(false, status);
                break;

            case 3:
                mAudioView.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.mtgui_toolbar_com_audio_avoid), null,

                        null);
                mAudioView.setBackgroundResource(R.drawable.mtgui_toolbar_com_bg_avoid);
                mDragAudio.setBackgroundResource(R.drawable.mtgui_toolbar_com_bg_avoid);
                mFloatAudioPower.setVisibility(View.GONE);
                mFloatAudioImg.setVisibility(View.VISIBLE);
                mFloatAudioImg.setImageResource(R.drawable.mtgui_toolbar_com_audio_avoid);
                mFloatAudioTv.setText(mContext.getResources().getString(R.string.mtg_fb_audio_forbid));
                _showBubbleAudioToast(false, status);
                break;
        }
    }

    /**
     * Each getter receives its TextView as well as returning the text set on it. The list is
     * redrawn from the observer's data.
     */
    private void _refreshNetworkData() {
        mTvNetworkUpstream.setText(mMediaStatsObserver.getUpStream(mTvNetworkUpstream));
        mTvNetworkDownstream.setText(mMediaStatsObserver.getDownStream(mTvNetworkDownstream));
        mNetWorkDataAdapter.notifyDataSetChanged();
    }

    /**
     * Before onMeetingReady the label is left untouched, because the offsets are not yet known.
     */
    private void _refreshMeetingTime() {
        if (mIsMeetingReady) {
            long systemTimestamp = System.currentTimeMillis() / 1000;
            mTvTime.setText(_formatTime(mTimeDiff + systemTimestamp - mOpenTimestamp));
        }
    }

    /**
     * Converts seconds to MM:SS, with hours folded into the minutes. Example: 3725 gives hour 1,
     * minute 2, second 5, then minute 62, so the result is "62:05". Zero or a negative value gives
     * "00:00".
     */
    private String _formatTime(long duration) {
        long hour;
        long minute;
        long second;
        String time;

        if (duration <= 0) {
            time = "00:00";
        } else {
            hour = duration / 60 / 60;
            minute = duration / 60 % 60;
            second = duration - hour * 60 * 60 - minute * 60;
            minute += hour * 60;
            time = !(hour <= 0) ?
                    _unitFormat(minute) + ":" + _unitFormat(second) :
                    _unitFormat(minute) + ":" + _unitFormat(second);
        }
        return time;
    }

    /**
     * Pads 0–9 to two digits; negative values and values of 10 or more are printed as they are.
     */
    public String _unitFormat(long i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }


    /**
     * Does nothing without an audio device. A host toggles audio directly and, lacking permission,
     * grants it to itself. Others see a tip while a request is pending, get the request dialog
     * when they have no permission, and otherwise toggle.
     */
    private void _audioClick() {
        if (!mUserInfo.hasAudioDevice()) {
            return;
        }

        if (mMtgControlKit.isSelfHost()) {
            if (mUserInfo.isAudioEnabled()) {
                MtgEngineMgr.getInstance().doCloseAudio();
            } else if (mUserInfo.hasPermissionAudio()) {
                MtgEngineMgr.getInstance().doOpenAudio();
            } else {
                mMtgControlKit.addPermission(mUserInfo.getUid(), MtgPermission.kMeetingPermissionAudio);
            }
        } else {
            if (mUserInfo.hasReqPermissionAudio()) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_req_audio_permission_now);
            } else if (!mUserInfo.hasPermissionAudio()) {
                MtgUIDialogMgr.getInstance().showAudioPermissionReqDlg(mUserInfo);
            } else if (mUserInfo.isAudioEnabled()) {
                MtgEngineMgr.getInstance().doCloseAudio();
            } else {
                MtgEngineMgr.getInstance().doOpenAudio();
            }
        }
    }

    /**
     * Applies the same host and non-host rules as _audioClick, for one video source. Closing
     * passes reason 0.
     */
    private void _videoClick(MtgUserVideo userVideo) {
        if (!userVideo.hasVideo()) {
            return;
        }

        if (mMtgControlKit.isSelfHost()) {
            if (userVideo.isVideoEnabled()) {
                MtgEngineMgr.getInstance().closeLocalVideoWithReason(userVideo.getSourceID(), 0);
            } else if (userVideo.hasPermissionVideo()) {
                MtgEngineMgr.getInstance().doOpenLocalVideo(userVideo.getSourceID());
            } else {
                mMtgControlKit.addVideoPermission(mUserInfo.getUid(), userVideo.getSourceID());
            }
        } else {
            if (userVideo.hasReqPermissionVideo()) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_tips_req_video_permission_now);
            } else if (!userVideo.hasPermissionVideo()) {
                MtgUIDialogMgr.getInstance().showVideoPermissionReqDlg(userVideo);
            } else if (userVideo.isVideoEnabled()) {
                MtgEngineMgr.getInstance().closeLocalVideoWithReason(userVideo.getSourceID(), 0);
            } else {
                MtgEngineMgr.getInstance().doOpenLocalVideo(userVideo.getSourceID());
            }
        }
    }


    /**
     * Forwards screen-share subscription changes to the stats observer without refreshing the
     * list.
     */
    public void onModifySubscribeScreenShare(boolean bAdd, int uid, String dataId, int dataType) {
        mMediaStatsObserver.onModifySubscribeScreenShare(bAdd, uid, dataId, dataType);
    }

    public void onModifySubscribeVideo(boolean bAdd, int uid, String sourceID, String displayName,
                                       String sourceName) {
        // The list is refreshed right away so added or removed video streams show up before the
        // next one-second tick.
        mMediaStatsObserver.onModifySubscribeVideo(bAdd, uid, sourceID, displayName, sourceName);
        mNetWorkDataAdapter.notifyDataSetChanged();
    }


    public void onModifySubscribeAudio(boolean bAdd, int uid, String displayName) {
        // Like video subscriptions, an audio change refreshes the stats list at once.
        mMediaStatsObserver.onModifySubscribeAudio(bAdd, uid, displayName);
        mNetWorkDataAdapter.notifyDataSetChanged();
    }

    public void onRecordVolumeIndication(int avgVolume) {
        // Volume reaches the meter only while it is visible, which is audio status 1.
        if (mFloatAudioPower != null && mFloatAudioPower.getVisibility() == View.VISIBLE) {
            mFloatAudioPower.startProgress(avgVolume);
        }
    }
}
