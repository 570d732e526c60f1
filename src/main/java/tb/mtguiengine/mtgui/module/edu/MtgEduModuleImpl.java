/*
 * Connects the engine's education control events to the meeting UI. initModule fetches the
 * education control kit from the engine and registers the inner EduControlEvHandler; unInitModule
 * unregisters it. The handler stores the latest meeting state in mMeetingState, which the join,
 * leave and ready callbacks read to decide which fixed tip to show or hide. Roll-call, examination
 * and chat-permission events are repackaged and forwarded to the IMtgUIEduCallBack set through
 * setEduCallBack. Each UI-facing callback returns early unless the current meeting token is an
 * education meeting.
 */
package tb.mtguiengine.mtgui.module.edu;

import tb.mtgengine.mtg.IEduControlEvHandler;
import tb.mtgengine.mtg.MtgEduControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;

public final class MtgEduModuleImpl implements IMtgEduModuleKit
{
    private MtgEduControlKit mEduControlKit = null;

    /**
     * Last state reported by onMeetingState; 0 until the engine reports one. It is read by
     * onUserLeave, onMeetingReady and onUserJoin.
     */
    private int mMeetingState = 0;

    /**
     * Receives every forwarded engine event; handlers call it without a null check, so
     * setEduCallBack must run before the engine reports chat, roll-call or examination events.
     */
    private IMtgUIEduCallBack mIMtgUIEduCallBack;

    @Override
    public void initModule()
    {
        // 8: education control kit
        mEduControlKit = (MtgEduControlKit)MtgEngine.shareInstance().getInterface(8);
        // Registering the handler here means engine events can arrive any time after initModule
        // returns.
        mEduControlKit.setEduControlHandler(new EduControlEvHandler());
    }

    @Override
    public void unInitModule()
    {
        // Detaching the handler before dropping the kit reference stops further callbacks into
        // this instance; calling this before initModule would throw because mEduControlKit is
        // still null.
        mEduControlKit.setEduControlHandler(null);
        mEduControlKit = null;
    }

    @Override
    public void onUserLeave(int uid, int result)
    {
        if(!MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation())
        {
            return;
        }
        // Only the host's departure matters: with a nonzero state the please-wait tip is shown,
        // while state 0 leaves the current tip as it is.
        if (MtgEngineMgr.getInstance().isHostUid(uid))
        {
            if(mMeetingState != 0)
            {
                MtgUICustomToastUtils.showFixedCustomTips(R.string.mtg_toolbar_please_wait);
            }
        }
    }

    @Override
    public void onMeetingReady()
    {
        if(!MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation())
        {
            return;
        }

        // State 0 shows the waiting-for-class tip; any other state shows please-wait only when no
        // host is present in the meeting.
        if(mMeetingState == 0)
        {
            updateCourseRedmine(0);
        }else {
            if(!MtgEngineMgr.getInstance().hasHostOnMeeting())
            {
                MtgUICustomToastUtils.showFixedCustomTips(R.string.mtg_toolbar_please_wait);
            }
        }
    }

    @Override
    public void onUserJoin(int uid, String displayName, byte role)
    {
        if(!MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation())
        {
            return;
        }

        if(MtgEngineMgr.getInstance().isHostUid(uid))
        {
            // When the host rejoins while the state is 2, the fixed tip left by onUserLeave is
            // hidden; other states keep it.
            if(mMeetingState == 2)
            {
                updateCourseRedmine(2);
            }
        }
    }

    /**
     * Maps a state to the fixed tip: 0 shows waiting-for-class, 1 shows break, 2 hides the tip,
     * and any other value changes nothing.
     */
    public void updateCourseRedmine(int classStatus)
    {
        if(classStatus == 0)
        {
            MtgUICustomToastUtils.showFixedCustomTips(R.string.mtg_toolbar_waiting_for_class);
        }
        else if(classStatus == 1)
        {
            MtgUICustomToastUtils.showFixedCustomTips(R.string.mtg_toolbar_break);
        }
        else if(classStatus == 2)
        {
            MtgUICustomToastUtils.hideFixedCustomTips();
        }
    }

    @Override
    public void setEduCallBack(IMtgUIEduCallBack eduCallBack)
    {
        mIMtgUIEduCallBack = eduCallBack;
    }


    final class EduControlEvHandler extends IEduControlEvHandler
    {

        @Override
        public void onLockScreen(boolean lock)
        {

        }

        @Override
        public void onMeetingState(int state, long startTime)
        {
            // The state is stored before the education check, so later join, leave and ready
            // callbacks see the latest value even when no tip is shown now.
            mMeetingState = state;
            if(!MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation())
            {
                return;
            }
            updateCourseRedmine(state);
        }

        @Override
        public void onChatPermission(int controlStatus)
        {
            mIMtgUIEduCallBack.onNotification(9, controlStatus);
        }

        @Override
        public void onCallRollStart(int hostId, String hostLayout, String preview)
        {
            // The host id and the two layout strings from the engine are packed into one
            // MtgUIShareInfo so the callback gets a single object.
            MtgUIShareInfo info = new MtgUIShareInfo();
            info.setFromUid(hostId);
            info.setHostUrl(hostLayout);
            info.setAttendeeUrl(preview);
            mIMtgUIEduCallBack.onNotification(3, info);

        }

        @Override
        public void onCallRollStop(int hostId)
        {
            // Stop events carry only the host id, so the layout fields of this info stay unset.
            MtgUIShareInfo info = new MtgUIShareInfo();
            info.setFromUid(hostId);
            mIMtgUIEduCallBack.onNotification(4, info);
        }

        @Override
        public void onCallRollHostOpen(int hostId, String hostLayout)
        {
            MtgUIShareInfo info = new MtgUIShareInfo();
            info.setFromUid(hostId);
            info.setHostUrl(hostLayout);
            mIMtgUIEduCallBack.onNotification(2, info);
        }

        @Override
        public void onExaminationStart(int hostId, String hostLayout, String preview)
        {

            MtgUIShareInfo info = new MtgUIShareInfo();
            info.setFromUid(hostId);
            info.setHostUrl(hostLayout);
            info.setAttendeeUrl(preview);
            mIMtgUIEduCallBack.onNotification(6, info);

        }

        @Override
        public void onExaminationStop(int hostId)
        {
            MtgUIShareInfo info = new MtgUIShareInfo();
            info.setFromUid(hostId);
            mIMtgUIEduCallBack.onNotification(7, info);
        }

        @Override
        public void onExaminationHostOpen(int hostId, String hostLayout)
        {
            MtgUIShareInfo info = new MtgUIShareInfo();
            info.setFromUid(hostId);
            info.setHostUrl(hostLayout);
            mIMtgUIEduCallBack.onNotification(5, info);
        }

    }

    public interface IMtgUIEduCallBack
    {
        public Object onNotification(int msgId, Object object);
    }
}
