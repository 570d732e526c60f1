/*
 * Runs the in-meeting chat: initModule builds the chat home view, registers a channel-status
 * listener and a message-push listener, and starts an IM token request. The login callbacks then
 * join the chat group and enter the ask room, each depending on a MtgToken flag, and report
 * results to the view. After onJoinMeetingSuccess, a Handler loop refreshes chat messages once a
 * second until onLeaveMeeting or unInitModule removes it. mIsIMConnecting is shared between the
 * reconnect listener and the login callbacks, so reconnect taps cannot start a second login while
 * one is pending. Most meeting events are forwarded straight to the view.
 */
package tb.mtguiengine.mtgui.view.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talriro.jupiter.WYIMSDK;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.response.LoginResponse;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.utils.StringUtils;

import java.util.List;

import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.MtgUIPopupView;
import tb.mtguiengine.mtgui.view.chat.jupiter.MtgUIToolBarRedInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.MessagePushManager;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;
import tb.mtguiengine.mtgui.view.chat.okhttp.ChatHttpUtil;
import tb.mtguiengine.mtgui.view.chat.view.MtgUIMeetingChatHomeView;
import tb.mtguiengine.mtgui.view.chat.view.MtgUIMeetingConnectView;

public class MtgMeetingChatModule implements IMtgMeetingChatModuleKit, MessagePushManager.IMessagePushListener {
    private MtgUIMeetingChatHomeView mMeetingChatHomeView;
    private MtgUIToolBarRedInterface mMtgUIToolBarRedInterface;
    /**
     * Only the reconnect listener sets this, and both login callbacks clear it; while it is true,
     * further reconnect requests are ignored.
     */
    private boolean mIsIMConnecting = false;
    private OnIMChannelStatusListener mChannelStatusListener;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this module, so that
     * thread needs a Looper; message what 1 drives the chat refresh loop.
     */
    private Handler mChatRefreshHandler = new Handler(new ChatRefresh());

    /**
     * Receives the result of the Jupiter login that loginJupiter starts. On success it clears the
     * connecting flag, joins the chat group when the token shows the chat view and enters the ask
     * room when it shows the ask view, then marks Jupiter logged in and tells the view.
     */
    private ModuleCallBack<LoginResponse> loginCallBack = new ModuleCallBack<LoginResponse>() {
        @Override
        public void onModuleCallBackSuccess(LoginResponse response) {
            Log.d("login", "onModuleCallBackSuccess");
            mIsIMConnecting = false;
            if (MtgEngineMgr.getInstance().getMtgToken().isShowChatView()) {
                // Success or failure of the group join comes back through entryApplyGroupCallBack.
                Jupiter.get().entryApplyGroup(Jupiter.get().getChatId(), 0, entryApplyGroupCallBack);
            }
            if (MtgEngineMgr.getInstance().getMtgToken().isShowAskView()) {
                // If the conversion below throws, roomId stays -1 and enterRoom is still called
                // with it.
                int roomId = -1;
                try {
                    roomId = new Long(Jupiter.get().getAskId()).intValue();
                } catch (Exception e) {
                }
                Jupiter.get().enterRoom(roomId, enterRoomCallBack);
            }
            // This is set after the join and enter requests are issued; the channel-status
            // listener only acts while this flag is true.
            Jupiter.get().setLogin(true);
            if (mMeetingChatHomeView != null) {
                mMeetingChatHomeView.loginIMSuccess();
            }
        }

        @Override
        public void onModuleCallBackFailed(int errorcode, String msg) {
            MtgUIToastUtils.showLong(mContext, "登录聊天失败");
            mIsIMConnecting = false;
            Jupiter.get().setLogin(false);
            if (mMeetingChatHomeView != null) {
                mMeetingChatHomeView.loginIMFailed();
            }
        }
    };
    /**
     * On success the view marks the chat room as entered; on failure the code only shows a toast.
     */
    private ModuleCallBack<OperateResultResponse> entryApplyGroupCallBack = new ModuleCallBack<OperateResultResponse>() {
        @Override
        public void onModuleCallBackSuccess(OperateResultResponse resultResponse) {
            if (mMeetingChatHomeView != null) {
                mMeetingChatHomeView.enterChatRoomSuccess();
            }
        }

        @Override
        public void onModuleCallBackFailed(int errorcode, String msg) {
            MtgUIToastUtils.showLong(mContext, "加入聊天失败");
        }
    };
    /**
     * Receives the ask-room entry result; on failure it logs and shows a toast and leaves the view
     * unchanged.
     */
    private ModuleCallBack<RoomEnterResponse> enterRoomCallBack = new ModuleCallBack<RoomEnterResponse>() {
        @Override
        public void onModuleCallBackSuccess(RoomEnterResponse resultResponse) {
            Log.d("enterRoom", "enterRoom Success");
            if (mMeetingChatHomeView != null) {
                mMeetingChatHomeView.enterLiveRoomSuccess();
            }
        }

        @Override
        public void onModuleCallBackFailed(int errorcode, String msg) {
            Log.d("enterRoom", "enterRoom Faileds");
            MtgUIToastUtils.showLong(mContext, "加入提问失败");
        }
    };

