/*
 * Holds the client-side state of one meeting in a single process-wide instance. That state covers
 * the local user, the users in the room, the host, presenter and syncer ids, screen-share and
 * whiteboard records, the local video windows, and the sync and follow settings. Engine callbacks
 * (onJoinMeeting, onUserJoin, onModify..., onLocal/RemoteAudio/VideoStatus) update this state in
 * place. The do... methods read it to decide when to call MtgEngine and its kits to open or close
 * audio and video, subscribe to screen share, or start server recording. onDisconnect resets flags
 * and roles through p_clearData. clear() also empties the user list and config and drops the
 * cached kits, which are fetched again lazily on next use.
 */
package tb.mtguiengine.mtgui.module;

import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tb.mtgengine.mtg.IMtgSvrRecordEvHandler;
import tb.mtgengine.mtg.MtgAudioDeviceMgrKit;
import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.MtgLiveKit;
import tb.mtgengine.mtg.MtgScreenShareKit;
import tb.mtgengine.mtg.MtgSvrRecordKit;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtguiengine.mtgui.model.MtgSvrRecordStartLayout;
import tb.mtguiengine.mtgui.model.MtgUIMeetingConfig;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.model.Size;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

/**
 * Created once, eagerly, as a static field; the constructor is private, so getInstance is the only
 * way to reach it.
 */
public final class MtgEngineMgr {
    /**
     * Record of one share session (screen share or whiteboard). Its fields are package-visible so
     * the manager writes them directly, while callers outside the package read them through the
     * getters.
     */
    public final class MtgUIShareInfo
    {
        boolean     isExist;
        int         uid;
        long        docId;
        long        startTime;

        MtgUIShareInfo()
        {
            // Calling clear here makes a new record start in the same state a reset leaves it in:
            // not existing, with every id and time zero.
            clear();
        }

        void clear()
        {
            isExist = false;
            uid = 0;
            docId = 0;
            startTime = 0;
        }

        public boolean isExist() {
            return isExist;
        }

        public int getUid() {
            return uid;
        }

        public long getDocId() {
            return docId;
        }

        public long getStartTime() {
            return startTime;
        }
    }
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static MtgEngineMgr     mInstance = new MtgEngineMgr();
    /**
     * Role ids use 0 for "nobody"; every is...Uid check below treats 0 as never matching.
     */
    private             int            mPresenterUid = 0;      //主讲ID
    private             int            mHostUid  = 0;          //主持人ID
    private             int            mSyncerUid = 0;         //同步者ID
    private             int            mSelfUid = 0;
    /**
     * Created once in the constructor and never replaced. onJoinMeeting adds this same object to
     * mListUser, so changes made through either reference are seen by both.
     */
    private MtgUser              mSelfUser;
    private List<MtgUser>        mListUser = new ArrayList<MtgUser>();
    private boolean                    mbOnline = false;
    /**
     * Both default to 2, and p_clearData resets them to 2. The isFollow... and
     * isCanChangeVideoLayout methods branch on these values.
     */
    private int                        mSyncType = 2;
    private int                        mFollowPresenterType = 2;
    private             boolean        mAppEnterBackground  = false;
    /**
     * Set when an open of local video is asked while the self user is in the background. It is
     * cleared by closeVideoByItem on an unsubscribed item and by p_clearData.
     */
    public              boolean    isNeedRecoverLocalVideoOpenStatus = false;
    /**
     * Local video windows. selfUIDataInfo treats the first entry as the local user's own window.
     */
    private List<MtgUIDataInfo>    mListLocalVideoItem = new ArrayList<MtgUIDataInfo>();

    /**
     * The kit references start null and are filled on first use by their accessors; p_uninitModule
     * nulls them again.
     */
    private MtgControlKit mMtgControlKit = null;
    private MtgScreenShareKit mMtgScreenShareKit = null;
    private MtgLiveKit mMtgLiveKit = null;
    private MtgAudioDeviceMgrKit mMtgAudioDeviceKit = null;
    private MtgSvrRecordKit     _mtgSvrRecordKit = null;
    private MtgUIMeetingConfig  mMtgUIMeetingConfig = new MtgUIMeetingConfig();
    /**
     * Written only by the server-record handler installed in initSvrRecord.
     */
    private boolean mbHasStartRecord = false;
    /**
     * Set by onMeetingReady and reset by p_clearData. onModifyPresenter checks it so recording is
     * not started before the room is ready.
     */
    private boolean                     _bMeetingReady = false; //会议是否准备好，进入房间后可以去打开媒体数据

    private MtgUIShareInfo  mScreenShareInfo = new MtgUIShareInfo();
    private MtgUIShareInfo  mWhiteBoardInfo = new MtgUIShareInfo();

