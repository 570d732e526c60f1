/*
 * Declares the contract between the meeting layer and the video/data UI module. It has lifecycle
 * pairs (initModule/unInitModule, createView/destroyView), meeting and user events, per-source
 * audio and video status and first frames, layout and orientation settings, and classroom host,
 * presenter and permission changes. It also has setters for the four callback interfaces nested
 * here. Data items are addressed by user id, sourceId and an int dataType. Changes to displayed
 * items are reported back as MtgUIDataInfo objects through IMtgUIOnDataFrameChangeListener.
 */
package tb.mtguiengine.mtgui.module.video;

import android.content.Context;
import android.view.ViewGroup;

import tb.mtgengine.mtg.sync.MtgSyncLayout;

public interface IMtgVideoModuleKit {
    // 初始化、反初始化 Module
    void initModule();
    void unInitModule();

    //创建、销毁 数据Module
    void createView( Context context , ViewGroup parentView );
    void destroyView();

    //设置屏幕旋转方向
    void setOrientation( int orientation );
    //设置是否强行收起数据列表，以显示全屏的数据。
    void setDataListViewForceCollapse( boolean forceCollapse );
    //透传屏幕宽高变化
    void onScreenWidthOrHeightChanged( int width , int height );


    // 会议开始、结束
    void onMeetingReady();
    void onLeaveMeeting();

    // 用户进入、离开
    void onUserJoin(int userId, String userName , byte role);
    void onUserLeave(int userId, int reason);
    //加入会议成功
    void onJoinMeetingSuccess( int loginUserId, String serverURL , byte role);

    // 用户音视频状态变更
    void onLocalAudioStatus(int enable);
    void onRemoteAudioStatus(int userID , int enable );
    void onLocalVideoStatus( String  sourceId , int enable );
    /**
     * Unlike onRemoteAudioStatus, remote video status is keyed by both uid and sourceId, because a
     * user can own several video sources, each shown as its own MtgUIDataInfo; videoProfile
     * travels with the status.
     */
    void onRemoteVideoStatus(int uid , String  sourceId , int videoProfile , int enable );

    //添加Source、删除Source
    void addItem(int userId, String sourceId , int dataType );
    /**
     * Takes the same userId, sourceId and dataType triple as addItem; MtgUIDataInfo.equals matches
     * items on exactly uid, dataType and sourceId.
     */
    void removeItem( int userId ,String sourceId, int dataType );

    //接收到画面
    void onUserFirstVideoFrame( int userId , String sourceId , int width , int height , int dataType );

    void onNetworkQuality( int userId , int quality );

    void onRecordVolumeIndication(int volume );

    void onUserAudioVolumeIndication( int userId , int volume );

    void onAppEnterBackgroundStatus( int uid , boolean isEnter );

    /**
     * Sets the local app's own background state, while onAppEnterBackgroundStatus carries that
     * state for a given uid; DataWindowView has a matching per-window method that swaps its
     * placeholder image.
     */
    void setAppEnterBackground( boolean enable );

    void onCollapseDataListViewByPoorNet(boolean needCollapse, boolean fromUserList);

    void openOrCloseScreenShare(boolean isOpen);

    //设置某个画面的输出模式
    void setRenderMode( int renderMode );

    //用于设置默认的数据列表视图布局
    void setVideoLayoutType( int videoLayoutType);

    //用于在UI被关时，设置主数据画面位置
    void switchContainerListPosition( int uid );


    //云课堂：主持人更换
    void onModifyHost(int oldHost, int host );
    //云课堂：主播更换
    void onModifyPresenter(int oldHost, int presenter );
    //云课堂：学生跟随主播模式、自由模式
    void onModifyFollowPresenter(int followMode);
    //云课堂：sync画版变更
    void onModifyMeetingSyncLayout(MtgSyncLayout layout);
    //云课堂：用于修改画面显示的名称
    void onModifyDisplayName( int userId , String displayName , String sourceId);
    //云课堂：用于修改视频源名称
    void onModifyVideoSourceName(int userId, String sourceId, String oldSourceName, String newSourceName);
    //云课堂：用于修改本地视频源名称
    void onLocalModifyVideoSourceName(String oldSourceName, String newSourceName, String sourceId);
    //***** 以下是学生订阅老师视频使用******
    void setSubscribeListener( IMtgUISubscribeListener listener );
    /**
     * 老师预览学生视频能力
     * */
    //以下为老师端出现的状态改变。
    void onModifyPermission( int userId , int enableState , int type , boolean selfOnline );
    void onModifyVideoPermission( int userId , String sourceId , int enableState , int type , boolean selfOnline );

    //设置一次画面停止分享的消息。
    void setStopScreenShareListener( IMtgStopScreenShareListener listener);

    void onModifyMeetingSynchr( int synchr );


    boolean isInEnterPureAudioMode();

    void setLayoutChangeListener( IMtgUILayoutChangeListener listener );
    void setDataFrameChangeListener( IMtgUIOnDataFrameChangeListener listener);

    /**
     * The video callback carries both the old and the new source name alongside the sourceId,
     * mirroring onModifyVideoSourceName.
     */
    interface IMtgUISubscribeListener{
        //云课堂：用于修改是否订阅
        void onModifySubscribeAudio( boolean isOpened , int userId, String sourceId);
        //云课堂：用于修改视频订阅
        void onModifySubscribeVideo( boolean isOpened ,int userId, String sourceId, String oldSourceName, String newSourceName);
    }

    //成员视图界面是否全屏
    interface IMtgUILayoutChangeListener{
        void onMtgListViewFullShow( boolean enable , int heightMeasureSpec );
    }

    //数据画面变化回调
    interface IMtgUIOnDataFrameChangeListener{
        //当接收到的是真实的画面显示时，DataWindowView 会回调此接口 receiveFrame
        void onReceiveViewChanged( MtgUIDataInfo dataInfo , boolean receiveFrame );
        //当画面的排序发生变化时，会回调此接口。
        void onOrderChanged( MtgUIDataInfo dataInfo );
    }

    //停止分享屏幕回调
    interface IMtgStopScreenShareListener{
        void onStopScreenShare();
    }
}