    public MtgMeetingChatModule(Context context) {
        // The context is kept for the view, toasts and HTTP requests; no view or listener exists
        // until initModule runs.
        this.mContext = context;
    }

    @Override
    public void unInitModule() {
        // Order: destroy the view, stop the refresh loop, then stop receiving pushes and channel status.
        mMeetingChatHomeView.destroyView();
        // Nulling the field after destroy makes every callback that checks it skip the view from
        // here on.
        mMeetingChatHomeView = null;
        if (mChatRefreshHandler.hasMessages(1)) {
            mChatRefreshHandler.removeMessages(1);
        }
        MessagePushManager.getInstance().unRegisterMessagePushListener(this);
        Jupiter.get().setChannelStatusListener(null);
        // The same listener instance created in initModule must be passed for the SDK to remove
        // it.
        WYIMSDK.getWDManager().removeChannelStatusListener(mChannelStatusListener);
    }

    @Override
    public void onJoinMeetingSuccess(int uid, byte clientType, String userDisplayName, String userName) {
        if (mMeetingChatHomeView != null) {
            // Example: a tap at 0 s sets the flag and the login fires at 3 s; a tap at 1 s does
            // nothing, and the flag clears when loginCallBack answers.
            mMeetingChatHomeView.setIMConnectFailedListener(new MtgUIMeetingConnectView.IMConnectFailedListener() {
                @Override
                public void reconnect() {
                    if (!mIsIMConnecting) {
                        mIsIMConnecting = true;
                        loginJupiter();
                    }
                }
            });
        }
        // Starts the refresh loop: the first tick comes 1000 ms after joining, and each tick
        // schedules the next.
        mChatRefreshHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onLeaveMeeting() {
        // The loop is stopped first, so no refresh runs after leaving.
        if (mChatRefreshHandler.hasMessages(1)) {
            mChatRefreshHandler.removeMessages(1);
        }
        Jupiter.get().quitGroup(Jupiter.get().getChatId(), new ModuleCallBack<OperateResultResponse>() {
            @Override
            public void onModuleCallBackSuccess(OperateResultResponse operateResultResponse) {
                Log.e("quitGroup", "onModuleCallBackSuccess");
            }

            @Override
            public void onModuleCallBackFailed(int i, String s) {
                Log.e("quitGroup", "onModuleCallBackFailed");
            }
        });
        // Logout is posted 1000 ms later on the main thread, so it runs after the quitGroup
        // request has been issued; the quitGroup result is only logged.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Jupiter.get().logout();
            }
        }, 1000);
    }

    @Override
    public void setUserInfo(MtgUIUser user) {
        // This and the plain forwarders below call the view directly, so they need initModule to
        // have run and unInitModule not yet.
        mMeetingChatHomeView.setSelfUserInfo(user);
    }

    @Override
    public void setUsersList(List<MtgUIUser> joinMeetingUserList) {
        mMeetingChatHomeView.setUsersList(joinMeetingUserList);
    }

    @Override
    public void onUserLeave(int uid, long cause) {
        mMeetingChatHomeView.onChatUserLeft(uid, cause);
    }

    @Override
    public void onUserJoin(int uid, byte clientType, String userDisplayName, String userName, byte userType) {
        mMeetingChatHomeView.onChatUserJoin(uid, userDisplayName);
    }

    @Override
    public void initModule(String siteKey) {
        mMeetingChatHomeView = new MtgUIMeetingChatHomeView(mContext);
        // The view's red-dot request goes to the interface given by setMtgUIToolBarRedInterface,
        // which must be set before the view calls showRed.
        mMeetingChatHomeView.setMtgUIToolBarRedInterface(new MtgUIToolBarRedInterface() {
            @Override
            public void showRed() {
                mMtgUIToolBarRedInterface.showRed();
            }
        });
        mChannelStatusListener = new OnIMChannelStatusListener() {
            @Override
            public void onChannelStatus(ChannelStatus channelStatus, long l) {
                LocalTRCLOG.info("onChannelStatus : " + channelStatus.getVal()
                        + "  l = " + l);
                if (Jupiter.get().isLogin()) {
                    if (channelStatus.getVal() < ChannelStatus.LOGINED.getVal()) {
                        if (mMeetingChatHomeView != null) {
                            mMeetingChatHomeView.showIMLoading();
                        }
                    } else if (channelStatus.getVal() == ChannelStatus.SYNCED.getVal()) {
                        if (mMeetingChatHomeView != null) {
                            mMeetingChatHomeView.hideIMLoading();
                        }
                    }
                }

            }
        };
        // unInitModule clears this registration and removes the listener from the WYIMSDK manager.
        Jupiter.get().setChannelStatusListener(mChannelStatusListener);
        MessagePushManager.getInstance().registerMessagePushListener(this);
        // The token request uses the current MtgToken and siteKey and receives this module itself.
        ChatHttpUtil.getIMTokenRequest(mContext, MtgEngineMgr.getInstance().getMtgToken(), this, siteKey);
    }

    @Override
    public void showChatView(MtgUIPopupView popupView) {
        if (mMeetingChatHomeView != null) {
            popupView.showView(mMeetingChatHomeView);
        }
    }

    @Override
    public boolean isChatViewHide() {
        // With no view, before initModule or after unInitModule, the chat counts as hidden.
        return mMeetingChatHomeView != null ? mMeetingChatHomeView.isHidden() : true;
    }

    @Override
    public void callInterruptionLeft(int uid) {
        if (mMeetingChatHomeView != null) {
            mMeetingChatHomeView.onChatCallInterruptionLeft(uid);
        }
    }

    @Override
    public void onModifyDisplayName(int uid, String oldDisplayName, String newDisplayName, String siteKey) {
        if (mMeetingChatHomeView != null) {
            mMeetingChatHomeView.onModifyDisplayName(uid, oldDisplayName, newDisplayName);
        }
        // The IM user is re-imported under Jupiter's user id with the new name only when the chat
        // view is enabled and the uid text equals Jupiter's video uid; for example, uid 42 matches
        // a video uid of "42".
        if (MtgEngineMgr.getInstance().getMtgToken().isShowChatView()
                && StringUtils.isNotNull(uid + "") && (uid + "").equals(Jupiter.get().getVideoUid())) {
            ChatHttpUtil.importsImUser(mContext, (int) Jupiter.get().getUserId(), newDisplayName, siteKey);
        }
    }

    @Override
    public void loginJupiter() {
        // The login starts 3000 ms later on the main thread, and its result arrives through
        // loginCallBack.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Jupiter.get().login(loginCallBack);
            }
        }, 3000);
    }

    @Override
    public void onModifyHost(int oldUid, int newUid) {
        mMeetingChatHomeView.onModifyHost(oldUid, newUid);
    }

    @Override
    public void setMtgUIToolBarRedInterface(MtgUIToolBarRedInterface mMtgUIToolBarRedInterface) {
        this.mMtgUIToolBarRedInterface = mMtgUIToolBarRedInterface;
    }

    @Override
    public void onMeetingReady() {
        mMeetingChatHomeView.onMeetingReady();
    }

    @Override
    public void onChatPermission(int permission) {
        mMeetingChatHomeView.onChatPermission(permission);
    }

    @Override
    public void setOrientation(int orientation) {
        mMeetingChatHomeView.setOrientation(orientation);
    }

    @Override
    public void onMessagePush(BaseMessage baseMessage) {
        if (mMeetingChatHomeView != null) {
            mMeetingChatHomeView.onMessagePush(baseMessage);
        }
    }

    /**
     * For what 1 it refreshes the view if one is present and posts itself again 1000 ms later; for
     * any other message it returns false, so the Handler falls back to its own handleMessage.
     */
    public class ChatRefresh implements Handler.Callback {
        public static final int HANDLER_MESSAGE_ID_CHAT_REFRESH = 1;

        @Override
        public boolean handleMessage(Message msg) {
            boolean isSuccess = true;
            switch (msg.what) {
                case HANDLER_MESSAGE_ID_CHAT_REFRESH:
                    if (mMeetingChatHomeView != null) {
                        mMeetingChatHomeView.refreshChatMsg();
                    }
                    // The message is posted again even when the view is null, so the loop stops
                    // only through removeMessages.
                    mChatRefreshHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_ID_CHAT_REFRESH, 1000);
                    break;
                default:
                    isSuccess = false;
                    break;

            }
            return isSuccess;
        }
    }

    /**
     * The context is set once in the constructor and read by the callbacks' toasts and by the view
     * and HTTP calls.
     */
    private Context mContext;
}
