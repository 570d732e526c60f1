package standin.mtg;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowLooper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.IMtgEngineMediaStatsObserverJNI;
import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.live.MtgLiveTranscoding;
import tb.mtgengine.mtg.live.MtgTranscodingUser;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.sync.MtgSyncSubItem;
import tb.sccengine.annotation.model.SccPointTrack;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Stand-in for the native meeting engine and the meeting server behind it (the host's part, not
 * the project's code). It keeps one meeting in memory: the users (the local one and remote ones
 * that tests or the start make join), roles, permissions, hands, lock, sync settings, the meeting
 * config read by findParam*, whiteboards, strokes, screen share, messages and media stats. The bridge shadows
 * (Shadow*Bridge) answer from this state and raise the engine's callbacks on an engine thread of
 * its own, as the native engine does; sync() lets that thread and the main looper run.
 */
public final class MeetingStandIn
{
    /** One participant as the server knows it. Permission bits as in MtgPermission. */
    public static final class User
    {
        public final int uid;
        public String name;
        public byte userType;
        public int permission;
        public int reqPermission;
        public boolean handsUp;
        public long handsUpTime;
        public boolean background;
        public boolean audioOpen;
        public boolean annotationPermission;
        public boolean shareDataPermission;
        /** Camera sources the user's device offers, and those of them that are open. */
        public final List<String> cameras = new ArrayList<>();
        public final Set<String> videos = new HashSet<>();
        public final Map<String, Integer> videoPermission = new HashMap<>();
        public final Map<String, Integer> videoReqPermission = new HashMap<>();
        /** Data messages and chats this user received ("from:text"). */
        public final List<String> received = new ArrayList<>();

        User(int uid, String name, byte userType)
        {
            this.uid = uid;
            this.name = name;
            this.userType = userType;
        }
    }

    /** A stroke as the server keeps it: owner, id and the points' x,y pairs. */
    public static final class Stroke
    {
        public final int owner;
        public final int id;
        public final List<Integer> points = new ArrayList<>();

        Stroke(int owner, int id)
        {
            this.owner = owner;
            this.id = id;
        }
    }

    /** A render handle made by createRender, and what it shows. */
    static final class Render
    {
        final Object view;
        int uid = -1;
        String sourceId = "";
        boolean preview;
        boolean fed;

        Render(Object view)
        {
            this.view = view;
        }
    }

    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 360;
    public static final int ERROR_NO_PERMISSION = 10000;

    private static MeetingStandIn sCurrent = new MeetingStandIn();

    public static synchronized MeetingStandIn get()
    {
        return sCurrent;
    }

    /** Starts over with an empty server: no meeting, no users, no config. */
    public static synchronized MeetingStandIn reset()
    {
        sCurrent.setStatsObserver(null);
        sCurrent.mEngineThread.shutdownNow();
        sCurrent = new MeetingStandIn();
        return sCurrent;
    }

    private final ExecutorService mEngineThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-engine");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger mPending = new AtomicInteger();

    // handlers the engine was given
    volatile IMtgEngineEvHandlerJNI mEngineHandler;
    volatile IMtgControlEvHandlerJNI mControlHandler;
    volatile Object mShareHandler;
    volatile Object mWBHandler;
    volatile Object mLiveHandler;
    volatile Object mEduHandler;
    volatile Object mRecordHandler;

    // server side
    private final Set<String> mExpiredAppKeys = new HashSet<>();
    /** The meeting's maximum of attendees (0: no limit). */
    private int mMaxAttendees;
    /** 0 while the server answers; else what a join gets (205 out of reach, 206 busy). */
    private int mDownCode;
    private final Map<String, String> mConfig = new HashMap<>();
    String mAppKey;
    boolean mCreated;
    private int mNextUid = 1000;
    private long mNextId = 1;
    private int mNextStrokeId;

    // the meeting
    final Map<Integer, User> mUsers = new LinkedHashMap<>();
    User mSelf;
    String mMeetingName;
    private String mLastJoinName;
    private String mLastJoinNick;
    private int mLastJoinType;
    private int mLastUid;
    int mHostUid;
    int mPresenterUid;
    int mSyncerUid;
    int mGlobalPermission = -1;
    int mGlobalPresenterPermission;
    boolean mLocked;
    int mMeetingStatus;
    int mChatPermission;
    int mSyncType = 2;
    int mFollowPresenterType = 2;
    MtgSyncLayout mSyncLayout = new MtgSyncLayout();
    int mPacketLoss;
    long mOpenTimestamp;
    boolean mHostPwdChecked;
    final Map<Integer, Integer> mControls = new HashMap<>();
    String mSortedUserList;
    int mRecordState;
    /** what the recorder was started with and the last layout it got */
    String mRecordProfile;
    String mRecordLayout;
    boolean mLive;
    String mLiveLayout;

    // media
    /** The device's camera sources as the engine names them: one, which switchVideoDevice turns between front and back. */
    final List<String> mCameras = new ArrayList<>(java.util.Collections.singletonList("video-default"));
    boolean mFrontCamera = true;
    boolean mPreview;
    final Map<Long, Render> mRenders = new HashMap<>();
    final Set<String> mVideoSubscriptions = new HashSet<>();
    final Set<Integer> mAudioSubscriptions = new HashSet<>();

