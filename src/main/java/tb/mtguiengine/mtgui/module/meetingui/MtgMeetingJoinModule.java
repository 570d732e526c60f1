/*
 * Keeps the meeting UI in step with the engine's join, leave, close and disconnect results. It
 * tracks whether the user is in the conference and whether a reconnect cycle is running, shows the
 * matching dialog on the host activity, and reports leave and destroy upward through
 * MeetingModuleStateListener. Reconnection runs on a Handler: each scheduling call queues one
 * rejoinMeeting call 2 s later and replaces any pending one. Scheduling only works between
 * initModule and unInitModule, because the handler exists only in that window. Dialogs need
 * setUIChangeListener with a live activity; otherwise they are silently skipped, and so are their
 * follow-up callbacks.
 */
package tb.mtguiengine.mtgui.module.meetingui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.macros.MtgErrorType;
import tb.mtguiengine.mtgui.macros.MtgUIDialogID;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.dialog.MtgUIWaitingReconnectDialog;
import tb.mtguiengine.mtgui.view.toolbar.MtgUIToolbar;

public class MtgMeetingJoinModule {

    /**
     * Created in initModule and released in unInitModule; while it is null,
     * sendReconnectHandlerMessage does nothing.
     */
    private Handler mHandlerReconnection;
    private MeetingModuleStateListener mModuleStateListener;
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
    private Context mContext;
    /**
     * True while a reconnect cycle runs. It is set by showWaitingReconnectDlg and cleared on a
     * successful join, on cancel, on timeout and by init or uninit.
     */
    private boolean mbReconnection = false;
    /**
     * Set only by a successful join; cleared by disconnect, leaveMeeting, a confirmed leave, init
     * and uninit. onTimeOut uses it to decide whether to offer the reconnect-failed prompt.
     */
    private boolean mbIsInConf = false;

