/*
 * Runs the whole SDK as an app would: initUISDK against a SiteServer, joinMeeting starts
 * MtgUIMeetingActivity, MeetingStandIn.sync delivers meeting events and ImStandIn plays the IM
 * server. Most tests wait for the IM channel to reach SYNCED, open the chat through the toolbar
 * and a tab, then assert on the '|'-joined text of every visible TextView. The site answers on its
 * own threads, so waits mix real sleeps with main-looper idling.
 */
package tb.mtguiengine.mtgui.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.im.ImStandIn;
import standin.mtg.MeetingStandIn;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;

/**
 * The meeting chat as a user sees it: IM login after the site's token, group chat, questions and
 * answers, join and leave notices, the red dot and reconnecting, with the site, meeting and IM
 * server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgMeetingChatTest {
    /** site user 7 (meetingKey {"userId":7}), chat group 500, question room 600, every chat tab allowed */
    private static final String CONFIG = "{\"displayName\":\"Ann\",\"userName\":\"ann\",\"meetingId\":123456,\"mcChatId\":\"500\","
            + "\"chatAskId\":\"600\",\"meetingToken\":{\"meetingKey\":\"eyJ1c2VySWQiOjd9\","
            + "\"permissions\":{\"mcChat\":1,\"liveChatAsk\":1,\"liveBroadcast\":1}}}";

    /**
     * Created for each test and stopped in tearDown.
     */
    private SiteServer mSite;
    private ImStandIn mIm;
    private MeetingStandIn mMeeting;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mSite = new SiteServer();
        // reset hands back the instance that the tests drive.
        mMeeting = MeetingStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        mIm = ImStandIn.start(app);
        // initUISDK returns 0 on success.
        assertEquals(0, MtgUISDK.getInstance().initUISDK(app, mSite.siteName()));
        MtgUISDK.getInstance().setOption(0, mSite.siteName());
    }

    @After
    public void tearDown() {
        // The SDK is uninitialised before the servers behind it are reset and stopped.
        MtgUISDK.getInstance().unInitUISDK();
        MeetingStandIn.reset();
        mSite.stop();
    }

    private void _join() {
        // joinMeeting only starts an activity; its intent is taken from the shadow application and
        // built up to resumed.
        MtgUISDK.getInstance().joinMeeting(CONFIG, null, null, 0, null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(MtgUIMeetingActivity.class, intent).setup().get();
        // Delivers pending meeting events so the join completes.
        mMeeting.sync();
    }

    /** Lets app time pass (the login waits 3 s) while the site answers on its own threads. */
    private static void _await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms sleep plus 100 ms of looper time, about 4 s real and 20 s of
        // app time, then the "timed out" assertion.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void _joinAndLogin() throws InterruptedException {
        _join();
        _await(() -> mIm.channelStatus() == ImStandIn.SYNCED);
        _idle();
    }

    private static void _idle() {
        // 1100 ms runs UI work posted up to about a second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private void _openChat(int tab) throws InterruptedException {
        Thread.sleep(510); // the toolbar ignores taps closer than 500 ms
        // The toolbar opens the chat panel, then the tab id chooses the page; each tap is followed
        // by idling.
        mActivity.findViewById(R.id.rl_toolbar_chat).performClick();
        _idle();
        mActivity.findViewById(tab).performClick();
        _idle();
    }

    private String _texts() {
        StringBuilder text = new StringBuilder();
        _collect(mActivity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void _collect(View view, StringBuilder text) {
        // A hidden view's whole subtree is skipped, so collected text is what the user sees.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each text ends in '|', so an assertion can match neighbours in tree order, for example
        // "Bob|hello Ann|".
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) _collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private void _send(String text) {
        ((EditText) mActivity.findViewById(R.id.chat_et_input_msg)).setText(text);
        mActivity.findViewById(R.id.chat_bt_send).performClick();
        _idle();
    }

    @Test
    public void chatSendsAndReceivesGroupMessages() throws Exception {
        _joinAndLogin();
        // Bob's message arrives before the chat is opened and shows as history once it opens.
        assertTrue(mIm.remoteChat("Bob", "hello Ann"));
        _openChat(R.id.chat_tv_tab_chat);
        _send("hi Bob");
        // A blank input sends nothing and shows the empty-content toast instead.
        _send("   ");
        assertEquals(mActivity.getString(R.string.mtgui_chat_content_null), ShadowToast.getTextOfLatestToast());
        // Bob's message comes first, then the own message with its header, then the recipient
        // selector.
        assertTrue(_texts(), _texts().contains("Bob|hello Ann|Me to everyone:|hi Bob|To: everyone|"));
    }

    @Test
    public void questionsShowWithAnswersAndTheHostAnswers() throws Exception {
        _joinAndLogin();
        mIm.remoteAsk("Bob", "When do we start?");
        _openChat(R.id.chat_tv_tab_ask);
        assertTrue(_texts(), _texts().contains("Bob|") && _texts().contains("|When do we start?|"));
        // Ann, the first in the meeting, is its host and answers the question
        mActivity.findViewById(R.id.answer_bt_item_ask).performClick();
        // After sending, the answer panel hides and the answer appears above the question it
        // answers.
        View answerView = mActivity.findViewById(R.id.chat_answer_view);
        ((EditText) answerView.findViewById(R.id.answer_et_input_msg)).setText("At ten");
        answerView.findViewById(R.id.answer_bt_send).performClick();
        _idle();
        assertEquals(View.GONE, answerView.getVisibility());
        assertTrue(_texts(), _texts().contains("|At ten|Bob:|When do we start?|"));
        // An announcement from Carol shows under the host label.
        mIm.remoteAnnounce("Carol", "Break at noon");
        _idle();
        assertTrue(_texts(), _texts().contains("主持人（Carol）|Break at noon|"));
    }

    @Test
    public void joinsAndLeavesShowAsNotices() throws Exception {
        _joinAndLogin();
        // remoteJoin returns the uid that remoteLeave takes; each event needs its own sync.
        int dan = mMeeting.remoteJoin("Dan");
        mMeeting.sync();
        mMeeting.remoteLeave(dan);
        mMeeting.sync();
        _openChat(R.id.chat_tv_tab_notice);
        assertTrue(_texts(), _texts().contains("Dan joined the meeting|") && _texts().contains("Dan left the meeting|"));
    }

    @Test
    public void aMessageWhileTheChatIsClosedShowsTheRedDot() throws Exception {
        _joinAndLogin();
        View redDot = mActivity.findViewById(R.id.iv_toolbar_chat_new);
        // The dot starts hidden, appears for a message while the chat is closed, and opening the
        // chat clears it.
        assertFalse(redDot.getVisibility() == View.VISIBLE);
        mIm.remoteChat("Bob", "are you there?");
        _idle();
        assertEquals(View.VISIBLE, redDot.getVisibility());
        _openChat(R.id.chat_tv_tab_chat);
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test
    public void theChatReconnectsAfterADropAndAFailedLogin() throws Exception {
        // The IM server is down before the join, so the first login fails and the chat offers the
        // reconnect text.
        mIm.setDown(true);
        _join();
        _openChat(R.id.chat_tv_tab_chat);
        _await(() -> _texts().contains("Chat is not connected. Tap to reconnect|"));
        mIm.setDown(false);
        // Matched by exact text; the tap reconnects only once the server is back.
        _find("Chat is not connected. Tap to reconnect").performClick();
        _await(() -> mIm.channelStatus() == ImStandIn.SYNCED);
        _idle();
        assertFalse(_texts(), _texts().contains("Connecting to chat…"));

        // A drop while connected shows "Connecting to chat…" without any tap, and recovery clears
        // it so messages flow again.
        mIm.setDown(true);
        _idle();
        assertTrue(_texts(), _texts().contains("Connecting to chat…|"));
        mIm.setDown(false);
        _idle();
        assertFalse(_texts(), _texts().contains("Connecting to chat…"));
        assertTrue(mIm.remoteChat("Bob", "back again"));
        _idle();
        assertTrue(_texts(), _texts().contains("Bob|back again|"));
    }

    @Test
    public void aRenameReachesTheImServer() throws Exception {
        _joinAndLogin();
        // Renames the local user through the control kit; sync delivers the change before the wait
        // starts.
        MtgEngineMgr.getInstance().mtgControlKit().modifyDisplayName(mMeeting.selfUid(), "Annie");
        mMeeting.sync();
        // site user 7 is IM user 10007
        _await(() -> "Annie".equals(mIm.nickName(10007)));
    }

    private View _find(String text) {
        return _find(mActivity.getWindow().getDecorView(), text);
    }

    /**
     * Same walk as _collect, but it returns the first visible TextView whose text equals the given
     * one.
     */
    private static View _find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = _find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void classroomChatPermissionStopsAttendeesSending() throws Exception {
        // Host joins first, so Ann is an attendee whom the classroom chat setting can stop.
        mMeeting.remoteJoin("Host");
        _joinAndLogin();
        mMeeting.remoteClassroom("chat", "1");
        mMeeting.sync();
        _openChat(R.id.chat_tv_tab_chat);
        _send("hi");
        assertEquals(mActivity.getString(R.string.mtgui_chat_forbidden), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWhoReturnsAfterADropIsOneChatPartner() throws Exception {
        _joinAndLogin();
        mMeeting.remoteJoin("Bob");
        mMeeting.sync();
        // the connection is lost and the meeting rejoined: the server sends Bob's join again
        mMeeting.disconnect(300);
        for (int i = 0; i < 5; i++) {
            mMeeting.sync();
            _idle();
        }
        _openChat(R.id.chat_tv_tab_chat);
        // The recipient selector lists partners; Bob appears once, between Q&A and To: everyone.
        mActivity.findViewById(R.id.chat_tv_to).performClick();
        _idle();
        assertTrue(_texts(), _texts().contains("|Q&A|Bob|To: everyone|"));
    }

    @Test
    public void theLiveBroadcastRightGivenAsTextOpensTheQuestions() throws Exception {
        // Same steps as _joinAndLogin, but the liveBroadcast right is given as the string "1".
        MtgUISDK.getInstance().joinMeeting(CONFIG.replace("\"liveBroadcast\":1", "\"liveBroadcast\":\"1\""), null, null, 0, null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(MtgUIMeetingActivity.class, intent).setup().get();
        mMeeting.sync();
        _await(() -> mIm.channelStatus() == ImStandIn.SYNCED);
        _idle();
        mIm.remoteAsk("Bob", "When do we start?");
        _openChat(R.id.chat_tv_tab_ask);
        assertTrue(_texts(), _texts().contains("|When do we start?|"));
    }

    @Test
    public void leavingTheMeetingDropsTheChatsChannelListener() throws Exception {
        _joinAndLogin();
        MtgUISDK.getInstance().leaveMeeting();
        mMeeting.sync();
        _idle();
        // Reads the IM client binder manager's private listener list by reflection; List.equals
        // compares elements, so any empty List passes.
        java.lang.reflect.Field field = com.talriro.jupiter.client.BinderManager.class.getDeclaredField("mIMChannelStatusListeners");
        field.setAccessible(true);
        assertEquals(java.util.List.of(), field.get(com.talriro.jupiter.client.BinderManager.getInstance()));
    }
}
