/*
 * Contract of the participant list: the meeting engine's events (joins, leaves, host and presenter
 * changes, permissions, audio and video status and volume, raised hands) go in through the on*
 * methods, while queries such as getUserInfoByUid, isHost and getTalkingUsersNames read the list's
 * state back. Popups the module wants displayed are handed out through
 * IMtgUIUserListModuleListener.
 */
package tb.mtguiengine.mtgui.module.userlist;

import java.util.List;

import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/**
 * 参会成员列表模块接口
 */
public interface IMtgUIUserListModuleKit {

    /**
     * 请求显示弹出窗口内容 (用户权限申请, 更多操作, 申请权限)
     */
    interface IMtgUIUserListModuleListener {
        void onPopupViewShow(MtgUIBasePopupContent popupContent);
    }

    void initModule();

    void unInitModule();

    void setUserListModuleListener(IMtgUIUserListModuleListener listener);

    void setAudioNumber(int audioNumber);

    void setOption(int key, Object option);

    MtgUIBasePopupContent getPopupContent();

    MtgUIUser getSelfUserInfo();

    List<MtgUIUser> getUsersList();

    List<String> getTalkingUsersNames(int[] uids);

    MtgUIUser getUserInfoByUid(int uid);

    boolean isHost(int uid);

    boolean isPresenter(int uid);

    void destroyView();

    void onJoinMeetingSuccess(int uid, byte clientType, String userDisplayName, String userName, byte userType);

    void onLeaveMeeting();

    void onUserJoin(int uid, byte clientType, String userDisplayName, String userName, byte userType);

    void onUserLeave(int uid, long cause);

    void onModifyHost(int oldUid, int newUid);

    void onModifyPresenter(int oldUid, int newUid);

    void onModifyDisplayName(int uid, String oldDisplayName, String newDisplayName);

    void onModifyGlobalPermission(int oldGlobalPermission, int newGlobalPermission);

    void onModifyPermission(int uid, int oldPermission, int newPermission);

    /**
     * Video rights are kept per source: each sourceID of a user carries its own permission and
     * request value, unlike audio, which has one value per user.
     */
    void onModifyVideoPermission(int uid, String sourceID, int oldVideoPermission, int newVideoPermission);

    void onModifyReqPermission(int uid, int oldReqPermission, int newReqPermission);

    void onModifyReqVideoPermission(int uid, String sourceID, int oldReqVideoPermission, int newReqVideoPermission);

    void onAudioOpenFailedByAudioMax(int uid);

    void onVideoOpenFailedByVideoMax(int uid);

    void onLocalAudioStatus(int status);

    void onLocalVideoStatus(String sourceID, int status);

    void onRemoteAudioStatus(int uid, int status);

    void onRemoteVideoStatus(int uid, String sourceID, int status);

    void onRecordVolumeIndication(int recordVolume);

    void onUserAudioVolumeIndication(int uid, int volume);

    void onModifyVideoSourceName(int uid, String sourceID, String oldSourceName, String newSourceName);

    /**
     * Same as onModifyVideoSourceName but with no uid, since the source belongs to the local user.
     */
    void onLocalModifyVideoSourceName(String sourceID, String oldSourceName, String newSourceName);

    void onHandsUpStatus(int uid, boolean handup, long timeStamp);

    void onMeetingReady();

    void onQuerySortedUserList(String userlist);
}