    public MtgMeetingJoinModule(Context context, MeetingModuleStateListener meetingModuleStateListener) {
        this.mContext = context;
        this.mModuleStateListener = meetingModuleStateListener;
    }

    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener){
        this.mUIChangeListener = listener;
    }
    public boolean isMbIsInConf() {
        return mbIsInConf;
    }
    public void onJoinMeeting(int result){
        // Zero is success; failures branch on the error code.
        if(0 == result){
            mbIsInConf = true;
            mbReconnection = false;
            // Both the waiting dialog and the reconnect-failed prompt are closed, so no reconnect
            // UI stays up after a rejoin.
            if(MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow()){
                MtgUIDialogMgr.getInstance().dismissWaitingReconnectDlg();
            }
            if(MtgUIDialogMgr.getInstance().isDlgShowing(MtgUIDialogID.DLG_ID_RECONNECT)){
                MtgUIDialogMgr.getInstance().closeDlg(MtgUIDialogID.DLG_ID_RECONNECT);
            }
        }else if(MtgErrorType.kErrorServerConnectFailed == result || MtgErrorType.kErrorServerBusy == result){
            // During a cycle, a failed join only schedules the next attempt. Outside a cycle, a
            // new cycle starts unless the reconnect-failed prompt is already showing and waiting
            // for the user.
            if(mbReconnection){
                sendReconnectHandlerMessage();
            }else if(!MtgUIDialogMgr.getInstance().isDlgShowing(MtgUIDialogID.DLG_ID_RECONNECT)){
                showWaitingReconnectDlg();
            }
        }else if(MtgErrorType.kErrorMaxAttendeesInRoom == result){
            showMaxAttendeesInRoomDlg();
        }else if(102 == result){
            showAppKeyLicenseExpireDlg();
        }
        else{
            // Any other result is shown as a toast and ends the meeting UI.
            MtgUIToastUtils.show(mContext, "这不是crash,请截图记录信息，onJoinMeetingSuccess:" + result, 1);
            if(null != mModuleStateListener){
                mModuleStateListener.onNotifyMeetingDestroy();
            }
        }
    }
    public void onCloseMeeting(int result, boolean bIsSelfStarted){
        // A self-started close reports left and destroy at once. Otherwise the user must first
        // acknowledge the dialog, whose callback leaves and destroys.
        if(bIsSelfStarted){
            if(null != mModuleStateListener){
                mModuleStateListener.onNotifyMeetingLeft(result);
                mModuleStateListener.onNotifyMeetingDestroy();
            }
        }else{
            showCloseMeetingByHostDlg(result);
        }
    }
    public void onLeaveMeeting(int result){
        // A kick-out delays the left and destroy reports until the dialog is confirmed.
        if(result == MtgErrorType.kErrorKickOutByHost){
            showKickoutByHostDlg();
        }else{
            if(null != mModuleStateListener){
                mModuleStateListener.onNotifyMeetingLeft(result);
                mModuleStateListener.onNotifyMeetingDestroy();
            }
        }
    }
    public void onDisconnect(int result){
        // Cleared before branching, so a later onTimeOut sees the user as out of the conference
        // and can offer a retry.
        mbIsInConf = false;
        switch (result){
            case MtgErrorType.kErrorDisconnectServer:
                // A server disconnect starts a reconnect cycle.
                showWaitingReconnectDlg();
                break;
            case MtgErrorType.kErrorDisconnectRoomIsClosed:
                showCloseMeetingByHostDlg(result);
                break;
            case MtgErrorType.kErrorDisconnectDuplicatUid:
                showDisconnectDuplicateUidDlg();
                break;
            default:
                MtgUIToastUtils.show(mContext, "这不是crash,请截图记录信息，onDisconnect:" + result, 1);
                break;
        }
    }

    public void leaveMeeting(){
        mbIsInConf = false;
    }

    public void showKickoutByHostDlg(){
        // If there is no listener or the activity is finishing or destroyed, this returns without
        // a dialog, so the destroy path in the callback never runs.
        if(null == mUIChangeListener
                ||  mUIChangeListener.getActivity().isDestroyed()
                || mUIChangeListener.getActivity().isFinishing())
            return;
        MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_KICKOUT_BYHOST, mUIChangeListener.getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the kick-out code, so the listener gets the same reason the engine
                // reported.
                leaveAndDestroyMeeting(MtgErrorType.kErrorKickOutByHost);
            }
        }, null, null);
    }
    public void showDisconnectDuplicateUidDlg(){
        if(null == mUIChangeListener
                ||  mUIChangeListener.getActivity().isDestroyed()
                || mUIChangeListener.getActivity().isFinishing())
            return;
        MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_DISCONNECT_DUPLICATE_UID, mUIChangeListener.getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mModuleStateListener){
                    mModuleStateListener.onNotifyMeetingDestroy();
                }
            }
        }, null, null);
    }
    public void showCloseMeetingByHostDlg(int result){
        if(null == mUIChangeListener
                ||  mUIChangeListener.getActivity().isDestroyed()
                || mUIChangeListener.getActivity().isFinishing())
            return;
        MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_CLOSE_MEETING_BYHOST_OR_SERVER, mUIChangeListener.getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is captured from the caller: a host close from onCloseMeeting or a
                // closed room from onDisconnect.
                leaveAndDestroyMeeting(result);
            }
        },null,null);
    }
    public void showCloseMeetingDialog(){
        if(null == mUIChangeListener
                ||  mUIChangeListener.getActivity().isDestroyed()
                || mUIChangeListener.getActivity().isFinishing())
            return;
        // The first callback is null, so only the second callback stops the server recording and
        // closes the meeting.
        MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_CLOSE_MEETING, mUIChangeListener.getActivity(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the host ends the meeting: its server recording ends first
                MtgEngineMgr.getInstance().doStopSvrRecord();
                MtgEngine.shareInstance().closeMeeting();
            }
        }, null);
    }
    public void showLeaveMeetingDialog(MtgUIToolbar toolbarView){
        if(null == mUIChangeListener
                ||  mUIChangeListener.getActivity().isDestroyed()
                || mUIChangeListener.getActivity().isFinishing())
            return;
        // Both callbacks hide the toolbar; only the second also marks the user out of the
        // conference and asks the engine to leave.
        MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_LEAVE_MEETING, mUIChangeListener.getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toolbarView != null){
                    toolbarView.hideToolbar();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toolbarView != null){
                    toolbarView.hideToolbar();
                }
                mbIsInConf = false;

                MtgEngine.shareInstance().leaveMeeting();
            }
        }, null);
    }
    public void showWaitingReconnectDlg(){
        // Set even when no activity is available, so reconnect attempts continue without the
        // dialog.
        mbReconnection = true;
        if(null != mUIChangeListener
                && !mUIChangeListener.getActivity().isDestroyed()
                && !mUIChangeListener.getActivity().isFinishing()){
            // Guards against stacking a second waiting dialog when this is re-entered from a
            // disconnect, a failed join or a retry.
            if(!MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow())
                MtgUIDialogMgr.getInstance().showWaitingReconnectDlg(mUIChangeListener.getActivity(), new WaitingReconnectListener());
        }
        // The first attempt runs 2 s after the cycle starts.
        sendReconnectHandlerMessage();
    }
    public void showMaxAttendeesInRoomDlg(){
        if(null == mUIChangeListener
                ||  mUIChangeListener.getActivity().isDestroyed()
                || mUIChangeListener.getActivity().isFinishing())
            return;
        MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_MAX_ATTENDEES_IN_ROOM, mUIChangeListener.getActivity()
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != mModuleStateListener){
                            mModuleStateListener.onNotifyMeetingDestroy();
                        }
                    }
                }
                ,null
                ,null);
    }
    public void showAppKeyLicenseExpireDlg(){
        if(null == mUIChangeListener
                ||  mUIChangeListener.getActivity().isDestroyed()
                || mUIChangeListener.getActivity().isFinishing())
            return;
        MtgUIDialogMgr.getInstance().showDialog(18, mUIChangeListener.getActivity()
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != mModuleStateListener){
                            mModuleStateListener.onNotifyMeetingDestroy();
                        }
                    }
                }
                ,null
                ,null);
    }
    /**
     * removeCallbacksAndMessages(null) drops any pending rejoin, so none fires after teardown.
     */
    public void unInitModule(){
        mbReconnection = false;
        mbIsInConf = false;
        if(mHandlerReconnection != null){
            mHandlerReconnection.removeCallbacksAndMessages(null);
            mHandlerReconnection = null;
        }
    }
    public void initModule(){
        mbReconnection = false;
        mbIsInConf = false;
        // A Handler created with no arguments binds to the calling thread's Looper, so this must
        // run on a thread that has one.
        this.mHandlerReconnection = new HandlerReconnection();
    }
    /**
     * The listener is notified before the engine is asked to leave.
     */
    private void leaveAndDestroyMeeting(int result) {
        if(null != mModuleStateListener){
            mModuleStateListener.onNotifyMeetingLeft(result);
            mModuleStateListener.onNotifyMeetingDestroy();
        }
        MtgEngine.shareInstance().leaveMeeting();
    }
    private void sendReconnectHandlerMessage(){
        if(null != mHandlerReconnection){
            // Removing before sending keeps at most one pending rejoin, and repeated failures
            // restart the timer. Example: a failure at t=0 schedules t=2000; another at t=500
            // moves it to t=2500.
            if(mHandlerReconnection.hasMessages(1)){
                mHandlerReconnection.removeMessages(1);
            }
            mHandlerReconnection.sendEmptyMessageDelayed(1, 2000);
        }
    }

    public interface MeetingModuleStateListener{
        void onNotifyMeetingDestroy();
        void onNotifyMeetingLeft(int result);
    }

    /**
     * Reacts to the waiting dialog's outcome.
     */
    public class WaitingReconnectListener implements MtgUIWaitingReconnectDialog.IWaitingReconnectDialogListener{

        @Override
        public void onCancelReconnect() {
            // Cancelling ends the cycle and tears down the meeting UI.
            mbReconnection = false;
            if(null != mModuleStateListener){
                mModuleStateListener.onNotifyMeetingDestroy();
            }
        }

        @Override
        public void onNormalDismiss() {
        }

        @Override
        public void onTimeOut() {
            // A timeout ends the cycle. If the user is still not in the conference and the
            // activity is alive, the reconnect-failed prompt appears: its first callback destroys
            // the meeting UI and its second starts a new cycle.
            mbReconnection = false;
            if(!mbIsInConf&& null != mUIChangeListener
                    &&  !mUIChangeListener.getActivity().isDestroyed()
                    && !mUIChangeListener.getActivity().isFinishing()){
                MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_RECONNECT, mUIChangeListener.getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != mModuleStateListener){
                            mModuleStateListener.onNotifyMeetingDestroy();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWaitingReconnectDlg();
                    }
                }, null);
            }
        }
    }
    class HandlerReconnection extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Only what==1 triggers a rejoin; other messages are ignored.
            if (msg.what == 1) {
                //重新连接会议
                MtgEngine.shareInstance().rejoinMeeting();
            }
        }
    }
}
