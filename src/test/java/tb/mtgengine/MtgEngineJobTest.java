/*
 * Drives MtgEngine through its public calls the way the meeting UI does, with MeetingStandIn
 * answering as the server. Each test resets MeetingStandIn, creates the shared engine and reads
 * back what the engine handler was told, as a list of short strings. After each step that should
 * reach the server, the tests call mMeeting.sync() before they check any callback. Results are
 * checked by comparing whole slices of that list, so a change to a string format or to the order
 * of callbacks breaks them. tearDown clears the handlers and destroys the engine because
 * MtgEngine.shareInstance() hands every test the same instance.
 */
package tb.mtgengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.mtg.MeetingStandIn;
import tb.mtgengine.mtg.IMtgControlEvHandler;
import tb.mtgengine.mtg.IMtgEngineEvHandler;
import tb.mtgengine.mtg.IMtgEngineMediaStatsObserver;
import tb.mtgengine.mtg.IMtgScreenShareEvHandler;
import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.MtgScreenShareKit;
import tb.mtgengine.mtg.core.render.MtgVideoContainer;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;
import tb.mtgengine.mtg.wb.IMtgWBEvHandler;
import tb.mtgengine.mtg.wb.MtgWhiteBoardKit;
import tb.sccengine.annotation.SccAndroidAntView;