    // data
    final Map<Long, Integer> mWhiteboards = new LinkedHashMap<>();
    final Map<Long, List<Stroke>> mStrokes = new HashMap<>();
    final Map<Long, List<Stroke>> mRedo = new HashMap<>();
    /** Annotation and whiteboard canvases (parent view hashCode) and the document each shows. */
    final Map<Long, Long> mCanvasDocs = new HashMap<>();
    int mSharerUid;
    boolean mShareSubscribed;
    long mShareDevice;
    long mAnnotationDoc;

    // ---- config and key check (the server's) ----

    /** Sets a meeting config value, read by findParamString/Int/Bool. */
    public synchronized void setParam(String key, String value)
    {
        mConfig.put(key, value);
    }

    synchronized String param(String key)
    {
        return mConfig.get(key);
    }

    /** Marks an app key as expired: joining with it answers 102. */
    public synchronized void markAppKeyExpired(String appKey)
    {
        mExpiredAppKeys.add(appKey);
    }

    /** Sets the meeting's maximum of attendees (0: no limit): a join beyond it answers 207. */
    public synchronized void setMaxAttendees(int max)
    {
        mMaxAttendees = max;
    }

    synchronized boolean isFull()
    {
        return mMaxAttendees > 0 && mUsers.size() >= mMaxAttendees;
    }

    /**
     * The server goes out of reach (205) or gets too busy (206): the local user in the meeting loses
     * its connection (300) and joins and rejoins answer the code; 0 brings the server back.
     */
    public synchronized void setDown(int code)
    {
        mDownCode = code;
        if (code != 0) disconnect(300);
    }

    // ---- what tests and the start read ----

    public synchronized int selfUid()
    {
        return mSelf == null ? 0 : mSelf.uid;
    }

    public synchronized User user(int uid)
    {
        return mUsers.get(uid);
    }

    public synchronized int hostUid()
    {
        return mHostUid;
    }

    public synchronized int presenterUid()
    {
        return mPresenterUid;
    }

    /** Server recording: 0 stopped, 1 recording, 2 paused. */
    public synchronized int recordState()
    {
        return mRecordState;
    }

    public synchronized String recordProfile()
    {
        return mRecordProfile;
    }

    public synchronized String recordLayout()
    {
        return mRecordLayout;
    }

    public synchronized boolean isLive()
    {
        return mLive;
    }

    public synchronized String liveLayout()
    {
        return mLiveLayout;
    }

    public synchronized boolean isLocked()
    {
        return mLocked;
    }

