/*
 * Drives the meeting's video area by reacting to engine callbacks and event-bus messages. It adds
 * and removes video, screen-share and whiteboard windows in an MtgVideoSort, and keeps each
 * window's engine canvas and subscription in step with the window's position. A one-second handler
 * loop, started by onMeetingReady and stopped by onLeaveMeeting, subscribes the main window and
 * the visible small windows, unsubscribes the rest, and then publishes the server-record and live
 * layouts and, when this client is the syncer, the meeting sync layout. The per-item flags on
 * MtgUIDataInfo (isSubscribe, isAddCanvas, renderMode, videoProfile) are the shared state that
 * lets these repeated passes skip engine calls that were already made. Network-quality reports
 * feed counters that show toasts, close the local camera, collapse the small-window list and
 * finally switch to a pure-audio mode, which pauses the loop while no whiteboard exists.
 */
package tb.mtguiengine.mtgui.module.video;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.sync.MtgSyncSubItem;
import tb.mtgengine.mtg.util.MtgLocalLog;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusTypeOnAddWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnHideWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareFirstFrame;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareMute;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareStart;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareStop;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareUnMute;
import tb.mtguiengine.mtgui.event.EventBusTypeOnShowWhiteBoard;
import tb.mtguiengine.mtgui.model.MtgRecordLayout;
import tb.mtguiengine.mtgui.model.MtgSrvRecordItem;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.model.Size;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.module.video.view.DataWindowView;
import tb.mtguiengine.mtgui.module.video.view.MtgDataContainer;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;

public final class MtgVideoModuleKImpl implements IMtgVideoModuleKit{
    /**
     * Assigned in initModule; every subscribe, unsubscribe and canvas call below goes through this
     * field, so initModule must run before the loop starts.
     */
    private MtgEngine mMtgEngine = null;
    private Context mContext;
    private MtgVideoSort mMtgVideoSort;
    private ViewGroup mParent;
    private IMtgUIOnDataFrameChangeListener mOnDataFrameChangeListener = null;
    private IMtgUISubscribeListener mSubscribeListener;
    private IMtgStopScreenShareListener mStopScreenShareListener;
    /**
     * Set only by _enterPureAudioMode and cleared only by p_exitAudioOnlyWhenOpenLocalVideo and
     * p_exitAudioOnlyWhenSelfScreener; adding a whiteboard hides the pure-audio view but leaves
     * this flag true.
     */
    private boolean mIsEnterPureAudioMode = false;    // 是否已进入纯音频模式
    /**
     * Last sync layout, either received through onModifyMeetingSyncLayout or sent successfully by
     * _sendMeetingSyncInfo; it is passed to the sort when the meeting becomes ready, when
     * follow/sync status changes and when a new item is added. It is null until one of those
     * happens and again after leaving.
     */
    private MtgSyncLayout mCurSyncLayout;
    /**
     * Starts at 0; setOrientation forwards a value to the sort only when it differs from this one.
     */
    private int mScreenOrientation;
    private int mRenderMode = 3;
    /**
     * JSON of the last record layout handed to the server-record kit, used by p_serverRecord to
     * skip unchanged layouts; cleared when this client stops being the one that publishes the
     * record layout.
     */
    private String mRecordLayoutStr;

    /**
     * 网络差时折叠视频列表的次数
     */
    private static final int NETWORK_QUALITY_BAD_COUNT_CLOSE_VIDEO_LISTVIEW = 30;

    /**
     * 网络差时关闭自己视频的次数
     */
    private static final int NETWORK_QUALITY_BAD_COUNT_CLOSE_VIDEO_THRESHOLD = 30;
    /**
     * The toast counters reset when they reach this value plus 5, so a toast repeats on the 15th,
     * 35th, 55th... consecutive bad report.
     */
    private static final int NETWORK_QUALITY_BAD_COUNT_THRESHOLD = 15; // 触发弹toast，网络质量不好次数的阀值

    /**
     * 网络差关闭视频后，重置发送网络差计数的延时（秒）
     */
    private static final int NETWORK_QUALITY_BAD_TOAST_SHOW_DURATION = 5;

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds this module; onLeaveMeeting clears and nulls it, and later uses are guarded by a
     * null check.
     */
    private Handler mHandlerPoorNetToast = new HandlerPoorNetToast();
    /**
     * Consecutive reports with receive quality at or below 2; reaching 30 triggers the collapse or
     * pure-audio step.
     */
    private int mBadNetReceiveCount = 0;
    /**
     * Consecutive reports with send quality at or below 1; reaching 30 closes the local camera.
     * The delayed HandlerPoorNetToast message also zeroes it.
     */
    private int mBadNetSendCount = 0;
    /**
     * Toast counters for send and receive quality; unlike the two counters above they wrap at 20
     * so the toast can repeat.
     */
    private int mNetSendCount = 0;
    private int mNetReceiveCount = 0;

