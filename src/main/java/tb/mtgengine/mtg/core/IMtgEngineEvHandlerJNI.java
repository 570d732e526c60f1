package tb.mtgengine.mtg.core;

/**
 * 引擎事件回调JNI接口
 */

public interface IMtgEngineEvHandlerJNI {

    /**
     * 创建会议回调事件
     *
     * @param confId 网络创建会议成功后,返回的会议ID<br>
     *               创建失败的时候,返回0
     * @param result 错误消息<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_NONE}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_INVALID_PARAM}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_INVALID_OPERATION}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_INTERNAL}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_NOT_INITIALIZED}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_NOT_READY}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_FAIL_TO_CONNECT}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_NO_RESOURCE}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_NETWORK_TIMEOUT}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_ALREADY_IN_USE}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_NO_PERMISSION}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_ERROR_NOT_SUPPORTED}
     */
    void onCreateMeeting(long confId, int result);

    /**
     * 关闭会议回调事件
     *
     * @param reason 关闭会议原因
     */
    void onCloseMeeting(int reason);

    /**
     * 加入会议回调
     *
     * @param result   错误消息<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_NONE}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_INVALID_PARAM}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_INVALID_OPERATION}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_INTERNAL}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_NOT_INITIALIZED}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_NOT_READY}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_FAIL_TO_CONNECT}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_NO_RESOURCE}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_ERROR_INVALID_CONFID}
     * @param userType 用户类型
     * @param userId   用户ID
     * @param userName 用户名称
     * @param role     用户角色
     * @param joinType {@link MtgEngineConstants#MtgEngineJoinType}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_JOIN_TYPE_NORMAL}<br>
     *                 {@link MtgEngineConstants#MTG_ENGINE_JOIN_TYPE_REJOIN}
     */
    void onJoinMeeting(int result,
                       byte userType,
                       String userId,
                       String userName,
                       byte role,
                       int joinType);

    /**
     * 发送媒体数据到远端回调事件(音视频，桌面，白板等数据连接建立成功)
     */
    void onMeetingReady();

    /**
     * 离开当前会议回调事件
     *
     * @param reason 离开会议的原因
     */
    void onLeaveMeeting(int reason);

    /***
     * 其他人加入会议的回调事件
     *
     * @param userId    用户id
     * @param userType  用户类型：
     *                  {@link MtgEngineConstants#MTG_ENGINE_USER_TYPE_JOIN}<br>
     *                  {@link MtgEngineConstants#MTG_ENGINE_USER_TYPE_CALL_IN}<br>
     *                  {@link MtgEngineConstants#MTG_ENGINE_USER_TYPE_CALL_OUT}<br>
     *                  {@link MtgEngineConstants#MTG_ENGINE_USER_TYPE_PHONE}
     * @param userKey   用户自定义key
     * @param userName  成员加入时获取的名称
     * @param role      当前用户角色：
     *                  {@link MtgEngineConstants#MTG_ENGINE_ROLE_NONE}<br>
     *                  {@link MtgEngineConstants#MTG_ENGINE_ROLE_HOST}<br>
     *                  {@link MtgEngineConstants#MTG_ENGINE_ROLE_PRESENTER}
     *                  {@link MtgEngineConstants#MTG_ENGINE_ROLE_NORMAL}
     *
     */
    void onUserJoin(int userId,
                    byte userType,
                    String userName,
                    String userKey,
                    byte role);

    /**
     * 有人离开当前会议回调事件
     *
     * @param userId 成员占用的netId，用于获取该成员的数据
     * @param reason 成员离开的原因：
     *               {@link MtgEngineConstants#MTG_ENGINE_USER_LEFT_REASON_MYSELF_ENGINE}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_USER_LEFT_REASON_KEEP_CONN}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_USER_LEFT_REASON_PEER_BYE}<br>
     *               {@link MtgEngineConstants#MTG_ENGINE_USER_LEFT_REASON_KEEP_CONN_REMOTE}
     */
    void onUserLeave(int userId, int reason);

    /***
     * 其他人视频源修改名字回调事件
     * @param userId 操作人
     * @param sourceId 视频源id
     * @param nameNew 新的名字
     * @param nameOld 老的名字
     */
    void onModifyVideoSourceName(int userId,
                                 String sourceId,
                                 String nameNew,
                                 String nameOld);

    /***
     * 本人修改视频源名字回调事件
     * @param sourceId 视频源id
     * @param nameNew 新的名字
     * @param nameOld 老的名字
     */
    void onLocalModifyVideoSourceName(String sourceId, String nameNew, String nameOld);

    /**
     * 本地打开音频结果事件
     *
     * @param reason 打开音频结果
     */
    void onLocalOpenAudioResult(int reason);

    /**
     * 本地打开视频结果事件
     *
     * @param sourceId 视频源id
     * @param reason   打开视频结果
     */
    void onLocalOpenVideoResult(String sourceId, int reason);

    /**
     * 远端打开音频结果事件
     *
     * @param peerNetId 用户网络id
     * @param reason    打开音频结果
     */
    void onRemoteOpenAudioResult(int peerNetId, int reason);

    /**
     * 远端打开视频结果事件
     *
     * @param peerNetId 用户网络id
     * @param sourceId  视频源id
     * @param reason    打开视频结果
     */
    void onRemoteOpenVideoResult(int peerNetId, String sourceId, int reason);

    /***
     * 本地音频状态事件回调
     * @param state  音频状态
     */
    void onLocalAudioStatus(int state);