    public synchronized List<Stroke> strokes(long docId)
    {
        List<Stroke> list = mStrokes.get(docId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized Set<Long> whiteboards()
    {
        return new HashSet<>(mWhiteboards.keySet());
    }

    // ---- remote participants (played by tests and the start) ----

    /** A remote user joins; returns its uid, or 0 while the meeting is locked or full. */
    public synchronized int remoteJoin(String name)
    {
        if (mLocked || isFull()) return 0;
        User user = new User(mNextUid++, name, (byte) 1);
        user.permission = globalPermission();
        user.cameras.addAll(mCameras);
        mUsers.put(user.uid, user);
        if (mHostUid == 0) mHostUid = user.uid;
        if (mSelf != null)
        {
            byte role = role(user.uid);
            engine(h -> h.onUserJoin(user.uid, user.userType, user.name, user.name, role));
            reportAudio(user);
            for (String source : user.cameras) reportCamera(user, source);
        }
        return user.uid;
    }

    public synchronized void remoteLeave(int uid)
    {
        removeUser(uid, 0);
    }

    /** A remote user leaves the meeting, for a reason such as 209 (kicked out by the host). */
    synchronized void removeUser(int uid, int reason)
    {
        User user = mUsers.remove(uid);
        if (user == null) return;
        if (mSharerUid == uid) remoteShare(uid, false);
        if (mHostUid == uid) mHostUid = 0;
        if (mPresenterUid == uid) mPresenterUid = 0;
        if (mSyncerUid == uid) mSyncerUid = 0;
        if (mSelf != null) engine(h -> h.onUserLeave(uid, reason));
    }

    /** The remote host ends the meeting for all (the local user gets onCloseMeeting); false if the host is not remote. */
    public synchronized boolean remoteClose()
    {
        if (mSelf == null || mHostUid == 0 || mHostUid == mSelf.uid) return false;
        closeRoom();
        engine(h -> h.onCloseMeeting(0));
        return true;
    }

    /** The remote host kicks the local user out (onLeaveMeeting 209); false if the host is not remote. */
    public synchronized boolean remoteKickOut()
    {
        if (mSelf == null || mHostUid == 0 || mHostUid == mSelf.uid) return false;
        leave();
        engine(h -> h.onLeaveMeeting(209));
        return true;
    }

    public synchronized void remoteAudio(int uid, boolean open)
    {
        User user = mUsers.get(uid);
        if (user == null) return;
        user.audioOpen = open;
        engine(h -> h.onRemoteAudioStatus(uid, open ? 3 : 1));
    }

    public synchronized void remoteVideo(int uid, String sourceId, boolean open)
    {
        User user = mUsers.get(uid);
        if (user == null) return;
        if (open) user.videos.add(sourceId);
        else user.videos.remove(sourceId);
        if (user.cameras.contains(sourceId)) engine(h -> h.onRemoteVideoStatus(uid, sourceId, open ? 3 : 1, 0));
        else
        {
            user.cameras.add(sourceId);
            if (mSelf != null) reportCamera(user, sourceId);
        }
        feedRenders();
    }

    public synchronized void remoteHandsUp(int uid, boolean up)
    {
        User user = mUsers.get(uid);
        if (user == null) return;
        user.handsUp = up;
        long ts = user.handsUpTime = System.currentTimeMillis();
        control(h -> h.onHandsUpStatus(uid, up, ts));
    }

    public synchronized void remoteReqPermission(int uid, int perm)
    {
        User user = mUsers.get(uid);
        if (user == null || (user.permission & perm) == perm) return;
        int old = user.reqPermission;
        user.reqPermission |= perm;
        int now = user.reqPermission;
        control(h -> h.onModifyReqPermission(uid, old, now));
    }

    /** A remote user asks the host for the video right of its first camera (unless it holds it). */
    public synchronized void remoteReqVideoPermission(int uid)
    {
        User user = mUsers.get(uid);
        if (user == null || user.cameras.isEmpty()) return;
        String source = user.cameras.get(0);
        if ((user.videoPermission.getOrDefault(source, 0) & 2) != 0) return;
        int old = user.videoReqPermission.containsKey(source) ? user.videoReqPermission.get(source) : 0;
        user.videoReqPermission.put(source, old | 2);
        control(h -> h.onModifyReqVideoPermission(uid, source, old, old | 2));
    }

    /** A remote user whose microphone is open and allowed speaks at a volume (0-255); false if it cannot. */
    public synchronized boolean remoteVolume(int uid, int volume)
    {
        User user = mUsers.get(uid);
        if (user == null || !user.audioOpen || (user.permission & 1) == 0) return false;
        engine(h -> h.onUserAudioVolumeIndication(uid, volume));
        return true;
    }

    /** The remote host sets or clears permission bits of a user (1 audio); false if the host is not remote. */
    public synchronized boolean remoteHostPermission(int uid, int perm, boolean add)
    {
        User user = mUsers.get(uid);
        if (user == null || mHostUid == 0 || (mSelf != null && mHostUid == mSelf.uid)) return false;
        int old = user.permission, oldReq = user.reqPermission;
        user.permission = add ? old | perm : old & ~perm;
        user.reqPermission &= ~perm;
        int now = user.permission, req = user.reqPermission;
        control(h -> {
            h.onModifyPermission(uid, old, now, false);
            if (oldReq != req) h.onModifyReqPermission(uid, oldReq, req);
        });
        return true;
    }

    /** The remote host hands the host role to a user; false if the host is not remote. */
    public synchronized boolean remoteSetHost(int uid)
    {
        int old = mHostUid;
        if (!mUsers.containsKey(uid) || old == 0 || (mSelf != null && old == mSelf.uid)) return false;
        mHostUid = uid;
        control(h -> h.onModifyHost(old, uid));
        return true;
    }

    /** A remote user starts or stops sharing its screen. */
    public synchronized void remoteShare(int uid, boolean start)
    {
        if (start)
        {
            mSharerUid = uid;
            long ts = System.currentTimeMillis();
            ShadowMtgScreenShareBridge.fire(this, h -> h.onScreenShareStart(uid, ts));
        } else if (mSharerUid == uid)
        {
            if (mAnnotationDoc != 0) remoteAnnotation(uid, false);
            mSharerUid = 0;
            mShareSubscribed = false;
            ShadowMtgScreenShareBridge.fire(this, h -> h.onScreenShareStop(uid));
        }
    }

    /** The sharer starts (returns the annotation's doc id) or stops annotation on its share. */
    public synchronized long remoteAnnotation(int uid, boolean start)
    {
        if (mSharerUid != uid) return 0;
        if (start)
        {
            long docId = mNextId++;
            mAnnotationDoc = docId;
            ShadowMtgScreenShareBridge.fire(this, h -> h.onStartAnnotation(uid, docId));
            return docId;
        }
        long docId = mAnnotationDoc;
        mAnnotationDoc = 0;
        mStrokes.remove(docId);
        ShadowMtgScreenShareBridge.fire(this, h -> h.onStopAnnotation(uid, docId));
        return docId;
    }

    /** A remote user adds a whiteboard; returns its id. */
    public synchronized long remoteWhiteboard(int uid, String name)
    {
        long wbId = mNextId++;
        mWhiteboards.put(wbId, uid);
        ShadowMtgWBBridge.fire(this, h -> h.onWhiteboardAdd(uid, wbId, 0, 0, name, false, false, "", ""));
        return wbId;
    }

    /** A remote user draws a stroke (x,y pairs) on a whiteboard or on the share's annotation. */
    public synchronized int remoteDraw(int uid, long docId, int... xy)
    {
        if (docId == 0 || (!mWhiteboards.containsKey(docId) && docId != mAnnotationDoc)) return 0;
        Stroke stroke = addStroke(docId, uid, 0);
        SccStroke sent = new SccStroke();
        sent.id = stroke.id;
        sent.uidOwner = uid;
        sent.type = 1;
        sent.timestamp = System.currentTimeMillis();
        sent.color = 0xff0000ff;
        sent.width = 4;
        sent.points = new ArrayList<>();
        for (int i = 0; i + 1 < xy.length; i += 2)
        {
            stroke.points.add(xy[i]);
            stroke.points.add(xy[i + 1]);
            sent.points.add(new SccPointTrack(xy[i], xy[i + 1], (short) 0, sent.timestamp));
        }
        if (mWhiteboards.containsKey(docId)) ShadowMtgWBBridge.fire(this, h -> h.onStrokeAdd(docId, 1, sent));
        else ShadowMtgScreenShareBridge.fire(this, h -> h.onStrokeAdd(docId, 1, sent));
        return stroke.id;
    }

    /**
     * The live platform starts or stops the meeting's live broadcast: the state (2 live, 0 stopped)
     * and, on a start, the streams it carries (each user's open cameras).
     */
    public synchronized void remoteLive(boolean start)
    {
        mLive = start;
        if (!start) mLiveLayout = null;
        MtgLiveTranscoding transcoding = new MtgLiveTranscoding();
        for (User user : mUsers.values())
        {
            for (String source : user.videos)
            {
                MtgTranscodingUser item = new MtgTranscodingUser();
                item.uid = user.uid;
                item.sourceId = source;
                transcoding.users.add(item);
            }
        }
        ShadowMtgLiveBridge.fire(this, h -> {
            h.onLiveStateChanged(start ? 2 : 0, 0);
            if (start) h.onLiveTranscoding(transcoding);
        });
    }

    /**
     * The host's classroom commands as the server passes them on: roll call and examination
     * ("open", "start", "stop"), the class state (0 waiting, 1 break, 2 in class), the screen lock
     * and the chat permission. Open and start carry the host's and the attendees' page.
     */
    public synchronized void remoteClassroom(String what, String step)
    {
        int host = mHostUid;
        String page = "classroom/" + mMeetingName + "/" + what;
        switch (what + " " + step)
        {
            case "callroll open": ShadowEduControlBridge.fire(this, h -> h.onCallRollHostOpen(host, page + "/host")); break;
            case "callroll start": ShadowEduControlBridge.fire(this, h -> h.onCallRollStart(host, page + "/host", page + "/attendee")); break;
            case "callroll stop": ShadowEduControlBridge.fire(this, h -> h.onCallRollStop(host)); break;
            case "exam open": ShadowEduControlBridge.fire(this, h -> h.onExaminationHostOpen(host, page + "/host")); break;
            case "exam start": ShadowEduControlBridge.fire(this, h -> h.onExaminationStart(host, page + "/host", page + "/attendee")); break;
            case "exam stop": ShadowEduControlBridge.fire(this, h -> h.onExaminationStop(host)); break;
            default:
                if (!step.matches("\\d+")) throw new IllegalArgumentException(what + " " + step + ": roll call and examination take open, start or stop; the others a number");
                int value = Integer.parseInt(step);
                if (what.equals("state")) ShadowEduControlBridge.fire(this, h -> h.onMeetingState(value, System.currentTimeMillis() / 1000));
                else if (what.equals("lock")) ShadowEduControlBridge.fire(this, h -> h.onLockScreen(value != 0));
                else if (what.equals("chat")) ShadowEduControlBridge.fire(this, h -> h.onChatPermission(value));
                else throw new IllegalArgumentException(what + " " + step);
        }
    }

    /** The engine hears these users talk the loudest now. */
    public synchronized void remoteSpeak(int... uids)
    {
        engine(h -> h.onActiveSpeaker(uids));
    }

    /** The meeting server fails over to another (state 0) and is back (state 1). */
    public synchronized void failover(int state)
    {
        engine(h -> h.onMeetingFailover(state));
    }

    /** The remote host gives a user its audio right (the mic) or takes it back. */
    public synchronized boolean remotePermission(int uid, int bit, boolean on)
    {
        User user = mUsers.get(uid);
        if (user == null || mSelf == null || mHostUid == 0 || mHostUid == mSelf.uid) return false;
        int old = user.permission;
        user.permission = on ? old | bit : old & ~bit;
        int now = user.permission;
        control(h -> h.onModifyPermission(uid, old, now, false));
        return true;
    }

    /**
     * The remote presenter (the syncer) has the others follow its layout: sync type and follow
     * type 1, and its windows in this order, each user's first camera (uid 0: the whiteboard).
     */
    public synchronized boolean remoteSyncLayout(int syncer, int... uids)
    {
        if (mSelf == null || !mUsers.containsKey(syncer) || syncer == mSelf.uid) return false;
        MtgSyncLayout layout = new MtgSyncLayout();
        for (int uid : uids)
        {
            User user = mUsers.get(uid);
            MtgSyncSubItem item = new MtgSyncSubItem();
            item.uid = uid;
            item.dataType = uid == 0 ? 2 : 0;
            item.sourceID = uid == 0 ? "whiteboard-default" : user != null && !user.cameras.isEmpty() ? user.cameras.get(0) : "";
            item.pos = (byte) layout.vctSyncSubItem.size();
            layout.vctSyncSubItem.add(item);
        }
        int old = mSyncerUid;
        mSyncerUid = syncer;
        mSyncLayout = layout;
        mSyncType = mFollowPresenterType = uids.length > 0 ? 1 : 2;
        int type = mSyncType;
        control(h -> {
            if (old != syncer) h.onModifySyncer(old, syncer);
            h.onModifyMeetingSyncType(type);
            h.onModifyFollowPresenterType(type);
            h.onModifyMeetingSyncLayout(layout);
        });
        return true;
    }

    /**
     * The local user's network loses this share of its packets (0-100): the engine reports the
     * send and receive quality (5 good ... 1 bad) with each second's media stats.
     */
    public synchronized void setPacketLoss(int percent)
    {
        mPacketLoss = percent;
    }

    /** A remote user sends a data message to the local user. */
    public synchronized void remoteMessage(int uid, String text)
    {
        if (mSelf == null || !mUsers.containsKey(uid)) return;
        byte[] data = text.getBytes();
        mSelf.received.add(uid + ":" + text);
        engine(h -> h.onMessage(uid, data, data.length));
    }

    // ---- used by the bridge shadows ----

    synchronized int globalPermission()
    {
        if (mGlobalPermission < 0)
        {
            String value = mConfig.get("globalPermission");
            mGlobalPermission = value == null ? 3 : Integer.parseInt(value);
        }
        return mGlobalPermission;
    }

    /** Reports a remote user's microphone (1 present, 3 open) and the permission the server holds for it. */
    private void reportAudio(User user)
    {
        int perm = user.permission;
        engine(h -> h.onRemoteAudioStatus(user.uid, user.audioOpen ? 3 : 1));
        if (perm != 0) control(h -> h.onModifyPermission(user.uid, 0, perm, false));
    }

    /**
     * Reports a user's camera: its device status (1 present, 3 open), then the video right the
     * server holds for it, which is the user's own video permission bit or running the meeting
     * unless the camera's right was set explicitly.
     */
    private void reportCamera(User user, String sourceId)
    {
        Integer set = user.videoPermission.get(sourceId);
        int perm = set != null ? set : (user.permission & 2) != 0 || canManage(user.uid) ? 2 : 0;
        user.videoPermission.put(sourceId, perm);
        int status = user.videos.contains(sourceId) ? 3 : 1;
        if (user == mSelf) engine(h -> h.onLocalVideoStatus(sourceId, status));
        else engine(h -> h.onRemoteVideoStatus(user.uid, sourceId, status, 0));
        if (perm != 0) control(h -> h.onModifyVideoPermission(user.uid, sourceId, 0, perm, false));
    }

    /**
     * The user's kind as the join events give it and the UI keeps it (MtgUser.userType: 2 an
     * assister, 3 a live viewer): every user here is an ordinary participant. Host, presenter and
     * syncer come with onModifyHost/Presenter/Syncer.
     */
    byte role(int uid)
    {
        return 0;
    }

    /** Host and presenter run the meeting. */
    boolean canManage(int uid)
    {
        return uid != 0 && (uid == mHostUid || uid == mPresenterUid);
    }

    synchronized Stroke addStroke(long docId, int owner, int id)
    {
        List<Stroke> list = mStrokes.get(docId);
        if (list == null)
        {
            list = new ArrayList<>();
            mStrokes.put(docId, list);
        }
        Stroke stroke = new Stroke(owner, id != 0 ? id : ++mNextStrokeId);
        list.add(stroke);
        return stroke;
    }

    synchronized Stroke findStroke(long docId, int owner, int id)
    {
        List<Stroke> list = mStrokes.get(docId);
        if (list != null) for (Stroke s : list) if (s.owner == owner && s.id == id) return s;
        return null;
    }

    synchronized long newId()
    {
        return mNextId++;
    }

    synchronized int newUid()
    {
        return mNextUid++;
    }

    // ---- the local user's annotation commands on a document (whiteboard or share annotation) ----

    /** Drawing needs the annotation permission bit, the per-user annotation right, or running the meeting. */
    synchronized boolean canDraw(long docId)
    {
        User self = mSelf;
        if (self == null) return false;
        if (docId == mAnnotationDoc && mSharerUid == self.uid) return true;
        return (self.permission & 4) != 0 || self.annotationPermission || canManage(self.uid);
    }

    /** Stores a local stroke: the server gives it its id and time. */
    synchronized int localStroke(long docId, SccStroke sent, boolean add)
    {
        if (docId == 0) return 3;
        if (!canDraw(docId)) return ERROR_NO_PERMISSION;
        Stroke stroke = add ? null : findStroke(docId, sent.uidOwner, sent.id);
        if (add)
        {
            stroke = addStroke(docId, sent.uidOwner, 0);
            sent.id = stroke.id;
            sent.timestamp = System.currentTimeMillis();
            mRedo.remove(docId);
        }
        if (stroke == null) return 3;
        stroke.points.clear();
        if (sent.points != null) for (SccPointTrack p : sent.points)
        {
            stroke.points.add(p.x);
            stroke.points.add(p.y);
        }
        if (add) strokeCountChanged(docId);
        return 0;
    }

    synchronized int removeLocalStroke(long docId, int owner, int id)
    {
        Stroke stroke = findStroke(docId, owner, id);
        if (stroke == null) return 3;
        if (owner != selfUid() && !canManage(selfUid())) return ERROR_NO_PERMISSION;
        mStrokes.get(docId).remove(stroke);
        strokeCountChanged(docId);
        return 0;
    }

    /** Undo takes back the local user's newest stroke; redo puts the last one taken back. */
    synchronized int undoRedo(long docId, boolean undo)
    {
        List<Stroke> list = mStrokes.get(docId);
        List<Stroke> redo = mRedo.get(docId);
        if (undo)
        {
            Stroke last = null;
            if (list != null) for (Stroke s : list) if (s.owner == selfUid()) last = s;
            if (last == null) return 6;
            list.remove(last);
            if (redo == null) mRedo.put(docId, redo = new ArrayList<>());
            redo.add(last);
        } else
        {
            if (redo == null || redo.isEmpty()) return 6;
            Stroke back = redo.remove(redo.size() - 1);
            addStroke(docId, back.owner, back.id).points.addAll(back.points);
        }
        strokeCountChanged(docId);
        return 0;
    }

    /** Clears a document (uid 0) or one owner's strokes; others' strokes need running the meeting. */
    synchronized int clearStrokes(long docId, int uid)
    {
        if (docId == 0) return 3;
        if (uid != selfUid() && !canManage(selfUid())) return ERROR_NO_PERMISSION;
        List<Stroke> list = mStrokes.get(docId);
        if (list != null) list.removeIf(s -> uid == 0 || s.owner == uid);
        mRedo.remove(docId);
        strokeCountChanged(docId);
        return 0;
    }

    private void strokeCountChanged(long docId)
    {
        int undo = 0;
        List<Stroke> list = mStrokes.get(docId);
        if (list != null) for (Stroke s : list) if (s.owner == selfUid()) undo++;
        int canUndo = undo;
        int canRedo = mRedo.containsKey(docId) ? mRedo.get(docId).size() : 0;
        if (mWhiteboards.containsKey(docId)) ShadowMtgWBBridge.fire(this, h -> h.onStrokeCountChange(docId, 1, canUndo, canRedo));
        else ShadowMtgScreenShareBridge.fire(this, h -> h.onStrokeCountChange(docId, 1, canUndo, canRedo));
    }

    /** Joins the local user: answers onJoinMeeting (self user, or the key check's 102) and onMeetingReady. */
    synchronized int join(String name, long uid, int uType, String nickName)
    {
        if (mSelf != null) return 202;
        mLastJoinName = name;
        mLastJoinNick = nickName;
        mLastJoinType = uType;
        // out of reach or busy, then the key check, then the maximum of attendees
        int refused = mDownCode != 0 ? mDownCode : mExpiredAppKeys.contains(mAppKey) ? 102 : isFull() ? 207 : 0;
        if (refused != 0)
        {
            engine(h -> h.onJoinMeeting(0, (byte) uType, "", nickName, (byte) 0, refused));
            return 0;
        }
        if (mOpenTimestamp == 0) mOpenTimestamp = System.currentTimeMillis();
        mMeetingName = name;
        User self = new User(uid != 0 ? (int) uid : newUid(), nickName, (byte) uType);
        self.permission = globalPermission();
        mSelf = self;
        mLastUid = self.uid;
        mUsers.put(self.uid, self);
        if (mHostUid == 0)
        {
            mHostUid = self.uid;
            mPresenterUid = self.uid;
        }
        byte role = role(self.uid);
        // the first int is the self uid and the last the result, as IMtgEngineEvHandler reads them;
        // the display name in the third place, as onUserJoin gives it
        engine(h -> h.onJoinMeeting(self.uid, self.userType, self.name, self.name, role, 0));
        int host = mHostUid, presenter = mPresenterUid, syncer = mSyncerUid, global = mGlobalPermission;
        control(h -> {
            h.onModifyGlobalPermission(0, global);
            if (host != 0) h.onModifyHost(0, host);
            if (presenter != 0) h.onModifyPresenter(0, presenter);
            if (syncer != 0) h.onModifySyncer(0, syncer);
            h.onModifyPermission(self.uid, 0, self.permission, false);
        });
        // the cameras and their video rights come before ready, so that the UI lays out the tiles at ready
        self.cameras.addAll(mCameras);
        for (String source : self.cameras) reportCamera(self, source);
        // the device's microphone, closed until the user opens it
        engine(h -> h.onLocalAudioStatus(1));
        int syncType = mSyncType, followType = mFollowPresenterType;
        MtgSyncLayout syncLayout = mSyncLayout;
        if (syncType != 2 || followType != 2) control(h -> {
            h.onModifyMeetingSyncType(syncType);
            h.onModifyFollowPresenterType(followType);
            h.onModifyMeetingSyncLayout(syncLayout);
        });
        engine(h -> h.onMeetingReady());
        for (User user : mUsers.values())
        {
            if (user == self) continue;
            byte userRole = role(user.uid);
            engine(h -> h.onUserJoin(user.uid, user.userType, user.name, user.name, userRole));
            reportAudio(user);
            for (String source : user.cameras) reportCamera(user, source);
        }
        if (mSharerUid != 0)
        {
            int sharer = mSharerUid;
            ShadowMtgScreenShareBridge.fire(this, h -> h.onScreenShareStart(sharer, System.currentTimeMillis()));
        }
        if (mLive) ShadowMtgLiveBridge.fire(this, h -> h.onLiveStateChanged(2, 0));
        for (Map.Entry<Long, Integer> wb : mWhiteboards.entrySet())
        {
            long wbId = wb.getKey();
            int owner = wb.getValue();
            ShadowMtgWBBridge.fire(this, h -> h.onWhiteboardAdd(owner, wbId, 0, 0, "", false, false, "", ""));
        }
        return 0;
    }

    synchronized int rejoin()
    {
        if (mLastJoinName == null) return 6;
        if (mSelf != null) leave();
        return join(mLastJoinName, mLastUid, mLastJoinType, mLastJoinNick);
    }

    /** The server loses the local user's connection (reason 300): it leaves until it rejoins. */
    public synchronized void disconnect()
    {
        disconnect(300);
    }

    /**
     * The server drops the local user's connection for a reason: 300 lost (it may rejoin), 301 its
     * uid joined from another device, 302 the meeting was closed (everyone is out).
     */
    public synchronized void disconnect(int reason)
    {
        if (mSelf == null) return;
        if (reason == 302) closeRoom();
        else leave();
        engine(h -> h.onDisconnect(reason));
    }

    /** The meeting ends on the server: every user is out and its roles are free. */
    synchronized void closeRoom()
    {
        int self = selfUid();
        mUsers.keySet().removeIf(uid -> uid != self);
        leave();
        mHostUid = mPresenterUid = mSyncerUid = 0;
        mMeetingName = null;
        mLive = false;
    }

    /** The local user leaves; its streams end and its roles pass back to the server. */
    synchronized int leave()
    {
        if (mSelf == null) return 204;
        int uid = mSelf.uid;
        mUsers.remove(uid);
        if (mHostUid == uid) mHostUid = 0;
        if (mPresenterUid == uid) mPresenterUid = 0;
        if (mSyncerUid == uid) mSyncerUid = 0;
        mSelf = null;
        mHostPwdChecked = false;
        mVideoSubscriptions.clear();
        mAudioSubscriptions.clear();
        mShareSubscribed = false;
        return 0;
    }

    /** Pushes one frame into each bound renderer whose stream flows and has no frame yet. */
    synchronized void feedRenders()
    {
        for (Render render : mRenders.values())
        {
            if (render.fed || !(render.view instanceof SurfaceViewRenderer) || render.uid < 0) continue;
            boolean flows;
            if (render.preview) flows = mPreview;
            else if (mSelf != null && render.uid == mSelf.uid) flows = mSelf.videos.contains(render.sourceId);
            else
            {
                User user = mUsers.get(render.uid);
                flows = user != null && user.videos.contains(render.sourceId)
                        && mVideoSubscriptions.contains(render.uid + "/" + render.sourceId);
            }
            if (!flows) continue;
            render.fed = true;
            SurfaceViewRenderer view = (SurfaceViewRenderer) render.view;
            post(() -> view.renderFrame(frame(VIDEO_WIDTH, VIDEO_HEIGHT)));
        }
    }

    private static VideoRenderer.I420Frame frame(int width, int height)
    {
        try
        {
            Constructor<VideoRenderer.I420Frame> ctor = VideoRenderer.I420Frame.class.getDeclaredConstructor(
                    int.class, int.class, int.class, int[].class, ByteBuffer[].class, long.class);
            ctor.setAccessible(true);
            int[] strides = {width, width / 2, width / 2};
            ByteBuffer[] planes = {ByteBuffer.allocateDirect(width * height),
                    ByteBuffer.allocateDirect(width * height / 4), ByteBuffer.allocateDirect(width * height / 4)};
            return ctor.newInstance(width, height, 0, strides, planes, 0L);
        } catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // ---- media stats: one report a second (the UI shows each report's difference as the rate per second) ----

    static final int STATS_INTERVAL_MS = 1000;
    static final int VIDEO_FRAMERATE = 15;
    static final int SHARE_FRAMERATE = 5;
    /** Audio: 20 ms packets of 80 bytes (32 kbit/s). */
    static final int AUDIO_BYTES_PER_SECOND = 4000;
    static final int AUDIO_PACKET = 80;
    /** Video: a tenth of a bit per pixel of each frame, in packets of up to 1200 bytes. */
    static final int VIDEO_PACKET = 1200;

    volatile IMtgEngineMediaStatsObserverJNI mStatsObserver;
    /** The engine's clock is the host's: the main looper's time, which the start's wait and the tests advance. */
    private Handler mStatsClock;
    private long mStatsTime;
    /** Cumulative bytes of each flowing stream; one that stops is dropped and counts from zero again. */
    private final Map<String, Long> mStatsBytes = new HashMap<>();
    private final Runnable mStatsTick = new Runnable()
    {
        @Override
        public void run()
        {
            long now = SystemClock.uptimeMillis();
            post(() -> reportStats(now));
            mStatsClock.postDelayed(this, STATS_INTERVAL_MS);
        }
    };

    synchronized void setStatsObserver(IMtgEngineMediaStatsObserverJNI observer)
    {
        boolean running = mStatsObserver != null;
        mStatsObserver = observer;
        if (observer == null)
        {
            if (mStatsClock != null) mStatsClock.removeCallbacks(mStatsTick);
        } else if (!running)
        {
            if (mStatsClock == null) mStatsClock = new Handler(Looper.getMainLooper());
            mStatsTime = SystemClock.uptimeMillis();
            mStatsClock.postDelayed(mStatsTick, STATS_INTERVAL_MS);
        }
    }

    /** Reports the local user's send counters (zero for what is closed) and those of each stream it receives. */
    private synchronized void reportStats(long now)
    {
        IMtgEngineMediaStatsObserverJNI o = mStatsObserver;
        long elapsed = now - mStatsTime;
        mStatsTime = now;
        Map<String, Long> before = new HashMap<>(mStatsBytes);
        mStatsBytes.clear();
        if (o == null || mSelf == null) return;
        int quality = mPacketLoss >= 20 ? 1 : mPacketLoss >= 10 ? 2 : mPacketLoss >= 5 ? 3 : mPacketLoss > 0 ? 4 : 5;
        engine(h -> h.onNetworkQuality(quality, quality));
        MtgEngineAudioSendStats audio = new MtgEngineAudioSendStats();
        if (mSelf.audioOpen) audio.bytesSent = flow(before, "audio", AUDIO_BYTES_PER_SECOND, elapsed);
        audio.packetsSent = (int) (audio.bytesSent / AUDIO_PACKET);
        o.onAudioSendStats(audio);
        MtgEngineVideoSendStats video = new MtgEngineVideoSendStats();
        for (String source : mSelf.videos)
        {
            video.bytesSent += flow(before, "video/" + source, videoRate(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FRAMERATE), elapsed);
            video.width = VIDEO_WIDTH;
            video.height = VIDEO_HEIGHT;
            video.framerate = VIDEO_FRAMERATE;
        }
        video.packetsSent = packets(video.bytesSent);
        o.onVideoSendStats(video);
        for (int uid : mAudioSubscriptions)
        {
            User user = mUsers.get(uid);
            if (user == null || !user.audioOpen || user == mSelf) continue;
            MtgEngineAudioRecvStats in = new MtgEngineAudioRecvStats();
            in.uid = uid;
            in.bytesReceived = flow(before, "audio/" + uid, AUDIO_BYTES_PER_SECOND, elapsed);
            in.packetsReceived = in.decodingNormal = (int) (in.bytesReceived / AUDIO_PACKET);
            o.onAudioRecvStats(in);
        }
        for (String key : mVideoSubscriptions)
        {
            int uid = Integer.parseInt(key.substring(0, key.indexOf('/')));
            String source = key.substring(key.indexOf('/') + 1);
            User user = mUsers.get(uid);
            if (user == null || !user.videos.contains(source)) continue;
            o.onVideoRecvStats(received(before, key, uid, source, VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FRAMERATE, elapsed));
        }
        int w = ShadowMtgScreenShareBridge.SCREEN_WIDTH, h = ShadowMtgScreenShareBridge.SCREEN_HEIGHT;
        if (mSharerUid == mSelf.uid)
        {
            MtgEngineVideoSendStats share = new MtgEngineVideoSendStats();
            share.bytesSent = flow(before, "share", videoRate(w, h, SHARE_FRAMERATE), elapsed);
            share.packetsSent = packets(share.bytesSent);
            share.width = w;
            share.height = h;
            share.framerate = SHARE_FRAMERATE;
            o.onScreenShareSendStats(share);
        } else if (mSharerUid != 0 && mShareSubscribed)
            o.onScreenShareRecvStats(received(before, "share/" + mSharerUid, mSharerUid, "", w, h, SHARE_FRAMERATE, elapsed));
    }

    private MtgEngineVideoRecvStats received(Map<String, Long> before, String key, int uid, String source, int width, int height, int framerate, long elapsed)
    {
        MtgEngineVideoRecvStats in = new MtgEngineVideoRecvStats();
        in.uid = uid;
        in.sourceID = source;
        in.bytesReceived = flow(before, key, videoRate(width, height, framerate), elapsed);
        in.packetsReceived = packets(in.bytesReceived);
        in.width = width;
        in.height = height;
        in.framerate = framerate;
        return in;
    }

    /** A stream's bytes so far: what it had plus its rate over the elapsed milliseconds. */
    private long flow(Map<String, Long> before, String key, long bytesPerSecond, long elapsed)
    {
        Long had = before.get(key);
        long bytes = (had == null ? 0 : had) + bytesPerSecond * elapsed / 1000;
        mStatsBytes.put(key, bytes);
        return bytes;
    }

    private static long videoRate(int width, int height, int framerate)
    {
        return (long) width * height * framerate / 80;
    }

    private static int packets(long bytes)
    {
        return (int) ((bytes + VIDEO_PACKET - 1) / VIDEO_PACKET);
    }

    // ---- events: raised on the engine thread, as native callbacks are ----

    void post(Runnable event)
    {
        mPending.incrementAndGet();
        mEngineThread.execute(() -> {
            try
            {
                event.run();
            } catch (RuntimeException e)
            {
                e.printStackTrace();
            } finally
            {
                mPending.decrementAndGet();
            }
        });
    }

    void engine(Consumer<IMtgEngineEvHandlerJNI> event)
    {
        post(() -> {
            IMtgEngineEvHandlerJNI h = mEngineHandler;
            if (h != null) event.accept(h);
        });
    }

    void control(Consumer<IMtgControlEvHandlerJNI> event)
    {
        post(() -> {
            IMtgControlEvHandlerJNI h = mControlHandler;
            if (h != null) event.accept(h);
        });
    }

    /** Lets the engine thread and the main looper run until neither has anything left to do. */
    public void sync()
    {
        ShadowLooper main = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100; i++)
        {
            try
            {
                mEngineThread.submit(() -> { }).get();
            } catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
            if (mPending.get() == 0 && main.isIdle()) return;
            main.idle();
        }
    }
}
