/*
 * Connects the meeting engine to the UI modules. initialize creates the engine and registers the
 * engine, control and audio-device handlers, and joinMeeting builds every module before asking the
 * engine to join. The inner handler classes mostly update MtgEngineMgr first and then pass each
 * event to every module that currently exists. Toolbar and more-menu clicks come back through
 * _onViewClick. Every module field is null outside a meeting, which is why each fan-out checks for
 * null first.
 */
package tb.mtguiengine.mtgui.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tb.mtgengine.mtg.IMtgAudioDevicesEvHandler;
import tb.mtgengine.mtg.IMtgControlEvHandler;
import tb.mtgengine.mtg.IMtgEngineEvHandler;
import tb.mtgengine.mtg.IMtgLiveEvHandler;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtguiengine.mtgui.IMtgUIMeetingListener;
import tb.mtguiengine.mtgui.model.MtgUIMeetingConfig;
import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.ant.MtgUIAntModuleKitImpl;
import tb.mtguiengine.mtgui.module.ant.screenshare.IMtgUIScreenShareModuleKit;
import tb.mtguiengine.mtgui.module.ant.whiteboard.IMtgUIWhiteBoardModuleKit;
import tb.mtguiengine.mtgui.module.floatWindow.IMtgFloatWindowModule;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowModuleImpl;
import tb.mtguiengine.mtgui.module.edu.IMtgEduModuleKit;
import tb.mtguiengine.mtgui.module.edu.MtgEduModuleImpl;
import tb.mtguiengine.mtgui.module.meetingui.MtgMeetingJoinModule;
import tb.mtguiengine.mtgui.module.meetingui.MtgMeetingMoreModule;
import tb.mtguiengine.mtgui.module.meetingui.MtgMeetingUIModule;
import tb.mtguiengine.mtgui.module.userlist.IMtgUIUserListModuleKit;
import tb.mtguiengine.mtgui.module.userlist.MtgUIUserListModuleKitImpl;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUserVideo;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.MtgVideoModuleKImpl;
import tb.mtguiengine.mtgui.module.video.view.MtgDataContainer;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.view.MtgUIFloatWindowView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingExitView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingSetView;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.chat.MtgMeetingChatModule;
import tb.mtguiengine.mtgui.view.chat.jupiter.MtgUIToolBarRedInterface;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.toolbar.MtgUIToolbar;

/**
 * @ClassName MtgUIEngineMainModule
 * @Description 会议主模块: 创建引擎并注册引擎回调, 创建各功能模块, 分发引擎事件和工具栏点击, 向应用回调会议结果
 *
 * A meeting's modules are built with the meeting activity (from its IMtgUIChangeListener) when
 * the join starts, and dropped when the meeting is destroyed. The engine is joined with
 * joinMeeting(userName, userId, 0, meetingPwd, displayName, meetingConfig): a name or password
 * given to joinMeeting wins over the one in the decoded meeting config, and the whole config
 * string, which names the meeting, goes as the server argument. The engine's events carry their values in the order the managers
 * and modules take them (for example onModifyPermission(uid, old, new, local)), so they are
 * passed on as they come.
 */
public class MtgUIEngineMainModule implements IMtgUIEngineMainModule {

    /**
     * Implemented on the meeting activity's side. getActivity supplies the activity the modules
     * are built on, and the other methods are UI requests the modules make: join success,
     * orientation, destroying the view, showing the status bar, and showing or hiding the network
     * loading indicator.
     */
    public interface IMtgUIChangeListener {
        Activity getActivity();

        void onJoinMeetingSuccess();

        void onViewOrientationChange(int orientation);

        void onDestroyView();

        void onShowStatusBar(boolean bShow);

        void showNetworkLoading();

        void hideNetworkLoading();
    }

    private IMtgUIMeetingListener mMeetingListener;
    private IMtgUIChangeListener mUIChangeListener;
    /**
     * Set through setOption(0). It is read when the chat module is created and on every
     * display-name change, so it reaches a meeting's chat only if it is set before joinMeeting.
     */
    private String mSiteKey;
    /**
     * Becomes true once the engine accepts the join request, not when onJoinMeeting reports
     * success. It turns false again in _onMeetingDestroy and is handed to the float window on
     * background changes.
     */
    private boolean mbInConf = false;

    /**
     * The UI copy of the local user, handed to the toolbar, float window, more menu and chat.
     * _syncSelfUserInfo refreshes it from MtgEngineMgr, and it is null outside a meeting.
     */
    private MtgUIUser mSelfUserInfo;
    private MtgMeetingJoinModule mMeetingJoinModule;
    private MtgMeetingUIModule mMeetingUIModule;
    private MtgMeetingMoreModule mMeetingMoreModule;
    private MtgUIToolbar mToolbar;
    private MtgVideoModuleKImpl mVideoModule;
    private MtgUIAntModuleKitImpl mAntModule;
    private MtgUIUserListModuleKitImpl mUserListModule;
    private IMtgFloatWindowModule mFloatWindowModule;
    private IMtgEduModuleKit mEduModule;
    /** the meeting chat, when the meeting's config allows one of its tabs; it keeps the users it names */
    private MtgMeetingChatModule mChatModule;
    /**
     * Filled in onUserJoin, trimmed in onUserLeave and renamed in onModifyDisplayName. It is
     * handed to the chat module when that module is created, and cleared on disconnect and on
     * teardown.
     */
    private final List<MtgUIUser> mChatUsers = new ArrayList<>();

    /**
     * The handlers are registered whether or not create succeeded, and create's result code is
     * returned unchanged.
     */
    @Override
    public int initialize(Context context, String appKey) {
        int ret = MtgEngine.shareInstance().create(context, appKey);
        MtgEngine.shareInstance().setEngineHandler(new EngineEvHandler());
        MtgEngineMgr.getInstance().mtgControlKit().setMtgControlHandler(new ControlEvHandler());
        // Audio routing changes reach the toolbar only, and only while a meeting's modules exist.
        MtgEngineMgr.getInstance().audioDeviceKit().setAudioDevicesEvHandler(new IMtgAudioDevicesEvHandler() {
            @Override
            public void onAudioRoutingChanged(int routing) {
                if (mToolbar != null) {
                    mToolbar.onAudioRoutingChanged(routing);
                }
            }
        });
        MtgUIDialogMgr.getInstance().initModule();
        // the saved settings of this device
        MtgUIMeetingInfo.setShowNetwork(SharedPereferencesUtils.getShowNetwork(context));
        // -1 means no profile was saved, so MtgUIMeetingInfo keeps its default of 3; a saved value
        // of 5, for example, replaces that default.
        if (SharedPereferencesUtils.getVideoProfile(context) != -1) {
            MtgUIMeetingInfo.setVideoProfile(SharedPereferencesUtils.getVideoProfile(context));
        }
        return ret;
    }