    /**
     * Receives the delayed message that zeroes mBadNetSendCount five seconds after the local
     * camera was closed for poor sending quality; any other message id is ignored.
     */
    final class HandlerPoorNetToast extends Handler {
        public static final int MsgID = 100;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HandlerPoorNetToast.MsgID) {
                mBadNetSendCount = 0;
            }
        }
    }

    /**
     * Callback for the one-second loop: each handled message schedules the next one, so the loop
     * runs until onLeaveMeeting removes the pending message. Returning false for other ids lets
     * the Handler fall back to its own handleMessage.
     */
    private class SubscribeVideoHandler implements Handler.Callback {
        public static final int HandlerMessageIDSubscribeVideo = 1;

        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = true;
            if (msg.what == HandlerMessageIDSubscribeVideo) {
                // In pure-audio mode with no whiteboard there is nothing to subscribe, so the tick
                // only reschedules itself; once a whiteboard exists the full pass runs again even
                // in pure-audio mode.
                if (mIsEnterPureAudioMode && !MtgEngineMgr.getInstance().whiteBoardInfo().isExist()) {
                    mSubscribeVideoHandler.sendEmptyMessageDelayed(HandlerMessageIDSubscribeVideo, 1000);
                } else {
                    // Subscription runs first so that the record and sync layouts built next see
                    // the canvas state of this same tick.
                    _dealWithSubsribeVideo();
                    _sendMeetingSyncInfo();
                    mSubscribeVideoHandler.sendEmptyMessageDelayed(HandlerMessageIDSubscribeVideo, 1000);
                }
            } else {
                ret = false;
            }
            return ret;
        }
    }

    /**
     * Built from a Callback rather than a subclass; messages are handled on the looper of the
     * constructing thread.
     */
    private Handler mSubscribeVideoHandler = new Handler(new SubscribeVideoHandler());

    // ------------------------
    // - IMtgMainMgr.
    // ------------------------
    @Override
    public void initModule() {
        mMtgEngine = MtgEngine.shareInstance();

        // Registration is what delivers the @Subscribe methods below; unInitModule must be called
        // to unregister, otherwise the bus keeps a reference to this module.
        EventBus.getDefault().register(this);

    }

    @Override
    public void unInitModule() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void createView(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        // Every callback below dereferences this sort, so createView must run before engine
        // callbacks or bus events reach this module.
        mMtgVideoSort = new MtgVideoSort(parent);

        // 设置MtgVideoSort的回调监听器
        // 设置MtgContainerList回收控件资源的监听器
        mMtgVideoSort.setRecycleVideoResListener(new MtgVideoSort.RecycleVideoResListener() {
            // Called when the sort recycles a window: for the local user the camera is closed only
            // when the default source is not enabled, and remote videos are unsubscribed only if
            // they are currently subscribed; non-video items are left alone.
            @Override
            public void onRecycleVideoRes(MtgUIDataInfo dataInfo) {
                // 如果是视频
                if (dataInfo.isVideo()) {
                    MtgUser selfUser = MtgEngineMgr.getInstance().selfUserInfo(); // 拿到自己用户信息
                    // 如果是自己的视频源，则不取消订阅
                    if (dataInfo.userInfo.uid == selfUser.uid) {
                        // 如果自己没有在视频，则取消视频采集
                        if (!selfUser.isVideoEnabled("video-default"))
                            MtgEngineMgr.getInstance().closeVideoByItem(dataInfo, 0);
                    } else {
                        // 如果是他人的视频源，则取消订阅
                        if (dataInfo.isSubscribe) {
                            _unsubscribeVideo(dataInfo);
                        }
                    }
                }
            }
        });

        // 设置MtgVideoSort的回调监听器
        // 设置MtgContainerList切换主/小画面的监听器
        mMtgVideoSort.setOnChangeMainDataViewListener(new MtgVideoSort.OnChangeMainDataViewListener() {

            // Called after main and small windows swap: a video moving to the main window gets
            // render mode 1 and one moving to small gets 3 through p_modifyRenderMode, while a
            // whiteboard or screen share moving to small is unsubscribed at once instead of
            // waiting for the next tick.
            @Override
            public void onMainDataViewChanged(MtgUIDataInfo newMainInfo, MtgUIDataInfo newSmallInfo) {
                if (newMainInfo.isVideo()) {
                    p_modifyRenderMode(newMainInfo, true);
                }

                if (newSmallInfo.isVideo()) {
                    p_modifyRenderMode(newSmallInfo, false);
                } else if (newSmallInfo.isWhiteBoard() || newSmallInfo.isScreenShare()) {
                    // 白板、共享屏幕，被切为小窗之后，直接unsubscribe
                    p_unsubscribeStream(newSmallInfo);
                }
            }
        });
        // 设置MtgVideoSort的回调监听器
        // 设置MtgContainerList切换列表是否折叠的监听器
        mMtgVideoSort.setDataListCollapsedListener(new MtgDataContainer.onDataListCollapsedListener() {
            // When the list collapses, every item except the main one (index 0) loses its display:
            // local videos drop their canvas without closing the camera, remote items are
            // unsubscribed. Expanding does nothing here; the next tick resubscribes the visible
            // items.
            @Override
            public void onDataListCollapsed(boolean isListCollapsed) {
                if (isListCollapsed) {
                    TRCLOG.info("onDataListCollapsed,remove video canvas, when list dataList Collapsed");
                    // 列表折叠后，小窗中自己的画面移除canvas，他人的取消订阅
                    for (int i = 1; i < mMtgVideoSort.getItemCount(); i++) {
                        MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(i);
                        // Local video is never subscribed; it is shown by attaching a canvas, so
                        // only the canvas is removed.
                        if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
                            if (dataInfo.isAddCanvas) {
                                mMtgEngine.removeVideoCanvas(dataInfo.dataWindowView.getDataContainer());
                                dataInfo.isAddCanvas = false;
                            }
                        } else {
                            p_unsubscribeStream(dataInfo);
                        }
                    }
                }
            }
        });

        // -------- Audio-Only Begin ---------
        _initOnlyAudio();
        // -------- Audio-Only End ---------


        // -------- Screen Share Begin ---------
        _initScreenShare();
        // -------- Screen Share End ---------
    }

    @Override
    public void destroyView() {
        // Listeners are cleared after the container view is removed so that callbacks fired during
        // removal still reach this module.
        mMtgVideoSort.removeContainerView();
        mMtgVideoSort.setRecycleVideoResListener(null);
        mMtgVideoSort.setOnChangeMainDataViewListener(null);
        mMtgVideoSort.setDataListCollapsedListener(null);
        mMtgVideoSort.setPureAudioCallBack(null);

        // Clearing mSubscribeListener stops subscribe/unsubscribe notifications; the loop itself
        // is stopped only by onLeaveMeeting.
        mSubscribeListener = null;
        mContext = null;
    }

    @Override
    public void onJoinMeetingSuccess(int uid, String userName, byte role) {
        // Reads the sortAudioPriority control parameter with false as default; onLeaveMeeting
        // resets the sort back to false.
        boolean isAudioPriority = MtgEngineMgr.getInstance()
                .mtgControlKit().findParamBool("sortAudioPriority", false);
        mMtgVideoSort.setAudioSortPriority(isAudioPriority);
    }

    @Override
    public void onMeetingReady() {
        // The sort is given the last known sync layout before the loop starts, so the first pass
        // works on positions already arranged by that layout.
        mMtgVideoSort.onMeetingReady(mCurSyncLayout);
        // Starts the one-second subscription loop with a one-second first delay;
        // SubscribeVideoHandler keeps rescheduling it.
        mSubscribeVideoHandler.sendEmptyMessageDelayed(SubscribeVideoHandler.HandlerMessageIDSubscribeVideo, 1 * 1000);
    }

    @Override
    public void onLeaveMeeting() {
        // Stops the loop; without this the handler would keep subscribing and publishing layouts
        // after the meeting ends.
        if(mSubscribeVideoHandler.hasMessages(SubscribeVideoHandler.HandlerMessageIDSubscribeVideo)){
            mSubscribeVideoHandler.removeMessages(SubscribeVideoHandler.HandlerMessageIDSubscribeVideo);
        }
        // Drops any pending counter reset and nulls the handler, so after leaving,
        // _checkIsNeedCloseLocalVideoByBadNetwork no longer schedules the five-second reset.
        if(mHandlerPoorNetToast!=null){
            mHandlerPoorNetToast.removeCallbacksAndMessages(null);
            mHandlerPoorNetToast=null;
        }
        // All items are cleared and the stored sync layout forgotten, so a later meeting starts
        // without stale positions.
        mMtgVideoSort.clear();
        mCurSyncLayout = null;
        
        mMtgVideoSort.setAudioSortPriority(false);
    }
    
    @Override
    public void onUserJoin(int uid, String userName, byte role) {
    }

    @Override
    public void onUserLeave(int uid, int rescode) {
        // Removing by uid takes away every window of that user, whatever its source.
        mMtgVideoSort.removeItemByUid(uid);
    }

    @Override
    public void onModifyHost(int oldUid, int newUid) {
        // Only acts when this client becomes host; the pure-audio view is hidden but
        // mIsEnterPureAudioMode stays set.
        if (MtgEngineMgr.getInstance().isSelfHost()) {// 自己成为主持人时，如果是纯音频模式，要先退出纯音频模式；
            p_exitAudioOnlyWhenAddWb();
        }
    }

    @Override
    public void onModifyPresenter(int oldUid, int newUid) {
        // Reorders windows around the new presenter; the old presenter uid is not needed.
        mMtgVideoSort.sortDataInfoWhenChangePresenter(newUid);
    }

    // 修改名字时，UI直接刷新名字；
    @Override
    public void onModifyDisplayName(int uid, String oldDisplayName, String newDisplayName) {
        // A display-name change refreshes every source label of the user through
        // _updateSourceName, which does nothing if userInfo returns null.
        _updateSourceName(MtgEngineMgr.getInstance().userInfo(uid));
    }

    @Override
    public void onModifyVideoSourceName(int modifyUid, String sourceId, String oldSourceName, String newSourceName) {
        _updateSourceName(MtgEngineMgr.getInstance().userInfo(modifyUid));
    }

    @Override
    public void onLocalModifyVideoSourceName(String sourceId, String oldSourceName, String newSourceName) {
        _updateSourceName(MtgEngineMgr.getInstance().selfUserInfo());
    }

    @Override
    public void onLocalAudioStatus(int audioStatus) {
        // Walks every local video item by index and refreshes its audio/video badge; null items
        // are skipped.
        int curIndex = 0;
        int videoItemCount = MtgEngineMgr.getInstance().localVideoItemInfoCount();
        while (curIndex < videoItemCount) {
            MtgUIDataInfo videoItemInfo = MtgEngineMgr.getInstance().localVideoItemInfoByIndex(curIndex++);
            if (null != videoItemInfo) {
                videoItemInfo.dataWindowView.refreshAvStats(videoItemInfo);
            }
        }
    }

    @Override
    public void onRemoteAudioStatus(int modifyUid, int audioStatus) {
        // Remote audio changes only refresh the badge of that uid in the sort; no subscription
        // changes.
        mMtgVideoSort.updateRemoteAudioState(modifyUid);
    }

    // 自己的视频状态回调
    @Override
    public void onLocalVideoStatus(String sourceId, int videoStatus) {
        // Status 0 is ignored entirely; status 3 also leaves pure-audio mode before the badge
        // refresh, as opening the camera from the pure-audio button does.
        if (videoStatus != 0) {
            if (videoStatus == 3) {
                // 如果打开视频成功，退出纯音频模式
                p_exitAudioOnlyWhenOpenLocalVideo();
            }

            // Looked up by source id so that a user with several local cameras refreshes only the
            // one that changed.
            MtgUIDataInfo item =
                    MtgEngineMgr.getInstance().localVideoItemInfoBySourceID(sourceId);
            if (null != item) {
                item.dataWindowView.refreshAvStats(item);
            }
        }
    }

    @Override
    public void onRemoteVideoStatus(int modifyUid, String sourceId, int videoStatus, int rescode) {
        // Both the user and its window must exist; otherwise the change is logged and dropped.
        MtgUser userInfo = MtgEngineMgr.getInstance().userInfo(modifyUid);
        if (userInfo == null) {
            TRCLOG.error("onRemoteVideoStatus, not find user, uid=" + modifyUid);
            return;
        }

        // The data type 0 passed here restricts the lookup to camera items, which is why
        // _unsubscribeVideo below cannot throw.
        MtgUIDataInfo dataInfo = mMtgVideoSort.getDataInfoByUid(modifyUid, sourceId, 0);
        if (dataInfo == null) {
            TRCLOG.error("onRemoteVideoStatus,uid=" + modifyUid + ",souceId=" + sourceId + " has not bind UI");
            return;
        }
        // Any status other than 3 unsubscribes an already subscribed remote video; the next tick
        // resubscribes it if the source becomes enabled again.
        if (videoStatus != 3) {
            // 视频不再是打开状态，已订阅的需要取消订阅
            if (dataInfo.isSubscribe) {
                _unsubscribeVideo(dataInfo);
            }
        }

        if (videoStatus != 0) {
            dataInfo.dataWindowView.refreshAvStats(dataInfo);
        }

        // Source names are refreshed on every status change, because the label shown depends on
        // how many sources the user has.
        _updateSourceName(userInfo);
    }

    @Override
    public void onModifyPermission(int modifyUid, int oldPermission, int newPermission, boolean needBroadCast) {
        // Example: old 0b11 and new 0b10 give 0b01, so the audio bit changed and the badge and
        // sort are updated; a change only in other bits is ignored.
        int permission = oldPermission ^ newPermission; // 异或得到发生变化的权限位
        final int EMeetingPermission_EnableAudio = 1 << 0; // 允许语音
        // 只处理语音更改回调；
        if ((permission & EMeetingPermission_EnableAudio) != 0) {
            mMtgVideoSort.updateRemoteAudioState(modifyUid);
            mMtgVideoSort.sortWhenAudioPermissionChanged(modifyUid);
        }
    }

    @Override
    public void onModifyVideoPermission(int modifyUid, String sourceId, int oldVideoPermission, int newVideoPermission, boolean needBroadCast) {
        // A new video permission of 0 removes the source window; any other value creates one, even
        // when the video bit itself did not change.
        if (newVideoPermission == 0) {
            MtgUIDataInfo dataInfo = mMtgVideoSort.getDataInfoByUid(modifyUid, sourceId, 0);
            if (dataInfo != null) {
                // For the local user the camera is closed only if the video bit flipped, but the
                // local item is removed in either case.
                if (modifyUid == MtgEngineMgr.getInstance().selfUid()) {
                    int permission = oldVideoPermission ^ newVideoPermission; // 异或得到发生变化的权限位
                    final int EMeetingPermission_EnableVideo = 1 << 1; // 允许视频
                    if ((permission & EMeetingPermission_EnableVideo) != 0) {
                        // 视频权限被取消，关闭本地视频采集
                        MtgEngineMgr.getInstance().closeLocalVideoWithReason(dataInfo.sourceId, 0);
                    }

                    // Removed from the local list before the sort drops the window, so later loops
                    // over local items no longer see it.
                    MtgEngineMgr.getInstance().removeLocalVideoItemInfo(dataInfo); // 移除本地视频项数据；
                } else {
                    if (dataInfo.isSubscribe) {
                        _unsubscribeVideo(dataInfo);
                    }
                }

                // Called for both local and remote users once their engine state has been released
                // above.
                mMtgVideoSort.onRemoveVideoPermission(modifyUid, sourceId, dataInfo);
            }
        } else {
            MtgUser userInfo = MtgEngineMgr.getInstance().userInfo(modifyUid);
            if (userInfo != null) {
                // A fresh data item is built for the source; its window is created before the sort
                // places it so that the layout can use the view.
                MtgUIDataInfo dataInfo = new MtgUIDataInfo(userInfo, sourceId);
                // 新建一个小窗
                mMtgVideoSort.generateSmallWindowView(mContext, dataInfo,
                        new DataWindowView.IDataWindowViewZOrderChangeListener() {
                            @Override
                            public void onOrderChangeListener(MtgUIDataInfo dataInfo) {
                                _notityZorderChange(dataInfo);
                            }
                        });

                // 用户处于后台时，刷新状态显示
                if (userInfo.isAppEnterBackGround()) {
                    // A user already in the background would otherwise show a normal window until
                    // their next status change.
                    dataInfo.dataWindowView.refreshAvStats(dataInfo);
                }
                // 有权限后，对sort 进行操作，包括布局、新建item
                mMtgVideoSort.onAddVideoPermission(modifyUid, sourceId, dataInfo, mCurSyncLayout);

                // Only the local user gets the item added to the local video list, and the camera
                // opens only when the video bit flipped and needBroadCast is true.
                if (modifyUid == MtgEngineMgr.getInstance().selfUid()) {
                    MtgEngineMgr.getInstance().addLocalVideoItemInfo(dataInfo);

                    // Example: old 0 and new 2 give 2, so bit 1 is set and, with needBroadCast,
                    // the local camera is opened for this source.
                    int permission = oldVideoPermission ^ newVideoPermission; // 异或得到发生变化的权限位
                    final int EMeetingPermission_EnableVideo = 1 << 1; // 允许视频
                    if ((permission & EMeetingPermission_EnableVideo) != 0) {
                        if (needBroadCast) {
                            // 打开本地视频
                            MtgEngineMgr.getInstance().doOpenLocalVideoByItem(dataInfo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onModifyMeetingSynchr(int syncStatus) {
        // Status 2 skips the re-sort; any other value reapplies the stored sync layout.
        if (syncStatus != 2) {
            mMtgVideoSort.sortWhenReceiveSyncLayout(mCurSyncLayout);
        }
    }

    @Override
    public void onModifyFollowPresenter(int followStatus) {
        // Besides reapplying the sync layout, follow mode also repositions screen share or
        // whiteboard windows; status 2 skips both.
        if (followStatus != 2) {
            mMtgVideoSort.sortWhenReceiveSyncLayout(mCurSyncLayout);
            mMtgVideoSort.sortScreenShareOrWhiteboardWhenfollowForMeetingReady(mCurSyncLayout);
        }
    }

    @Override
    public void onModifyMeetingSyncLayout(MtgSyncLayout layout) {
        // Stored first so that later permission additions and readiness use the layout just
        // received.
        mCurSyncLayout = layout; // 保存当前同步布局；
        mMtgVideoSort.sortWhenReceiveSyncLayout(layout);
    }

    @Override
    public void onRecordVolumeIndication(int volume) {
        // The local volume is reported under selfUid, using the same path as remote volumes, and
        // only when self info exists.
        MtgUser selfInfo = MtgEngineMgr.getInstance().selfUserInfo();
        if (selfInfo != null) {
            mMtgVideoSort.updateRemoteAudioVolume(MtgEngineMgr.getInstance().selfUid(), volume);
        }
    }

    @Override
    public void onUserAudioVolumeIndication(int uid, int volume) {
        mMtgVideoSort.updateRemoteAudioVolume(uid, volume);
    }

    @Override
    public void onUserFirstVideoFrame(int userId, String sourceId, int width, int height, int elapsed) {
        // The placeholder is hidden only on the first decoded frame; _unsubscribeVideo shows it
        // again.
        _setDataVideoPlaceholderVisible(false, mMtgVideoSort.getDataInfoByUid(userId, sourceId, 0));
    }

    @Override
    public void onNetworkQuality(int sendQuality, int recvQuality) {
        // The order matters: the toast counters and camera-close check run before the
        // collapse/pure-audio check, which reads whether the local video is still in the live
        // stream.
        _showNetworkQualityBadToast(sendQuality, recvQuality);

        // 检查是否需要关闭当前正在预览或者上传中的本地视频
        _checkIsNeedCloseLocalVideoByBadNetwork(sendQuality, recvQuality);

        // 以上处理完之后，需要检查是否需要折叠视频列表或进入纯音频模式
        _checkIsNeedCollpaseVideoListViewByBadNetwork(sendQuality, recvQuality);
    }

    @Override
    public void setDataListViewForceCollapse(boolean isForceCollapse) {
        mMtgVideoSort.setDataListViewForceCollapse(isForceCollapse);
    }

    @Override
    public void addItem(int uid, String sourceId, int dataType) {
        // Data type 1 is a screen share, 2 a whiteboard; other types are ignored.
        if (dataType == 1) {
            // The list is collapsed before the new window is added, so the new item starts with
            // the small windows hidden.
            mMtgVideoSort.collapseDataListView();
            MtgUser userInfo = MtgEngineMgr.getInstance().userInfo(uid);
            MtgUIDataInfo dataInfo = new MtgUIDataInfo(userInfo, sourceId, dataType);
            mMtgVideoSort.generateSmallWindowView(mContext, dataInfo, new DataWindowView.IDataWindowViewZOrderChangeListener() {
                @Override
                public void onOrderChangeListener(MtgUIDataInfo dataInfo) {
                    _notityZorderChange(dataInfo);
                }
            });
            // Every screen-share call creates a new item without checking for an existing one;
            // only the whiteboard branch below checks.
            mMtgVideoSort.onAddVideoPermission(uid, sourceId, dataInfo, mCurSyncLayout);
            // Sharing our own screen ends pure-audio mode fully, while another user's share keeps
            // the mode and re-shows its view.
            if (MtgEngineMgr.getInstance().selfUid() == uid) {
                // 如果是自己的屏幕共享，则退出纯音频模式（如果当前是纯音频模式）
                p_exitAudioOnlyWhenSelfScreener();
            } else {
                // 如果不是自己的屏幕共享，纯音频模式下重新显示纯音频视图
                p_joinOnlyAudioWhenAddScreenShare();
            }

            // 他人的屏幕共享，显示手势视图
            if (!MtgEngineMgr.getInstance().isSelfUid(uid)) {
                mMtgVideoSort.showScreenShareGestureView(true);
            }
        } else if (dataType == 2) {
            // A second show request for the same whiteboard finds the existing item and is
            // ignored.
            MtgUIDataInfo dataInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceId, 2);
            if (null == dataInfo) {
                mMtgVideoSort.collapseDataListView();
                // The whiteboard item has no real owner, so an empty MtgUser is used; the uid
                // passed from the bus event is 0.
                MtgUser userInfo = new MtgUser();
                MtgUIDataInfo wbDataInfo = new MtgUIDataInfo(userInfo, sourceId, 2);
                mMtgVideoSort.generateSmallWindowView(mContext, wbDataInfo, new DataWindowView.IDataWindowViewZOrderChangeListener() {
                    @Override
                    public void onOrderChangeListener(MtgUIDataInfo dataInfo) {
                        _notityZorderChange(dataInfo);
                    }
                });
                mMtgVideoSort.onAddVideoPermission(uid, sourceId, wbDataInfo, mCurSyncLayout);

                // Only hides the pure-audio view; the flag stays set so
                // p_joinOnlyAudioWhenRemoveWb can restore the view when the whiteboard closes.
                p_exitAudioOnlyWhenAddWb(); // 如果已经处于纯音频模式，需要退出纯音频视图
            }
        }
    }

    @Override
    public void removeItem(int uid, String sourceId, int dataType) {
        // A missing screen-share item is only logged; a found one is removed and the gesture view
        // hidden.
        if (dataType == 1) {
            MtgUIDataInfo dataInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceId, dataType);
            if (dataInfo == null) {
                TRCLOG.error("removeItem, not find uid=" + uid + ",dataid="
                        + sourceId + ",dataType=" + dataType);
            } else {
                mMtgVideoSort.onRemoveVideoPermission(uid, sourceId, dataInfo);

                // 隐藏屏幕共享手势视图
                mMtgVideoSort.showScreenShareGestureView(false);
            }
        } else if (dataType == 2) {
            MtgUIDataInfo dataInfo = mMtgVideoSort.getDataInfoByUid(uid, sourceId, dataType);
            if (dataInfo == null) {
                TRCLOG.error("removeItem, not find uid=" + uid + ",dataid=" + sourceId + ",dataType=" + dataType);
            } else {
                mMtgVideoSort.onRemoveVideoPermission(uid, sourceId, dataInfo);
                // Restores the pure-audio view and stops local and remote videos again if
                // pure-audio mode is still set.
                p_joinOnlyAudioWhenRemoveWb();
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Repeated calls with the same orientation are dropped so the sort does not relayout for
        // nothing.
        if (orientation != mScreenOrientation) {
            mScreenOrientation = orientation;
            mMtgVideoSort.setOrientation(mScreenOrientation);
        }
    }

    @Override
    public void setRenderMode(int mode) {
        if (mRenderMode != mode) {
            mRenderMode = mode;
        }
    }

    @Override
    public void setDataFrameChangeListener(IMtgUIOnDataFrameChangeListener dataFrameChangeListener) {
        mOnDataFrameChangeListener = dataFrameChangeListener;
    }

    @Override
    public void setSubscribeListener(IMtgUISubscribeListener listener) {
        mSubscribeListener = listener;
    }

    @Override
    public void setStopScreenShareListener(IMtgVideoModuleKit.IMtgStopScreenShareListener listener) {
        mStopScreenShareListener = listener;
    }

    @Override
    public void setLayoutChangeListener(IMtgUILayoutChangeListener listener) {
        mMtgVideoSort.setLayoutChangeListener(listener);
    }

    @Override
    public void onAppEnterBackgroundStatus(int uid, boolean isBackground) {
        mMtgVideoSort.onAppEnterBackgroundStatus(uid, isBackground);
    }

    @Override
    public void setAppEnterBackground(boolean isBackground) {
        // Works only while online with self info present; the background state is read from
        // MtgEngineMgr rather than from the parameter.
        if (MtgEngineMgr.getInstance().isOnLine() && MtgEngineMgr.getInstance().selfUserInfo() != null) {
            // 进入后台时关闭正在进行的本地视频，并记录需要恢复；回到前台时按记录恢复本地视频
            int index = 0;
            // Going to background closes every local item with isSubscribe set and records that a
            // reopen is due; returning clears that record on the first item without isSubscribe
            // and reopens only that item.
            int videoCount = MtgEngineMgr.getInstance().localVideoItemInfoCount();
            while (index < videoCount) {
                MtgUIDataInfo dataInfo = MtgEngineMgr.getInstance().localVideoItemInfoByIndex(index++);
                if (dataInfo == null) {
                    continue;
                }

                if (MtgEngineMgr.getInstance().isAppEnterBackground()) {
                    if (dataInfo.isSubscribe) {
                        MtgEngineMgr.getInstance().isNeedRecoverLocalVideoOpenStatus = true;
                        MtgEngineMgr.getInstance().closeVideoByItem(dataInfo, 0);
                    }
                } else if (MtgEngineMgr.getInstance().isNeedRecoverLocalVideoOpenStatus && !dataInfo.isSubscribe) {
                    // The flag is cleared before reopening, so with two closed cameras only the
                    // first one found is reopened.
                    MtgEngineMgr.getInstance().isNeedRecoverLocalVideoOpenStatus = false;
                    MtgEngineMgr.getInstance().doOpenLocalVideoByItem(dataInfo);
                }
            }
        }
    }


    @Override
    public void onCollapseDataListViewByPoorNet(boolean isSelfVideoOnUploading, boolean showPureAudioModeView) {
        // First poor-network step: an expanded list is only collapsed; pure-audio mode is entered
        // on a later trigger, once the list is already collapsed.
        if (mMtgVideoSort.getDataListViewExpand()) {
            mMtgVideoSort.collapseDataListView();
        } else if (!isSelfVideoOnUploading && !MtgEngineMgr.getInstance().isSelfHost() && !MtgEngineMgr.getInstance().isSelfPresenter()) {
            // 如果自己不在回传视频，并且不是主持人也不是发言人，则进入纯音频模式
            _enterPureAudioMode();
        } else {
            // Reached when the local video is in the live stream or this client is host or
            // presenter, neither of which enters pure-audio mode.
            TRCLOG.info("onPoorNetRecv already had in pure audio mode, or self is host( OR presenter )!");
        }

    }

    @Override
    public void switchContainerListPosition(int position) {
        mMtgVideoSort.switchContainerListPosition(position);
    }

    @Override
    public void onScreenWidthOrHeightChanged(int screenWidth, int screenHeight) {
        mMtgVideoSort.onScreenWidthOrHeightChanged(screenWidth, screenHeight);
    }

    @Override
    public void setVideoLayoutType(int videoLayoutType) {
        // The recover type is stored before the layout type is applied.
        mMtgVideoSort.setVideoLayoutRecover(videoLayoutType);
        mMtgVideoSort.setVideoLayoutType(videoLayoutType);
    }

    /**
     * Whiteboard show and hide events go through addItem/removeItem with uid 0 and the fixed
     * source id "whiteboard-default", delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnShowWhiteBoard(EventBusTypeOnShowWhiteBoard event) {
        // 显示白板，通过UI层增加一个小窗
        addItem(0, "whiteboard-default", 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnHideWhiteBoard(EventBusTypeOnHideWhiteBoard event) {
        // 隐藏白板，移除白板小窗
        removeItem(0, "whiteboard-default", 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnAddWhiteBoard(EventBusTypeOnAddWhiteBoard event) {
        // Only re-sorts; the whiteboard window itself is created by the show event.
        mMtgVideoSort.sortDataInfoWhenAddWhiteBoard();
    }

    /**
     * Screen share start and stop use the sharer's uid from the event with the fixed source id
     * "screen-default".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareStart(EventBusTypeOnScreenShareStart event) {
        // 开启共享屏幕，通过UI层增加一个小窗
        addItem(event.uid, "screen-default", 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareStop(EventBusTypeOnScreenShareStop event) {
        removeItem(event.uid, "screen-default", 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareFirstFrame(EventBusTypeOnScreenShareFirstFrame event) {
        // The uid comes from the current screen-share info rather than the event, with data type 1
        // for the lookup.
        _setDataVideoPlaceholderVisible(false, mMtgVideoSort.getDataInfoByUid(MtgEngineMgr.getInstance().screenShareInfo().getUid(),
                "screen-default", 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareMute(EventBusTypeOnScreenShareMute event) {
        // Mute and unmute both forward to the same sort method, differing only in the flag.
        mMtgVideoSort.onEventBusTypeOnScreenShareMute(event.uid, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTypeOnScreenShareUnMute(EventBusTypeOnScreenShareUnMute event) {
        mMtgVideoSort.onEventBusTypeOnScreenShareMute(event.uid, false);
    }

    // 设置占位图显隐
    private void _setDataVideoPlaceholderVisible(boolean isVisible, MtgUIDataInfo dataInfo) {
        // Null items and empty placeholder items are skipped, so callers may pass the unchecked
        // result of a lookup.
        if (dataInfo == null || dataInfo.isEmptyItem) {
            return;
        }
        if (isVisible) {
            dataInfo.dataWindowView.showDataVideoPlaceholder();
        } else {
            dataInfo.dataWindowView.hideDataVideoPlaceholder();
        }
    }

    // 刷新视频源名称
    private void _updateSourceName(MtgUser user) {
        // A user with two or more sources shows every source name; with exactly one the name is
        // passed with the flag false; with none nothing is updated.
        if (null != user) {
            int videoCount = user.vctVideoInfo.size();
            if (videoCount >= 2) {
                for (MtgUserVideo videoInfo : user.vctVideoInfo) {
                    // 同一个人有2个及以上视频源，则都显示视频源名字
                    mMtgVideoSort.updateSourceName(user.getUid(), videoInfo.sourceID, videoInfo.sourceName, true);
                }
            } else if (videoCount == 1) {
                mMtgVideoSort.updateSourceName(user.getUid(), user.vctVideoInfo.get(0).sourceID, user.vctVideoInfo.get(0).sourceName, false);
            }
        }
    }

    @Override
    public boolean isInEnterPureAudioMode() {
        return mIsEnterPureAudioMode;
    }

    //------------------
    // - OnlyAudio Mode
    //-------------------
    private void _initOnlyAudio() {
        // The button on the pure-audio view leaves the mode the same way a successful local camera
        // open does.
        mMtgVideoSort.setPureAudioCallBack(new MtgDataContainer.PureAudioModeChangeCallBack() {
            @Override
            public void buttonClickToExitPureAudioMode() {
                p_exitAudioOnlyWhenOpenLocalVideo();
            }
        });
    }

    //-------------------
    // - ScreenShare Mode
    //-------------------
    private void _initScreenShare() {
        // The button only reaches the outside listener; the mode view itself is dismissed through
        // openOrCloseScreenShare.
        mMtgVideoSort.setScreenShareCallBack(new MtgDataContainer.ScreenShareModeChangeCallBack() {
            @Override
            public void buttonClickToExitScreenShareMode() {
                if (null != mStopScreenShareListener)
                    mStopScreenShareListener.onStopScreenShare();
            }
        });
    }

    /**
     * 打开/关闭 屏幕共享
     *
     * @param isOpen
     */
    @Override
    public void openOrCloseScreenShare(boolean isOpen) {
        // Only shows or hides the screen-share mode view; it does not start or stop sharing.
        if (isOpen) {
            mMtgVideoSort.showScreenShareModeView();
        } else {
            mMtgVideoSort.dismissScreenShareModeView();
        }
    }

    /*****************
     * - Aduio-Only Mode
     ************************************************/

    /**
     * 进入纯音频模式
     */
    private void _enterPureAudioMode() {
        // Checked again here so that callers other than onCollapseDataListViewByPoorNet cannot put
        // a host or presenter into pure-audio mode.
        if (MtgEngineMgr.getInstance().isSelfHost() || MtgEngineMgr.getInstance().isSelfPresenter()) {
            // 如果自己是主持人或者发言人，不进纯音频模式
            return;
        }

        // Entering twice does nothing the second time, so the toast and the stream shutdown happen
        // once per entry.
        if (!mIsEnterPureAudioMode) {
            mIsEnterPureAudioMode = true;

            // 如果当前会议不存在白板资源，显示“纯音频模式”图片及按钮；如果存在白板，不显示“纯音频模式”图片及按钮
            if (!MtgEngineMgr.getInstance().whiteBoardInfo().isExist()) {
                // With a whiteboard present the mode is entered without its view, so the
                // whiteboard keeps its space.
                mMtgVideoSort.showPureAudioModeView(true);
                p_notifyJoinOnlyAuido(true);
            }

            // 提示网络不好，进入纯音频模式
            MtgUICustomToastUtils.showLongCustomTips(mContext,
                    R.string.mtgui_tips_meeting_network_quality_enter_pure_audio_mode);

            // 关闭自己视频的采集，取消订阅他人视频
            int index = 0;
            // Every item is visited, including the main one: local items close their camera with
            // reason 1, others are unsubscribed through p_unsubscribeStream.
            int dataInfoCount = mMtgVideoSort.getItemCount();

            while (index < dataInfoCount) {
                MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(index);
                if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
                    MtgEngineMgr.getInstance().closeVideoByItem(dataInfo, 1);
                } else {
                    p_unsubscribeStream(dataInfo);
                }
                index++;
            }
        }
    }

    /**
     * 打开本地视频时，如果处于纯音频模式，退出纯音频模式
     */
    private void p_exitAudioOnlyWhenOpenLocalVideo() {
        // Clears the flag as well as the view, so the next tick resumes subscribing.
        if (mIsEnterPureAudioMode) {
            mMtgVideoSort.dismissPureAudioModeView(); // 退出纯音频模式
            mIsEnterPureAudioMode = false;
            p_notifyJoinOnlyAuido(false);
        }
    }

    /**
     * 打开白板时，隐藏纯音频模式视图
     */
    private void p_exitAudioOnlyWhenAddWb() {
        // The flag is deliberately kept, so the loop still treats the client as in pure-audio mode
        // but runs because a whiteboard now exists.
        if (mIsEnterPureAudioMode) {
            // 隐藏纯音频视图，给小窗提供空间位置；
            mMtgVideoSort.dismissPureAudioModeView();
            p_notifyJoinOnlyAuido(false);
        }
    }

    /**
     * 关闭白板时，如果当前是纯音频模式，重新显示纯音频模式
     */
    private void p_joinOnlyAudioWhenRemoveWb() {
        // Re-entry after the whiteboard closes repeats the same stream shutdown as
        // _enterPureAudioMode, since the loop may have resubscribed videos while the whiteboard
        // was open.
        if (mIsEnterPureAudioMode) {
            mMtgVideoSort.showPureAudioModeView(true);
            p_notifyJoinOnlyAuido(true);
            // 关闭自己视频的采集，取消订阅他人视频
            int index = 0;
            int dataInfoCount = mMtgVideoSort.getItemCount();
            while (index < dataInfoCount) {
                MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(index);
                if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
                    MtgEngineMgr.getInstance().closeVideoByItem(dataInfo, 1);
                } else {
                    p_unsubscribeStream(dataInfo);
                }
                index++;
            }
        }
    }

    /**
     * 他人开启屏幕共享时，如果当前是纯音频模式，显示纯音频模式视图
     */
    private void p_joinOnlyAudioWhenAddScreenShare() {
        // Only the view is restored; streams are not closed here.
        if (mIsEnterPureAudioMode) {
            mMtgVideoSort.showPureAudioModeView(true);
            p_notifyJoinOnlyAuido(true);
        }
    }

    /**
     * 自己开启屏幕共享时，需要退出纯音频模式
     */
    private void p_exitAudioOnlyWhenSelfScreener() {
        // Same effect as leaving on camera open: view dismissed and flag cleared.
        if (mIsEnterPureAudioMode) {
            mMtgVideoSort.dismissPureAudioModeView();
            mIsEnterPureAudioMode = false;
            p_notifyJoinOnlyAuido(false);
        }
    }

    /**
     * 记录“是否进入纯音频模式”的变化
     *
     * @param joinOnlyAuido
     */
    private void p_notifyJoinOnlyAuido(boolean joinOnlyAuido) {
        // Only logs the change; nothing else observes it.
        LocalTRCLOG.debug("p_notifyJoinOnlyAuido,joinOnlyAuido=" + joinOnlyAuido);
    }

    /**
     * 主/小画面切换时，修改他人视频的渲染模式
     *
     * @param dataInfo
     * @param isMainItem
     */
    private void p_modifyRenderMode(MtgUIDataInfo dataInfo, boolean isMainItem) {
        // Whiteboards, screen shares and local video keep their render mode; only remote camera
        // items are changed.
        if (dataInfo.isWhiteBoard()
                || dataInfo.isScreenShare()
                || dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
            return;
        }

        // Main window uses mode 1, small windows mode 3, the same pair p_calulateRenderMode picks
        // in the free layout.
        int renderMode = isMainItem ? 1 : 3;
        if (dataInfo.renderMode != renderMode) {
            // Without a canvas there is nothing to update; the next subscription pass applies the
            // mode when it adds one.
            if (dataInfo.isAddCanvas) {
                int ret = MtgEngine.shareInstance().addOrUpdateVideoCanvas(dataInfo.dataWindowView.getDataContainer(),
                        dataInfo.userInfo.uid, renderMode, "#000000", dataInfo.sourceId);
                TRCLOG.info("OnSwitchItem,newMainInfo addVideoCanvas,ret="
                        + ret + ",uid=" + dataInfo.userInfo.uid);
                // The stored mode changes only on success, so a failed update is retried by the
                // loop, which sees a mode mismatch.
                if (ret == 0) {
                    dataInfo.renderMode = renderMode;
                    _notityZorderChange(dataInfo);
                }
            }
        }
    }

    //-------------------
    // -  订阅视频
    //-------------------

    /**
     * 处理订阅逻辑
     */
    private void p_subscribeStream(MtgUIDataInfo videoInfo) {
        // Paused items are never subscribed; their current state is left as is.
        if (videoInfo.isPause) { // 为true时不进行后面操作
            return;
        }

        // A screen share is requested only in the main window, never while this client is the
        // sharer, and only when p_isNeedSubscribeVideo says so.
        if (videoInfo.isScreenShare()) {
            // 只有主画面才发送订阅
            if (videoInfo.dataWindowView.isMainWindowMode()
                    && !MtgEngineMgr.getInstance().isSelfStartScreener()
                    && p_isNeedSubscribeVideo(videoInfo)) {
                p_notifySubscribeAS(videoInfo);
            }
        } else if (videoInfo.isWhiteBoard()) {
            // A whiteboard is only announced to the frame listener when it is the main window;
            // p_notifySubscribeWb ignores repeats.
            if (videoInfo.dataWindowView.isMainWindowMode()) {
                p_notifySubscribeWb(videoInfo);
            }
        } else {
            // Remote cameras are subscribed only while their source is enabled.
            if (videoInfo.userInfo.isVideoEnabled(videoInfo.sourceId)) {
                if (!videoInfo.isSubscribe) {
                }

                // p_isNeedSubscribeVideo has already stored the new profile in
                // dataInfo.videoProfile, which is why that field is passed on the next line.
                if (p_isNeedSubscribeVideo(videoInfo)) {
                    TRCLOG.info("[app],uid=" + videoInfo.userInfo.uid + "sourceid=" + videoInfo.sourceId);
                    _subscribeVideo(videoInfo, videoInfo.videoProfile, p_calulateRenderMode(videoInfo));
                }
            }
        }
    }

    private void p_unsubscribeStream(MtgUIDataInfo videoInfo) {
        // While this client shares its own screen the share item is left untouched.
        if (videoInfo.isScreenShare()) {
            if (!MtgEngineMgr.getInstance().isSelfStartScreener()) {
                p_notifyUnsubscribeAS(videoInfo);
            }
        } else if (videoInfo.isWhiteBoard()) {
            p_notifyUnsubscribeWb(videoInfo);
        } else if (videoInfo.isSubscribe) {
            // Camera items are unsubscribed only if currently subscribed, so repeated calls on
            // every tick cost nothing.
            TRCLOG.info("p_unsubscribeStream,uid=" + videoInfo.userInfo.uid + ",sourceid=" + videoInfo.sourceId);
            _unsubscribeVideo(videoInfo);
        }
    }


    /**
     * 订阅
     *
     * @param dataInfo
     * @param videoProfile
     */
    private void _subscribeVideo(MtgUIDataInfo dataInfo, int videoProfile, int curRederMode) {
        // Only data type 0 may go through the engine's subscribe call; screen shares and
        // whiteboards go through the frame listener instead.
        if (dataInfo.dataType != 0) { // 只有视频才可以订阅
            throw new IllegalArgumentException("can't subscribe dataType != video");
        }

        // The canvas is added on first use or re-added when the render mode differs, for example
        // switching a remote video from small (3) to the free-layout main window (1).
        if (!dataInfo.isAddCanvas || dataInfo.renderMode != curRederMode) { //如果还没添加canvas，或者渲染模式发生变化
            int ret = mMtgEngine.addOrUpdateVideoCanvas(dataInfo.dataWindowView.getDataContainer(), dataInfo.userInfo.uid,
                    curRederMode, "#000000", dataInfo.sourceId);
            TRCLOG.info("_subscribeVideo,addCanvas,ret=" + ret + ",uid=" + dataInfo.userInfo.uid + ",sourceid=" + dataInfo.sourceId
                    + ",curRenderMode=" + curRederMode + ",oldRenderMode=" + dataInfo.renderMode);
            // Both flags are set whatever the engine returned, and the z-order is updated because
            // the canvas may have been recreated.
            dataInfo.isAddCanvas = true;
            dataInfo.renderMode = curRederMode;
            _notityZorderChange(dataInfo);
        }
        dataInfo.videoProfile = videoProfile;
        // The flag is set before the call and stays set if it fails; only the listener
        // notification depends on the result.
        dataInfo.isSubscribe = true; //订阅标识设置为真
        // Called on every pass that p_isNeedSubscribeVideo approves, so a profile change
        // re-subscribes an already subscribed stream with the new profile.
        int ret = mMtgEngine.subscribeVideo(dataInfo.userInfo.uid, videoProfile, dataInfo.sourceId);
        TRCLOG.info("_subscribeVideo,subscribe ret=" + ret + ",uid=" + dataInfo.userInfo.uid + ",sourceid=" + dataInfo.sourceId);
        if (ret == 0) {
            if (null != mSubscribeListener) {
                mSubscribeListener.onModifySubscribeVideo(true,
                        dataInfo.userInfo.uid, dataInfo.sourceId, dataInfo.userInfo.displayName, dataInfo.getSourceName());
            }
        } else {
            TRCLOG.error("_subscribeVideo,subscribe filed ret= " + ret + ",remote video unavailable. ");
        }
    }

    /**
     * 取消订阅
     *
     * @param dataInfo
     */
    private void _unsubscribeVideo(MtgUIDataInfo dataInfo) {
        if (dataInfo.dataType != 0) {
            throw new IllegalArgumentException("can't unsubscribe dataType != video");
        }
        // The subscription is dropped before the canvas is removed; both results are only logged.
        int ret = mMtgEngine.unsubscribeVideo(dataInfo.userInfo.uid, dataInfo.sourceId);
        int removeRet = mMtgEngine.removeVideoCanvas(dataInfo.dataWindowView.getDataContainer());
        TRCLOG.info("_unsubscribeVideo,ret=" + ret + ",uid=" + dataInfo.userInfo.uid + ",sourceID=" + dataInfo.sourceId + ",removeCanvas ret=" + removeRet);
        // Profile -1 and the cleared flags make the next p_isNeedSubscribeVideo call take its
        // not-subscribed branch.
        dataInfo.videoProfile = -1;
        dataInfo.isSubscribe = false;
        dataInfo.isAddCanvas = false;
        if (null != mSubscribeListener) {
            mSubscribeListener.onModifySubscribeVideo(false,
                    dataInfo.userInfo.uid, dataInfo.sourceId, dataInfo.userInfo.displayName, dataInfo.getSourceName());
        }

        // Showing the placeholder keeps the window from showing a frozen last frame;
        // onUserFirstVideoFrame hides it again.
        _setDataVideoPlaceholderVisible(true, dataInfo); // 取消订阅，显示视频占位图
    }


    /**
     * 判断是否需要（重新）订阅视频
     *
     * @param dataInfo
     * @return
     */
    private boolean p_isNeedSubscribeVideo(MtgUIDataInfo dataInfo) {
        // Returns whether a (re)subscribe is needed, and always stores the freshly computed
        // profile on the item as a side effect.
        boolean ret = false;
        // Not subscribed: subscribe with the computed profile.
        if (!dataInfo.isSubscribe) {
            dataInfo.videoProfile = p_calulateVideoProfile(dataInfo);
            ret = true;
        } else {
            // Already subscribed: a different profile means re-subscribing, for example a window
            // moving from small (1) to main (3) in layout 5.
            int videoProfile = p_calulateVideoProfile(dataInfo);
            if (videoProfile != dataInfo.videoProfile) { //视频流档位变化，需要重新订阅
                ret = true;
            }

            dataInfo.videoProfile = videoProfile;
            // Screen shares skip the render-mode check, so an already shown share is re-requested
            // only when its profile changes.
            if (!ret && !dataInfo.isScreenShare()) { //如果不是共享屏幕
                int newRenderMode = p_calulateRenderMode(dataInfo);
                if (newRenderMode != dataInfo.renderMode) { //渲染模式变化，需要重新订阅
                    ret = true;
                }
            }
        }

        return ret;
    }


    /**
     * 根据布局和画面位置计算视频流档位
     *
     * @param dataInfo
     * @return
     */
    private int p_calulateVideoProfile(MtgUIDataInfo dataInfo) {
        // Default profile 1 is used for every layout and position not listed below.
        int videoProfile = 1;

        int curVideoLayoutType = mMtgVideoSort.videoLayoutType();
        // Free layout (0): only the main window (index 0) asks for profile 3, capped by
        // checkMaxSubscribeVideoProfile.
        if (curVideoLayoutType == 0) {
            int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
            if (index == 0) // 如果是处于主屏
                videoProfile = MtgEngineMgr.getInstance().checkMaxSubscribeVideoProfile(3);
        } else if (curVideoLayoutType == 1) {
            // Layouts 1 and 3 give every window profile 3.
            videoProfile = 3;
        } else if (curVideoLayoutType == 3) {
            videoProfile = 3;
        } else if (curVideoLayoutType == 4 ||
                curVideoLayoutType == 7 ||
                curVideoLayoutType == 9) {
            videoProfile = 2;
        } else if (curVideoLayoutType == 5) {
            int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
            if (index == 0)
                videoProfile = 3;
        } else if (curVideoLayoutType == 8) {
            int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
            // Layout 8 example: index 0 gets 3, index 2 gets 2.
            videoProfile = index == 0 ? 3 : 2;
        } else if (curVideoLayoutType == 13) { //屏幕共享
            if (dataInfo.isScreenShare()) {
                videoProfile = 3;
            }
        } else if (curVideoLayoutType == 18) {
            int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
            // Layout 18 raises only the main window: a screen share gets 4, a camera 3; every
            // other position stays at 1.
            if (index == 0) {
                videoProfile = dataInfo.isScreenShare() ? 4 : 3;
            }
        }
        return videoProfile;
    }

    /**
     * 计算渲染模式，自由布局下主画面使用模式1，其余使用模式3
     *
     * @return
     */
    private int p_calulateRenderMode(MtgUIDataInfo dataInfo) {
        // Only layout 0 uses mode 1, and only for index 0; every other case uses mode 3.
        int renderMode = 3;
        int curVideoLayoutType = mMtgVideoSort.videoLayoutType();
        if (curVideoLayoutType == 0) {
            int index = mMtgVideoSort.indexOfDataInfo(dataInfo);
            if (index == 0)
                renderMode = 1;
        }
        return renderMode;
    }


    //-------------------
    // -  订阅 IMtgUIOnDataFrameChangeListener 回调
    //-------------------
    private void p_notifySubscribeAS(MtgUIDataInfo dataInfo) {
        // No guard here, so every call re-sends the subscribe notice; p_isNeedSubscribeVideo
        // limits calls to profile changes.
        TRCLOG.info("p_notifySubscribeAS,uid=" + dataInfo.userInfo.uid);
        // Setting isAddCanvas lets p_notifyUnsubscribeAS recognise a shown share later.
        dataInfo.isAddCanvas = true;
        dataInfo.isSubscribe = true;
        if (null != mOnDataFrameChangeListener) {
            mOnDataFrameChangeListener.onReceiveViewChanged(dataInfo, true);
        }
    }

    private void p_notifyUnsubscribeAS(MtgUIDataInfo dataInfo) {
        // Guarded by isAddCanvas so that the loop's repeated unsubscribe calls notify the listener
        // only once.
        if (dataInfo.isAddCanvas) {
            TRCLOG.info("p_notifyUnsubscribeAS,uid=" + dataInfo.userInfo.uid);
            dataInfo.isSubscribe = false;
            dataInfo.isAddCanvas = false;
            if (null != mOnDataFrameChangeListener) {
                mOnDataFrameChangeListener.onReceiveViewChanged(dataInfo, false);
            }

            _setDataVideoPlaceholderVisible(true, dataInfo);
        }
    }

    private void p_notifySubscribeWb(MtgUIDataInfo dataInfo) {
        // The whiteboard uses only isAddCanvas as its shown flag; isSubscribe is not touched for
        // it.
        if (!dataInfo.isAddCanvas) {
            TRCLOG.info("p_notifySubscribeWb,uid=" + dataInfo.userInfo.uid);
            dataInfo.isAddCanvas = true;
            if (null != mOnDataFrameChangeListener) {
                mOnDataFrameChangeListener.onReceiveViewChanged(dataInfo, true);
            }
        }
    }

    private void p_notifyUnsubscribeWb(MtgUIDataInfo dataInfo) {
        // The same isAddCanvas guard as for screen share keeps repeated hides from re-notifying.
        if (dataInfo.isAddCanvas) {
            TRCLOG.info("p_notifyUnsubscribeWb,uid=" + dataInfo.userInfo.uid);
            dataInfo.isAddCanvas = false;
            if (null != mOnDataFrameChangeListener) {
                mOnDataFrameChangeListener.onReceiveViewChanged(dataInfo, false);
            }
        }
    }

    //-------------------
    // -  handler
    //-------------------
    private void _dealWithSubsribeVideo() {
        // While the list scrolls the visible range is changing, so the whole pass is skipped until
        // the next tick.
        if (mMtgVideoSort.isDataListScrolling()) { // 如果列表正在滑动，这里就不处理；
            return;
        }

        int index = 0;
        // Small windows sit at indices after the main one, so the visible range is
        // firstVisibleItem+1 up to firstVisibleItem+maxVisibleItemCount; example: firstVisibleItem
        // 2 and maxVisibleItemCount 3 make indices 3, 4 and 5 visible.
        int firstVisibleItem = mMtgVideoSort.getFirstVisible();
        boolean containerExpand = mMtgVideoSort.getDataListViewExpand(); //小画面是否展开
        MtgUIDataInfo dataInfo;
        int itemCount = mMtgVideoSort.getItemCount();
        int maxVisibleItemCount = mMtgVideoSort.getDataWindowWidthCountMax();

        while (index < itemCount) { // 循环所有视频源
            dataInfo = mMtgVideoSort.getItemByIndex(index); // 获取视频源数据
            // Empty placeholder items have no stream and are skipped without counting toward
            // anything.
            if (dataInfo.isEmptyItem) {
                // 跳过空数据项
                index++;
                continue;
            }

            // 主屏或小屏可见区域中的白板隐藏占位图
            if (index == 0 || (containerExpand && index >= firstVisibleItem + 1 && index < firstVisibleItem + 1 + maxVisibleItemCount)) {
                // A whiteboard in the main window or in the visible part of an expanded list hides
                // its placeholder.
                if (dataInfo.isWhiteBoard()) {
                    _setDataVideoPlaceholderVisible(false, dataInfo);
                }
            }

            // Local sources are shown by attaching a canvas, never by subscribing.
            if (dataInfo.userInfo.uid == MtgEngineMgr.getInstance().selfUid()) {
                /**
                 * 自己特殊处理！
                 */
                if (dataInfo.isVideo()) {
                    // A local video outside the main window and outside the visible range, or in a
                    // collapsed list, loses its canvas while the camera keeps running.
                    if (index != 0
                            && (!containerExpand || index < firstVisibleItem + 1 || index >= firstVisibleItem + 1 + maxVisibleItemCount)) {
                        if (dataInfo.isAddCanvas) {
                            int ret = mMtgEngine.removeVideoCanvas(dataInfo.dataWindowView.getDataContainer());
                            TRCLOG.error("handler,local video,removeCanvas,ret=" + ret + "uid=" + dataInfo.userInfo.uid
                                    + ",sourceid=" + dataInfo.sourceId + ",canvas=" + dataInfo.dataWindowView.getDataContainer());
                            dataInfo.isAddCanvas = false;
                        }
                    } else if (dataInfo.userInfo.isVideoEnabled(dataInfo.sourceId) && !dataInfo.isAddCanvas) {
                        // Render mode 3 is used for local video whatever its position.
                        int ret = mMtgEngine.addOrUpdateVideoCanvas(dataInfo.dataWindowView.getDataContainer(),
                                dataInfo.userInfo.uid, 3, "#000000", dataInfo.sourceId); // 显示自己的视频
                        TRCLOG.error("handler,local video addCanvas,ret=" + ret + ",uid=" + dataInfo.userInfo.uid
                                + ",sourceid=" + dataInfo.sourceId + ",canvas=" + dataInfo.dataWindowView.getDataContainer());
                        dataInfo.isAddCanvas = true;

                        _notityZorderChange(dataInfo);
                    }
                }
            } else {
                // When this client is in the background every remote stream except the whiteboard
                // is unsubscribed, before any position checks.
                if (MtgEngineMgr.getInstance().selfUserInfo().isAppEnterBackGround()) {
                    if (!dataInfo.isWhiteBoard()) {
                        p_unsubscribeStream(dataInfo);// 进入后台，停止订阅
                    }
                } else if (index == 0) { // 主画面订阅
                    // The main window is subscribed whatever the list state.
                    p_subscribeStream(dataInfo);
                } else if (dataInfo.isScreenShare()) {
                    if (!MtgEngineMgr.getInstance().isSelfStartScreener()) {
                        // A screen share that is not in the main window is hidden unless this
                        // client is the sharer.
                        p_notifyUnsubscribeAS(dataInfo);
                    }
                } else if (dataInfo.isWhiteBoard()) {
                    // A whiteboard outside the main window is always hidden, even in the visible
                    // range.
                    p_notifyUnsubscribeWb(dataInfo);
                    // 如果是收缩状态，所有item都需要取消订阅
                } else if (!containerExpand) {
                    // A collapsed list unsubscribes every remaining remote camera.
                    p_unsubscribeStream(dataInfo);
                } else {
                    // firstVisibleItem -1 means no visible item, so everything is unsubscribed.
                    if (-1 == firstVisibleItem || (index < firstVisibleItem + 1 || index >= firstVisibleItem + 1 + maxVisibleItemCount)) {
                        p_unsubscribeStream(dataInfo);//不可见项取消订阅
                    } else {
                        p_subscribeStream(dataInfo);//可见项订阅
                    }
                }
            }

            index++;
        }
    }


    /**
     * 发送同步信息
     */
    private boolean _sendMeetingSyncInfo() {
        // Always returns true when it gets past the syncer check; false only when this client is
        // not the syncer.
        boolean isSendMeetingSync = true;

        // Java groups this as (host and no screen share) or self is sharer; in every other case
        // the live layout and the cached record JSON are cleared.
        if (MtgEngineMgr.getInstance().isSelfHost() && !MtgEngineMgr.getInstance().screenShareInfo().isExist()
                || MtgEngineMgr.getInstance().isSelfStartScreener()) {
            p_serverRecord();
        } else {
            // Clearing mRecordLayoutStr makes p_serverRecord send the next layout even if it
            // matches the old one.
            MtgLiveMgr.getInstance().clearLiveLayout();

            if (!TextUtils.isEmpty(mRecordLayoutStr)) {
                mRecordLayoutStr = null;
            }
        }


        // 不是同步者就不进行同步
        if (!MtgEngineMgr.getInstance().isSelfSyncer()) {
            // Only the syncer builds and sends a sync layout; the record layout above is handled
            // regardless.
            return false;
        }

        MtgSyncLayout newSyncInfo = new MtgSyncLayout();
        newSyncInfo.layout = mMtgVideoSort.videoLayoutType();
        newSyncInfo.bLayoutFixed = mMtgVideoSort.isFixLayout();

        // Only as many positions as the current layout holds are synced, even if the sort has more
        // items.
        int maxItemCount = mMtgVideoSort.p_itemCountByLayouType(newSyncInfo.layout);
        int index = 0; // 将小窗口数据填充到同步信息模型中
        while (index < maxItemCount) {
            MtgUIDataInfo dataInfo = mMtgVideoSort.getItemByIndex(index);

            // A missing item at a position is only logged and leaves a gap; empty placeholder
            // items are left out on purpose.
            if (null == dataInfo) {
                MtgLocalLog.debug("_sendMeetingSyncInfo,sync error,item is empty,count="
                        + maxItemCount + ",layout=" + newSyncInfo.layout);
            } else if ( true != dataInfo.isEmptyItem) {
                // 同步非空数据项
                MtgSyncSubItem subItem = new MtgSyncSubItem();
                subItem.uid = dataInfo.userInfo.uid;
                subItem.sourceID = dataInfo.sourceId;
                subItem.dataType = dataInfo.dataType;
                // The position is the item's index in the sort, cast to byte.
                subItem.pos = (byte) index;
                newSyncInfo.vctSyncSubItem.add(subItem);
            }
            index++;
        } // 将小窗口数据填充到同步信息模型end

        int ret = MtgEngineMgr.getInstance().mtgControlKit().setMeetingSyncInfo(newSyncInfo);
        if (ret == 0) {
            // The stored layout changes only when the engine accepted it, so a failed send is
            // retried on the next tick.
            mCurSyncLayout = newSyncInfo;
        }

        return isSendMeetingSync;
    }

    //-------------------
    // -  其他
    //-------------------
    private void _notityZorderChange(MtgUIDataInfo dataInfo) {
        // Screen share and whiteboard items leave z-order to the frame listener; camera items with
        // a canvas set it on the engine, passing true for small windows and false for the main
        // one.
        if (dataInfo.dataType == 1) {
            if (null != mOnDataFrameChangeListener) {
                mOnDataFrameChangeListener.onOrderChanged(dataInfo);
            }
        } else if (dataInfo.dataType == 2) {
            if (null != mOnDataFrameChangeListener) {
                mOnDataFrameChangeListener.onOrderChanged(dataInfo);
            }
        } else if (dataInfo.dataType == 0) {
            if (dataInfo.isAddCanvas) {
                MtgEngine.shareInstance().setZOrderVideoCanvas(dataInfo.dataWindowView.getDataContainer(),
                        dataInfo.dataWindowView.isMainWindowMode() ? false : true);
            }
        }
    }


    private void _checkIsNeedCollpaseVideoListViewByBadNetwork(int sendQuality, int recvQuality) {
        // Receive quality at or below 2 counts as bad; one good report resets the run.
        if (recvQuality <= 2) {// 接收网络持续不稳定才触发折叠视频列表
            mBadNetReceiveCount++;
        } else {
            mBadNetReceiveCount = 0;
        }

        // Example: 30 bad receive reports in a row collapse an expanded list; another 30 with the
        // list collapsed lead to pure-audio mode if the other conditions hold.
        if (mBadNetReceiveCount >= NETWORK_QUALITY_BAD_COUNT_CLOSE_VIDEO_LISTVIEW) {
            boolean showPureAudioModeView = false;

            // Whether the default local video is in the live stream is passed as the uploading
            // flag, which blocks entry to pure-audio mode.
            onCollapseDataListViewByPoorNet(
                    MtgLiveMgr.getInstance().isLocalVideoInLiveStream("video-default"),
                    showPureAudioModeView);
            // Reset after each trigger, so the next step needs another full run of 30 bad reports.
            mBadNetReceiveCount = 0;
        }
    }

    /**
     * 发送网络质量持续差时，关闭自己的本地视频
     *
     * @param sendQuality
     * @param recvQuality
     */
    private void _checkIsNeedCloseLocalVideoByBadNetwork(int sendQuality, int recvQuality) {
        // Send quality at or below 1 counts as bad; one good report resets the run.
        if (sendQuality <= 1) {// 网络情况持续不稳定才触发关闭视频
            mBadNetSendCount++;
        } else {
            mBadNetSendCount = 0;
        }

        // When the camera is not on, the counter is not reset and keeps growing, so every further
        // bad report rechecks here until the camera is on.
        if (mBadNetSendCount >= NETWORK_QUALITY_BAD_COUNT_CLOSE_VIDEO_THRESHOLD) {
            // 关闭视频
            MtgUser user = MtgEngineMgr.getInstance().selfUserInfo();
            // Only the first video source is checked, and audio must be enabled as well.
            if (user.isAudioEnabled() &&
                    user.getVctVideoInfo() != null && user.getVctVideoInfo().size() > 0
                    && user.getVctVideoInfo().get(0).isVideoEnabled()) { //如果正在开着视频
                // Reset before the live-stream check, so a video kept for the live stream needs
                // another 30 bad reports before this is checked again.
                mBadNetSendCount = 0;

                // 如果自己的视频处于直播中，则不关闭视频
                if (!MtgLiveMgr.getInstance().isLocalVideoInLiveStream("video-default")) {
                    // Closes only the default camera source, with reason 1.
                    MtgEngineMgr.getInstance().closeLocalVideoWithReason("video-default", 1);
                    MtgUICustomToastUtils.showLongCustomTips(mContext,
                            R.string.mtgui_tips_meeting_network_quality_bad_close_video);
                    // Five seconds later the handler zeroes the send counter again, discarding any
                    // bad reports counted in that time.
                    if (mHandlerPoorNetToast != null)
                        mHandlerPoorNetToast.sendEmptyMessageDelayed(HandlerPoorNetToast.MsgID,
                                NETWORK_QUALITY_BAD_TOAST_SHOW_DURATION * 1000);
                }
            }
        }
    }

    /**
     * 网络质量差，提示toast
     *
     * @param localQuality  上行网络状况
     * @param remoteQuality 下行网络状况
     */
    private void _showNetworkQualityBadToast(int localQuality, int remoteQuality) {
        // Send and receive toasts are counted separately, each showing at 15 and wrapping to 0 at
        // 20.
        if (localQuality <= 1) {// 网络情况持续不稳定才提示
            mNetSendCount++;
            // Equality checks mean the toast fires once per cycle; counts 16 to 19 do nothing.
            if (mNetSendCount == NETWORK_QUALITY_BAD_COUNT_THRESHOLD) {
                MtgUICustomToastUtils.showLongCustomTips(mContext,
                        R.string.mtgui_tips_meeting_network_quality_bad);
            } else if (mNetSendCount == NETWORK_QUALITY_BAD_COUNT_THRESHOLD + 5) {
                // 重置计数，以便网络持续差时再次提示
                mNetSendCount = 0;
            }
        } else {
            mNetSendCount = 0;
        }

        // Receive uses the looser bound of 2, the same bound used for list collapse.
        if (remoteQuality <= 2) { // 网络情况持续不稳定才提示
            mNetReceiveCount++;
            if (mNetReceiveCount == NETWORK_QUALITY_BAD_COUNT_THRESHOLD) {
                MtgUICustomToastUtils.showLongCustomTips(mContext, R.string.mtgui_tips_meeting_network_quality_bad);
            } else if (mNetReceiveCount == NETWORK_QUALITY_BAD_COUNT_THRESHOLD + 5) {
                // 重置计数，以便网络持续差时再次提示
                mNetReceiveCount = 0;
            }
        } else {
            mNetReceiveCount = 0;
        }
    }

    //-------------------
    // -  服务器录制布局
    //-------------------
    private void p_serverRecord() {
        // Skipped while scrolling, like the subscription pass, because window positions are not
        // stable then.
        if(mMtgVideoSort.isDataListScrolling()) {
            return;
        }

        // Runs only while recording or while the live status is 2; otherwise nothing is published.
        if (MtgEngineMgr.getInstance().hasStartRecord() || MtgLiveMgr.getInstance().liveStatus() == 2) { //开启录制或开启转推
            ArrayList<MtgSrvRecordItem> recordItemArr = new ArrayList<>();
            int index = 0;
            int firstVisibleItem = mMtgVideoSort.getFirstVisible();
            boolean containerExpand = mMtgVideoSort.getDataListViewExpand(); //小画面是否展开
            MtgUIDataInfo dataInfo;
            boolean isContinue;
            int dataInfoCount = mMtgVideoSort.getItemCount();
            int maxVisibleItemCount = mMtgVideoSort.getDataWindowWidthCountMax();

            // While this client shares its screen, the record layout is a single full-canvas item
            // (0, 0, 1, 1) for its own share, ignoring all windows.
            if (MtgEngineMgr.getInstance().screenShareInfo().isExist()
                    && MtgEngineMgr.getInstance().screenShareInfo().getUid() == MtgEngineMgr.getInstance().selfUid()) { //自己共享屏幕
                MtgSrvRecordItem recordItem = new MtgSrvRecordItem();
                recordItem.setContent(1);
                recordItem.setRenderMode(1);
                recordItem.setSourceId("screen-default");
                recordItem.setUid(MtgEngineMgr.getInstance().selfUid());
                recordItem.setX((double) 0);
                recordItem.setY((double) 0);
                recordItem.setWidth((double) 1);
                recordItem.setHeight((double) 1);
                recordItemArr.add(recordItem);

            } else if (dataInfoCount == 0) { //没有数据项
                // With no items at all, one full-canvas item with content 4 is sent.
                MtgSrvRecordItem recordItem = new MtgSrvRecordItem();
                recordItem.setContent(4);
                recordItem.setRenderMode(1);
                recordItem.setX((double) 0);
                recordItem.setY((double) 0);
                recordItem.setWidth((double) 1);
                recordItem.setHeight((double) 1);
                recordItemArr.add(recordItem);

            } else {
                // Every item is visited in index order, so the main window, when present, is
                // always recorded first.
                int curVideoLayoutType = mMtgVideoSort.videoLayoutType();

                while (index < dataInfoCount) { //循环所有信息
                    isContinue = true;
                    MtgSrvRecordItem recordItem = new MtgSrvRecordItem();
                    dataInfo = mMtgVideoSort.getItemByIndex(index);

                    // Empty placeholder items are skipped without creating a record entry.
                    if (dataInfo.isEmptyItem) {
                        index++;
                        continue;
                    }

                    // 自由布局下的主画面
                    if (index == 0 && curVideoLayoutType == 0) {
                        // In the free layout the main window is recorded with render mode 1; a
                        // whiteboard is identified by uid 0 and the document id as its source.
                        if (dataInfo.isWhiteBoard()) {
                            recordItem.setUid(0);
                            recordItem.setSourceId(MtgEngineMgr.getInstance().whiteBoardInfo().getDocId() + "");
                        } else if (dataInfo.isScreenShare()) {

                            recordItem.setUid(dataInfo.userInfo.uid);

                            // A screen share uses its own source id when the document id is 0,
                            // otherwise the document id as text.
                            if (0 == MtgEngineMgr.getInstance().screenShareInfo().getDocId()) {
                                recordItem.setSourceId(dataInfo.sourceId);
                            } else
                                recordItem.setSourceId(MtgEngineMgr.getInstance().screenShareInfo().getDocId() + "");

                        } else {
                            recordItem.setUid(dataInfo.userInfo.uid);
                            recordItem.setSourceId(dataInfo.sourceId);
                        }
                        recordItem.setContent(p_getRecordContent(dataInfo));
                        recordItem.setRenderMode(1);


                        // On-screen coordinates are converted to fractions of the record canvas by
                        // p_getSrvRecordItemRect.
                        int[] location = new int[2];
                        dataInfo.dataWindowView.getLocationOnScreen(location);
                        Rect rect = new Rect(location[0], location[1],
                                location[0] + dataInfo.dataWindowView.getWidth(),
                                location[1] + dataInfo.dataWindowView.getHeight());
                        RectF retRect = p_getSrvRecordItemRect(rect);
                        // A width or height above 1 leaves the method without sending anything, so
                        // neither the record layout nor the live layout is updated on this tick.
                        if (retRect.height() > 1 || retRect.width() > 1) {
                            return;
                        }

                        recordItem.setX((double) retRect.left);
                        recordItem.setY((double) retRect.top);
                        recordItem.setWidth((double) retRect.width());
                        recordItem.setHeight((double) retRect.height());

                        recordItemArr.add(recordItem);
                    } else {
                        //如果不是展开状态
                        if (!containerExpand) {
                            // With the list collapsed, only the main window entry (if any) is kept
                            // and the rest of the loop stops.
                            break;
                        }

                        // In the free layout the visible range starts at firstVisibleItem+1 as in
                        // the subscription pass.
                        if (curVideoLayoutType == 0) {
                            //如果不是可见区域的
                            if (-1 == firstVisibleItem || (index < firstVisibleItem + 1 || index >= firstVisibleItem + 1 + maxVisibleItemCount)) {
                                isContinue = true;
                            } else {
                                isContinue = false;  //可见区域小画面
                            }
                        } else {
                            // In other layouts the lower bound is firstVisibleItem itself, so one
                            // index more counts as visible than in the free layout.
                            if (-1 == firstVisibleItem || (index < firstVisibleItem || index >= firstVisibleItem + 1 + maxVisibleItemCount)) {
                                isContinue = true;
                            } else {
                                isContinue = false;  //可见区域小画面
                            }
                        }

                        if (!isContinue) { //只记录可见项
                            // 白板
                            if (dataInfo.isWhiteBoard()) {
                                recordItem.setUid(0);
                                recordItem.setSourceId(MtgEngineMgr.getInstance().whiteBoardInfo().getDocId() + "");
                            } else if (dataInfo.isScreenShare()) { //屏幕共享
                                // In layout 13 a screen share outside the main-window branch is
                                // left out of the layout.
                                if (curVideoLayoutType == 13) {
                                    index++;
                                    continue;
                                }

                                recordItem.setUid(dataInfo.userInfo.uid);
                                if (0 == MtgEngineMgr.getInstance().screenShareInfo().getDocId()) {
                                    recordItem.setSourceId(dataInfo.sourceId);
                                } else
                                    recordItem.setSourceId(MtgEngineMgr.getInstance().screenShareInfo().getDocId() + "");
                            } else { // 视频
                                recordItem.setUid(dataInfo.userInfo.uid);
                                recordItem.setSourceId(dataInfo.sourceId);
                            }
                            recordItem.setContent(p_getRecordContent(dataInfo));
                            // Small windows always use render mode 3.
                            recordItem.setRenderMode(3);

                            int[] location = new int[2];
                            dataInfo.dataWindowView.getLocationOnScreen(location);
                            Rect rect = new Rect(location[0], location[1],
                                    location[0] + dataInfo.dataWindowView.getWidth(),
                                    location[1] + dataInfo.dataWindowView.getHeight());
                            RectF retRect = p_getSrvRecordItemRect(rect);
                            if (retRect.height() > 1 || retRect.width() > 1) {
                                return;
                            }

                            recordItem.setX((double) retRect.left);
                            recordItem.setY((double) retRect.top);

                            // 布局13和自由布局下，小窗图层在主画面之上
                            if (curVideoLayoutType == 13 ||
                                    curVideoLayoutType == 0)
                                recordItem.setZ(1);
                            else recordItem.setZ(0);

                            recordItem.setWidth((double) retRect.width());
                            recordItem.setHeight((double) retRect.height());

                            // Entries with zero width are dropped.
                            if (recordItem.getWidth() > 0)
                                recordItemArr.add(recordItem);
                        }
                    }

                    index++;
                }
            }

            MtgRecordLayout recordLayout = new MtgRecordLayout();
            recordLayout.setLayout(recordItemArr);
            Gson gson = new Gson();
            // The layout list is serialised with Gson to the JSON sent to the record kit.
            String json = gson.toJson(recordLayout);
            // The JSON is compared with the last one sent, so an unchanged layout is not sent
            // again every second. The cache is updated only when setLayout is called, so a
            // recording started during live push still gets the current layout.
            if (!json.equals(mRecordLayoutStr)) { //布局信息不一致的时候才做处理
                // Only recording updates the cache and calls setLayout; during live push alone the
                // JSON is built but neither sent nor cached.
                if (MtgEngineMgr.getInstance().hasStartRecord()) {
                    mRecordLayoutStr = json;
                    LocalTRCLOG.debug("record layout=" + json);
                    MtgEngineMgr.getInstance().mtgSvrRecordKit().setLayout(json);
                }
            }
            // 直播推流布局：MtgLiveMgr 只在直播中且自己推流时下发
            MtgLiveMgr.getInstance().setLivelayout(recordItemArr);
        }
    }

    /**
     * Maps an item to a record content code: a camera gives 0 when enabled and not paused,
     * otherwise 4, the same code used for an empty layout; a screen share gives 1 without a
     * document id and 3 with one; a whiteboard gives 2; any other type gives 4.
     */
    private int p_getRecordContent(MtgUIDataInfo dataInfo) {
        int value = 4;
        switch (dataInfo.dataType) {
            case 0:
                value = (dataInfo.userInfo.isVideoEnabled(dataInfo.sourceId) && !dataInfo.isPause) ?
                        0 : 4;
                break;
            case 1:

                if (0 == MtgEngineMgr.getInstance().screenShareInfo().getDocId()) {
                    value = 1;
                } else value = 3;

                break;
            case 2:
                value = 2;
                break;
        }
        return value;
    }

    /**
     * Converts a screen rectangle in pixels to fractions of the record canvas, fitting the screen
     * into the record size without stretching and centring it.
     */
    private RectF p_getSrvRecordItemRect(Rect rect) {
        double SCREEN_WIDTH = MtgUIScreenUtils.getScreenWidth();
        double SCREEN_HEIGHT = MtgUIScreenUtils.getScreenHeight();
        final Size resoluteSize = MtgEngineMgr.getInstance().getMtgToken().getServerRecordClarity();
        double resoluteWidth = resoluteSize.width;
        double resoluteHeight = resoluteSize.height;
        // Example: a 2000x1000 screen with a 1280x720 record size gives ratios 2.0 and about 1.78,
        // so the width fills the canvas.
        double TRCscale = SCREEN_WIDTH / SCREEN_HEIGHT;
        double finalscale = resoluteWidth / resoluteHeight; //录制最终比例
        double realScreenWidth, realScreenHeight;
        // In the example, realScreenWidth is 1280 and realScreenHeight is 1000*1280/2000 = 640.
        if (TRCscale >= finalscale) { //宽度铺满、上下留边
            realScreenWidth =  resoluteWidth;
            realScreenHeight = SCREEN_HEIGHT * realScreenWidth / SCREEN_WIDTH;
        } else { //高度铺满、左右留边
            realScreenHeight = resoluteHeight;
            realScreenWidth =  SCREEN_WIDTH * realScreenHeight / SCREEN_HEIGHT;
        }
        // The unused space is split evenly: in the example offsetX is 0 and offsetY is (720-640)/2
        // = 40.
        double offsetX = (resoluteWidth - realScreenWidth) / 2;
        double offsetY = (resoluteHeight - realScreenHeight) / 2;

        RectF retRc = new RectF();
        // Example: a rect at (500, 100) gives left (500*1280/2000 + 0)/1280 = 0.25 and top
        // (100*640/1000 + 40)/720 = 104/720, about 0.144.
        retRc.left = (float) ((rect.left * realScreenWidth / SCREEN_WIDTH + offsetX) / resoluteWidth);
        retRc.top = (float) ((rect.top * realScreenHeight / SCREEN_HEIGHT + offsetY) / resoluteHeight);

        // Size scales the same way: a 1000x500 rect gives width 1000*1280/(1280*2000) = 0.5 and
        // height 500*640/(720*1000), about 0.444.
        retRc.bottom = retRc.top + (float) (rect.height() * realScreenHeight / (resoluteHeight * SCREEN_HEIGHT));
        retRc.right = retRc.left + (float) (rect.width() * realScreenWidth / (resoluteWidth * SCREEN_WIDTH));

        return retRc;
    }
}