    /**
     * Linear scan of the self user's video list. ret is reset to null after each non-match, so the
     * result is the first entry whose id equals sourceID, or null when none does.
     */
    public MtgUserVideo selfUserVideoInfo(String sourceID)
    {
        MtgUserVideo ret = null;
        for (Iterator<MtgUserVideo> iterator = mSelfUser.getVctVideoInfo().iterator(); iterator.hasNext(); ) {
            ret = iterator.next();
            if (ret.getSourceID().equals(sourceID)) {
                break;
            }
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the first listed user with this uid, or null. Because onUserJoin does no duplicate
     * check, a repeated uid only ever finds its earliest entry.
     */
    public MtgUser userInfo(int uid)
    {
        MtgUser ret = null;
        for (Iterator<MtgUser> iterator = mListUser.iterator(); iterator.hasNext(); ) {
            ret = iterator.next();
            if(ret.getUid() == uid)
            {
                break;
            }
            ret = null;
        }
        return ret;
    }

    public MtgUser selfUserInfo()
    {
        return mSelfUser;
    }

    //判断是否是host
    public boolean isHostUid(int uid)
    {
        // The zero guards mean that with no host set (mHostUid 0), isHostUid(0) returns false
        // rather than true.
        return uid != 0 && mHostUid != 0 && uid == mHostUid;
    }

    //判断是否是主讲
    public boolean isPresenterUid(int uid)
    {
        return uid != 0 && mPresenterUid != 0 && uid == mPresenterUid;
    }

    //判断是否是同步者
    public boolean isSyncerUid(int uid)
    {
        return uid != 0 && mSyncerUid != 0 && uid == mSyncerUid;
    }

    public int selfUid()
    {
        return mSelfUid;
    }

    //判断是否是自己
    public boolean isSelfUid(int uid)
    {
        return uid != 0 && mSelfUid != 0 && uid == mSelfUid;
    }

    public boolean isSelfPresenter()
    {
        return mSelfUid != 0 &&  mPresenterUid != 0 && mSelfUid == mPresenterUid;
    }

    public boolean isSelfSyncer()
    {
        return mSelfUid != 0 &&  mSyncerUid != 0 && mSelfUid == mSyncerUid;
    }

    public boolean isSelfHost()
    {
        return mSelfUid != 0 && mHostUid != 0 && mSelfUid == mHostUid;
    }

    public  boolean isSelfMeetingController()
    {
        // Host or assister counts as a controller; presenter and syncer roles alone do not.
        return isSelfHost() || mSelfUser.isAssister();
    }

    /**
     * Only sends the request; mSyncerUid changes later, when onModifySyncer arrives. The return
     * value means "request sent", not "now syncer".
     */
    public boolean iWantToBecomeSyncer()
    {
        boolean ret = false;
        if(isSelfMeetingController() && !isSelfSyncer())
        {
            mtgControlKit().setSyncer(mSelfUid);
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true as soon as any listed user carries the current host id.
     */
    public boolean hasHostOnMeeting()
    {
        boolean ret = false;
        for(MtgUser user : mListUser)
        {
            if(user.getUid() == mHostUid)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }
    //判断我是否在线
    public boolean isOnLine()
    {
        return mbOnline;
    }

    public boolean isSelfStartScreener()
    {
        // Compares only the share uid and ignores isExist, so a stale uid left after a share ends
        // would still match until the record is cleared.
        return isSelfUid(mScreenShareInfo.uid);
    }

    //保存屏幕共享信息
    public void modifyScreenShareInfo(boolean bExist, int uid, long docId, long startTime)
    {
        // Overwrites all four fields at once; use modifyScreenShareInfoDocId to change the owner
        // and document while keeping isExist and startTime.
        mScreenShareInfo.isExist = bExist;
        mScreenShareInfo.uid = uid;
        mScreenShareInfo.docId = docId;
        mScreenShareInfo.startTime = startTime;
    }

    //修改screener 的 uid
    public void modifyScreenShareInfoDocId(int uid, long docId)
    {
        // isExist and startTime are left as they are.
        mScreenShareInfo.uid = uid;
        mScreenShareInfo.docId = docId;
    }

    //获取屏幕共享信息
    public MtgUIShareInfo screenShareInfo()
    {
        return mScreenShareInfo;
    }

    //保存白板信息
    public void modifyWhiteBoardInfo(boolean bExist, int uid, long docId)
    {
        mWhiteBoardInfo.isExist = bExist;
        mWhiteBoardInfo.uid = uid;
        mWhiteBoardInfo.docId = docId;
        // Whiteboard records carry no start time, so startTime is always zeroed here.
        mWhiteBoardInfo.startTime = 0;
    }

    //获取白板信息
    public MtgUIShareInfo whiteBoardInfo()
    {
        return mWhiteBoardInfo;
    }

    /**
     * Returns the live config object rather than a copy; doStartSvrRecord reads the recording
     * resolution from it.
     */
    public MtgUIMeetingConfig getMtgToken()
    {
        return mMtgUIMeetingConfig;
    }

    private void p_initUserList()
    {
        mSelfUser = new MtgUser();
    }

    /**
     * The self user is cleared in place instead of being replaced, so references to mSelfUser held
     * elsewhere stay valid.
     */
    private void p_uninitUserList()
    {
        mListUser.clear();
        mSelfUser.clear();
        mSelfUid = 0;
    }

    //事件处理---------------------------------------------------
    public void onModifyHost(int oldUid, int newUid)
    {
        // Only the new id is kept; oldUid is unused.
        mHostUid = newUid;
    }

    public void onModifyPresenter(int oldUid, int newUid)
    {
        mPresenterUid = newUid;
        // Starts recording only when the presenter role goes from nobody (old 0) to self after the
        // meeting is ready. This covers a presenter assigned after onMeetingReady; a hand-over
        // from another user does not trigger it.
        if(oldUid == 0 && isSelfPresenter() && _bMeetingReady)
            doStartSvrRecord();
    }

    public void onModifySyncer(int oldUid, int newUid)
    {
        mSyncerUid = newUid;
    }

    public void onJoinMeeting(int uid, byte clientType, String userDisplayName, String userName, byte userType)
    {
        // The list is expected to be empty here (onLeaveMeeting and onDisconnect clear it),
        // because add does no duplicate check.
        mbOnline = true;
        mSelfUid = uid;
        mSelfUser.uid = mSelfUid;
        mSelfUser.displayName = userDisplayName;
        mSelfUser.clientType = clientType;
        mSelfUser.userName = userName;
        mSelfUser.userType = userType;
        mListUser.add(mSelfUser);
        // Stamps the new uid on video entries already in the self list, such as ones
        // onLocalVideoStatus created while mSelfUser.uid was not yet set.
        for(MtgUserVideo videoItem : mSelfUser.vctVideoInfo)
        {
            videoItem.uid = uid;
        }
    }

    public void onMeetingReady()
    {
        // Presenter may already be assigned before ready; in that case recording starts here,
        // otherwise onModifyPresenter starts it later.
        _bMeetingReady = true;
        if(isSelfPresenter())
        {
            doStartSvrRecord();
        }
    }

    public void onLeaveMeeting(int result)
    {
        // Only the user list is emptied; roles, share records and local video items stay until
        // onDisconnect or clear.
        mListUser.clear();
    }

    public void onDisconnect(int result)
    {
        // Unlike clear(), this keeps mSelfUid and the self user object, but drops its permissions,
        // status bits 0x10 and 0x80, and bits 0x20 and 1 on every video entry. p_clearData then
        // sets offline and empties the local video items.
        mListUser.clear();
        mSelfUser.reqPermission = 0;
        mSelfUser.permission = 0;
        mSelfUser.status &= (~0x10);
        mSelfUser.status &= (~0x80);
        for(MtgUserVideo item : mSelfUser.vctVideoInfo)
        {
            item.status &= (~0x20);
            item.status &= (~1);
            item.permission = 0;
            item.reqPermission = 0;
        }
        p_clearData();
    }

    public void onCloseMeeting(int result)
    {

    }

    /**
     * No duplicate check: a second join event for the same uid adds a second entry, and uid
     * lookups keep finding the first one.
     */
    public void onUserJoin(int uid, byte clientType, String userDisplayName, String userName, byte userType)
    {
        MtgUser user = new MtgUser();
        user.uid = uid;
        user.userName = userName;
        user.displayName = userDisplayName;
        user.userType = userType;
        user.clientType = clientType;
        mListUser.add(user);
    }

    public void onUserLeave(int uid, int reason)
    {
        for(MtgUser user : mListUser)
        {
            if(uid == user.uid)
            {
                // The break right after remove is required; continuing the for-each over a
                // modified ArrayList would throw ConcurrentModificationException.
                mListUser.remove(user);
                break;
            }
        }
    }

    public void onModifyDisplayName(int uid, String oldVal, String newVal)
    {
        for(MtgUser user : mListUser)
        {
            if(uid == user.uid)
            {
                user.displayName = newVal;
                break;
            }
        }
    }

    public void onModifyGlobalPermission(int oldVal, int newVal)
    {
        // Host, presenter and assister are exempt from global permission changes, so nothing
        // happens for them.
        if(isSelfHost() || isSelfPresenter() || mSelfUser.isAssister())
            return;

        // XOR keeps only changed bits. For example, old 0b01 and new 0b11 give 0b10, so bit 2
        // changed and, if the self user has video permission but video is off, all local video is
        // opened. A change in either direction of bit 2 triggers this.
        int changePermision = (oldVal ^ newVal);
        if(changePermision != 0)
        {
            if(mSelfUser.hasPermissionVideo() && !mSelfUser.hasVideoEnable())
            {
                if((changePermision & 2) != 0)
                {
                    doOpenAllLocalVideo();
                }
            }
        }
    }

    /**
     * Stores the new value on the matching user. For the self user it reacts only to a change in
     * bit 1: on set, audio opens only when isLocal is true; on clear, audio closes regardless. For
     * example, old 0, new 1, isLocal false opens nothing.
     */
    public void onModifyPermission(int uid, int oldVal, int newVal, boolean isLocal)
    {
        for(MtgUser user : mListUser)
        {
            if(user.uid == uid)
            {
                user.permission = newVal;
                break;
            }
        }

        if(mSelfUid == uid)
        {
            int changePermisioon = (oldVal^newVal);
            if((changePermisioon&1) != 0)
            {
                if((newVal & 1) != 0)
                {
                    if(isLocal)
                        doOpenAudio();
                }
                else
                {
                    doCloseAudio();
                }
            }
        }
    }

    public void onModifyReqPermission(int uid, int oldVal, int newVal)
    {
        for(MtgUser user : mListUser)
        {
            if(user.uid == uid)
            {
                user.reqPermission = newVal;
                break;
            }
        }
    }

    /**
     * Stops at the first user with this uid, whether or not that user has the source.
     */
    public void onModifyVideoSourceName(int uid, String sourceId, String oldName, String newName)
    {
        MtgUserVideo videoInfo;
        for(MtgUser user : mListUser)
        {
            if(user.uid != uid)
            {
                continue;
            }

            videoInfo = user.getVideoInfoBySourceId(sourceId);

            if(videoInfo != null)
            {
                videoInfo.sourceName = newName;
            }
            break;
        }
    }

    public void onLocalModifyVideoSourceName(String sourceId, String oldName, String newName)
    {
        // Unlike the remote variant, this edits the self user directly, so it works even before
        // the self user is in mListUser.
        MtgUserVideo videoInfo = mSelfUser.getVideoInfoBySourceId(sourceId);

        if(videoInfo != null)
        {
            videoInfo.sourceName = newName;
        }
    }

    /**
     * Same pattern as onModifyVideoSourceName: the first matching user ends the scan even if the
     * source is missing.
     */
    public void onModifyVideoPermission(int uid, String sourceId, int oldVal, int newVal)
    {

        MtgUserVideo videoInfo;
        for(MtgUser user : mListUser)
        {
            if(user.uid != uid)
                    continue;

            videoInfo = user.getVideoInfoBySourceId(sourceId);

            if(videoInfo != null)
            {
                videoInfo.permission = newVal;
            }
            break;
        }
    }

    public void onModifyReqVideoPermission(int uid, String sourceId, int oldVal, int newVal)
    {
        MtgUserVideo videoInfo;
        for(MtgUser user : mListUser)
        {
            if(user.uid != uid)
                    continue;

            videoInfo = user.getVideoInfoBySourceId(sourceId);

            if(videoInfo != null)
            {
                videoInfo.reqPermission = newVal;
            }
            break;
        }
    }

    /**
     * Maps status to bits 4 and 0x10: 0 clears both, 1 sets 4 and clears 0x10, 3 sets both. Any
     * other value, for example 2, leaves the bits as they are.
     */
    public void onLocalAudioStatus(int status)
    {
        switch(status){
            case 0:
            {
                mSelfUser.status &= (~4);
                mSelfUser.status &= (~0x10);
            }
            break;
            case 1:
            {
                mSelfUser.status |= 4;
                mSelfUser.status &= (~0x10);
            }
            break;
            case 3:
            {
                mSelfUser.status |= 4;
                mSelfUser.status |= 0x10;
            }
            break;
        }
    }

    /**
     * Applies the same status-to-bit mapping as onLocalAudioStatus to the matching remote user.
     * The subscribe step below runs even when no user matched.
     */
    public void onRemoteAudioStatus(int uid, int status)
    {
        for(MtgUser user : mListUser)
        {
            if(user.uid != uid)
                    continue;

            switch(status){
                case 0:
                {
                    user.status &= (~4);
                    user.status &= (~0x10);
                }
                break;
                case 1:
                {
                    user.status |= 4;
                    user.status &= (~0x10);
                }
                break;
                case 3:
                {
                    user.status |= 4;
                    user.status |= 0x10;
                }
                break;
            }
            break;
        }
        if(status == 3)
        {
            // Equivalent to "not a live user, or live status is 2". Status 3 subscribes to the
            // user's audio; every other status, including 2, unsubscribes.
            if(!mSelfUser.isLiveUser() || (mSelfUser.isLiveUser() && MtgLiveMgr.getInstance().liveStatus() == 2))
                MtgEngine.shareInstance().subscribeAudio(uid);
        }
        else
        {
            if(!mSelfUser.isLiveUser() || (mSelfUser.isLiveUser() && MtgLiveMgr.getInstance().liveStatus() == 2))
                MtgEngine.shareInstance().unsubscribeAudio(uid);
        }
    }

    /**
     * Status 0 removes the entry. Any other status creates a missing entry first; only 1 and 3
     * then set bits, so another value leaves a new entry at its default status.
     */
    public void onLocalVideoStatus(String sourceId, int status)
    {
        MtgUserVideo mtgUserVideo = mSelfUser.getVideoInfoBySourceId(sourceId);
        if(status == 0)
        {
            for(MtgUserVideo videoInfo : mSelfUser.vctVideoInfo)
            {
                if(videoInfo.sourceID.equals(sourceId))
                {
                    mSelfUser.vctVideoInfo.remove(videoInfo);
                    // Break immediately after remove to avoid ConcurrentModificationException from
                    // the for-each.
                    break;
                }
            }
            return;
        }
        if(mtgUserVideo == null)
        {
            mtgUserVideo = new MtgUserVideo();
            mtgUserVideo.sourceID = sourceId;
            // Uses the self user's current uid, which onJoinMeeting overwrites on later entries if
            // the join has not happened yet.
            mtgUserVideo.uid = mSelfUser.uid;
            mSelfUser.vctVideoInfo.add(mtgUserVideo);
        }

        switch(status){
            case 1:
            {
                mtgUserVideo.status |= 8;
                mtgUserVideo.status &= (~0x20);
            }
            break;
            case 3:
            {
                mtgUserVideo.status |= 8;
                mtgUserVideo.status |= 0x20;
            }
            break;
        }
    }

    /**
     * Same flow as onLocalVideoStatus for a remote user. Status 1 with reason 1 additionally sets
     * bit 1, and status 3 clears it.
     */
    public void onRemoteVideoStatus(int uid, String sourceId, int status, int reason)
    {
        for(MtgUser user : mListUser)
        {
            if(user.uid != uid)
                continue;

            if(status == 0)
            {
                for(MtgUserVideo videoInfo : user.vctVideoInfo)
                {
                    if(videoInfo.sourceID.equals(sourceId))
                    {
                        user.vctVideoInfo.remove(videoInfo);
                        break;
                    }
                }
                // Returns from the whole method, not just the loop, after handling the first
                // matching user.
                return;
            }

            MtgUserVideo mtgUserVideo = user.getVideoInfoBySourceId(sourceId);

            if(mtgUserVideo == null)
            {
                mtgUserVideo = new MtgUserVideo();
                mtgUserVideo.sourceID = sourceId;
                mtgUserVideo.uid = user.uid;
                user.vctVideoInfo.add(mtgUserVideo);
            }

            switch(status){
                case 1:
                {
                    mtgUserVideo.status |= 8;
                    mtgUserVideo.status &= (~0x20);
                    if(reason == 1)
                    {
                        mtgUserVideo.status |= 1;
                    }
                }
                break;
                case 3:
                {
                    mtgUserVideo.status |= 8;
                    mtgUserVideo.status |= 0x20;
                    mtgUserVideo.status &= (~1);
                }
                break;
            }
            break;
        }
    }

    public void onLocalVideoToOpenByHost(int uid, String sourceId)
    {
        MtgUserVideo videoInfo = mSelfUser.getVideoInfoBySourceId(sourceId);
        // Acts only when this source exists, is permitted and is not already enabled;
        // doOpenLocalVideo then looks up the window item and checks again.
        if(videoInfo != null && videoInfo.hasPermissionVideo() && !videoInfo.isVideoEnabled())
        {
            doOpenLocalVideo(sourceId);
        }
    }

    public void onLocalVideoToCloseByHost(int uid, String sourceId)
    {
        MtgUserVideo videoInfo = mSelfUser.getVideoInfoBySourceId(sourceId);
        if(videoInfo == null || !videoInfo.hasPermissionVideo()|| !videoInfo.isVideoEnabled())
            return;

        // Reason 0 means closeVideoByItem will not set bit 1 on the entry, unlike a reason 1
        // close.
        closeLocalVideoWithReason(sourceId, 0);
    }

    public void onHandsUpStatus(int uid, boolean isHandUp, long handUpTime)
    {
        for(MtgUser user : mListUser)
        {
            if(user.uid != uid)
                continue;

            if(isHandUp)
            {
                user.status |= 0x80;
            }
            else
            {
                user.status &= (~0x80);
            }
            // handUpTime is stored for both raise and lower events.
            user.handUpTime = handUpTime;
            break;
        }
    }

    public void onAppEnterBackgroundStatus(int uid, boolean isEnterBackground)
    {
        for(MtgUser user : mListUser)
        {
            if(user.uid != uid)
                continue;

            if(isEnterBackground)
            {
                user.status |= 0x100;
            }
            else
            {
                user.status &= (~0x100);
            }
            break;
        }
    }

    //自己事件
    public void setAppEnterBackground(boolean isBackground)
    {
        // The flag is stored even while offline. The self status bit and the server notice are
        // only sent once online, so a change made before joining is not reported.
        mAppEnterBackground = isBackground;

        if(!isOnLine())
            return;

        if(isBackground)
        {
            mSelfUser.status |= 0x100;
        }
        else
        {
            mSelfUser.status &= (~0x100);
        }

        mtgControlKit().setAppEnterBackground(isBackground);
    }

    public boolean isAppEnterBackground()
    {
        return mAppEnterBackground;
    }

    public void setMeetingSyncType(int syncType)
    {
        mSyncType = syncType;
    }

    public int meetingSyncType()
    {
        return mSyncType;
    }

    public void setFollowPresenterType(int followType)
    {
        mFollowPresenterType = followType;
    }

    /**
     * Syncer never follows; host or assister always follows; anyone else stops following only when
     * both sync type and follow type are 2. For example, the defaults 2 and 2 give false, and sync
     * type 0 gives true.
     */
    public boolean isFollowSyncer()
    {
        boolean bFollow = false;

        if(isSelfSyncer())
        {
            bFollow = false;
        }
        else if(isSelfHost() || mSelfUser.isAssister())
        {
            bFollow = true;
        }
        else
        {
            if(mSyncType == 2 && mFollowPresenterType == 2)
                bFollow = false;
            else
                bFollow = true;
        }

        return bFollow;
    }

    /**
     * Syncer, presenter and assister can always change the layout. Host can only when follow type
     * is 2; others only when both types are 2.
     */
    public boolean isCanChangeVideoLayout()
    {
        boolean bCanChangeVideoLayout = true;
        if(isSelfSyncer() || isSelfPresenter() || mSelfUser.isAssister())
        {
            bCanChangeVideoLayout = true;
        }
        else if(isSelfHost())
        {
            if(mFollowPresenterType == 2)
                bCanChangeVideoLayout = true;
            else
                bCanChangeVideoLayout = false;
        }
        else
        {
            if(mSyncType == 2 && mFollowPresenterType == 2)
                bCanChangeVideoLayout = true;
            else
                bCanChangeVideoLayout = false;
        }
        return bCanChangeVideoLayout;
    }

    /**
     * Presenter never follows; host follows only with follow type 1; others follow when sync type
     * is 2 or follow type is 1, so with the defaults 2 and 2 a plain member follows by sort.
     * Assisters get no special case here.
     */
    public boolean isFollowPresenterBySort()
    {
        boolean bFollow = false;
        if(isSelfPresenter())
        {
            bFollow = false;
        }
        else if(isSelfHost())
        {
            if(mFollowPresenterType == 1)
                bFollow = true;
        }
        else
        {
            if(mSyncType == 2 || mFollowPresenterType == 1)
                bFollow = true;
        }

        return bFollow;
    }

    /**
     * Mirrors isFollowPresenterBySort but keys on the value 0, for example sync type 0 makes a
     * plain member follow the layout.
     */
    public boolean isFollowPresenterByLayout()
    {
        boolean bFollow = false;
        if(isSelfPresenter())
        {
            bFollow = false;
        }
        else if(isSelfHost())
        {
            if(mFollowPresenterType == 0)
                bFollow = true;
        }
        else
        {
            if(mSyncType == 0 || mFollowPresenterType == 0)
                bFollow = true;
        }

        return bFollow;
    }

    public void doOpenAudio()
    {
        // Relies on the cached status, so an audio state not yet reported by onLocalAudioStatus
        // can cause a redundant or skipped open.
        if(mSelfUser.isAudioEnabled())
        {
            TRCLOG.error("_openAudio,I has open aduio");
        }
        else
        {
            int ret = MtgEngine.shareInstance().openAudio();
            if(ret != 0)
            {
                TRCLOG.error("open audio fail, ret=" + ret);
                // Only these two return codes show the dialog; other failures are only logged.
                if(ret == 503 || ret == 10005)
                    MtgUIDialogMgr.getInstance().showReqAudioVideoPermissionDlg(13, null);
            }
        }
    }

    public void doCloseAudio()
    {
        if(!mSelfUser.isAudioEnabled())
        {
            TRCLOG.error("_closeAudio,has close audio");
        }
        else
        {
            MtgEngine.shareInstance().closeAudio();
        }
    }

    //打开所有本地视频
    public void doOpenAllLocalVideo()
    {
        MtgUserVideo videoInfo;
        for(MtgUIDataInfo elemt : mListLocalVideoItem)
        {
            videoInfo = elemt.userInfo.getVideoInfoBySourceId(elemt.sourceId);
            if(videoInfo != null && videoInfo.hasPermissionVideo() && !videoInfo.isVideoEnabled())
                doOpenLocalVideoByItem(elemt);
        }
    }

    /**
     * Opens only when a window item exists for this source and the video is permitted and not yet
     * enabled.
     */
    public void doOpenLocalVideo(String srcId)
    {
        MtgUIDataInfo videoItemInfo = localVideoItemInfoBySourceID(srcId);
        if(videoItemInfo != null)
        {
            MtgUserVideo videoInfo  = videoItemInfo.userInfo.getVideoInfoBySourceId(videoItemInfo.sourceId);
            if(videoInfo.hasPermissionVideo() && !videoInfo.isVideoEnabled())
                doOpenLocalVideoByItem(videoItemInfo);
        }
    }

    public void doOpenLocalVideoByItem(MtgUIDataInfo item)
    {
        // isSubscribe makes repeat calls no-ops until closeVideoByItem resets it.
        if(item.isSubscribe)
            return;

        // Reads the self user's status rather than mAppEnterBackground. In the background the open
        // is deferred by only setting the recovery flag; nothing is rendered or sent.
        if(mSelfUser.isAppEnterBackGround())
        {
            isNeedRecoverLocalVideoOpenStatus = true;
        }
        else
        {
            MtgUserVideo videoInfo = selfUserVideoInfo(item.sourceId);
            // Clearing bits 0x20 and 1 before opening keeps a previous close reason from lingering
            // on the reopened entry.
            videoInfo.status &= (~0x20);  //开启时，要取消
            videoInfo.status &= (~1);
            MtgEngine.shareInstance().addOrUpdateVideoCanvas(item.dataWindowView.getDataContainer(), mSelfUid, item.renderMode, "#000000", item.sourceId);
            item.dataWindowView.refreshAvStats(item);

            // The canvas is put on top of other views only when the window is not the main window.
            MtgEngine.shareInstance().setZOrderVideoCanvas(item.dataWindowView.getDataContainer(), !item.dataWindowView.isMainWindowMode());

            int ret = MtgEngine.shareInstance().openVideo(item.videoProfile, item.sourceId);
            if(ret != 0)
            {
                TRCLOG.error("open video fail,ret=" + ret);
                if(ret == 503 || ret == 10005)
                    MtgUIDialogMgr.getInstance().showReqAudioVideoPermissionDlg(13, null);
            }

            // Both flags are set even when openVideo returned an error, so a failed open still
            // counts as subscribed.
            item.isAddCanvas = true;
            item.isSubscribe = true;
        }
    }

    /**
     * Only a subscribed window is changed: the profile goes through checkMaxSendVideoProfile, and
     * video is reopened only when the value differs. For an unsubscribed window the stored profile
     * is left unchanged.
     */
    public void doSetVideoProfile(String sourceId, int profile)
    {
        for(MtgUIDataInfo videoItem : mListLocalVideoItem)
        {
            if(!videoItem.sourceId.equals(sourceId))
                continue;

            if(videoItem.isSubscribe)
            {
                profile = checkMaxSendVideoProfile(profile);
                if(profile != videoItem.videoProfile)
                {
                    videoItem.videoProfile = profile;
                    MtgEngine.shareInstance().openVideo(profile, videoItem.sourceId);
                }
            }
            break;
        }
    }

    public void closeLocalVideoWithReason(String sourceId, int reason)
    {
        MtgUIDataInfo videoItemInfo = localVideoItemInfoBySourceID(sourceId);
        if(videoItemInfo != null)
        {
            closeVideoByItem(videoItemInfo, reason);
        }
    }

    public void closeVideoByItem(MtgUIDataInfo item, int reason)
    {
        // Closing a window that never opened cancels any open deferred while in the background,
        // then stops.
        if(!item.isSubscribe)
        {
            isNeedRecoverLocalVideoOpenStatus = false;
            return;
        }

        // Reason 1 first marks bit 1 on the self video entry; if that entry is missing, the method
        // returns before anything is closed.
        if(reason == 1)
        {
            MtgUserVideo videoInfo = selfUserVideoInfo(item.sourceId);
            if(videoInfo == null)
                    return;
            videoInfo.status |= 1;
        }
        // The order is: stop sending, detach the engine canvas, drop child views, then reset the
        // flags so a later doOpenLocalVideoByItem can run again.
        MtgEngine.shareInstance().closeVideoWithReason(item.sourceId, reason);
        MtgEngine.shareInstance().removeVideoCanvas(item.dataWindowView.getDataContainer());

        item.dataWindowView.getDataContainer().removeAllViews();

        item.isAddCanvas = false;

        item.isSubscribe = false;
    }
    /**
     * 当前视频数量
     * */
    public int localVideoItemInfoCount()
    {
        return mListLocalVideoItem.size();
    }

    public MtgUIDataInfo localVideoItemInfoByIndex(int index)
    {
        // Only the upper bound is checked: for example, with size 2, index 2 returns null.
        return (mListLocalVideoItem.size() <= 0 || index > mListLocalVideoItem.size() - 1) ? null : mListLocalVideoItem.get(index);
    }

    /**
     * 自己的数据
     * */
    public MtgUIDataInfo selfUIDataInfo()
    {
        // The first added window is taken as the local user's own, or null when there are none.
        return mListLocalVideoItem.size() > 0 ? mListLocalVideoItem.get(0) : null;
    }

    /**
     * 通过sourceID获取windowItem
     * */
    public MtgUIDataInfo localVideoItemInfoBySourceID(String sourceId)
    {
        MtgUIDataInfo ret = null;
        for(Iterator<MtgUIDataInfo> iterator = mListLocalVideoItem.iterator(); iterator.hasNext(); ) {
            ret = iterator.next();
            if (ret.sourceId.equals(sourceId)) {
                break;
            }
            ret = null;
        }
        return ret;
    }

    public void addLocalVideoItemInfo(MtgUIDataInfo dataInfo)
    {
        mListLocalVideoItem.add(dataInfo);
    }

    public void removeLocalVideoItemInfo(MtgUIDataInfo dataInfo)
    {
        mListLocalVideoItem.remove(dataInfo);
    }

    /**
     * 检查最大发送分辨率
     * */
    public int checkMaxSendVideoProfile(int profile){
        return profile;
    }

    /**
     * 检查最大订阅分辨率
     * */
    public int checkMaxSubscribeVideoProfile(int profile){
        return profile;
    }

    /**
     * Installs the handler that keeps mbHasStartRecord in step with the server: true after start
     * or resume, false after pause or stop. Until it is installed, hasStartRecord stays false.
     */
    public void initSvrRecord(){
        mtgSvrRecordKit().setMtgSvrRecordHandler(new IMtgSvrRecordEvHandler()
        {
            @Override
            public void onSvrRecordStart()
            {
                super.onSvrRecordStart();
                LocalTRCLOG.debug("svr record start");
                mbHasStartRecord = true;
            }

            @Override
            public void onSvrRecordPause()
            {
                super.onSvrRecordPause();
                LocalTRCLOG.debug("svr record pause");
                mbHasStartRecord = false;
            }

            @Override
            public void onSvrRecordResume()
            {
                super.onSvrRecordResume();
                LocalTRCLOG.debug("svr record resume");
                mbHasStartRecord = true;
            }

            @Override
            public void onSvrRecordStop()
            {
                super.onSvrRecordStop();
                LocalTRCLOG.debug("svr record stop");
                mbHasStartRecord = false;
            }
        });
    }

    /**
     * Does nothing unless the control kit's "serverRecord" parameter is true. It builds the start
     * layout from the configured recording size with mp4 format, serializes it with Gson, and
     * passes it to start with 0. It returns true in every case, including when nothing was sent.
     */
    public boolean doStartSvrRecord()
    {
        boolean bServerRecord = mtgControlKit().findParamBool("serverRecord", false);
        if(bServerRecord)
        {
            Size clarity = getMtgToken().getServerRecordClarity();//云录制分辨率
            MtgSvrRecordStartLayout recordStartLayout = new MtgSvrRecordStartLayout();
            MtgSvrRecordStartLayout.Profile profile = recordStartLayout.new Profile();
            MtgSvrRecordStartLayout.Video video = recordStartLayout.new Video();
            video.setWidth(clarity.width);//视频宽
            video.setHeight(clarity.height);//视频高
            profile.setVideo(video);
            profile.setFormat("mp4");
            recordStartLayout.setProfile(profile);
            Gson gson = new Gson();
            String jsonRecordStartLayout = gson.toJson(recordStartLayout, MtgSvrRecordStartLayout.class);
            mtgSvrRecordKit().start(jsonRecordStartLayout, 0);
        }
        return true;
    }

    public void doStopSvrRecord()
    {
        // Stops only when the same "serverRecord" parameter is enabled, mirroring the start.
        boolean bServerRecord = mtgControlKit().findParamBool("serverRecord", false);
        if(bServerRecord)
        {
            mtgSvrRecordKit().stop();
        }
    }

    public boolean hasStartRecord()
    {
        return mbHasStartRecord;
    }

    //==========================--屏幕分享--===================================
    public int doSubscribeSSStream(ViewGroup parentView, int shareUid, int profile)
    {
        int renderResult = mtgScreenShareKit().addOrUpdateCanvas(parentView, shareUid, 1, "#FFFFFFFF");
        // getInstance() is this same singleton, so this is the same kit as mtgScreenShareKit().
        int subscribeResult = MtgEngineMgr.getInstance().mtgScreenShareKit().subscribeScreenShare(shareUid, profile);
        if(renderResult != 0)
        {
            MTGLOG.error("screenshare,add canvas,ret=" + renderResult + ",subscribe ret=" + subscribeResult);
        }
        return renderResult;
    }

    /**
     * Unsubscribes before removing the canvas and returns only the unsubscribe result; the canvas
     * result appears only in the log line.
     */
    public int doUnsubscribeSSStream(ViewGroup parentView, int shareUid)
    {
        int resultUnsbcre = mtgScreenShareKit().unsubscribeScreenShare(shareUid);
        int resultRemoveCanvas = mtgScreenShareKit().removeCanvas(parentView);

        if(resultUnsbcre != 0)
            MTGLOG.info("unsubscribe screenshare,ret=" + resultUnsbcre + ",remove canvas,ret=" + resultRemoveCanvas);
        return resultUnsbcre;
    }

    //房间断开， 房间关闭，后数据处理
    public void clear()
    {
        mMtgUIMeetingConfig.clear();
        p_uninitUserList();
        p_clearData();
        p_uninitModule();
    }

    private void p_clearData()
    {
        // Values match the field initializers, so after this the manager looks freshly constructed
        // apart from the self user and config.
        mSyncType = 2;
        mFollowPresenterType = 2;
        mbOnline = false;
        mbHasStartRecord = false;
        whiteBoardInfo().clear();
        screenShareInfo().clear();
        mHostUid = 0;
        mPresenterUid = 0;
        mSyncerUid = 0;
        mListLocalVideoItem.clear();
        isNeedRecoverLocalVideoOpenStatus = false;
        _bMeetingReady = false;
    }

    private void p_uninitModule()
    {
        // After this, each kit accessor fetches a fresh reference from MtgEngine on its next call.
        mMtgControlKit = null;
        mMtgScreenShareKit = null;
        mMtgLiveKit = null;
        mMtgAudioDeviceKit = null;
        _mtgSvrRecordKit = null;
    }

    /**
     * Each kit accessor follows the same lazy pattern: fetch from the engine by a numeric
     * interface id, cast, and cache until p_uninitModule.
     */
    public MtgControlKit mtgControlKit()
    {
        if(mMtgControlKit == null)
        {
            mMtgControlKit = (MtgControlKit) MtgEngine.shareInstance().getInterface(5);
        }

        return mMtgControlKit;
    }

    public MtgScreenShareKit mtgScreenShareKit()
    {
        if(mMtgScreenShareKit == null)
        {
            mMtgScreenShareKit = (MtgScreenShareKit) MtgEngine.shareInstance().getInterface(4);
        }

        return mMtgScreenShareKit;
    }

    public MtgLiveKit mtgLiveKit()
    {
        if(mMtgLiveKit == null)
        {
            mMtgLiveKit = (MtgLiveKit) MtgEngine.shareInstance().getInterface(6);
        }

        return mMtgLiveKit;
    }

    public MtgAudioDeviceMgrKit audioDeviceKit()
    {
        if(mMtgAudioDeviceKit == null)
        {
            mMtgAudioDeviceKit = (MtgAudioDeviceMgrKit) MtgEngine.shareInstance().getInterface(1);
        }

        return mMtgAudioDeviceKit;
    }

    public MtgSvrRecordKit mtgSvrRecordKit()
    {
        if(_mtgSvrRecordKit == null)
        {
            _mtgSvrRecordKit = (MtgSvrRecordKit) MtgEngine.shareInstance().getInterface(3);
        }

        return _mtgSvrRecordKit;
    }

    public static MtgEngineMgr getInstance()
    {
        return mInstance;
    }

    /**
     * The self user must exist before any callback runs, since nearly every method dereferences
     * mSelfUser.
     */
    private MtgEngineMgr()
    {
        p_initUserList();
    }
}