    /**
     * Teardown order: modules first while the engine still exists, then the dialogs, then the
     * engine handlers are detached, then both managers are cleared, and the engine is destroyed
     * last.
     */
    @Override
    public void unInitialize() {
        _destroyModules();
        MtgUIDialogMgr.getInstance().unInitModule();
        MtgEngineMgr.getInstance().mtgControlKit().setMtgControlHandler(null);
        MtgEngineMgr.getInstance().audioDeviceKit().setAudioDevicesEvHandler(null);
        MtgEngine.shareInstance().setEngineHandler(null);
        MtgLiveMgr.getInstance().clear();
        MtgEngineMgr.getInstance().clear();
        MtgEngine.shareInstance().destroy();
        // Both listeners are dropped here, so after a later initialize the app and the activity
        // have to set them again.
        mMeetingListener = null;
        mUIChangeListener = null;
    }

    @Override
    public boolean isInConf() {
        return mbInConf;
    }

    /**
     * The shared token in MtgEngineMgr is cleared and then decoded from meetingConfig, so nothing
     * from the previous meeting's config is carried over.
     */
    @Override
    public int joinMeeting(String meetingConfig, String userName, String displayName, long meetingId, String meetingPwd, String option) {
        MtgUIMeetingConfig config = MtgEngineMgr.getInstance().getMtgToken();
        config.clear();
        int ret = config.decodeMeetingConfig(meetingConfig);
        // A decode failure returns its code before any module is built, leaving mbInConf
        // unchanged.
        if (ret != 0) {
            return ret;
        }
        // Without a UI change listener there is no activity to build the modules on, so 6 is
        // returned.
        if (mUIChangeListener == null) {
            return 6;
        }
        // The modules are built before the engine call because onJoinMeeting ignores its events
        // while mMeetingJoinModule is null.
        _createModules(mUIChangeListener.getActivity());

        // For example, if userName is null and the config's user name is "user-a", the engine is
        // given "user-a"; an empty string is not null, so it still wins over the config.
        String name = userName != null ? userName : config.getUserName();
        String nickName = displayName != null ? displayName : config.getDisplayName();
        String password = meetingPwd != null ? meetingPwd : config.getMeetingPwd();
        // _getUserId gives 0 when the token's meeting key has no usable user id.
        ret = MtgEngine.shareInstance().joinMeeting(name, _getUserId(config), 0, password, nickName, meetingConfig);
        if (ret == 0) {
            mbInConf = true;
        } else {
            // A refused request tears down the modules that were just built, so a failed join
            // leaves no meeting UI behind and mbInConf stays false.
            _destroyModules();
        }
        return ret;
    }

    @Override
    public int leaveMeeting() {
        // The join module hears of the leave first, and then the engine's result code is returned
        // to the caller.
        if (mMeetingJoinModule != null) {
            mMeetingJoinModule.leaveMeeting();
        }
        return MtgEngine.shareInstance().leaveMeeting();
    }

    @Override
    public int closeMeeting() {
        // Server recording is stopped before the engine is asked to close the meeting.
        MtgEngineMgr.getInstance().doStopSvrRecord();
        return MtgEngine.shareInstance().closeMeeting();
    }

    /**
     * Option 0 is the site key; other options go to the engine.
     */
    @Override
    public int setOption(int option, Object value) {
        // For option 0 the value must be a String; any other type throws ClassCastException at the
        // cast.
        if (option == 0) {
            mSiteKey = (String) value;
            return 0;
        }
        return MtgEngine.shareInstance().setOption(option, value);
    }

    @Override
    public void setMeetingListener(IMtgUIMeetingListener listener) {
        mMeetingListener = listener;
    }

    @Override
    public void setUIChangeListener(IMtgUIChangeListener listener) {
        // The dialog manager always receives the listener, but among the modules only those
        // already built do; _createModules passes it on to modules built later.
        mUIChangeListener = listener;
        MtgUIDialogMgr.getInstance().setUIChangeListener(listener);
        if (mMeetingJoinModule != null) {
            mMeetingJoinModule.setUIChangeListener(listener);
        }
        if (mMeetingUIModule != null) {
            mMeetingUIModule.setUIChangeListener(listener);
        }
        if (mToolbar != null) {
            mToolbar.setUIChangeListener(listener);
        }
    }

