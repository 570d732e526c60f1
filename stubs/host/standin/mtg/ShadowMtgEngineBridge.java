package standin.mtg;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.SurfaceViewRenderer;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;
import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.IMtgEngineMediaStatsObserverJNI;

/**
 * Stand-in for the native media engine and the meeting server's session: the natives of
 * MtgEngineBridge (create, join/leave/close, local and remote audio and video, renderers,
 * subscriptions, data messages, media stats) answered from MeetingStandIn's meeting. Results come back
 * through IMtgEngineEvHandlerJNI on the engine thread; the camera delivers frames into bound renderers;
 * the stats observer gets the streams' counters once a second.
 */
@Implements(MtgEngineBridge.class)
public class ShadowMtgEngineBridge
{
    private static MeetingStandIn m()
    {
        return MeetingStandIn.get();
    }

    @Implementation
    public int create(Context context, String appId)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            m.mAppKey = appId;
            m.mCreated = true;
        }
        return 0;
    }

    @Implementation
    public int setEngineHandler(IMtgEngineEvHandlerJNI handler)
    {
        m().mEngineHandler = handler;
        return 0;
    }

    @Implementation
    public int destroy()
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.mCreated) return 6;
            m.leave();
            m.mCreated = false;
            m.mEngineHandler = null;
            m.setStatsObserver(null);
            m.mRenders.clear();
        }
        return 0;
    }

    @Implementation
    public String getVersion()
    {
        return "standin";
    }

    @Implementation
    public int setLogLevel(int level)
    {
        return 0;
    }

    @Implementation
    public int createMeeting(String meetingId, String password, String name, String nickName)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (m.mMeetingName != null) return 202;
            m.mMeetingName = name;
            long confId = m.newId();
            m.engine(h -> h.onCreateMeeting(confId, 0));
        }
        return 0;
    }

    @Implementation
    public int closeMeeting()
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(m.selfUid())) return MeetingStandIn.ERROR_NO_PERMISSION;
            m.closeRoom();
            m.engine(h -> h.onCloseMeeting(0));
        }
        return 0;
    }

    @Implementation
    public int joinMeeting(String name, long uid, int uType, String passwd, String nickName, String serverAddress)
    {
        return m().join(name, uid, uType, nickName);
    }

    @Implementation
    public int leaveMeeting()
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            int ret = m.leave();
            if (ret == 0) m.engine(h -> h.onLeaveMeeting(0));
            return ret;
        }
    }

    @Implementation
    public int rejoinMeeting()
    {
        return m().rejoin();
    }

    @Implementation
    public int videodevicesCount()
    {
        return 2;
    }

    @Implementation
    public boolean switchVideoDevice()
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            m.mFrontCamera = !m.mFrontCamera;
        }
        return true;
    }

    @Implementation
    public boolean isFrontDevice()
    {
        return m().mFrontCamera;
    }

    @Implementation
    public int startPreview(int devIndex)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            m.mPreview = true;
            m.feedRenders();
        }
        return 0;
    }

    @Implementation
    public int stopPreview()
    {
        m().mPreview = false;
        return 0;
    }

    @Implementation
    public int openAudio()
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User self = m.user(m.selfUid());
            if (self == null) return 6;
            if ((self.permission & 1) == 0 && !m.canManage(self.uid)) return MeetingStandIn.ERROR_NO_PERMISSION;
            self.audioOpen = true;
            m.engine(h -> {
                h.onLocalOpenAudioResult(0);
                h.onLocalAudioStatus(3);
            });
        }
        return 0;
    }

    @Implementation
    public int closeAudio()
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User self = m.user(m.selfUid());
            if (self == null) return 6;
            self.audioOpen = false;
            m.engine(h -> h.onLocalAudioStatus(1));
        }
        return 0;
    }

    @Implementation
    public int openVideo(int profile, String sourceId)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User self = m.user(m.selfUid());
            if (self == null) return 6;
            Integer perm = self.videoPermission.get(sourceId);
            if ((self.permission & 2) == 0 && (perm == null || (perm & 2) == 0) && !m.canManage(self.uid)) return MeetingStandIn.ERROR_NO_PERMISSION;
            self.videos.add(sourceId);
            m.engine(h -> {
                h.onLocalOpenVideoResult(sourceId, 0);
                h.onLocalVideoStatus(sourceId, 3);
            });
            m.feedRenders();
        }
        return 0;
    }

    @Implementation
    public int closeVideo(String sourceId, int reason)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User self = m.user(m.selfUid());
            if (self == null) return 6;
            if (!self.videos.remove(sourceId)) return 504;
            m.engine(h -> h.onLocalVideoStatus(sourceId, 1));
        }
        return 0;
    }

    /** The host opens or closes a remote user's microphone; the remote client obeys. */
    private static int remoteAudio(int uid, boolean open)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(m.selfUid())) return MeetingStandIn.ERROR_NO_PERMISSION;
            if (m.user(uid) == null || uid == m.selfUid()) return 201;
            m.remoteAudio(uid, open);
            m.engine(h -> h.onRemoteOpenAudioResult(uid, 0));
        }
        return 0;
    }

    @Implementation
    public int openRemoteAudio(int uid, boolean playOut)
    {
        return remoteAudio(uid, true);
    }

    @Implementation
    public int closeRemoteAudio(int uid, boolean playOut)
    {
        return remoteAudio(uid, false);
    }

    private static int remoteVideo(int uid, String sourceId, boolean open)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (!m.canManage(m.selfUid())) return MeetingStandIn.ERROR_NO_PERMISSION;
            if (m.user(uid) == null || uid == m.selfUid()) return 201;
            m.remoteVideo(uid, sourceId, open);
            m.engine(h -> h.onRemoteOpenVideoResult(uid, sourceId, 0));
        }
        return 0;
    }

    @Implementation
    public int openRemoteVideo(int uid, String sourceId, int videoType)
    {
        return remoteVideo(uid, sourceId, true);
    }

    @Implementation
    public int closeRemoteVideo(int uid, String sourceId)
    {
        return remoteVideo(uid, sourceId, false);
    }

    @Implementation
    public long createRender(SurfaceViewRenderer view)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            long handle = m.newId();
            m.mRenders.put(handle, new MeetingStandIn.Render(view));
            return handle;
        }
    }

    @Implementation
    public int destroyRender(long render)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            return m.mRenders.remove(render) == null ? 600 : 0;
        }
    }

    /** Binds a render handle to a stream (uid -1: to none); frames start once the stream flows. */
    private static int bind(long render, int uid, String sourceId, boolean preview)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.Render r = m.mRenders.get(render);
            if (r == null) return 600;
            r.uid = uid;
            r.sourceId = sourceId;
            r.preview = preview;
            r.fed = false;
            m.feedRenders();
        }
        return 0;
    }

    @Implementation
    public int addOrUpdatePreviewCanvas(long render, int mode, String sourceId)
    {
        return bind(render, 0, sourceId, true);
    }

    @Implementation
    public int removePreviewCanvas(long render)
    {
        return bind(render, -1, "", false);
    }

    @Implementation
    public int addOrUpdateVideoCanvas(long render, int uid, int mode, String bgColor, String sourceId)
    {
        return bind(render, uid, sourceId, false);
    }

    @Implementation
    public int removeVideoCanvas(long render)
    {
        return bind(render, -1, "", false);
    }

    @Implementation
    public int subscribeVideo(int uid, int videoType, String sourceId)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            MeetingStandIn.User user = m.user(uid);
            if (user == null) return 201;
            if (!user.videos.contains(sourceId)) return 504;
            m.mVideoSubscriptions.add(uid + "/" + sourceId);
            m.feedRenders();
        }
        return 0;
    }

    @Implementation
    public int unsubscribeVideo(int uid, String sourceId)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            return m.mVideoSubscriptions.remove(uid + "/" + sourceId) ? 0 : 504;
        }
    }

    @Implementation
    public int subscribeAudio(int uid)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            if (m.user(uid) == null) return 201;
            m.mAudioSubscriptions.add(uid);
        }
        return 0;
    }

    @Implementation
    public int unsubscribeAudio(int uid)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            return m.mAudioSubscriptions.remove(uid) ? 0 : 201;
        }
    }

    /** Delivers a message to one remote user, or to every other user for uid 0. */
    private static int deliver(int uid, String text)
    {
        MeetingStandIn m = m();
        synchronized (m)
        {
            int self = m.selfUid();
            if (self == 0) return 6;
            if (uid != 0 && (uid == self || m.user(uid) == null)) return 201;
            for (MeetingStandIn.User user : m.mUsers.values())
                if (user.uid != self && (uid == 0 || uid == user.uid)) user.received.add(self + ":" + text);
            if (uid != 0) m.remoteClientReceived(uid, text);
        }
        return 0;
    }

    @Implementation
    public int sendStringMessage(int uid, String text)
    {
        return deliver(uid, text);
    }

    @Implementation
    public int sendMessage(int uid, byte[] data, int size)
    {
        return deliver(uid, new String(data, 0, size));
    }

    @Implementation
    public int sendChat(int uid, String content, String userName)
    {
        return deliver(uid, content);
    }

    @Implementation
    public int setStatsObserver(IMtgEngineMediaStatsObserverJNI observer)
    {
        m().setStatsObserver(observer);
        return 0;
    }

    @Implementation
    public int setOption(int option, Object value)
    {
        return 0;
    }
}
