package tb.mtgengine.mtg;

import tb.mtgengine.mtg.sync.MtgSyncLayout;

/**
 * Control operations for a meeting. The int-returning calls report status through their return
 * value; state changes made by others arrive through the IMtgControlEvHandler given to
 * setMtgControlHandler.
 */
public interface MtgControlKit {
    /**
     * Registers the handler that receives the control events declared in IMtgControlEvHandler.
     */
    int setMtgControlHandler(IMtgControlEvHandler handler);

    /**
     * 获取直播时间戳
     *
     * @return 直播时间戳
     */
    long mtgOpenTimestamp();

    /**
     * 获取时间偏移量
     *
     * @return 时间偏移量
     */
    long curServerTimestamp();

    /**
     * 设置主持人uid
     *
     * @param uid
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int setHost(int uid);

    /**
     * 设置主讲人uid
     *
     * @param uid
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int setPresenter(int uid);

    /**
     * 设置同步器uid
     *
     * @param uid
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int setSyncer(int uid);

    /**
     * 简单权限设置
     *
     * @param type
     * @param value
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int modifyMeetingControl(int type, int value);

    /**
     * 添加权限
     *
     * @param uid
     * @param type
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int addPermission(int uid, int type);

    /**
     * 删除权限
     *
     * @param uid
     * @param type
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int removePermission(int uid, int type);

    /**
     * 添加全局权限
     *
     * @param type
     * @param auto
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int addGlobalPermission(int type, boolean auto);

    /**
     * 删除全局权限
     *
     * @param type
     * @param kick
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int removeGlobalPermission(int type, boolean kick);

    /**
     * 主讲人权限设置
     * @param mask
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int addGlobalPresenterPermission(int mask);

    /**
     *  删除主讲人权限
     * @param mask
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int removeGlobalPresenterPermission(int mask);

    /**
     * 请求权限
     *
     * @param type
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int reqPermission(int type);

    /**
     * 取消请求权限
     *
     * @param type
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int giveupReqPermission(int type);

    /**
     * 拒绝,某个人开对方发言权限，设置回去
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int refuseReqPermission(int uid, int type);

    /**
     * 发送消息过来，带上时间,接收到的信息是带时间的
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int addVideoPermission(int uid, String videoId);

    /**
     * 取消发送消息权限
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int removeVideoPermission(int uid, String videoId);

    /**
     * 请求发送消息权限
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int reqVideoPermission(String videoId); // type 1 text, 2 audio 3 video

    /**
     * 取消请求发送消息权限
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int giveupReqVideoPermission(String videoId);

    /**
     * 拒绝打开音视频权限，设置回去
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int refuseReqVideoPermission(int uid, String videoId);

    /**
     * 主持人直接关闭对方音视频，不管权限
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int kickOut(int uid);

    /**
     * 设置直播课堂模式
     *
     * @param profile
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int setMeetingProfile(int profile);

    /**
     * 主持人身份
     *
     * @return
     */
    boolean isSelfHost();

    /**
     * 主讲人身份
     */
    boolean isSelfPresenter();

    /**
     * 同步器身份
     */
    boolean isSelfSyncer();

    /**
     * 倒计时
     */
    int countDown();

    /**
     * 判断uid是否是主持人
     */
    boolean isHost(int uid);

    /**
     * 判断uid是否是主讲人
     */
    boolean isPresenter(int uid);

    /**
     * 判断uid是否是同步器身份
     */
    boolean isSyncer(int uid);

    /**
     * 主持人uid
     */
    int hostUid();

    /**
     * 主讲人UID
     */
    int presenterUid();

    /**
     * 同步器UID
     *
     * @return
     */
    int syncerUid();

    /**
     * 客户端判断权限
     *
     * @param type
     * @return
     */
    int findParamInt(String type, int def);

    /**
     * String counterpart of findParamInt. def is the value the caller supplies as the fallback.
     */
    String findParamString(String type, String def);

    /**
     * Boolean counterpart of findParamInt, with def as the caller's fallback.
     */
    boolean findParamBool(String type, boolean def);

    /**
     * 手举下降
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int handsDown();

    /**
     * 手举上升
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int handsUp();

    /**
     * 发送app前后台状态
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int setAppEnterBackground(boolean background);

    /**
     * 修改名字
     *
     * @param name
     * @param uid
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int modifyDisplayName(int uid, String name);

    /**
     * 主持人验证密码
     */
    int checkHostPwd(String passwd);

    /**
     * 主动发送同步命令
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int setMeetingSyncType(int type);

    /**
     * Getter paired with setMeetingSyncType. The handler has a matching
     * onModifyMeetingSyncType(int result) callback.
     */
    int getMeetingSyncType();

    /**
     * 主动设置跟随主讲人命令
     *
     * @return 0 表示设置成功. 其它表示设置失败
     */
    int setFollowPresenterType(int type);

    /**
     * Getter paired with setFollowPresenterType. The handler has a matching
     * onModifyFollowPresenterType callback.
     */
    int getFollowPresenterType();

    /**
     * Takes the same MtgSyncLayout type that onModifyMeetingSyncLayout delivers to the control
     * handler.
     */
    int setMeetingSyncInfo(MtgSyncLayout layout);

    /**
     * 请求批注权限
     * @param uid 用户id
     * @param enable true请求
     */
    int setAnnotationPermission(int uid,boolean enable);
    /**
     * Per-user getter paired with setAnnotationPermission.
     */
    boolean getAnnotationPermission(int uid);

    /**
     * 是否允许旁听分享资料
     * @param enable true允许
     */
    int setShareDataPermission(int uid,boolean enable);

    /**
     * Per-user getter paired with setShareDataPermission.
     */
    boolean getShareDataPermission(int uid);

    /**
     * 锁定会议
     */
    int lockMeeting();

    /**
     * 解锁会议
     */
    int unlockMeeting();

    /**
     * The control handler has a matching onSendSortedUserList(int result) callback, and
     * onQuerySortedUserList delivers a String.
     */
    int sendSortedUserList(String event);

    /**
     * 修改会议状态
     */
    int modifyMeetingStatus(int status);

    /**
     * 设置聊天权限
     */
    int setChatPermission(int permission);
}
