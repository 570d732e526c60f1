/*
 * Central singleton that configures and connects the IM SDK, keeps the current user's session ids,
 * and forwards chat, group and live-room calls to the three manager singletons. Calls are
 * order-dependent: setChannelStatusListener must come before initJupiter, which registers whatever
 * listener is held at that moment. setChatInfo must come before login, which sends the stored
 * userId and token. It also turns SDK messages into ChatMessage objects for the UI, marking own
 * messages, mapping the send status and setting the admin flag.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import android.app.Application;
import android.util.Log;

import com.talriro.jupiter.WYIMSDK;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.client.WDCustomConfiguration;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.GetMessageListResponse;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.LoginResponse;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;
import com.talriro.jupiter.utils.StorageUtils;

import java.util.List;

import tb.mtguiengine.mtgui.view.chat.jupiter.impl.OnIMMessageListenerImpl;
import tb.mtguiengine.mtgui.view.chat.jupiter.impl.OnRoomMessageListenerImpl;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatMessage;

public class Jupiter {

    public static final String imAppId = "YOUR_IM_APP_ID";//IM appId
    public static final String LOG_MESSAGE = "message";

    /**
     * Changed only through setLogin; nothing in this class updates it from the login callback, so
     * callers must set it themselves.
     */
    private boolean mIsLogin = false;
    private OnIMChannelStatusListener mChannelStatusListener;
    public void setChannelStatusListener(OnIMChannelStatusListener channelStatusListener) {
        mChannelStatusListener = channelStatusListener;
    }
    public boolean isLogin() {
        return mIsLogin;
    }

    public void setLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    private long userId;
    private String imToken;
    private String videoUid;
    /**
     * -1 marks "not set yet" until setChatInfo stores real values.
     */
    private Long chatId = -1l;// 会话id
    private Long askId = -1l;// 问诊id

    /**
     * Chooses between a full init on the first initJupiter call and factoryMode on every later
     * call.
     */
    private boolean mIsFirstInit = true;

    private ChatManager mChatManager;
    private GroupManager mGroupManager;
    private LiveRoomManager mLiveRoomManager;

    private Jupiter() {
        mChatManager = ChatManager.get();
        mGroupManager = GroupManager.get();
        mLiveRoomManager = LiveRoomManager.get();
    }

    public static Jupiter get() {
        return JupiterHolder.instance;
    }

    /**
     * @param app    上下文
     * @param ip     IM 连接ip
     * @param port   IM 连接端口
     * @param monitorServers 监控服务器地址
     */
    public void initJupiter(Application app,
                            String ip, int port, String monitorServers) {
        Log.d("initJupiter", "initJupiter");
        WDCustomConfiguration customConfiguration = new WDCustomConfiguration();
        customConfiguration.application = app;
        customConfiguration.appKey = "YOUR_APP_KEY";
        customConfiguration.ip = ip;
        customConfiguration.port = port;
        // The backup address is the same ip, so there is no distinct fallback host.
        customConfiguration.backupIp = ip;
        customConfiguration.appId = imAppId;
        customConfiguration.monitorServer = monitorServers;
        // The SDK uploads its logs and network reports to the report server: the monitor server.
        customConfiguration.reportServer = monitorServers;
        customConfiguration.logFilePath = StorageUtils.getSDCardLogFilePath(app);
        customConfiguration.deployNormalServer = true;
        customConfiguration.logLevel = 2;

        // Clearing first stops repeated initJupiter calls from stacking duplicate listeners; fresh
        // message listener instances are registered each time.
        WYIMSDK.getWDManager().removeAllListeners();
        // Registers the listener held now; a later setChannelStatusListener call has no effect
        // until initJupiter runs again.
        WYIMSDK.getWDManager().addChannelStatusListener(mChannelStatusListener);
        WYIMSDK.getWDManager().addChatMessageListener(new OnIMMessageListenerImpl());
        WYIMSDK.getWDRoomManager().addRoomMessageListener(new OnRoomMessageListenerImpl());

        if (mIsFirstInit){
            mIsFirstInit = false;
            // Example: the first call runs init and clears the flag, so a second call with a new
            // ip reaches factoryMode instead.
            WDManager.getInstance().init(customConfiguration);//init只初始化一开始

        }else {
            WDManager.getInstance().factoryMode(customConfiguration);
        }
    }

    /**
     * 存储聊天SDK中所需要的一些信息
     */
    public void setChatInfo(long userId, String imToken, String videoUid, Long chatId, long askId) {
        this.userId = userId;
        this.imToken = imToken;
        this.videoUid = videoUid;
        this.chatId = chatId;
        this.askId = askId;
    }

    /**
     * 登录IM
     */
    public void login(final ModuleCallBack<LoginResponse> callBack) {

        // userId is sent as its decimal string; before setChatInfo this is "0" with a null token.
        WDManager.getInstance().login(userId + "", imToken, false, callBack);
    }

    /**
     * 登出IM
     */
    public void logout() {

        WDManager.getInstance().logout();
    }

    /**
     * 获取会话的userId
     */
    public long getUserId() {
        return userId;
    }

    /**
     * 获取视频room的videoUid
     */
    public String getVideoUid() {
        return videoUid;
    }

    /**
     * 获取会话的id
     */
    public Long getChatId() {
        return chatId;
    }

    /**
     * 获取问诊的id
     */
    public Long getAskId() {
        return askId;
    }

    public void sendGroupMessage(long gid, MsgType type, String content,
                                 List<Long> uList, int atType, boolean isAtSomeOne,
                                 String at, OnSendMsgCallbackListener callbackListener) {
        mChatManager.sendGroupMessageByJupiter(gid, type, content, uList, atType, isAtSomeOne, at, callbackListener);
    }

    public void getGroupMessageList(int pageNo, int pageSize,
                                    long gid, ModuleCallBack<GetMessageListResponse> callback) {
        mChatManager.getGroupMessageList(pageNo, pageSize, gid, callback);
    }

    public GroupMemberInfo getGroupMemberInfo(long groupId, long userId) {
        return mGroupManager.getGroupMemberInfo(groupId, userId);
    }

    public void entryApplyGroup(long groupId, int source, ModuleCallBack<OperateResultResponse> callback) {
        mGroupManager.entryApplyGroup(groupId, source, callback);
    }

    public void quitGroup(long groupId, ModuleCallBack<OperateResultResponse> callback) {
        mGroupManager.quitGroup(groupId, callback);
    }

    /**
     * SDK的message类型转成ChatMessage
     */
    public ChatMessage changeToChatMessage(WDMessage message, long chatId) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setChatId(chatId);
        // 2 matches the group-chat value that ChatManager passes when building messages.
        chatMessage.setChatType(2);
        chatMessage.setMessage(message);
        // sid is parsed as a long, so a non-numeric sid throws NumberFormatException; the Long is
        // unboxed, so this compares numbers (sid "1001" with userId 1001 gives true).
        boolean isSend = Long.valueOf(message.getSid()) == Jupiter.get().getUserId();
        if (isSend) {
            chatMessage.setIsSend(true);
        } else {
            // Only messages from others carry a sender name; own messages are marked as sent
            // instead.
            chatMessage.setSendName(message.getSenderUserProfile().getNickName());
        }

        // Status mapping: SEND_FAILED gives 4, SEND_SUCCESS gives 5, and any other status gives 3.
        if (message.getStatus() == WDMessage.MsgStatus.SEND_FAILED.getValue()) {
            chatMessage.setStatus(4);
        } else if (message.getStatus() == WDMessage.MsgStatus.SEND_SUCCESS.getValue()){
            chatMessage.setStatus(5);
        } else {
            chatMessage.setStatus(3);
        }
        if (!isSend) {
            // 设置此消息发送者是否是管理员
            GroupMemberInfo groupMemberInfo = Jupiter.get().getGroupMemberInfo(chatId, Long.valueOf(message.getSid()));
            chatMessage.setIsAdmin(groupMemberInfo.affiliation == 1);
        }


        return chatMessage;
    }

    public void enterRoom(int roomId,ModuleCallBack<RoomEnterResponse> callBack){
        mLiveRoomManager.enterRoom(roomId,callBack);
    }

    public void sendRoomMessage(WDRoomMessage wdRoomMessage, ModuleCallBack<RoomSendMessageResponse> roomSendMessageResponseModuleCallBack){
        mLiveRoomManager.sendRoomMessage(wdRoomMessage,roomSendMessageResponseModuleCallBack);
    }



    public void getRoomMessageList(long roomId,long nowMaxMsgId, int pageSize,
                                   ModuleCallBack<GetRoomMessageListResponse> callBack){
        mLiveRoomManager.getRoomMessageList(roomId,nowMaxMsgId,pageSize,callBack);
    }


    /**
     * Built on first get(); the constructor fetches the three manager singletons once and keeps
     * them in fields.
     */
    private static class JupiterHolder {
        private static final Jupiter instance = new Jupiter();
    }
}