    /**
     * A call made before the modules exist is dropped. _destroyModules detaches the view again, so
     * each new meeting needs setParentView called once more.
     */
    @Override
    public void setParentView(ViewGroup parentView) {
        if (mMeetingUIModule != null) {
            mMeetingUIModule.setParentView(parentView);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        if (mMeetingUIModule != null) {
            mMeetingUIModule.setOrientation(orientation, mToolbar);
        }
        if (mToolbar != null) {
            mToolbar.setOrientation(orientation);
        }
        if (mVideoModule != null) {
            mVideoModule.setOrientation(orientation);
        }
        if (mMeetingMoreModule != null) {
            mMeetingMoreModule.setOrientation(orientation);
        }
        if (mAntModule != null) {
            mAntModule.setOrientation(orientation);
        }
    }

    @Override
    public void setAppEnterBackground(boolean background) {
        // The engine manager is told even outside a meeting. The float window also receives
        // mbInConf, so it knows whether a join has been accepted.
        MtgEngineMgr.getInstance().setAppEnterBackground(background);
        if (mMeetingUIModule != null) {
            mMeetingUIModule.setAppEnterBackground(background);
        }
        if (mVideoModule != null) {
            mVideoModule.setAppEnterBackground(background);
        }
        if (mFloatWindowModule != null) {
            mFloatWindowModule.setAppEnterBackground(background, mbInConf);
        }
    }

    /**
     * Closes the top layer that is open; with none open it is the toolbar's exit button.
     */
    @Override
    public void onBackPressed() {
        // The layers are checked in this order: exit view, third, second, then first popup. One
        // press closes only the first layer found showing.
        if (mMeetingUIModule == null) {
            return;
        }
        if (mMeetingUIModule.getMeetingExitView().isShow()) {
            mMeetingUIModule.getMeetingExitView().dismiss();
        } else if (mMeetingUIModule.getThreePopupView().isShow()) {
            mMeetingUIModule.getThreePopupView().hideView();
        } else if (mMeetingUIModule.getSecondPopupView().isShow()) {
            mMeetingUIModule.getSecondPopupView().hideView();
        } else if (mMeetingUIModule.getFirstPopupView().isShow()) {
            mMeetingUIModule.getFirstPopupView().hideView();
        } else {
            // Id 3 passes through _onViewClick into the UI module's click handler with no
            // argument.
            _onViewClick(3, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to both modules without filtering by request code.
        if (mAntModule != null) {
            mAntModule.onActivityResult(requestCode, resultCode, data);
        }
        if (mFloatWindowModule != null) {
            mFloatWindowModule.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a toolbar this returns false, so the key stays unhandled.
        return mToolbar != null && mToolbar.onKeyDown(keyCode, event);
    }

    @Override
    public void onScreenWidthOrHeightChanged(int width, int height) {
        if (mVideoModule != null) {
            mVideoModule.onScreenWidthOrHeightChanged(width, height);
        }
    }

    /**
     * The user id is the userId of the token's meetingKey (Base64 JSON); without it the server
     * gives one.
     */
    private static long _getUserId(MtgUIMeetingConfig config) {
        // A null meeting key gives 0 without logging anything.
        String meetingKey = config.getMeetingKey();
        if (meetingKey != null) {
            try {
                // Example: a key that decodes to {"userId":42} gives 42. Valid JSON without userId
                // gives 0 from optInt, while bad Base64 or bad JSON lands in the catch and also
                // gives 0.
                return new JSONObject(new String(Base64.decode(meetingKey, Base64.DEFAULT))).optInt("userId");
            } catch (Exception e) {
                LocalTRCLOG.error("main module, meetingKey has no user id: " + e);
            }
        }
        return 0;
    }

    private Activity _getActivity() {
        return mUIChangeListener != null ? mUIChangeListener.getActivity() : null;
    }

    private void _createModules(Activity activity) {
        // Any modules left from a previous meeting are dropped first, so a second join replaces
        // them rather than adding a second set.
        _destroyModules();
        // A fresh self user is made for each meeting and stays empty until _syncSelfUserInfo fills
        // it after a successful join.
        mSelfUserInfo = new MtgUIUser();
        MtgEngineMgr.getInstance().initSvrRecord();
        MtgLiveMgr.getInstance().initModule();
        // Live state changes reach LiveEvHandler until _destroyModules detaches it again.
        MtgLiveMgr.getInstance().setUIEvHandler(new LiveEvHandler());
        mEduModule = new MtgEduModuleImpl();
        mEduModule.setEduCallBack(new EduCallBack());
        mEduModule.initModule();

        mMeetingUIModule = new MtgMeetingUIModule(activity);
        mVideoModule = new MtgVideoModuleKImpl();
        mVideoModule.initModule();
        // The video view is attached to the UI module's root view, so the UI module must be built
        // first; the toolbar goes into the same root.
        mVideoModule.createView(activity, mMeetingUIModule.getRootView());
        ToolbarListener clickListener = new ToolbarListener();
        mToolbar = new MtgUIToolbar(activity, mMeetingUIModule.getRootView(), clickListener, mUIChangeListener);
        mToolbar.setUserInfo(mSelfUserInfo);
        // The toolbar listens to the video module for layout changes.
        mVideoModule.setLayoutChangeListener(mToolbar);
        mMeetingUIModule.initModule(new SetViewListener(), new ExitViewListener());
        mMeetingMoreModule = new MtgMeetingMoreModule(activity);
        // The more menu shares the toolbar's click listener, so its clicks also end up in
        // _onViewClick.
        mMeetingMoreModule.initModule(clickListener, mUIChangeListener);
        mMeetingUIModule.setUIChangeListener(mUIChangeListener);

        mAntModule = new MtgUIAntModuleKitImpl();
        mAntModule.setUIChangeListener(mUIChangeListener);
        mAntModule.initModule(activity);
        mAntModule.notifyCreateWbBtnStatus(new CreateWbBtnStatusListener());
        mAntModule.notifyCreateScreenShareBtnStatus(new CreateScreenShareBtnStatusListener());
        // The annotation module listens to the video module for data frame changes.
        mVideoModule.setDataFrameChangeListener(mAntModule);
        // Stopping a share from the video view and stopping it from the float window both end in
        // the annotation module's stopScreenShare. The field is checked again in each callback
        // because it may already be null by the time the callback runs.
        mVideoModule.setStopScreenShareListener(new IMtgVideoModuleKit.IMtgStopScreenShareListener() {
            @Override
            public void onStopScreenShare() {
                if (mAntModule != null) {
                    mAntModule.stopScreenShare();
                }
            }
        });
        // Touch events on the root view go to the annotation module, and root view clicks are
        // wired to the toolbar and the annotation module.
        mMeetingUIModule.setmTouchEventListener(mAntModule);
        mMeetingUIModule.initRootViewClickCallback(mToolbar, mAntModule);
        mUserListModule = new MtgUIUserListModuleKitImpl(activity);
        mUserListModule.initModule();
        // The user list shows the dial-in audio number taken from the decoded token.
        mUserListModule.setAudioNumber(MtgEngineMgr.getInstance().getMtgToken().getAudioNumber());
        mUserListModule.setUserListModuleListener(new IMtgUIUserListModuleKit.IMtgUIUserListModuleListener() {
            @Override
            public void onPopupViewShow(MtgUIBasePopupContent popupContent) {
                if (mMeetingUIModule != null) {
                    mMeetingUIModule.onPopupViewShow(popupContent);
                }
            }
        });

        mFloatWindowModule = new MtgFloatWindowModuleImpl(activity);
        mFloatWindowModule.initModule();
        mFloatWindowModule.setUserInfo(mSelfUserInfo);
        mFloatWindowModule.setFloatWindowListener(new MtgUIFloatWindowView.MtgFloatWindowListener() {
            @Override
            public void onStopScreenShare() {
                if (mAntModule != null) {
                    mAntModule.stopScreenShare();
                }
            }
        });

        // The join module reports the meeting's end through MeetingStateListener: a destroy runs
        // the full teardown, while a left is only reported to the app.
        mMeetingJoinModule = new MtgMeetingJoinModule(activity, new MeetingStateListener());
        mMeetingJoinModule.initModule();
        mMeetingJoinModule.setUIChangeListener(mUIChangeListener);

        // Chat is built only when the token allows the IM module; otherwise mChatModule stays null
        // and every chat step elsewhere is skipped.
        if (MtgEngineMgr.getInstance().getMtgToken().isShowIMModule()) {
            mChatModule = new MtgMeetingChatModule(activity);
            mChatModule.setMtgUIToolBarRedInterface(new MtgUIToolBarRedInterface() {
                @Override
                public void showRed() {
                    if (mToolbar != null) {
                        mToolbar.setChatNewMsg();
                    }
                }
            });
            // The site key is read at this point, so a later setOption(0) reaches this chat only
            // through display-name changes.
            mChatModule.initModule(mSiteKey);
            mChatModule.setUserInfo(mSelfUserInfo);
            mChatModule.setUsersList(mChatUsers);
        }
    }

    private void _destroyModules() {
        // The live handler is detached first, so the live manager no longer points at modules that
        // are about to be dropped.
        MtgLiveMgr.getInstance().setUIEvHandler(null);
        if (mEduModule != null) {
            mEduModule.unInitModule();
            mEduModule = null;
        }
        if (mChatModule != null) {
            mChatModule.unInitModule();
            mChatModule = null;
        }
        // The chat user list is cleared even when no chat module existed.
        mChatUsers.clear();
        if (mMeetingJoinModule != null) {
            mMeetingJoinModule.unInitModule();
            mMeetingJoinModule = null;
        }
        if (mAntModule != null) {
            mAntModule.unInitModule();
            mAntModule = null;
        }
        if (mToolbar != null) {
            mToolbar.destroyView();
            mToolbar = null;
        }
        if (mUserListModule != null) {
            mUserListModule.destroyView();
            mUserListModule.unInitModule();
            mUserListModule = null;
        }
        if (mMeetingMoreModule != null) {
            mMeetingMoreModule.unInitModule();
            mMeetingMoreModule = null;
        }
        // The float window is told the meeting is disabled before it is uninitialised.
        if (mFloatWindowModule != null) {
            mFloatWindowModule.onMeetingDisabled();
            mFloatWindowModule.unInitModule();
            mFloatWindowModule = null;
        }
        // The video module runs its leave handling before its view is destroyed and it is
        // uninitialised.
        if (mVideoModule != null) {
            mVideoModule.onLeaveMeeting();
            mVideoModule.destroyView();
            mVideoModule.unInitModule();
            mVideoModule = null;
        }
        // The UI module is dropped last, after every module that put views into its root, and its
        // parent view is detached first.
        if (mMeetingUIModule != null) {
            mMeetingUIModule.setParentView(null);
            mMeetingUIModule.unInitModule();
            mMeetingUIModule = null;
        }
        // With the self user gone, _syncSelfUserInfo does nothing until the next _createModules.
        mSelfUserInfo = null;
    }

    /**
     * The UI copy of the self user follows the engine manager's, so the toolbar and the
     * settings see its status and permission changes.
     */
    private void _syncSelfUserInfo() {
        MtgUser self = MtgEngineMgr.getInstance().selfUserInfo();
        // Nothing happens outside a meeting or while the manager has no self user yet.
        if (mSelfUserInfo == null || self == null) {
            return;
        }
        mSelfUserInfo.setUid(self.getUid());
        mSelfUserInfo.setUserName(self.getUserName());
        mSelfUserInfo.setClientType(self.getClientType());
        mSelfUserInfo.setUserType(self.userType);
        // The null check lets a first sync copy the name even when the UI copy has none yet.
        if (mSelfUserInfo.getDisplayName() == null || !mSelfUserInfo.getDisplayName().equals(self.getDisplayName())) {
            mSelfUserInfo.setDisplayName(self.getDisplayName());
        }
        // The loop walks a copy of the list, so removing entries does not disturb it. Example: if
        // the UI copy has cam1 and cam2 and the engine has cam1 and cam3, cam2 is removed here and
        // cam3 is added by the next loop.
        for (MtgUserVideo uiVideo : new ArrayList<>(mSelfUserInfo.getVctVideoInfo())) {
            if (self.getVideoInfoBySourceId(uiVideo.getSourceID()) == null) {
                mSelfUserInfo.removeVideoInfo(uiVideo);
            }
        }
        for (MtgUserVideo video : self.getVctVideoInfo()) {
            MtgUserVideo uiVideo = mSelfUserInfo.getVideoInfoBySourceId(video.getSourceID());
            if (uiVideo == null) {
                mSelfUserInfo.addVideoInfo(new MtgUIUserVideo(video));
            } else {
                // The uid is copied unconditionally, while each other field below is set only when
                // it differs, one field at a time.
                uiVideo.uid = video.uid;
                if (uiVideo.getPermission() != video.getPermission()) {
                    uiVideo.setPermission(video.getPermission());
                }
                if (uiVideo.getReqPermission() != video.getReqPermission()) {
                    uiVideo.setReqPermission(video.getReqPermission());
                }
                if (uiVideo.getStatus() != video.getStatus()) {
                    uiVideo.setStatus(video.getStatus());
                }
            }
        }
        if (mSelfUserInfo.getPermission() != self.getPermission()) {
            mSelfUserInfo.setPermission(self.getPermission());
        }
        if (mSelfUserInfo.getReqPermission() != self.getReqPermission()) {
            mSelfUserInfo.setReqPermission(self.getReqPermission());
        }
        if (mSelfUserInfo.getStatus() != self.getStatus()) {
            mSelfUserInfo.setStatus(self.getStatus());
        }
    }

    private void _onViewClick(int id, Object object) {
        // Clicks that arrive outside a meeting are ignored.
        if (mMeetingUIModule == null) {
            return;
        }
        // 12: whiteboard open (true) or close (false); 16: screen share start (true) or stop (false)
        if ((id == 12 || id == 16) && mAntModule != null) {
            // Anything other than Boolean.TRUE, null included, counts as close or stop. Example:
            // (16, TRUE) starts the share and then also reaches the UI module's click handler
            // through the switch below, while (12, null) removes the whiteboard.
            boolean open = Boolean.TRUE.equals(object);
            if (id == 12 && open) {
                mAntModule.showWhiteBoard();
            } else if (id == 12) {
                mAntModule.removeWhiteBoard();
            } else if (open) {
                mAntModule.startScreenShare();
            } else {
                mAntModule.stopScreenShare();
            }
        }
        switch (id) {
            case 0:
                // Only id 0 hands the user list's popup content to the UI module; the other UI ids
                // pass null.
                mMeetingUIModule.onViewClick(MtgEngineMgr.getInstance().isSelfHost(), mMeetingJoinModule,
                        mToolbar, mUserListModule.getPopupContent(), id, _getActivity());
                break;
            case 10:
                // the more menu's list switch: true is the list along the bottom, false the list on the left
                if (mVideoModule != null) {
                    // Any value other than Boolean.FALSE, null included, selects the horizontal
                    // list.
                    mVideoModule.switchContainerListPosition(Boolean.FALSE.equals(object)
                            ? MtgDataContainer.List_Vertical_Left : MtgDataContainer.List_Horizontal_Left_On_Land_Scape_Mode);
                }
            case 1:
            case 3:
            case 12:
            case 13:
            case 16:
            case 17:
                mMeetingUIModule.onViewClick(MtgEngineMgr.getInstance().isSelfHost(), mMeetingJoinModule,
                        mToolbar, null, id, _getActivity());
                break;
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
                // These ids go to the more menu's handler together with the listeners and all
                // three popup layers.
                mMeetingMoreModule.onViewClick(id, mUIChangeListener, mMeetingListener,
                        mMeetingUIModule.getFirstPopupView(), mMeetingUIModule.getSecondPopupView(),
                        mMeetingUIModule.getThreePopupView());
                break;
            case 11:
                // The chat opens in the first popup layer; without a chat module, id 11 does
                // nothing.
                if (mChatModule != null) {
                    mChatModule.showChatView(mMeetingUIModule.getFirstPopupView());
                }
                break;
            case 15:
                if (mToolbar != null) {
                    // The toolbar handles id 15 itself.
                    mToolbar.onViewClick(15);
                }
                break;
            default:
                // Any other id is only logged.
                LocalTRCLOG.info("main module, no module for view id " + id);
                break;
        }
    }

    /*会议结束: 通知应用, 关闭会议界面, 清除会议数据*/
    private void _onMeetingDestroy() {
        // mbInConf drops first. The UI module, the app and the activity are notified while the
        // modules still exist, and the modules are dropped before both managers are cleared last.
        mbInConf = false;
        if (mMeetingUIModule != null) {
            mMeetingUIModule.onNotifyMeetingDestroy();
        }
        if (mMeetingListener != null) {
            mMeetingListener.onMeetingDestroy();
        }
        // Open dialogs are destroyed before the activity is told to destroy its view.
        MtgUIDialogMgr.getInstance().destroy();
        if (mUIChangeListener != null) {
            mUIChangeListener.onDestroyView();
        }
        _destroyModules();
        MtgLiveMgr.getInstance().clear();
        MtgEngineMgr.getInstance().clear();
    }

    final class MeetingStateListener implements MtgMeetingJoinModule.MeetingModuleStateListener {
        @Override
        public void onNotifyMeetingDestroy() {
            _onMeetingDestroy();
        }

        @Override
        public void onNotifyMeetingLeft(int result) {
            if (mMeetingListener != null) {
                mMeetingListener.onMeetingLeft(result);
            }
        }
    }

    /**
     * One instance is shared by the toolbar and the more menu.
     */
    final class ToolbarListener implements MtgUIToolbar.ToolbarListener {
        @Override
        public void onToolbarShow(boolean bShow) {
            // Showing or hiding the toolbar also shows or hides the status bar.
            if (mUIChangeListener != null) {
                mUIChangeListener.onShowStatusBar(bShow);
            }
        }

        @Override
        public void onToolBarAndMoreViewClick(int id, Object object) {
            _onViewClick(id, object);
        }
    }

    final class SetViewListener implements MtgUIMeetingSetView.SetViewListener {
        @Override
        public void onMeetingSetViewDismiss(boolean isRecoveryFixed) {
        }

        @Override
        public void onShowNetworkChange(boolean isShow) {
            // The settings view's network-statistics switch reaches the toolbar's network display.
            if (mToolbar != null) {
                mToolbar.ShowNetwork(isShow);
            }
        }
    }

    final class ExitViewListener implements MtgUIMeetingExitView.ExitViewListener {
        @Override
        public void onLeaveMeeting() {
            // Both exit choices go to the join module's confirmation dialogs rather than acting
            // directly.
            if (mMeetingJoinModule != null) {
                mMeetingJoinModule.showLeaveMeetingDialog(mToolbar);
            }
        }

        @Override
        public void onCloseMeeting() {
            if (mMeetingJoinModule != null) {
                mMeetingJoinModule.showCloseMeetingDialog();
            }
        }
    }

    /**
     * The whiteboard kit's state reaches the share menu: held while shown, enabled as the kit says.
     */
    final class CreateWbBtnStatusListener implements IMtgUIWhiteBoardModuleKit.IMtgUICreateWbBtnStatusListener {
        @Override
        public void onWhiteboardCreated() {
            // Creating a whiteboard closes the first popup layer.
            if (mMeetingUIModule != null) {
                mMeetingUIModule.getFirstPopupView().hideView();
            }
        }

        @Override
        public void onShareWhiteBtnStatus(boolean isVisible, boolean canWhiteBoard) {
            if (mMeetingMoreModule != null) {
                mMeetingMoreModule.setMbWhiteBoardShowed(canWhiteBoard, isVisible);
            }
        }
    }

    /**
     * The screen-share kit's state reaches the share menu, and the own share's start and stop show
     * and hide the sharing view with its stop button and turn the share menu's row.
     */
    final class CreateScreenShareBtnStatusListener implements IMtgUIScreenShareModuleKit.IMtgUICreateScreenShareBtnStatusListener {
        /**
         * Holds the last canShare value from onScreenShareBtnStatus and reuses it on start and
         * stop, where the menu row's visibility comes from isSelfHost instead; it is false until
         * the first status arrives.
         */
        private boolean mbCanShare;

        @Override
        public void onScreenShareBtnStatus(boolean isVisible, boolean canShare) {
            mbCanShare = canShare;
            if (mMeetingMoreModule != null) {
                mMeetingMoreModule.setMbScreenShareShowed(isVisible, canShare);
            }
        }

        @Override
        public void onScreenShareStart() {
            if (mVideoModule != null) {
                mVideoModule.openOrCloseScreenShare(true);
            }
            if (mMeetingMoreModule != null) {
                mMeetingMoreModule.setMbScreenShareShowed(MtgEngineMgr.getInstance().isSelfHost(), mbCanShare);
            }
            if (mFloatWindowModule != null) {
                mFloatWindowModule.setScreenShareStatus(true);
            }
        }

        @Override
        public void onScreenShareStop() {
            if (mVideoModule != null) {
                mVideoModule.openOrCloseScreenShare(false);
            }
            if (mMeetingMoreModule != null) {
                mMeetingMoreModule.setMbScreenShareShowed(MtgEngineMgr.getInstance().isSelfHost(), mbCanShare);
            }
            if (mFloatWindowModule != null) {
                mFloatWindowModule.setScreenShareStatus(false);
            }
        }
    }

    /**
     * Most callbacks update MtgEngineMgr first and then pass the event on to each module that
     * exists, skipping any that are null.
     */
    final class EngineEvHandler extends IMtgEngineEvHandler {
        @Override
        public void onJoinMeeting(int uid, byte role, String org, String username, byte type, int result) {
            // Join results arriving after the modules were dropped are ignored.
            if (mMeetingJoinModule == null) {
                return;
            }
            if (result == 0) {
                // The manager records the self user before _syncSelfUserInfo copies it into the UI
                // copy that the modules below receive.
                MtgEngineMgr.getInstance().onJoinMeeting(uid, role, org, username, type);
                _syncSelfUserInfo();
                mMeetingJoinModule.onJoinMeeting(result);
                // The other modules are built and dropped together with the join module, so they
                // are used here without null checks; only chat is optional.
                mToolbar.onJoinMeeting();
                mMeetingUIModule.onJoinMeetingSuccess(mSelfUserInfo, uid, role, org, username, type);
                mVideoModule.onJoinMeetingSuccess(uid, username, role);
                mMeetingMoreModule.onJoinMeetingSuccess(mSelfUserInfo);
                mAntModule.onJoinMeetingSuccess(uid, type, username, org);
                mUserListModule.onJoinMeetingSuccess(uid, role, org, username, type);
                if (mChatModule != null) {
                    // The chat receives the display name from the freshly synced self copy.
                    mChatModule.onJoinMeetingSuccess(uid, type, mSelfUserInfo.getDisplayName(), username);
                    mChatModule.setUserInfo(mSelfUserInfo);
                }
                if (mUIChangeListener != null) {
                    mUIChangeListener.onJoinMeetingSuccess();
                }
                if (mMeetingListener != null) {
                    // The app receives the manager's self user, not the UI copy.
                    mMeetingListener.onMeetingJoined(result, MtgEngineMgr.getInstance().selfUserInfo());
                }
            } else {
                // On failure the loading indicator is hidden, the app gets a null user, and the
                // join module hears the result last.
                if (mUIChangeListener != null) {
                    mUIChangeListener.hideNetworkLoading();
                }
                if (mMeetingListener != null) {
                    mMeetingListener.onMeetingJoined(result, null);
                }
                mMeetingJoinModule.onJoinMeeting(result);
            }
        }

        @Override
        public void onMeetingReady() {
            // The manager is told before any module, so modules that read the manager already see
            // the ready state.
            MtgEngineMgr.getInstance().onMeetingReady();
            if (mToolbar != null) {
                mToolbar.onMeetingReady();
            }
            if (mVideoModule != null) {
                mVideoModule.onMeetingReady();
            }
            if (mAntModule != null) {
                mAntModule.onMeetingReady();
            }
            if (mUserListModule != null) {
                mUserListModule.onMeetingReady();
            }
            if (mFloatWindowModule != null) {
                mFloatWindowModule.onMeetingReady();
            }
            if (mEduModule != null) {
                mEduModule.onMeetingReady();
            }
            if (mChatModule != null) {
                mChatModule.onMeetingReady();
            }
        }

        /**
         * Modules only learn that the meeting was left, and the join module goes last with the
         * reason. The module teardown is not done here; it runs from
         * MeetingStateListener.onNotifyMeetingDestroy.
         */
        @Override
        public void onLeaveMeeting(int reason) {
            MtgEngineMgr.getInstance().onLeaveMeeting(reason);
            if (mToolbar != null) {
                mToolbar.onLeaveMeeting();
            }
            if (mUserListModule != null) {
                mUserListModule.onLeaveMeeting();
            }
            if (mVideoModule != null) {
                mVideoModule.onLeaveMeeting();
            }
            if (mAntModule != null) {
                mAntModule.onLeaveMeeting();
            }
            if (mFloatWindowModule != null) {
                mFloatWindowModule.onMeetingDisabled();
            }
            if (mChatModule != null) {
                mChatModule.onLeaveMeeting();
            }
            if (mMeetingJoinModule != null) {
                mMeetingJoinModule.onLeaveMeeting(reason);
            }
        }

        /**
         * Only the host can end a meeting, so a close seen by the host is the one it started.
         */
        @Override
        public void onCloseMeeting(int result) {
            // The host flag is taken before the manager processes the close and is passed to the
            // join module as the "self started" flag.
            boolean bSelfStarted = MtgEngineMgr.getInstance().isSelfHost();
            MtgEngineMgr.getInstance().onCloseMeeting(result);
            if (mAntModule != null) {
                mAntModule.onCloseMeeting();
            }
            if (mMeetingListener != null) {
                mMeetingListener.onMeetingClose(result);
            }
            if (mMeetingJoinModule != null) {
                mMeetingJoinModule.onCloseMeeting(result, bSelfStarted);
            }
        }

        @Override
        public void onDisconnect(int reason) {
            MtgEngineMgr.getInstance().onDisconnect(reason);
            if (mToolbar != null) {
                mToolbar.onDisconnect();
            }
            // the engine manager drops its users here, and a rejoin sends every user again
            if (mVideoModule != null) {
                mVideoModule.onLeaveMeeting();
            }
            if (mAntModule != null) {
                mAntModule.onDisconnect(reason);
            }
            if (mUserListModule != null) {
                mUserListModule.onLeaveMeeting();
            }
            // The chat users are cleared along with the rest, so the onUserJoin calls after a
            // rejoin rebuild the list without duplicates.
            mChatUsers.clear();
            if (mFloatWindowModule != null) {
                mFloatWindowModule.onMeetingDisabled();
            }
            if (mUIChangeListener != null) {
                // The activity shows its network loading indicator while the connection is down.
                mUIChangeListener.showNetworkLoading();
            }
            if (mMeetingListener != null) {
                mMeetingListener.onMeetingDisconnect(reason);
            }
            if (mMeetingJoinModule != null) {
                mMeetingJoinModule.onDisconnect(reason);
            }
        }

        /**
         * The talking users' names show in a bubble while the setting allows it; none talking hides it.
         */
        @Override
        public void onActiveSpeaker(int[] uids) {
            Activity activity = _getActivity();
            // Nothing happens without an activity, a user list, or the setting turned on, and in
            // that case any bubble already shown is left as it is.
            if (activity == null || mUserListModule == null || !SharedPereferencesUtils.getTalkingUserShowed(activity)) {
                return;
            }
            List<String> names = mUserListModule.getTalkingUsersNames(uids);
            // For example, uids [3, 8] with known names show a bubble with both names, while an
            // empty result hides the bubble.
            if (names.isEmpty()) {
                MtgUIBubbleToastUtils.get().hideFixedTalkingBubbleToast();
            } else {
                MtgUIBubbleToastUtils.get().showFixedTalkingUsersToast(names);
            }
        }

        @Override
        public void onMeetingFailover(int reason) {
            // Failover is only shown to the user as a bubble toast; no module or manager is told.
            MtgUIBubbleToastUtils.get().showMeetingFailoverToast(reason);
        }

        @Override
        public void onUserJoin(int uid, byte role, String org, String username, byte voiceMode) {
            // The manager is updated first, so userInfo(uid) below finds the new user.
            MtgEngineMgr.getInstance().onUserJoin(uid, role, org, username, voiceMode);
            if (mVideoModule != null) {
                mVideoModule.onUserJoin(uid, username, role);
            }
            if (mUserListModule != null) {
                mUserListModule.onUserJoin(uid, role, org, username, voiceMode);
            }
            if (mEduModule != null) {
                mEduModule.onUserJoin(uid, username, role);
            }
            MtgUser user = MtgEngineMgr.getInstance().userInfo(uid);
            // A chat entry is added only when chat exists and the manager knows the user, and it
            // holds just the uid and display name.
            if (mChatModule != null && user != null) {
                MtgUIUser chatUser = new MtgUIUser();
                chatUser.setUid(uid);
                chatUser.setDisplayName(user.getDisplayName());
                mChatUsers.add(chatUser);
                mChatModule.onUserJoin(uid, voiceMode, user.getDisplayName(), username, role);
            }
            if (mMeetingListener != null) {
                // The app receives whatever the manager returns for the uid, which may be null.
                mMeetingListener.onUserJoined(MtgEngineMgr.getInstance().userInfo(uid));
            }
        }

        @Override
        public void onUserLeave(int uid, int reason) {
            // The user is looked up before the manager handles the leave, so the app still gets
            // the departing user; an unknown uid gives null and no app callback.
            MtgUser user = MtgEngineMgr.getInstance().userInfo(uid);
            MtgEngineMgr.getInstance().onUserLeave(uid, reason);
            if (mAntModule != null) {
                mAntModule.onUserLeave(uid, reason);
            }
            if (mVideoModule != null) {
                mVideoModule.onUserLeave(uid, reason);
            }
            if (mUserListModule != null) {
                mUserListModule.onUserLeave(uid, reason);
            }
            if (mEduModule != null) {
                mEduModule.onUserLeave(uid, reason);
            }
            if (mChatModule != null) {
                mChatModule.onUserLeave(uid, reason);
                // The loop walks a copy, so every entry with this uid is removed, duplicates
                // included.
                for (MtgUIUser chatUser : new ArrayList<>(mChatUsers)) {
                    if (chatUser.getUid() == uid) {
                        mChatUsers.remove(chatUser);
                    }
                }
            }
            if (mMeetingListener != null && user != null) {
                mMeetingListener.onUserLeft(user);
            }
        }

        @Override
        public void onLocalAudioStatus(int status) {
            MtgEngineMgr.getInstance().onLocalAudioStatus(status);
            // The sync runs after the manager update, so modules holding the self copy see the new
            // audio status.
            _syncSelfUserInfo();
            if (mToolbar != null) {
                mToolbar.onLocalAudioStatus(status);
            }
            if (mVideoModule != null) {
                mVideoModule.onLocalAudioStatus(status);
            }
            if (mUserListModule != null) {
                mUserListModule.onLocalAudioStatus(status);
            }
        }

        @Override
        public void onLocalVideoStatus(String mediaId, int status) {
            MtgEngineMgr.getInstance().onLocalVideoStatus(mediaId, status);
            // The sync runs after the manager update, so the self copy's video entries carry the
            // new status; the more menu receives only the status.
            _syncSelfUserInfo();
            if (mToolbar != null) {
                mToolbar.onLocalVideoStatus(mediaId, status);
            }
            if (mVideoModule != null) {
                mVideoModule.onLocalVideoStatus(mediaId, status);
            }
            if (mUserListModule != null) {
                mUserListModule.onLocalVideoStatus(mediaId, status);
            }
            if (mMeetingMoreModule != null) {
                mMeetingMoreModule.onLocalVideoStatus(status);
            }
        }

        @Override
        public void onRemoteAudioStatus(int uid, int status) {
            // No self sync is needed here, because only a remote user changed.
            MtgEngineMgr.getInstance().onRemoteAudioStatus(uid, status);
            if (mVideoModule != null) {
                mVideoModule.onRemoteAudioStatus(uid, status);
            }
            if (mUserListModule != null) {
                mUserListModule.onRemoteAudioStatus(uid, status);
            }
        }

        @Override
        public void onRemoteVideoStatus(int uid, String mediaId, int status, int frozenerror) {
            // Only the video module receives frozenerror; the user list gets the status without
            // it.
            MtgEngineMgr.getInstance().onRemoteVideoStatus(uid, mediaId, status, frozenerror);
            if (mVideoModule != null) {
                mVideoModule.onRemoteVideoStatus(uid, mediaId, status, frozenerror);
            }
            if (mUserListModule != null) {
                mUserListModule.onRemoteVideoStatus(uid, mediaId, status);
            }
        }

        @Override
        public void onRecordVolumeIndication(int level) {
            // The local microphone level is passed on without going through the manager.
            if (mToolbar != null) {
                mToolbar.onRecordVolumeIndication(level);
            }
            if (mVideoModule != null) {
                mVideoModule.onRecordVolumeIndication(level);
            }
            if (mUserListModule != null) {
                mUserListModule.onRecordVolumeIndication(level);
            }
        }

        @Override
        public void onUserAudioVolumeIndication(int uid, int volume) {
            if (mVideoModule != null) {
                mVideoModule.onUserAudioVolumeIndication(uid, volume);
            }
            if (mUserListModule != null) {
                mUserListModule.onUserAudioVolumeIndication(uid, volume);
            }
        }

        @Override
        public void onUserFirstVideoFrame(int uid, String mediaId, int width, int height, int media) {
            // Only the video module receives first-frame events.
            if (mVideoModule != null) {
                mVideoModule.onUserFirstVideoFrame(uid, mediaId, width, height, media);
            }
        }

        /**
         * A data message from another participant: {"action":"stopScreenShare"} asks this user
         * to stop its screen share (someone opened a whiteboard).
         */
        @Override
        public void onMessage(int uid, byte[] message, int mediaType) {
            try {
                // new String decodes the bytes with the platform default charset. Example: the
                // bytes of {"action":"stopScreenShare"} stop this user's share, any other action
                // is ignored, and non-JSON ends in the catch and is logged.
                String action = new JSONObject(new String(message)).optString("action");
                if ("stopScreenShare".equals(action) && mAntModule != null) {
                    mAntModule.stopScreenShare();
                }
            } catch (Exception e) {
                LocalTRCLOG.info("main module, message from " + uid + " is no action: " + e);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int quality) {
            if (mToolbar != null) {
                // The toolbar and the video module both receive network quality for every uid,
                // including the local one.
                mToolbar.onNetworkQuality(uid, quality);
            }
            if (mVideoModule != null) {
                mVideoModule.onNetworkQuality(uid, quality);
            }
        }
    }

    /**
     * The live broadcast's state as MtgLiveMgr got it: 2 started, 0 stopped.
     */
    final class LiveEvHandler extends IMtgLiveEvHandler {
        @Override
        public void onLiveStateChanged(int liveStatus, int errorcode) {
            if (mMeetingUIModule == null) {
                return;
            }
            // Any other status, such as 1, changes nothing in the UI module.
            if (liveStatus == 2) {
                mMeetingUIModule.onLiveStart();
            } else if (liveStatus == 0) {
                mMeetingUIModule.onLiveStop();
            }
        }
    }

    /**
     * Roll call and examination (2-7) go to the app as its other notifications do, with the
     * meeting's config and activity; the chat permission (9) is the chat's.
     */
    final class EduCallBack implements MtgEduModuleImpl.IMtgUIEduCallBack {
        @Override
        public Object onNotification(int msgId, Object object) {
            // For msgId 9 the object must be an Integer, otherwise the cast throws. Null goes back
            // to the edu module.
            if (msgId == 9) {
                if (mChatModule != null) {
                    mChatModule.onChatPermission((Integer) object);
                }
                return null;
            }
            // Any other message needs a MtgUIShareInfo and an app listener, otherwise null is
            // returned.
            if (!(object instanceof MtgUIShareInfo) || mMeetingListener == null) {
                return null;
            }
            MtgUIShareInfo info = (MtgUIShareInfo) object;
            info.setMeetingConfig(MtgEngineMgr.getInstance().getMtgToken().getMeetingConfig());
            info.setActivity(_getActivity());
            // The app's return value goes back to the edu module unchanged.
            return mMeetingListener.onNotification(msgId, info);
        }
    }

    /**
     * Control callbacks follow the same pattern of updating the manager first. Those that can
     * change the local user's permissions, name or hand state also resync mSelfUserInfo before the
     * modules run.
     */
    final class ControlEvHandler extends IMtgControlEvHandler {
        @Override
        public void onModifyHost(int fromuid, int touid) {
            MtgEngineMgr.getInstance().onModifyHost(fromuid, touid);
            if (mToolbar != null) {
                mToolbar.onModifyHost(fromuid, touid);
            }
            // The UI module needs the self copy to tell whether the host change concerns this
            // user.
            if (mMeetingUIModule != null && mSelfUserInfo != null) {
                mMeetingUIModule.onModifyHost(mSelfUserInfo, fromuid, touid);
            }
            if (mVideoModule != null) {
                mVideoModule.onModifyHost(fromuid, touid);
            }
            if (mMeetingMoreModule != null) {
                mMeetingMoreModule.onModifyHost(fromuid, touid);
            }
            if (mAntModule != null) {
                mAntModule.onModifyHost(fromuid, touid);
            }
            if (mUserListModule != null) {
                mUserListModule.onModifyHost(fromuid, touid);
            }
            if (mChatModule != null) {
                mChatModule.onModifyHost(fromuid, touid);
            }
        }

        @Override
        public void onModifyPresenter(int fromuid, int touid) {
            MtgEngineMgr.getInstance().onModifyPresenter(fromuid, touid);
            if (mToolbar != null) {
                mToolbar.onModifyPresenter(fromuid, touid);
            }
            if (mMeetingUIModule != null) {
                mMeetingUIModule.onModifyPresenter(fromuid, touid);
            }
            if (mVideoModule != null) {
                mVideoModule.onModifyPresenter(fromuid, touid);
            }
            if (mUserListModule != null) {
                mUserListModule.onModifyPresenter(fromuid, touid);
            }
        }

        @Override
        public void onModifySyncer(int fromuid, int touid) {
            // The syncer change is stored in the manager only; no module is told.
            MtgEngineMgr.getInstance().onModifySyncer(fromuid, touid);
        }

        @Override
        public void onModifyGlobalPermission(int oldPermission, int newPermission) {
            MtgEngineMgr.getInstance().onModifyGlobalPermission(oldPermission, newPermission);
            if (mMeetingUIModule != null) {
                mMeetingUIModule.onModifyGlobalPermission(oldPermission, newPermission);
            }
            if (mAntModule != null) {
                mAntModule.onModifyGlobalPermission(oldPermission, newPermission);
            }
            if (mUserListModule != null) {
                mUserListModule.onModifyGlobalPermission(oldPermission, newPermission);
            }
        }

        @Override
        public void onModifyPermission(int uid, int oldPermission, int newPermission, boolean local) {
            MtgEngineMgr.getInstance().onModifyPermission(uid, oldPermission, newPermission, local);
            // The resync comes before the modules, so a permission change to the local user is
            // already in the self copy when they react.
            _syncSelfUserInfo();
            if (mVideoModule != null) {
                mVideoModule.onModifyPermission(uid, oldPermission, newPermission, local);
            }
            if (mAntModule != null) {
                mAntModule.onModifyPermission(uid, oldPermission, newPermission, local);
            }
            if (mUserListModule != null) {
                // The user list does not receive the local flag.
                mUserListModule.onModifyPermission(uid, oldPermission, newPermission);
            }
        }

        @Override
        public void onModifyReqPermission(int uid, int oldPermission, int newPermission) {
            MtgEngineMgr.getInstance().onModifyReqPermission(uid, oldPermission, newPermission);
            _syncSelfUserInfo();
            if (mUserListModule != null) {
                mUserListModule.onModifyReqPermission(uid, oldPermission, newPermission);
            }
        }

        @Override
        public void onModifyVideoPermission(int uid, String sourceId, int oldPermission, int newPermission, boolean needBroadCast) {
            // needBroadCast goes to the video module only.
            MtgEngineMgr.getInstance().onModifyVideoPermission(uid, sourceId, oldPermission, newPermission);
            _syncSelfUserInfo();
            if (mVideoModule != null) {
                mVideoModule.onModifyVideoPermission(uid, sourceId, oldPermission, newPermission, needBroadCast);
            }
            if (mUserListModule != null) {
                mUserListModule.onModifyVideoPermission(uid, sourceId, oldPermission, newPermission);
            }
        }

        @Override
        public void onModifyReqVideoPermission(int uid, String sourceId, int oldPermission, int newPermission) {
            MtgEngineMgr.getInstance().onModifyReqVideoPermission(uid, sourceId, oldPermission, newPermission);
            _syncSelfUserInfo();
            if (mUserListModule != null) {
                mUserListModule.onModifyReqVideoPermission(uid, sourceId, oldPermission, newPermission);
            }
        }

        /**
         * The engine reports the user, the new name and the operator's name.
         */
        @Override
        public void onModifyDisplayName(int uid, String displayName, String operatorName) {
            // The old name is read before the manager stores the new one, because the engine sends
            // only the new name; an unknown uid gives a null old name.
            MtgUser user = MtgEngineMgr.getInstance().userInfo(uid);
            String oldName = user != null ? user.getDisplayName() : null;
            MtgEngineMgr.getInstance().onModifyDisplayName(uid, oldName, displayName);
            _syncSelfUserInfo();
            if (mVideoModule != null) {
                mVideoModule.onModifyDisplayName(uid, oldName, displayName);
            }
            if (mUserListModule != null) {
                mUserListModule.onModifyDisplayName(uid, oldName, displayName);
            }
            if (mChatModule != null) {
                // Matching chat entries are renamed in place before the chat module is told.
                for (MtgUIUser chatUser : mChatUsers) {
                    if (chatUser.getUid() == uid) {
                        chatUser.setDisplayName(displayName);
                    }
                }
                mChatModule.onModifyDisplayName(uid, oldName, displayName, mSiteKey);
            }
        }

        @Override
        public void onModifyMeetingSyncType(int result) {
            // The sync type is stored in the manager before the UI and video modules react.
            MtgEngineMgr.getInstance().setMeetingSyncType(result);
            if (mMeetingUIModule != null) {
                mMeetingUIModule.onModifyMeetingSynchr(result);
            }
            if (mVideoModule != null) {
                mVideoModule.onModifyMeetingSynchr(result);
            }
        }

        @Override
        public void onModifyFollowPresenterType(int result) {
            MtgEngineMgr.getInstance().setFollowPresenterType(result);
            if (mMeetingUIModule != null) {
                mMeetingUIModule.onModifyFollowPresenter(result);
            }
            if (mVideoModule != null) {
                mVideoModule.onModifyFollowPresenter(result);
            }
        }

        @Override
        public void onModifyMeetingSyncLayout(MtgSyncLayout layout) {
            // The UI module is only told that the layout changed; only the video module receives
            // the layout itself.
            if (mMeetingUIModule != null) {
                mMeetingUIModule.onModifyMeetingSyncLayout();
            }
            if (mVideoModule != null) {
                mVideoModule.onModifyMeetingSyncLayout(layout);
            }
        }

        @Override
        public void onHandsUpStatus(int uid, boolean handsUp, long time) {
            // The manager and the self copy are updated before the user list, so the list and the
            // toast below see the new hand state.
            MtgEngineMgr.getInstance().onHandsUpStatus(uid, handsUp, time);
            _syncSelfUserInfo();
            if (mUserListModule != null) {
                mUserListModule.onHandsUpStatus(uid, handsUp, time);
            }
            MtgUser user = MtgEngineMgr.getInstance().userInfo(uid);
            // The toast appears only when the toolbar, the self copy, the user and an activity all
            // exist. When the local user's hand goes down, the toolbar's hands-up timeout is
            // reset.
            if (mToolbar != null && mSelfUserInfo != null && user != null && _getActivity() != null) {
                MtgUIDialogMgr.getInstance().showHandUpAndDownToast(_getActivity(), uid, handsUp,
                        user.getDisplayName(), mSelfUserInfo, mToolbar.isHandsUpTimeOut());
                if (!handsUp && MtgEngineMgr.getInstance().isSelfUid(uid)) {
                    mToolbar.resetHandsUpTimeOut();
                }
            }
        }

        /**
         * The host lets participants annotate, or forbids it, on one kind of data: 1 the screen
         * share, 2 the whiteboard.
         */
        @Override
        public void onModifyMeetingAntPermission(int dataType, boolean enable) {
            if (mAntModule != null) {
                mAntModule.onModifyMeetingAntPermission(dataType, enable);
            }
        }

        @Override
        public void onCheckHostPwdResult(int result) {
            // The host password check result goes to the more menu only.
            if (mMeetingMoreModule != null) {
                mMeetingMoreModule.onCheckHostPwdResult(result);
            }
        }

        @Override
        public void onLockMeetingStatus(boolean lockStatus) {
            // The lock state reaches the UI module with false as its second argument.
            if (mMeetingUIModule != null) {
                mMeetingUIModule.onLockMeetingStatusChanged(lockStatus, false);
            }
        }
    }
}