/** One test per engine job, through MtgEngine as the meeting UI calls it, with the native side stood in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgEngineJobTest
{
    /** What the meeting UI's engine handler was told, in order. */
    static class Events extends IMtgEngineEvHandler
    {
        /**
         * Each callback below appends one entry such as "join <uid> <result>" or "ready". Tests
         * compare index ranges of this list through toString(), e.g. "[join <uid> 0, audio 1,
         * ready]". An entry added or dropped anywhere shifts every index after it.
         */
        final List<String> list = new ArrayList<>();

        @Override
        public void onJoinMeeting(int uid, byte role, String org, String username, byte type, int result)
        {
            list.add("join " + uid + " " + result);
        }

        @Override
        public void onMeetingReady()
        {
            list.add("ready");
        }

        @Override
        public void onLeaveMeeting(int reason)
        {
            list.add("leave " + reason);
        }

        @Override
        public void onCloseMeeting(int result)
        {
            list.add("close " + result);
        }

        @Override
        public void onDisconnect(int reason)
        {
            list.add("disconnect " + reason);
        }

        @Override
        public void onUserJoin(int uid, byte role, String org, String username, byte voiceMode)
        {
            list.add("userJoin " + uid + " " + username);
        }

        @Override
        public void onUserLeave(int uid, int reason)
        {
            list.add("userLeave " + uid + " " + reason);
        }

        @Override
        public void onLocalAudioStatus(int status)
        {
            list.add("audio " + status);
        }

        @Override
        public void onRemoteVideoStatus(int uid, String mediaId, int status, int frozenerror)
        {
            list.add("remoteVideo " + uid + " " + mediaId + " " + status);
        }

        @Override
        public void onUserFirstVideoFrame(int uid, String mediaId, int width, int height, int media)
        {
            list.add("firstFrame " + uid + " " + mediaId + " " + width + "x" + height);
        }

        @Override
        public void onFirstVideoFrame(String mediaId, int width, int height, int elapsed)
        {
            list.add("firstFrame self " + mediaId + " " + width + "x" + height);
        }

        @Override
        public void onMessage(int uid, byte[] message, int mediaType)
        {
            // Builds the text with the platform default charset; the tests only send ASCII text
            // such as "hello", which reads back unchanged.
            list.add("message " + uid + " " + new String(message));
        }
    }

    /**
     * Replaced in setUp by MeetingStandIn.reset(), so remote users, params, locks and down states
     * from one test do not reach the next.
     */
    MeetingStandIn mMeeting;
    Application mApp;
    MtgEngine mEngine;
    Events mEvents;

    @Before
    public void setUp()
    {
        // Reset before the engine is touched, so the create and join below meet a server with no
        // users or params.
        mMeeting = MeetingStandIn.reset();
        mApp = RuntimeEnvironment.getApplication();
        // openAudio and openVideo need these two permissions; audioOpensAndCloses revokes
        // RECORD_AUDIO to see the call fail.
        shadowOf(mApp).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        // The same singleton every time, so state left by an earlier test would show here if
        // tearDown did not destroy it.
        mEngine = MtgEngine.shareInstance();
        mEvents = new Events();
    }

    @After
    public void tearDown()
    {
        // The handlers are cleared before destroy, so nothing the engine reports while shutting
        // down lands in this test's lists.
        control().setMtgControlHandler(null);
        mEngine.setEngineHandler(null);
        // Leaves the singleton uncreated; destroyInAMeetingReleasesTheVideoRenderers destroys it
        // itself and creates it again so that this call still has an engine to destroy.
        mEngine.destroy();
    }

    /**
     * The handler is set after create but before join, so every join callback reaches mEvents.
     * Even an expired key or a full meeting returns 0 from both calls: the failure only arrives
     * after the sync, as the result in the join callback.
     */
    void createAndJoin(String appKey)
    {
        assertEquals(0, mEngine.create(mApp, appKey));
        mEngine.setEngineHandler(mEvents);
        assertEquals(0, mEngine.joinMeeting("room", 0, 1, "", "me", "server"));
        mMeeting.sync();
    }

    /**
     * The engine's audio routing switches this system mode to MODE_IN_COMMUNICATION after
     * meeting-ready and back to MODE_NORMAL after leave, as the tests below assert.
     */
    int audioMode()
    {
        return ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getMode();
    }

    /**
     * Interface 5 is cast to the control kit; the other tests cast 7 to the whiteboard kit and 4
     * to the screen share kit.
     */
    MtgControlKit control()
    {
        return (MtgControlKit) mEngine.getInterface(5);
    }

    @Test
    public void createAndJoinGivesSelfUserThenReady()
    {
        createAndJoin("key");
        int self = mMeeting.selfUid();
        // A successful join always gives these three entries in this order: the join with the self
        // uid and result 0, local audio status 1, then ready.
        assertEquals("[join " + self + " 0, audio 1, ready]", mEvents.list.toString());
        // A second create on an engine that was already created is refused with 8 and does not
        // reset the meeting that was joined.
        assertEquals(8, mEngine.create(mApp, "key"));
        assertTrue(control().isSelfHost());
        // the join made the whiteboard ready; the meeting-ready started audio routing
        assertEquals(0, ((MtgWhiteBoardKit) mEngine.getInterface(7)).getWhiteboardCount());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioMode());
    }

    @Test
    public void joinWithExpiredAppKeyAnswers102()
    {
        // MeetingStandIn refuses this key. The join callback then carries uid 0 and result 102,
        // and neither an audio status nor ready follows.
        mMeeting.markAppKeyExpired("old");
        createAndJoin("old");
        assertEquals("[join 0 102]", mEvents.list.toString());
    }

    @Test
    public void leaveEndsTheMeetingForSelf()
    {
        createAndJoin("key");
        assertEquals(0, mEngine.leaveMeeting());
        mMeeting.sync();
        // The leave callback is checked as the last entry, whatever else the leave produced before
        // it.
        assertEquals("leave 0", mEvents.list.get(mEvents.list.size() - 1));
        // With no meeting, the whiteboard kit answers 203 in place of a count. A second leave
        // answers 204.
        assertEquals(203, ((MtgWhiteBoardKit) mEngine.getInterface(7)).getWhiteboardCount());
        assertEquals(AudioManager.MODE_NORMAL, audioMode());
        assertEquals(204, mEngine.leaveMeeting());
    }

    @Test
    public void rejoinAfterDisconnectKeepsTheUid()
    {
        createAndJoin("key");
        int self = mMeeting.selfUid();
        mMeeting.disconnect();
        mMeeting.sync();
        // Index 3 is the first entry after the three join entries (0..2), so the disconnect is the
        // first thing reported after ready.
        assertEquals("disconnect 300", mEvents.list.get(3));
        assertEquals(0, mEngine.rejoinMeeting());
        mMeeting.sync();
        // The rejoin repeats the three join entries at 4..6 with the uid from the first join.
        assertEquals("[join " + self + " 0, audio 1, ready]", mEvents.list.subList(4, 7).toString());
    }

    @Test
    public void fullMeetingAnswers207()
    {
        // With a limit of 1 and the host already in, the self join is the second attendee and is
        // refused: uid 0, result 207.
        mMeeting.setMaxAttendees(1);
        mMeeting.remoteJoin("host");
        createAndJoin("key");
        assertEquals("[join 0 207]", mEvents.list.toString());
    }

    @Test
    public void serverDownDropsTheUserAndAnswersRejoinsUntilItIsBack()
    {
        createAndJoin("key");
        int self = mMeeting.selfUid();
        // A down server drops the joined user (disconnect 300). The first rejoin is answered with
        // the down code, 205. After setDown(0) the next rejoin succeeds, giving entries 3..7 as
        // asserted below.
        mMeeting.setDown(205);
        mMeeting.sync();
        // rejoinMeeting returns 0 even while the server is down; the refusal arrives only as the
        // join callback after sync.
        assertEquals(0, mEngine.rejoinMeeting());
        mMeeting.sync();
        mMeeting.setDown(0);
        assertEquals(0, mEngine.rejoinMeeting());
        mMeeting.sync();
        assertEquals("[disconnect 300, join 0 205, join " + self + " 0, audio 1, ready]", mEvents.list.subList(3, 8).toString());
    }

    @Test
    public void remoteHostKicksOutThenClosesTheMeeting()
    {
        int host = mMeeting.remoteJoin("host");
        createAndJoin("key");
        assertTrue(mMeeting.remoteKickOut());
        mMeeting.sync();
        // Kick-out reaches the handler as a leave with reason 209.
        assertEquals("leave 209", mEvents.list.get(mEvents.list.size() - 1));
        // The rejoin call itself returns 0 here. The close that follows removes both the remote
        // host and self from MeetingStandIn, which is why selfUid reads 0 afterwards.
        assertEquals(0, mEngine.rejoinMeeting());
        assertTrue(mMeeting.remoteClose());
        mMeeting.sync();
        assertEquals("close 0", mEvents.list.get(mEvents.list.size() - 1));
        assertEquals(null, mMeeting.user(host));
        assertEquals(0, mMeeting.selfUid());
    }

    @Test
    public void hostClosesTheMeeting()
    {
        createAndJoin("key");
        int remote = mMeeting.remoteJoin("ann");
        // Self is host, because it joined an empty meeting. Closing answers close 0 and removes
        // the remote user from MeetingStandIn.
        assertEquals(0, mEngine.closeMeeting());
        mMeeting.sync();
        assertEquals("close 0", mEvents.list.get(mEvents.list.size() - 1));
        assertEquals(null, mMeeting.user(remote));
    }

    @Test
    public void audioOpensAndCloses()
    {
        createAndJoin("key");
        assertEquals(0, mEngine.openAudio());
        assertEquals(0, mEngine.closeAudio());
        mMeeting.sync();
        // Opening reports status 3 and closing reports 1, at indices 3 and 4, right after the join
        // entries. Both arrive only after the sync.
        assertEquals("[audio 3, audio 1]", mEvents.list.subList(3, 5).toString());
        shadowOf(mApp).denyPermissions("android.permission.RECORD_AUDIO");
        // Without the microphone permission, openAudio fails at once with 10005 and never reaches
        // the server.
        assertEquals(10005, mEngine.openAudio());
    }

    @Test
    public void videoCanvasShowsLocalAndRemoteCameras()
    {
        createAndJoin("key");
        int self = mMeeting.selfUid();
        FrameLayout local = new FrameLayout(mApp);
        // The local canvas is registered for the self uid and "cam0" before the camera opens, so
        // the first local frame has a view to render into.
        assertEquals(0, mEngine.addOrUpdateVideoCanvas(local, self, 1, "#000000", "cam0"));
        assertEquals(0, mEngine.openVideo(1, "cam0"));
        int remote = mMeeting.remoteJoin("ann");
        mMeeting.remoteVideo(remote, "cam1", true);
        mMeeting.sync();
        FrameLayout other = new FrameLayout(mApp);
        // The remote canvas is added before subscribing; both first-frame callbacks report
        // 640x360.
        assertEquals(0, mEngine.addOrUpdateVideoCanvas(other, remote, 1, "#000000", "cam1"));
        assertEquals(0, mEngine.subscribeVideo(remote, 1, "cam1"));
        mMeeting.sync();
        assertTrue(mEvents.list.toString(), mEvents.list.contains("firstFrame self cam0 640x360"));
        assertTrue(mEvents.list.toString(), mEvents.list.contains("firstFrame " + remote + " cam1 640x360"));
        // Adding a canvas puts exactly one child, the video container, into the FrameLayout, and
        // removeVideoCanvas takes it out again.
        assertEquals(1, other.getChildCount());
        assertEquals(0, mEngine.removeVideoCanvas(other));
        assertEquals(0, other.getChildCount());
    }

    @Test
    public void previewOfTheBackCameraIsNotMirrored()
    {
        createAndJoin("key");
        // switchVideoDevice returns true when it changes camera; it is called before the preview
        // canvas exists, so the preview is built for the switched camera.
        assertTrue(mEngine.switchVideoDevice());
        FrameLayout preview = new FrameLayout(mApp);
        assertEquals(0, mEngine.addOrUpdatePreviewCanvas(preview, 3));
        // The preview canvas inserts the container as child 0. Its surface view's private "mirror"
        // field is read by reflection, so renaming that field breaks this test.
        MtgVideoContainer container = (MtgVideoContainer) preview.getChildAt(0);
        assertFalse(ReflectionHelpers.<Boolean>getField(container.surfaceView, "mirror"));
    }

    @Test
    public void destroyInAMeetingReleasesTheVideoRenderers()
    {
        createAndJoin("key");
        int remote = mMeeting.remoteJoin("ann");
        mMeeting.remoteVideo(remote, "cam1", true);
        mMeeting.sync();
        FrameLayout other = new FrameLayout(mApp);
        assertEquals(0, mEngine.addOrUpdateVideoCanvas(other, remote, 1, "#000000", "cam1"));
        MtgVideoContainer container = (MtgVideoContainer) other.getChildAt(0);
        // The remote canvas holds a live render thread; destroy sets it to null even though the
        // meeting was never left.
        assertNotNull(ReflectionHelpers.getField(container.surfaceView, "renderThread"));
        assertEquals(0, mEngine.destroy());
        assertNull(ReflectionHelpers.getField(container.surfaceView, "renderThread"));
        // created again for tearDown
        assertEquals(0, mEngine.create(mApp, "key"));
    }

    @Test
    public void remoteUserJoinsAndLeaves()
    {
        createAndJoin("key");
        int remote = mMeeting.remoteJoin("ann");
        mMeeting.remoteLeave(remote);
        mMeeting.sync();
        // A remote join is followed by a remote video status of 1 for "video-default"; the leave
        // reports reason 0.
        assertEquals("[userJoin " + remote + " ann, remoteVideo " + remote + " video-default 1, userLeave " + remote + " 0]",
                mEvents.list.subList(3, 6).toString());
    }

    @Test
    public void joinReportsTheCamerasAndTheVideoRightsOfRolesAndConfig()
    {
        mMeeting.setParam("globalPermission", "1");
        // Subclassed so local video status is recorded too; this must happen before
        // setEngineHandler, which receives this instance.
        mEvents = new Events()
        {
            @Override
            public void onLocalVideoStatus(String mediaId, int status)
            {
                list.add("localVideo " + mediaId + " " + status);
            }
        };
        assertEquals(0, mEngine.create(mApp, "key"));
        // Set between create and join, so the video-permission change made during the join is
        // recorded. It writes into the same list as the engine events, so the two handlers'
        // callbacks interleave in delivery order.
        control().setMtgControlHandler(new IMtgControlEvHandler()
        {
            @Override
            public void onModifyVideoPermission(int uid, String sourceId, int oldVal, int newVal, boolean all)
            {
                mEvents.list.add("videoPermission " + uid + " " + sourceId + " " + newVal);
            }
        });
        mEngine.setEngineHandler(mEvents);
        assertEquals(0, mEngine.joinMeeting("room", 0, 1, "", "me", "server"));
        int remote = mMeeting.remoteJoin("ann");
        mMeeting.sync();
        // self hosts, so its camera holds the video right; the config gives attendees none
        int self = mMeeting.selfUid();
        // The remote user joins before the sync, so its entries come after ready even though
        // remoteJoin ran before the sync that delivered the self join.
        assertEquals("[join " + self + " 0, localVideo video-default 1, videoPermission " + self + " video-default 2, audio 1, ready, "
                + "userJoin " + remote + " ann, remoteVideo " + remote + " video-default 1]", mEvents.list.toString());
    }

    @Test
    public void whiteboardAddedAndRemoteStrokeDrawn()
    {
        createAndJoin("key");
        MtgWhiteBoardKit wb = (MtgWhiteBoardKit) mEngine.getInterface(7);
        // An empty handler is set before adding a whiteboard.
        wb.setEventHandler(new IMtgWBEvHandler() { });
        // addWhiteboard returns the new board's id, positive on success; the count moves from 0
        // (after the join) to 1.
        long wbId = wb.addWhiteboard("me", true);
        assertTrue(wbId > 0);
        assertEquals(1, wb.getWhiteboardCount());
        FrameLayout canvas = new FrameLayout(mApp);
        assertEquals(0, wb.addCanvas(canvas));
        // The canvas is bound to the board before the remote stroke arrives, so the stroke lands
        // on this view's current page.
        assertEquals(0, wb.setCanvasWhiteborad(canvas, wbId, "h"));
        int remote = mMeeting.remoteJoin("ann");
        mMeeting.remoteDraw(remote, wbId, 10, 10, 50, 60);
        mMeeting.sync();
        SccAndroidAntView view = (SccAndroidAntView) wb.annotationInstance(canvas);
        // The single remote stroke shows up as one item in the current page's data controller.
        assertEquals(1, view.getCurrentPage().mPageDataController.items.size());
        // the host clears the remote user's strokes on the server too
        assertEquals(0, view.clear(remote));
        // After the clear, MeetingStandIn holds no strokes for the board.
        assertEquals(0, mMeeting.strokes(wbId).size());
        assertEquals(0, wb.removeCanvas(canvas));
    }

    @Test
    public void screenShareReceivedAndAnnotationStarted()
    {
        createAndJoin("key");
        MtgScreenShareKit share = (MtgScreenShareKit) mEngine.getInterface(4);
        // Records only the two callbacks the test checks.
        List<String> shares = new ArrayList<>();
        share.setMtgScreenShareHandler(new IMtgScreenShareEvHandler()
        {
            @Override
            public void onScreenShareStart(int uid, long ts)
            {
                shares.add("start " + uid);
            }

            @Override
            public void onStartAnnotation(int uid, long docId)
            {
                shares.add("annotation " + uid + " " + docId);
            }
        });
        int remote = mMeeting.remoteJoin("ann");
        mMeeting.remoteShare(remote, true);
        mMeeting.sync();
        FrameLayout stream = new FrameLayout(mApp);
        // The canvas is added and the stream subscribed before the annotation starts, so the start
        // event is already in the list.
        assertEquals(0, share.addOrUpdateCanvas(stream, remote, 1, "#FFFFFFFF"));
        assertEquals(0, share.subscribeScreenShare(remote, 1));
        // remoteAnnotation returns the document id that the annotation callback carries and that
        // addAnnotationCanvas needs.
        long docId = mMeeting.remoteAnnotation(remote, true);
        mMeeting.sync();
        assertEquals("[start " + remote + ", annotation " + remote + " " + docId + "]", shares.toString());
        FrameLayout board = new FrameLayout(mApp);
        assertEquals(0, share.addAnnotationCanvas(board, docId));
        assertNotNull(share.annotationInstance(board));
        assertEquals(0, share.removeAnnotationCanvas(board));
        assertEquals(0, share.removeCanvas(stream));
    }

    @Test
    public void messagesGoBothWays()
    {
        createAndJoin("key");
        int remote = mMeeting.remoteJoin("ann");
        assertEquals(0, mEngine.sendMessage(remote, "{\"action\":\"stopScreenShare\"}"));
        // The send is delivered synchronously: the remote user's received list already holds
        // "<self uid>:<text>" with no sync.
        assertEquals("[" + mMeeting.selfUid() + ":{\"action\":\"stopScreenShare\"}]", mMeeting.user(remote).received.toString());
        mMeeting.remoteMessage(remote, "hello");
        mMeeting.sync();
        assertEquals("message " + remote + " hello", mEvents.list.get(mEvents.list.size() - 1));
        // A uid that is in no meeting makes sendMessage return non-zero.
        assertFalse(mEngine.sendMessage(12345, "x") == 0);
    }

    @Test
    public void sendStatsGrowWhileAudioAndVideoAreOpen()
    {
        createAndJoin("key");
        List<String> stats = new ArrayList<>();
        // The observer is set before audio and video open, so the first report already counts sent
        // data.
        assertEquals(0, mEngine.setStatsObserver(new IMtgEngineMediaStatsObserver()
        {
            @Override
            public void onAudioSendStats(MtgEngineAudioSendStats s)
            {
                stats.add("audio " + s.bytesSent + " " + s.packetsSent);
            }

            @Override
            public void onVideoSendStats(MtgEngineVideoSendStats s)
            {
                stats.add("video " + s.bytesSent + " " + s.width + "x" + s.height);
            }
        }));
        assertEquals(0, mEngine.openAudio());
        assertEquals(0, mEngine.openVideo(1, "cam0"));
        // Two seconds of main-looper time give two reports of each kind. Each second adds 4000
        // bytes and 50 packets of audio and 43200 bytes of 640x360 video: one second gives
        // 4000/50/43200, two give 8000/100/86400.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mMeeting.sync();
        assertEquals("[audio 4000 50, video 43200 640x360, audio 8000 100, video 86400 640x360]", stats.toString());
        // Cleared so that only the reports made after closing are checked.
        stats.clear();
        assertEquals(0, mEngine.closeAudio());
        assertEquals(0, mEngine.closeVideo("cam0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mMeeting.sync();
        // After both close, one more second gives one report of each kind, with every counter and
        // the size at 0.
        assertEquals("[audio 0 0, video 0 0x0]", stats.toString());
    }
}
