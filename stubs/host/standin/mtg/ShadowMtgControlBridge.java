package standin.mtg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgControlBridge;
import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncLayout;

/**
 * Stand-in for the native meeting-control engine and the server's meeting rules: the natives of
 * MtgControlBridge answered from MeetingStandIn's meeting. Host and presenter may change roles,
 * permissions, lock and sync; a user may change its own requests, hands and name. Changes are told
 * to the local user through IMtgControlEvHandlerJNI.
 */
@Implements(MtgControlBridge.class)
public class ShadowMtgControlBridge
{
    private static MeetingStandIn m()
    {
        return MeetingStandIn.get();
    }

    private static int self()
    {
        return m().selfUid();
    }

    @Implementation
    public int setMtgControlHandler(IMtgControlEvHandlerJNI handler)
    {
        m().mControlHandler = handler;
        return 0;
    }

    @Implementation
    public int setMeetingProfile(int profile)
    {
        return 0;
    }

    @Implementation
    public int checkHostPwd(String pwd)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            String hostPwd = m.param("hostPwd");
            int error = hostPwd != null && hostPwd.equals(pwd) ? 0 : 3;
            m.mHostPwdChecked = error == 0;
            m.control(h -> h.onCheckHostPwdResult(error));
        }
        return 0;
    }

    @Implementation
    public int setHost(int uid)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!(self() == m.mHostUid || m.mHostPwdChecked) || m.user(uid) == null) return MeetingStandIn.ERROR_NO_PERMISSION;
            int old = m.mHostUid;
            m.mHostUid = uid;
            m.control(h -> h.onModifyHost(old, uid));
        }
        return 0;
    }

    @Implementation
    public int setPresenter(int uid)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!(self() == m.mHostUid || m.mHostPwdChecked) || (uid != 0 && m.user(uid) == null)) return MeetingStandIn.ERROR_NO_PERMISSION;
            int old = m.mPresenterUid;
            m.mPresenterUid = uid;
            m.control(h -> h.onModifyPresenter(old, uid));
        }
        return 0;
    }

    @Implementation
    public int setSyncer(int uid)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self()) || (uid != 0 && m.user(uid) == null)) return MeetingStandIn.ERROR_NO_PERMISSION;
            int old = m.mSyncerUid;
            m.mSyncerUid = uid;
            m.control(h -> h.onModifySyncer(old, uid));
        }
        return 0;
    }

    @Implementation
    public int presenterUid()
    {
        return m().presenterUid();
    }

    @Implementation
    public int hostUid()
    {
        return m().hostUid();
    }

    @Implementation
    public int syncerUid()
    {
        return m().mSyncerUid;
    }

    @Implementation
    public boolean isPresenter(int uid)
    {
        return uid != 0 && uid == m().presenterUid();
    }

    @Implementation
    public boolean isHost(int uid)
    {
        return uid != 0 && uid == m().hostUid();
    }

    @Implementation
    public boolean isSelfHost()
    {
        return isHost(self());
    }

    @Implementation
    public boolean isSelfSyncer()
    {
        return isSyncer(self());
    }

    @Implementation
    public boolean isSelfPresenter()
    {
        return isPresenter(self());
    }

    @Implementation
    public boolean isSyncer(int uid)
    {
        return uid != 0 && uid == m().mSyncerUid;
    }

    /** Sets (add) or clears a user's permission bits; host or presenter only, or a user dropping its own. */
    private static int modifyPermission(int uid, int perm, boolean add)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(uid);
            if (user == null) return 201;
            if (!m.canManage(self()) && !(uid == self() && !add)) return MeetingStandIn.ERROR_NO_PERMISSION;
            int old = user.permission, oldReq = user.reqPermission;
            user.permission = add ? old | perm : old & ~perm;
            user.reqPermission &= ~perm;
            int now = user.permission, req = user.reqPermission;
            if (old == now) return 0x2712;
            m.control(h -> {
                h.onModifyPermission(uid, old, now, true);
                if (oldReq != req) h.onModifyReqPermission(uid, oldReq, req);
            });
        }
        return 0;
    }

    @Implementation
    public int addPermission(int uid, int perm)
    {
        return modifyPermission(uid, perm, true);
    }

    @Implementation
    public int removePermission(int uid, int perm)
    {
        return modifyPermission(uid, perm, false);
    }

    /** Changes the meeting's default permission and every user's who runs nothing. */
    private static int modifyGlobalPermission(int perm, boolean add)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            int old = m.globalPermission();
            m.mGlobalPermission = add ? old | perm : old & ~perm;
            int now = m.mGlobalPermission;
            m.control(h -> h.onModifyGlobalPermission(old, now));
            for (MeetingStandIn.User user : m.mUsers.values())
            {
                if (m.canManage(user.uid)) continue;
                int oldUser = user.permission;
                user.permission = add ? oldUser | perm : oldUser & ~perm;
                int nowUser = user.permission;
                if (oldUser != nowUser) m.control(h -> h.onModifyPermission(user.uid, oldUser, nowUser, false));
                // the video bit is each camera's right
                for (String source : (perm & 2) != 0 ? user.cameras : java.util.Collections.<String>emptyList())
                {
                    int oldVideo = user.videoPermission.containsKey(source) ? user.videoPermission.get(source) : 0;
                    int nowVideo = add ? oldVideo | 2 : oldVideo & ~2;
                    user.videoPermission.put(source, nowVideo);
                    if (oldVideo != nowVideo) m.control(h -> h.onModifyVideoPermission(user.uid, source, oldVideo, nowVideo, false));
                }
            }
        }
        return 0;
    }

    @Implementation
    public int addGlobalPermission(int perm, boolean isPresenter)
    {
        return modifyGlobalPermission(perm, true);
    }

    @Implementation
    public int removeGlobalPermission(int perm, boolean isPresenter)
    {
        return modifyGlobalPermission(perm, false);
    }

    private static int modifyGlobalPresenterPermission(int perm, boolean add)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            int old = m.mGlobalPresenterPermission;
            m.mGlobalPresenterPermission = add ? old | perm : old & ~perm;
            int now = m.mGlobalPresenterPermission;
            m.control(h -> h.onModifyGlobalPresenterPermission(old, now));
        }
        return 0;
    }

    @Implementation
    public int addGlobalPresenterPermission(int perm)
    {
        return modifyGlobalPresenterPermission(perm, true);
    }

    @Implementation
    public int removeGlobalPresenterPermission(int perm)
    {
        return modifyGlobalPresenterPermission(perm, false);
    }

    /** Sets or clears request bits of a user (the local one unless a manager refuses another's). */
    private static int modifyReq(int uid, int perm, boolean add)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(uid);
            if (user == null) return 6;
            if (add && (user.permission & perm) == perm) return 0x2712;
            int old = user.reqPermission;
            user.reqPermission = add ? old | perm : old & ~perm;
            int now = user.reqPermission;
            m.control(h -> h.onModifyReqPermission(uid, old, now));
        }
        return 0;
    }

    @Implementation
    public int reqPermission(int perm)
    {
        return modifyReq(self(), perm, true);
    }

    @Implementation
    public int refuseReqPermission(int uid, int perm)
    {
        return m().canManage(self()) ? modifyReq(uid, perm, false) : MeetingStandIn.ERROR_NO_PERMISSION;
    }

    @Implementation
    public int giveupReqPermission(int perm)
    {
        return modifyReq(self(), perm, false);
    }

    /** Per-camera video permission (bit 2) and requests for it. */
    private static int modifyVideo(int uid, String sourceId, boolean request, boolean add)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(uid);
            if (user == null) return 201;
            if (!request && !m.canManage(self()) && !(uid == self() && !add)) return MeetingStandIn.ERROR_NO_PERMISSION;
            java.util.Map<String, Integer> map = request ? user.videoReqPermission : user.videoPermission;
            int old = map.containsKey(sourceId) ? map.get(sourceId) : 0;
            int now = add ? old | 2 : old & ~2;
            map.put(sourceId, now);
            if (request) m.control(h -> h.onModifyReqVideoPermission(uid, sourceId, old, now));
            else
            {
                user.videoReqPermission.put(sourceId, 0);
                m.control(h -> h.onModifyVideoPermission(uid, sourceId, old, now, true));
            }
        }
        return 0;
    }

    @Implementation
    public int reqVideoPermission(String sourceId)
    {
        return modifyVideo(self(), sourceId, true, true);
    }

    @Implementation
    public int refuseReqVideoPermission(int uid, String sourceId)
    {
        return m().canManage(self()) ? modifyVideo(uid, sourceId, true, false) : MeetingStandIn.ERROR_NO_PERMISSION;
    }

    @Implementation
    public int addVideoPermission(int uid, String sourceId)
    {
        return modifyVideo(uid, sourceId, false, true);
    }

    @Implementation
    public int removeVideoPermission(int uid, String sourceId)
    {
        return modifyVideo(uid, sourceId, false, false);
    }

    @Implementation
    public int giveupReqVideoPermission(String sourceId)
    {
        return modifyVideo(self(), sourceId, true, false);
    }

    @Implementation
    public int sendSortedUserList(String list)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mSortedUserList = list;
            m.control(h -> h.onSendSortedUserList(0));
        }
        return 0;
    }

    @Implementation
    public boolean getAnnotationPermission(int uid)
    {
        MeetingStandIn.User user = m().user(uid);
        return user != null && (user.annotationPermission || m().canManage(uid));
    }

    @Implementation
    public int setAnnotationPermission(int uid, boolean has)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(uid);
            if (user == null) return 201;
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            user.annotationPermission = has;
            m.control(h -> h.onModifyMeetingAntPermission(uid, has));
        }
        return 0;
    }

    @Implementation
    public boolean getShareDataPermission(int uid)
    {
        MeetingStandIn.User user = m().user(uid);
        return user != null && (user.shareDataPermission || m().canManage(uid));
    }

    @Implementation
    public int setShareDataPermission(int uid, boolean has)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(uid);
            if (user == null) return 201;
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            user.shareDataPermission = has;
            m.control(h -> h.onModifyMeetingShareDataPermission(uid, has));
        }
        return 0;
    }

    @Implementation
    public int setChatPermission(int permission)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mChatPermission = permission;
            ShadowEduControlBridge.fire(m, h -> h.onChatPermission(permission));
        }
        return 0;
    }

    @Implementation
    public int setMeetingSyncInfo(MtgSyncLayout layout)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self()) && self() != m.mSyncerUid) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mSyncLayout = layout;
        }
        return 0;
    }

    @Implementation
    public int setMeetingSyncType(int type)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mSyncType = type;
            m.control(h -> h.onModifyMeetingSyncType(type));
        }
        return 0;
    }

    @Implementation
    public int setFollowPresenterType(int type)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mFollowPresenterType = type;
            m.control(h -> h.onModifyFollowPresenterType(type));
        }
        return 0;
    }

    @Implementation
    public int getMeetingSyncType()
    {
        return m().mSyncType;
    }

    @Implementation
    public int getFollowPresenterType()
    {
        return m().mFollowPresenterType;
    }

    /** The server's timestamps are in seconds, as the toolbar's meeting clock reads them. */
    @Implementation
    public long mtgOpenTimestamp()
    {
        return m().mOpenTimestamp / 1000;
    }

    @Implementation
    public long curServerTimestamp()
    {
        return System.currentTimeMillis() / 1000;
    }

    @Implementation
    public int kickOut(int uid)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            if (m.user(uid) == null || uid == self()) return 201;
            m.removeUser(uid, 209);
        }
        return 0;
    }

    @Implementation
    public int modifyMeetingStatus(int status)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mMeetingStatus = status;
            int uid = self();
            m.control(h -> h.onModifyMeetingStatus(status, uid));
        }
        return 0;
    }

    @Implementation
    public int modifyDisplayName(int uid, String name)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(uid);
            if (user == null) return 201;
            if (uid != self() && !m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            user.name = name;
            String operator = m.user(self()).name;
            m.control(h -> h.onModifyDisplayName(uid, name, operator));
        }
        return 0;
    }

    @Implementation
    public int modifyMeetingControl(int type, int control)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(self())) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.mControls.put(type, control);
            int uid = self();
            m.control(h -> h.onModifyGlobalControl(control, uid));
        }
        return 0;
    }

    @Implementation
    public int countDown()
    {
        return m().canManage(self()) ? 0 : MeetingStandIn.ERROR_NO_PERMISSION;
    }

    private static int hands(boolean up)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(self());
            if (user == null) return 6;
            user.handsUp = up;
            user.handsUpTime = System.currentTimeMillis();
            long ts = user.handsUpTime;
            m.control(h -> h.onHandsUpStatus(user.uid, up, ts));
        }
        return 0;
    }

    @Implementation
    public int handsUp()
    {
        return hands(true);
    }

    @Implementation
    public int handsDown()
    {
        return hands(false);
    }

    private static int lock(boolean lock)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            int error = m.canManage(self()) ? 0 : MeetingStandIn.ERROR_NO_PERMISSION;
            if (error == 0) m.mLocked = lock;
            m.control(h -> {
                if (lock) h.onLockMeeting(error);
                else h.onUnlockMeeting(error);
                if (error == 0) h.onLockMeetingStatus(lock);
            });
            return error;
        }
    }

    @Implementation
    public int lockMeeting()
    {
        return lock(true);
    }

    @Implementation
    public int unlockMeeting()
    {
        return lock(false);
    }

    @Implementation
    public int setAppEnterBackground(boolean enter)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(self());
            if (user == null) return 6;
            user.background = enter;
        }
        return 0;
    }

    @Implementation
    public String findParamString(String key, String defaultValue)
    {
        String value = m().param(key);
        return value == null ? defaultValue : value;
    }

    @Implementation
    public int findParamInt(String key, int defaultValue)
    {
        String value = m().param(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    @Implementation
    public boolean findParamBool(String key, boolean defaultValue)
    {
        String value = m().param(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value) || "1".equals(value);
    }
}
