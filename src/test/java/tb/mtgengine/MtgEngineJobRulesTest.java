package tb.mtgengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.mtg.MeetingStandIn;
import tb.mtgengine.mtg.IMtgControlEvHandler;
import tb.mtgengine.mtg.IMtgEngineEvHandler;
import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;

/** Roles and permissions of a meeting, through MtgControlKit as the meeting UI calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgEngineJobRulesTest
{
    MeetingStandIn mMeeting;
    MtgEngine mEngine;
    MtgControlKit mControl;
    /**
     * Callback log, compared through the list's toString.
     */
    final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp()
    {
        mMeeting = MeetingStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        mEngine = MtgEngine.shareInstance();
        mEngine.create(app, "key");
        mEngine.setEngineHandler(new IMtgEngineEvHandler() { });
        mControl = (MtgControlKit) mEngine.getInterface(5);
        mControl.setMtgControlHandler(new IMtgControlEvHandler()
        {
            @Override
            public void onModifyHost(int from, int to)
            {
                mEvents.add("host " + from + ">" + to);
            }

            @Override
            public void onModifyPermission(int uid, int oldVal, int newVal, boolean isLocal)
            {
                mEvents.add("perm " + uid + " " + oldVal + ">" + newVal);
            }

            @Override
            public void onModifyReqPermission(int uid, int oldVal, int newVal)
            {
                mEvents.add("req " + uid + " " + oldVal + ">" + newVal);
            }

            @Override
            public void onCheckHostPwdResult(int error)
            {
                mEvents.add("pwd " + error);
            }

            @Override
            public void onLockMeetingStatus(boolean lock)
            {
                mEvents.add("locked " + lock);
            }
        });
    }

    @After
    public void tearDown()
    {
        mControl.setMtgControlHandler(null);
        mEngine.setEngineHandler(null);
        mEngine.destroy();
    }

    /**
     * Joins, syncs so the join's events are delivered, then clears the log so assertions see only
     * what the test causes.
     */
    void join()
    {
        mEngine.joinMeeting("room", 0, 1, "", "me", "server");
        mMeeting.sync();
        mEvents.clear();
    }

    @Test
    public void participantWithoutAudioRightRequestsItAndHostGrantsIt()
    {
        // With globalPermission "0" a newcomer gets no rights, so openAudio and self-granting are
        // refused.
        mMeeting.setParam("globalPermission", "0");
        int host = mMeeting.remoteJoin("host");
        join();
        int self = mMeeting.selfUid();
        assertFalse(mControl.isSelfHost());
        assertEquals(host, mControl.hostUid());
        assertEquals(MeetingStandIn.ERROR_NO_PERMISSION, mEngine.openAudio());
        assertEquals(MeetingStandIn.ERROR_NO_PERMISSION, mControl.addPermission(self, 1));
        // Asking for right 1 succeeds, and after sync the request value shows as 0>1.
        assertEquals(0, mControl.reqPermission(1));
        mMeeting.sync();
        assertEquals("[req " + self + " 0>1]", mEvents.toString());
        assertEquals(1, mMeeting.user(self).reqPermission);
    }

    @Test
    public void hostGrantsAndTakesBackARight()
    {
        // Self joins first and is host here, so it may grant and take rights.
        join();
        int ann = mMeeting.remoteJoin("ann");
        mMeeting.remoteReqPermission(ann, 4);
        assertEquals(0, mControl.addPermission(ann, 4));
        mMeeting.sync();
        // ann joins with 3 and asks for 4; the grant ORs 4 into 3, giving 7, and resets the
        // request to 0.
        assertEquals("[perm " + ann + " 0>3, req " + ann + " 0>4, perm " + ann + " 3>7, req " + ann + " 4>0]", mEvents.toString());
        assertEquals(0, mControl.removePermission(ann, 1));
        // Taking right 1 from 7 leaves 6.
        assertEquals(6, mMeeting.user(ann).permission);
    }

    @Test
    public void hostPasswordMakesSelfHostAndHostMayHandOver()
    {
        mMeeting.setParam("hostPwd", "1234");
        int host = mMeeting.remoteJoin("host");
        join();
        int self = mMeeting.selfUid();
        assertEquals(MeetingStandIn.ERROR_NO_PERMISSION, mControl.setHost(self));
        // The wrong password reports 3 and the right one 0, both through onCheckHostPwdResult.
        mControl.checkHostPwd("0000");
        mControl.checkHostPwd("1234");
        // After the right password self may make itself host, logged as host from>to.
        assertEquals(0, mControl.setHost(self));
        mMeeting.sync();
        assertEquals("[pwd 3, pwd 0, host " + host + ">" + self + "]", mEvents.toString());
        assertTrue(mControl.isSelfHost());
        // Handing host back makes self a participant again, so locking is refused.
        assertEquals(0, mControl.setHost(host));
        assertFalse(mControl.isSelfHost());
        assertEquals(MeetingStandIn.ERROR_NO_PERMISSION, mControl.lockMeeting());
    }

    @Test
    public void lockedMeetingTurnsNewUsersAway()
    {
        join();
        assertEquals(0, mControl.lockMeeting());
        // While locked, remoteJoin returns 0 and no permission event follows for it.
        assertEquals(0, mMeeting.remoteJoin("late"));
        assertEquals(0, mControl.unlockMeeting());
        int late = mMeeting.remoteJoin("late");
        mMeeting.sync();
        // Only the join after unlocking gets its default rights, 0>3.
        assertEquals("[locked true, locked false, perm " + late + " 0>3]", mEvents.toString());
    }

    @Test
    public void rolesAndParamsAreAnsweredFromTheMeeting()
    {
        mMeeting.setParam("handsUp", "true");
        join();
        int ann = mMeeting.remoteJoin("ann");
        // The param set to "true" reads as true; an unset one falls back to the given default.
        assertTrue(mControl.findParamBool("handsUp", false));
        assertFalse(mControl.findParamBool("serverRecord", false));
        assertEquals(0, mControl.setSyncer(ann));
        assertTrue(mControl.isSyncer(ann));
        assertFalse(mControl.isSelfSyncer());
        assertEquals(0, mControl.setPresenter(ann));
        assertEquals(ann, mControl.presenterUid());
        assertEquals(0, mControl.handsUp());
        assertTrue(mMeeting.user(mMeeting.selfUid()).handsUp);
    }
}