    /***
     * 本地视频状态事件回调
     * @param sourceId 视频源id
     * @param state  视频状态
     */
    void onLocalVideoStatus(String sourceId, int state);

    /**
     * 视频尺寸变化事件回调
     *
     * @param sourceId 视频源 ID(数据流ID)
     * @param width    分辨率宽
     * @param height   分辨率高
     * @param rotation 旋转角度
     */
    void onVideoSizeChanged(String sourceId, int width, int height, int rotation);

    /**
     * 远端音频状态事件回调
     *
     * @param peerNetId 用户网络id
     * @param state     音频状态
     */
    void onRemoteAudioStatus(int peerNetId, int state);

    /**
     * 远端视频状态事件回调
     *
     * @param peerNetId 用户网络id
     * @param sourceId  视频源id
     * @param state     视频状态
     * @param reason   {@link MtgEngineConstants#MTG_ENGINE_REMOTE_VIDEO_STATE_REASON_INTERNAL}
     *                  <br>{@link MtgEngineConstants#MTG_ENGINE_REMOTE_VIDEO_STATE_REASON_NETWORK_CONGESTION}
     *                  <br>{@link MtgEngineConstants#MTG_ENGINE_REMOTE_VIDEO_STATE_REASON_NETWORK_RECOVERY}
     *                  <br>{@link MtgEngineConstants#MTG_ENGINE_REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED}
     *                  <br>{@link MtgEngineConstants#MTG_ENGINE_REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED}
     *                  <br>{@link MtgEngineConstants#MTG_ENGINE_REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED}
     *                  <br>{@link MtgEngineConstants#MTG_ENGINE_REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED}
     *                  <br>{@link MtgEngineConstants#MTG_ENGINE_REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE}
     */
    void onRemoteVideoStatus(int peerNetId, String sourceId, int state, int reason);

    /***
     * 音频设备状态回调
     * @param deviceId 音频设备id
     * @param deviceType 音频设备类型
     * @param deviceState 设备状态：
     *                    <br>{@link MtgEngineConstants#MTG_ENGINE_AV_DEVICE_STATE_START}
     *                    <br>{@link MtgEngineConstants#MTG_ENGINE_AV_DEVICE_STATE_REMOVE}
     *                    <br>{@link MtgEngineConstants#MTG_ENGINE_AV_DEVICE_STATE_STOP}
     */
    void onAudioDeviceStateChanged(String deviceId, int deviceType, int deviceState);

    /***
     * 视频设备状态回调
     * @param deviceId 视频设备id
     * @param deviceType 视频设备类型
     * @param deviceState 设备状态：
     *                    <br>{@link MtgEngineConstants#MTG_ENGINE_AV_DEVICE_STATE_START}
     *                    <br>{@link MtgEngineConstants#MTG_ENGINE_AV_DEVICE_STATE_REMOVE}
     *                    <br>{@link MtgEngineConstants#MTG_ENGINE_AV_DEVICE_STATE_STOP}
     */
    void onVideoDeviceStateChanged(String deviceId, int deviceType, int deviceState);

    /**
     * 本地采集音量回调
     *
     * @param volume 音频音量值
     */
    void onRecordVolumeIndication(int volume);

    /**
     * 播放音量回调
     *
     * @param volume 音频音量值
     */
    void onPlaybackVolumeIndication(int volume);

    /***
     * 收到第一帧视频数据回调
     *
     * @param peerNetId 指定某个user ID
     * @param streamId  视频流ID
     * @param width     视频宽
     * @param height    视频高
     * @param rotation  旋转角度
     */
    void onUserFirstVideoFrame(int peerNetId, String streamId, int width, int height, int rotation);

    /**
     * 远端用户视频尺寸变化回调
     *
     * @param peerNetId 指定某个user ID
     * @param streamId  视频流ID
     * @param width     视频宽
     * @param height    视频高
     * @param rotation  旋转角度
     */
    void onUserVideoSizeChanged(int peerNetId, String streamId, int width, int height, int rotation);

    /**
     * 远端用户音量回调
     *
     * @param peerNetId 指定某个user ID
     * @param volume    音量值
     */
    void onUserAudioVolumeIndication(int peerNetId, int volume);

    /***
     * 当前活跃音量说话者回调
     *
     * @param peers 当前活跃音量说话人网络id数组
     */
    void onActiveSpeaker(int[] peers);

    /***
     * 网络质量状态等级变化回调
     *
     * @param transmittedQuality 上行网络质量
     * @param receivedQuality    下行网络质量
     */
    void onNetworkQuality(int transmittedQuality, int receivedQuality);

    /***
     * 透传消息回调
     *
     * @param peerNetid 发送消息端网络id
     * @param data      消息内容
     * @param length    消息长度
     */
    void onMessage(int peerNetid, byte[] data, int length);

    /**
     * 聊天消息回调
     *
     * @param peerNetid     发送消息端网络id
     * @param text          消息文本
     * @param fontStyle     消息字体样式
     * @param receiverNetId 接收者id
     * @param type          消息类型
     * @param direction     消息方向
     */
    void onChat(int peerNetid, String text, int fontStyle, String receiverNetId, String type, long direction);

    /***
     * SDK与会议断开连接回调
     * @param reason 断开的原因
     */
    void onDisconnect(int reason);
    /***
     * SDK会议灾备切换
     *
     * @param reason 切换的原因
     */
    void onMeetingFailover(int reason);
}
