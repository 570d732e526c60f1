/*
 * A settings popup for a meeting. It lets the local user pick a video clarity that is capped by
 * the server "clarity" parameter, view and toggle their own camera preview, switch cameras, and
 * turn the network and talking indicators on or off. A host can also set the global whiteboard and
 * screen-share permissions and lock the meeting. Call onJoinSucess before createView, because
 * _initView reads mMaxVideoProfile to disable buttons above the cap. After that, onShow refreshes
 * the controls, onShowWithAnimationEnd attaches the camera preview, and onDismiss or a move to the
 * background detaches it. User choices are saved through SharedPereferencesUtils, and the profile
 * in effect is kept in MtgUIMeetingInfo.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.macros.MtgPermission;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.switchbutton.MtgUISwitchButton;

public class MtgUIMeetingSetView extends MtgUIBasePopupContent {
    // 清晰度选择控件
    private RadioButton mRbVpAuto;
    private RadioButton mRbVpLow;
    private RadioButton mRbVpStardard;
    private RadioButton mRbVpHD720;
    private RadioButton mRbVpHD1080;
    /**
     * Highest clarity allowed, from 1 (low) to 4 (1080). It stays 0 until onJoinSucess runs, and
     * at 0 no clarity button is disabled.
     */
    private int mMaxVideoProfile;

    private RadioGroup mRgVPeSelector;

    private FrameLayout mVideoPreview = null;
    private FrameLayout mflVideoPreviewParent = null;
    private MtgUISwitchButton mShowNetwork;
    private MtgUISwitchButton mShowTalking;
    private ImageView mSwitchCamera;

    private LinearLayout mllCreateWhiteBoard;
    /**
     * Stored state for the whiteboard-permission switch. The switch is only updated from it by
     * _updateCreateWhiteBoardPermisson, which runs from onShow and onModifyHost.
     */
    boolean mCreateWhiteBoardPermisson;
    private LinearLayout mllCreateScreenShare;
    /**
     * Stored state for the screen-share-permission switch, applied the same way as the whiteboard
     * flag.
     */
    boolean mCreateScreenSharePermission;
    private MtgUISwitchButton msbCreateScreenShare;
    private MtgUISwitchButton msbCreateWhiteBoard;

    private TextView mTvPermissionStatus;
    private View mIvMask;
    private MtgUISwitchButton msbShowNetworkWrapMode;
    private LinearLayout mMeetingSetLockLL;
    private MtgUISwitchButton mMeetingSetLockSb;
    /**
     * One-shot flag read by mLockMeetingListener. When it is true, the next change of the lock
     * switch clears the flag and sends no lock or unlock request.
     */
    boolean mSetLockMeetingState;
    private LinearLayout mMeetingSetJoinRoomHintLL;
    private MtgUISwitchButton mMeetingSetJoinRoomHintSb;

    /**
     * Optional callback run when the user taps the area outside the settings content. It may be
     * null.
     */
    private OutSideClickListener outSideClickListener;

    /**
     * Optional companion view. It is handed the same inflated layout and follows this view's add
     * and remove calls.
     */
    private MtgUIMeetingConfModeSetView mMtgUIMeetingConfModeSetView;
    private View mSetView;
    private Context mContext;
    /**
     * Only stores the context. No view exists until createView runs, so the setters and event
     * methods below check for null views.
     */
    public MtgUIMeetingSetView(Context context) {
        mContext = context;
    }

    public interface OutSideClickListener {
        void onOutSideClickListener();
    }

    private boolean bIsLive; // 是否直播

    /**
     * Stops the camera preview when the app goes to the background and restarts it on return, but
     * only while the popup is showing. When the popup is hidden, attaching and detaching the
     * preview is left to onShowWithAnimationEnd and onDismiss.
     */
    public void setAppEnterBackground(boolean isAppEnterBackground) {
        if(isAppEnterBackground) {
            if (!isHidden()) {
                _removeVideoPreview();
            }
        } else {
            if (!isHidden()) {
                _addVideoPreview();
            }
        }
    }

    public void setMtgUIMeetingConfModeSetView(MtgUIMeetingConfModeSetView mtgUIMeetingConfModeSetView) {
        mMtgUIMeetingConfModeSetView = mtgUIMeetingConfModeSetView;
    }

    /**
     * Takes the width part of the "clarity" parameter as the cap. For example, "1280*720" gives
     * "1280", which maps to 3, and the default "1920*1080" maps to 4. A width not listed in the
     * switch leaves the cap at 3.
     */
    public void onJoinSucess() {
        String[] sResolution = mMtgControlKit.findParamString("clarity", "1920*1080").split("\\*");
        mMaxVideoProfile = 3;
        switch (sResolution[0]) {
            case "320":
                mMaxVideoProfile = 1;
                break;
            case "640":
                mMaxVideoProfile = 2;
                break;
            case "1280":
                mMaxVideoProfile = 3;
                break;
            case "1920":
                mMaxVideoProfile = 4;
                break;
        }
        // 未保存清晰度时使用最高清晰度，上限为1080时使用720
        int videoProfile = SharedPereferencesUtils.getVideoProfile(mContext);
        // -1 means no saved choice, or Auto. In that case the cap is used, but a cap of 4 drops to
        // 3: cap 4 gives 3 and cap 2 gives 2. A saved choice above the cap, such as saved 4 with
        // cap 2, is reset to Auto and the cap is used. A saved choice within the cap is not pushed
        // to MtgUIMeetingInfo here.
        if (videoProfile == -1) {
            MtgUIMeetingInfo.setVideoProfile(mMaxVideoProfile != 4 ? mMaxVideoProfile : 3);
        } else if (videoProfile > mMaxVideoProfile) {
            SharedPereferencesUtils.setVideoProfile(mContext, -1);
            MtgUIMeetingInfo.setVideoProfile(mMaxVideoProfile);
        }
    }

    @Override
    protected View createView(Context context, ViewGroup parent) {
        mContext = context;
        // The layout is inflated without attaching it to parent. The base class is expected to add
        // the returned view itself.
        mSetView = LayoutInflater.from(context).inflate(R.layout.view_meeting_set,parent,false);
        _initView(mSetView);
        _initListener();
        // The companion view binds to the same inflated layout, so it must be set before
        // createView to take part.
        if(mMtgUIMeetingConfModeSetView != null) {
            mMtgUIMeetingConfModeSetView.initView(mSetView);
        }
        return mSetView;
    }

    private void _initView(View view) {
        // Puts the meeting-name string into the lock label's format string.
        String viewMeetingSetLock = String.format(mContext.getResources().getString(R.string.mtgui_meeting_set_lock)
                ,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
        TextView tvNameMeetingLock = (TextView) view.findViewById(R.id.tv_name_lock_meeting);
        tvNameMeetingLock.setText(viewMeetingSetLock);
        mRgVPeSelector = (RadioGroup)view.findViewById(R.id.rg_meeting_set_definition_select);
        mRbVpAuto = (RadioButton)view.findViewById(R.id.rb_meeting_set_definition_auto);
        mRbVpLow = (RadioButton)view.findViewById(R.id.rb_meeting_set_definition_low);
        mRbVpStardard = (RadioButton)view.findViewById(R.id.rb_meeting_set_definition_standard);
        mRbVpHD720 = (RadioButton)view.findViewById(R.id.rb_meeting_set_definition_high);
        mRbVpHD1080 = (RadioButton)view.findViewById(R.id.rb_meeting_set_definition_super);
        // The cases fall through without break, so a lower cap disables every button above it. Cap
        // 1 disables standard, 720 and 1080; cap 2 disables 720 and 1080; cap 3 disables only
        // 1080. A cap of 4 or 0 disables nothing, and the Auto and Low buttons stay enabled in
        // every case.
        switch (mMaxVideoProfile) {
            case 1:
                mRbVpStardard.setEnabled(false);
                mRbVpStardard.setTextColor(ContextCompat.getColor(mContext,R.color.mtgui_20percent_opaque_white));
            case 2:
                mRbVpHD720.setEnabled(false);
                mRbVpHD720.setTextColor(ContextCompat.getColor(mContext,R.color.mtgui_20percent_opaque_white));
            case 3:
                mRbVpHD1080.setEnabled(false);
                mRbVpHD1080.setTextColor(ContextCompat.getColor(mContext,R.color.mtgui_20percent_opaque_white));
                break;
            default:
                break;
        }

        mVideoPreview = (FrameLayout) view.findViewById(R.id.mtgui_local_video_preview);
        mTvPermissionStatus = (TextView) view.findViewById(R.id.tv_meeting_set_permission_status);
        mIvMask = view.findViewById(R.id.iv_meeting_set_mask);

        mShowNetwork = (MtgUISwitchButton)view.findViewById(R.id.sb_meeting_set_show_network);
        mShowTalking = (MtgUISwitchButton)view.findViewById(R.id.sb_meeting_set_talking);
        mllCreateWhiteBoard = (LinearLayout)view.findViewById(R.id.ll_meeting_set_create_white_board);
        msbCreateWhiteBoard =(MtgUISwitchButton)view.findViewById(R.id.sb_meeting_set_create_white_board);

        msbShowNetworkWrapMode = (MtgUISwitchButton) view.findViewById(R.id.sb_meeting_set_show_network_wrap_mode);
        mSwitchCamera = (ImageView) view.findViewById(R.id.iv_meeting_set_switch_camera);
        mflVideoPreviewParent = (FrameLayout) view.findViewById(R.id.fl_meeting_set_local_video_preview);
        // A one-shot layout pass that sizes the preview box to 16:9 of its measured width. For
        // example, width 1080 gives 1080*9/16 = 607 after integer division.
        mflVideoPreviewParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so that the layout caused by setLayoutParams below
                // does not call it again.
                mflVideoPreviewParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mflVideoPreviewParent.getWidth();
                int height = width*9/16;
                ViewGroup.LayoutParams params = mflVideoPreviewParent.getLayoutParams();
                params.height = height;
                mflVideoPreviewParent.setLayoutParams(params);
            }
        });

        mllCreateScreenShare = (LinearLayout)view.findViewById(R.id.ll_meeting_set_create_screen_share);
        msbCreateScreenShare =(MtgUISwitchButton)view.findViewById(R.id.sb_meeting_set_create_screen_share);
        mMeetingSetLockLL = (LinearLayout)view.findViewById(R.id.ll_meeting_set_lock);
        mMeetingSetLockSb = (MtgUISwitchButton)view.findViewById(R.id.sb_meeting_set_lock);
        // The lock state may have arrived through onLockMeetingStatusChanged before this view
        // existed. It is applied here, before _initListener registers mLockMeetingListener, so no
        // lock request is sent.
        mMeetingSetLockSb.setChecked(mMeetingLocked);
        mMeetingSetJoinRoomHintLL = (LinearLayout)view.findViewById(R.id.ll_meeting_set_join_room_hint);
        mMeetingSetJoinRoomHintSb = (MtgUISwitchButton)view.findViewById(R.id.sb_meeting_set_joom_room_hint);
        // The join hint and talking switches are also restored from preferences before their
        // listeners are attached, so restoring them does not write back.
        mMeetingSetJoinRoomHintSb.setChecked(SharedPereferencesUtils.isPlayJoinRoomHint(mContext));

        mShowTalking.setChecked(SharedPereferencesUtils.getTalkingUserShowed(mContext));
    }

    private void _initListener() {
        // Steps the first video source through a cycle based on its state. If enabled, it is
        // closed with reason 0. If disabled but permitted, it is opened. If the user is host
        // without permission, they grant themselves permission. If a request is pending, the
        // request is withdrawn. Otherwise, permission is requested. _updateVideoPreView shows the
        // label for the action this click will take.
        mTvPermissionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the user has no video sources. Only index 0 is ever used.
                if (mUserInfo.getVctVideoInfo() == null || mUserInfo.getVctVideoInfo().size() == 0) {
                    return;
                }
                MtgUserVideo mtgUserVideo = mUserInfo.getVctVideoInfo().get(0);
                if (mtgUserVideo.hasVideo()) {
                    if (mtgUserVideo.isVideoEnabled()) {
                        MtgEngineMgr.getInstance().closeLocalVideoWithReason(mtgUserVideo.getSourceID(), 0);
                    } else {
                        if (mtgUserVideo.hasPermissionVideo()) {
                            MtgEngineMgr.getInstance().doOpenLocalVideo(mtgUserVideo.getSourceID());
                        } else if (mMtgControlKit.isSelfHost()) {
                            mMtgControlKit.addVideoPermission(
                                    mUserInfo.getUid(),
                                    mtgUserVideo.getSourceID());
                        } else if (mtgUserVideo.hasReqPermissionVideo()) {
                            mMtgControlKit.giveupReqVideoPermission(mtgUserVideo.getSourceID());
                        } else {
                            mMtgControlKit.reqVideoPermission(mtgUserVideo.getSourceID());
                        }
                    }
                }
            }
        });
        mRgVPeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked button to a profile: Auto gives -1 and Low through 1080 give 1
                // to 4. An unmatched id falls back to 4.
                int pid = group.getCheckedRadioButtonId();
                int videoProfile = 4;
                if (pid == R.id.rb_meeting_set_definition_auto) {
                    videoProfile = -1;
                } else if (pid == R.id.rb_meeting_set_definition_super) {
                    videoProfile = 4;
                } else if (pid == R.id.rb_meeting_set_definition_high) {
                    videoProfile = 3;
                } else if (pid == R.id.rb_meeting_set_definition_standard) {
                    videoProfile = 2;
                } else if (pid == R.id.rb_meeting_set_definition_low) {
                    videoProfile = 1;
                }
                // The raw choice, including -1, is saved before Auto is resolved, so
                // _updateVideoProfile can later check the Auto button again.
                SharedPereferencesUtils.setVideoProfile(mContext, videoProfile);

                // Auto is resolved as in onJoinSucess: the cap, with 4 dropped to 3. For example,
                // cap 4 gives 3.
                if (-1 == videoProfile) {
                    videoProfile = (mMaxVideoProfile == 4) ? 3 : mMaxVideoProfile;
                }
                MtgUIMeetingInfo.setVideoProfile(videoProfile);

                // 设定视频分辨率
                MtgEngineMgr.getInstance().doSetVideoProfile("video-default", videoProfile);

                // Restarts the local preview at the new profile. The engine's return code is only
                // logged.
                int ret = mMtgEngine.startPreview(videoProfile);
                Log.d("set", "startPreview, RET = " + ret + ",,videoProfile" + videoProfile);
            }
        });
        // Each toggle sends a whiteboard permission change to the control kit. The switch is set
        // without events from mCreateWhiteBoardPermisson so that refreshes do not resend it.
        msbCreateWhiteBoard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mMtgControlKit.addGlobalPermission(MtgPermission.kMeetingPermissionShareWhiteboard, true);
                } else {
                    mMtgControlKit.removeGlobalPermission(MtgPermission.kMeetingPermissionShareWhiteboard, true);
                }
            }
        });
        // Saves the talking-indicator choice and applies it to the bubble toast helper at once.
        mShowTalking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPereferencesUtils.setTalkingUserShowed(mContext, isChecked);
                MtgUIBubbleToastUtils.get().setTalkingUserEnable(isChecked);
            }
        });
        // This network switch and msbShowNetworkWrapMode write the same preference and notify the
        // same listener. _updateShowNetwork sets both from one value.
        mShowNetwork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPereferencesUtils.setShowNetwork(mContext,isChecked);
                if(mSetViewListener != null) {
                    mSetViewListener.onShowNetworkChange(isChecked);
                }
            }
        });
        msbShowNetworkWrapMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPereferencesUtils.setShowNetwork(mContext,isChecked);
                if(mSetViewListener != null) {
                    mSetViewListener.onShowNetworkChange(isChecked);
                }
            }
        });
        mSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtgEngine.shareInstance().switchVideoDevice();
            }
        });
        // Screen-share permission toggle, handled in the same way as the whiteboard switch.
        msbCreateScreenShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mMtgControlKit.addGlobalPermission(MtgPermission.kMeetingPermissionShareScreen,true);
                } else {
                    mMtgControlKit.removeGlobalPermission(MtgPermission.kMeetingPermissionShareScreen,true);
                }
            }
        });

        // A tap on the dismiss area outside the content is passed to the outside-click callback.
        // This view does not hide itself.
        mSetView.findViewById(R.id.ll_dismiss_normal_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(outSideClickListener != null) {
                    outSideClickListener.onOutSideClickListener();
                }
            }
        });
        // The lock switch uses a stored listener so that programmatic changes can be suppressed
        // through mSetLockMeetingState.
        mMeetingSetLockSb.setOnCheckedChangeListener(mLockMeetingListener);
        mMeetingSetJoinRoomHintSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPereferencesUtils.setIsPlayJoinRoomHint(mContext,isChecked);
            }
        });
    }


    @Override
    public View addContentView(Context context, ViewGroup parent) {
        // Adds the content through the base class, then lets the companion view react.
        View view = super.addContentView(context,parent);
        if(mMtgUIMeetingConfModeSetView != null) {
            mMtgUIMeetingConfModeSetView.addContentView();
        }
        return view;
    }

    @Override
    public void removeContentView() {
        // Removes the content through the base class, then lets the companion view react.
        super.removeContentView();
        if(mMtgUIMeetingConfModeSetView != null) {
            mMtgUIMeetingConfModeSetView.removeContentView();
        }
    }

    @Override
    public void onShow() {
        // Live users skip the clarity and preview refresh because _updateLiveUI hides those
        // sections for them. The other refreshes run for every user.
        if(!mUserInfo.isLiveUser()) {
            _updateVideoProfile();
            _updateVideoPreView();
        }
        _updateShowNetwork();
        _updateLiveUI();
        _updateCreateWhiteBoardPermisson();
        _updateCreateScreenSharePermission();
    }

    @Override
    public void onShowWithAnimationEnd() {
        // The camera preview is attached only after the show animation ends.
        _addVideoPreview();
    }

    @Override
    protected void onDismiss() {
        // Stops and detaches the camera preview, then tells the listener with true.
        _removeVideoPreview();
        if (mSetViewListener != null) {
            mSetViewListener.onMeetingSetViewDismiss(true);
        }
    }


    @Override
    public void setOrientation(int orientation) {
        // In portrait, the root's parent is stretched to full height. On every orientation change,
        // the listener gets onMeetingSetViewDismiss(false) while the preview box is visible, which
        // means a non-live user.
        setContentShowMode(orientation);
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(mRootView != null && mRootView.getParent() != null) {
                ((View)mRootView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        if (mSetViewListener != null
                && mflVideoPreviewParent != null
                && mflVideoPreviewParent.getVisibility() == View.VISIBLE) {
            mSetViewListener.onMeetingSetViewDismiss(false);
        }
    }

    private void setContentShowMode(int orientation) {
        // Does nothing before createView. The wrap-mode content uses wrap_content in portrait and
        // match_parent otherwise.
        if(mSetView != null) {
            View contentView = mSetView.findViewById(R.id.rl_content_wrap_mode);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mSetView.findViewById(R.id.rl_content_wrap_mode).setLayoutParams(layoutParams);
        }
    }

    private void _updateVideoProfile() {
        // Checks the button that matches the saved choice; any other value leaves the group
        // unchanged. If this changes the checked button, the group listener runs, which saves the
        // choice again, applies the profile and restarts the preview.
        int videoProfile = SharedPereferencesUtils.getVideoProfile(mContext);
        if (videoProfile == -1) {
            mRbVpAuto.setChecked(true);
        } else if (videoProfile == 4) {
            mRbVpHD1080.setChecked(true);
        } else if (videoProfile == 3) {
            mRbVpHD720.setChecked(true);
        } else if (videoProfile == 2) {
            mRbVpStardard.setChecked(true);
        } else if (videoProfile == 1) {
            mRbVpLow.setChecked(true);
        }
    }

    private void _updateVideoPreView() {
        // Sets the action label and the mask with the same decision order as the click handler.
        // The mask is visible only when video is off but permitted. In every other branch it is
        // hidden. Nothing changes when there is no video source or the first source has no video.
        if(mUserInfo.getVctVideoInfo() != null && mUserInfo.getVctVideoInfo().size() > 0) {
            MtgUserVideo mtgUserVideo = mUserInfo.getVctVideoInfo().get(0);
                if(mtgUserVideo.hasVideo()) {
                    if(mtgUserVideo.isVideoEnabled()) {
                        if(mIvMask.getVisibility() == View.VISIBLE) {
                            mIvMask.setVisibility(View.GONE);
                        }
                        mTvPermissionStatus.setText(R.string.mtgui_meeting_set_close_video);
                    } else {
                        if(mtgUserVideo.hasPermissionVideo()) {
                            if(mIvMask.getVisibility() != View.VISIBLE) {
                                mIvMask.setVisibility(View.VISIBLE);
                            }
                            mTvPermissionStatus.setText(R.string.mtgui_meeting_set_open_video);
                        } else {
                            if(mMtgControlKit.isSelfHost()) {
                                if(mIvMask.getVisibility() == View.VISIBLE) {
                                    mIvMask.setVisibility(View.GONE);
                                }
                                mTvPermissionStatus.setText(R.string.mtgui_meeting_set_open_video);
                            } else {
                                if(mtgUserVideo.hasReqPermissionVideo()) {
                                    if(mIvMask.getVisibility() == View.VISIBLE) {
                                        mIvMask.setVisibility(View.GONE);
                                    }
                                    mTvPermissionStatus.setText(R.string.mtgui_meeting_set_cancel_req);
                                } else {
                                    if(mIvMask.getVisibility() == View.VISIBLE) {
                                        mIvMask.setVisibility(View.GONE);
                                    }
                                    mTvPermissionStatus.setText(R.string.mtgui_meeting_set_req_video_permission);
                                }
                            }
                        }
                    }
                }
        }
    }

    private void _updateShowNetwork() {
        // Both network switches are set from MtgUIMeetingInfo, not from the saved preference, and
        // through setCheckedNoEvent.
        boolean showNetwork = MtgUIMeetingInfo.getShowNetwork();
        mShowNetwork.setCheckedNoEvent(showNetwork);
        msbShowNetworkWrapMode.setCheckedNoEvent(showNetwork);
    }

    /**
     * Called when the host role changes. The null checks skip the work before createView, when the
     * rows do not exist yet.
     */
    public void onModifyHost(boolean isBeAdmin) {
        if(mllCreateWhiteBoard != null) {
            _updateVisibleCreateWhiteBoardView(isBeAdmin);
            _updateCreateWhiteBoardPermisson();
        }
        if(mllCreateScreenShare != null) {
            _updateVisibleCreateScreenShareView(isBeAdmin);
            _updateCreateScreenSharePermission();
        }
        if(mMeetingSetLockLL != null) {
            _updateVisibleMeetingLockSet(isBeAdmin);
        }

    }

    private void _updateCreateWhiteBoardPermisson() {
        msbCreateWhiteBoard.setCheckedNoEvent(mCreateWhiteBoardPermisson);
    }

    private void _updateVisibleCreateWhiteBoardView(boolean isBeAdmin) {
        // The whiteboard row is shown only when the "mcWb" parameter is true and the user is
        // admin.
        boolean wb_permission = mMtgControlKit.findParamBool("mcWb",false);
        if(wb_permission) {
            if(isBeAdmin) {
                mllCreateWhiteBoard.setVisibility(View.VISIBLE);
            } else {
                mllCreateWhiteBoard.setVisibility(View.GONE);
            }
        } else {
            mllCreateWhiteBoard.setVisibility(View.GONE);
        }
    }

    private void _updateCreateScreenSharePermission() {
        msbCreateScreenShare.setCheckedNoEvent(mCreateScreenSharePermission);
    }

    private void _updateVisibleCreateScreenShareView(boolean isBeAdmin) {
        // The screen-share row is shown only when the "desktopSharing" parameter is true and the
        // user is admin.
        boolean desktop_permission = mMtgControlKit.findParamBool("desktopSharing",false);
        if(desktop_permission) {
            if(isBeAdmin) {
                mllCreateScreenShare.setVisibility(View.VISIBLE);
            } else {
                mllCreateScreenShare.setVisibility(View.GONE);
            }
        } else {
            mllCreateScreenShare.setVisibility(View.GONE);
        }
    }

    private void _updateVisibleMeetingLockSet(boolean isBeAdmin) {
        // The lock row depends only on the admin flag, with no server parameter.
        if(isBeAdmin) {
            mMeetingSetLockLL.setVisibility(View.VISIBLE);
        } else {
            mMeetingSetLockLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserVideoDeivceAdd(MtgUserVideo mtgUserVideo) {

    }

    @Override
    public void onUserVideoDeviceRemove(MtgUserVideo mtgUserVideo) {

    }

    @Override
    public void onUserVideoStatusChange(String sourceID, int stauts) {
        _updateVideoPreView();
    }

    @Override
    public void onUserVideoPermissionChange(String sourceID,int permission) {
        _updateVideoPreView();
    }

    @Override
    public void onUserVideoReqPermissionChange(String sourceID,int permission) {
        _updateVideoPreView();
    }

    private void _addVideoPreview() {
        // Attaches the preview to the holder, starts it at the profile stored in MtgUIMeetingInfo,
        // and then raises the camera surface. Without raising it, the surface can be drawn behind
        // the popup's window.
        mMtgEngine.addOrUpdatePreviewCanvas(mVideoPreview, 3);
        mMtgEngine.startPreview(MtgUIMeetingInfo.getProfile());
        SurfaceView surfaceView = _findSurfaceView(mVideoPreview);
        if(surfaceView != null) {
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
        }
    }

    public void refreshPreviewVideoZOrder() {
        // Raises the preview surface again, but only while the popup is showing and the holder
        // exists.
        if (!isHidden() && mVideoPreview != null) {
            SurfaceView sv = _findSurfaceView(mVideoPreview);
            if (sv != null) {
                sv.setZOrderOnTop(true);
                sv.setZOrderMediaOverlay(true);
            }
        }
    }

    private SurfaceView _findSurfaceView(ViewGroup viewGroup) {
        // A depth-first search that returns the first SurfaceView found in child order, or null
        // when the tree has none.
        int count = viewGroup.getChildCount();
        if(count > 0) {
            for(int i = 0;i < count;i++) {
                View child = viewGroup.getChildAt(i);
                if(child instanceof  SurfaceView) {
                    return (SurfaceView)child;
                } else if(child instanceof ViewGroup) {
                    SurfaceView surfaceView = _findSurfaceView((ViewGroup)child);
                    if(surfaceView != null) {
                        return surfaceView;
                    }
                }
            }
        }
        return null;
    }

    private void _removeVideoPreview() {
        // The preview is stopped before its canvas is removed from the holder.
        mMtgEngine.stopPreview();
        mMtgEngine.removePreviewCanvas(mVideoPreview);
    }

    @Override
    public void destroyView() {
        super.destroyView();
    }

    public void setViewListener(SetViewListener listener) {
        mSetViewListener = listener;
    }

    /**
     * The callback gets true when the popup is dismissed and false when the orientation changes
     * while the preview is visible.
     */
    public interface SetViewListener {
        void onMeetingSetViewDismiss(boolean isRecoveryFixed);
        void onShowNetworkChange(boolean isShow);
    }

    private SetViewListener mSetViewListener;

    private void _updateLiveUI() {
        // Live users get the wrap-mode content with the clarity, preview and separator rows
        // hidden. Other users get the match-mode content, and the host-only rows follow
        // isSelfHost.
        if(mUserInfo.isLiveUser()) {
            mSetView.findViewById(R.id.sl_content_match_mode).setVisibility(View.GONE);
            mSetView.findViewById(R.id.rl_content_wrap_mode).setVisibility(View.VISIBLE);

            mSetView.findViewById(R.id.ll_meeting_set_definition_title).setVisibility(View.GONE);
            mRgVPeSelector.setVisibility(View.GONE);
            mSetView.findViewById(R.id.v_meeting_set_line_horizontal_1).setVisibility(View.GONE);
            mSetView.findViewById(R.id.ll_meeting_set_video_title).setVisibility(View.GONE);
            mflVideoPreviewParent.setVisibility(View.GONE);
            mSetView.findViewById(R.id.v_meeting_set_line_horizontal_2).setVisibility(View.GONE);
            mSetView.findViewById(R.id.v_meeting_set_line_horizontal_3).setVisibility(View.GONE);
        } else {
            mSetView.findViewById(R.id.sl_content_match_mode).setVisibility(View.VISIBLE);
            mSetView.findViewById(R.id.rl_content_wrap_mode).setVisibility(View.GONE);

            mSetView.findViewById(R.id.ll_meeting_set_definition_title).setVisibility(View.VISIBLE);
            mRgVPeSelector.setVisibility(View.VISIBLE);
            mSetView.findViewById(R.id.v_meeting_set_line_horizontal_1).setVisibility(View.VISIBLE);
            mSetView.findViewById(R.id.ll_meeting_set_video_title).setVisibility(View.VISIBLE);
            mflVideoPreviewParent.setVisibility(View.VISIBLE);
            mSetView.findViewById(R.id.v_meeting_set_line_horizontal_2).setVisibility(View.VISIBLE);
            mSetView.findViewById(R.id.v_meeting_set_line_horizontal_3).setVisibility(View.VISIBLE);

            _updateVisibleCreateWhiteBoardView(mMtgControlKit.isSelfHost());
            _updateVisibleCreateScreenShareView(mMtgControlKit.isSelfHost());
            _updateVisibleMeetingLockSet(mMtgControlKit.isSelfHost());
        }
    }

    /**
     * Only stores the flag. The switch shows it at the next onShow or onModifyHost.
     */
    public void setCreateWhiteBoardPermisson(boolean permission) {
        mCreateWhiteBoardPermisson = permission;
    }

    public void setCreateScreenSharePermission(boolean permission) {
        mCreateScreenSharePermission = permission;
    }

    /**
     * When the suppress flag is set, it is cleared and nothing is sent. Otherwise, the switch's
     * current state decides between lockMeeting and unlockMeeting.
     */
    private CompoundButton.OnCheckedChangeListener mLockMeetingListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(mSetLockMeetingState) {
                mSetLockMeetingState = false;
            } else {
                if(mMeetingSetLockSb.isChecked()) {
                    mMtgControlKit.lockMeeting();
                } else {
                    mMtgControlKit.unlockMeeting();
                }
            }
        }
    };

    private boolean mMeetingLocked;
    /**
     * Keeps the lock state for a later createView. When the switch exists, keepSbState decides
     * whether the change event caused by setChecked is swallowed or is sent back to the control
     * kit as a lock or unlock request.
     */
    public void onLockMeetingStatusChanged(boolean lock,boolean keepSbState) {
        mMeetingLocked = lock;
        if(mMeetingSetLockSb != null) {
            mSetLockMeetingState = keepSbState;
            mMeetingSetLockSb.setChecked(lock);
        }
    }

    public void setOutSideClickListener(OutSideClickListener outSideClickListener) {
        this.outSideClickListener = outSideClickListener;
    }
}
