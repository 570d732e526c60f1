/*
 * Abstract base for meeting-control callbacks whose methods all have empty bodies, so a subclass
 * overrides only the events it handles and drops the rest. Because it is a class rather than an
 * interface, a callback added here does not break existing subclasses. User ids arrive as int in
 * most callbacks but as String in the video-permission, display-name and request-video-permission
 * events, so a handler cannot assume one id type across methods.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.sync.MtgSyncLayout;

public abstract class IMtgControlEvHandler {
    public void onModifyHost(int fromuid, int touid) {
    }

    public void onModifyPresenter(int fromuid, int touid) {
    }

    public void onModifySyncer(int fromuid, int touid) {
    }

    public void onModifyGlobalPermission(int result, int permission) {
    }

    public void onModifyGlobalPresenterPermission(int result, int permission) {
    }

    public void onModifyPermission(int fromuid, int touid, int permission, boolean onoff) {
    }

    /**
     * fromuid is an int while touid is a String, so the two ids cannot be compared directly.
     */
    public void onModifyVideoPermission(int fromuid, String touid, int type, int permission, boolean onoff) {
    }

    public void onModifyDisplayName(int type, String uid, String displayName) {
    }

    public void onModifyReqVideoPermission(int uid, String anotherUid, int type, int permission) {
    }

    public void onModifyReqPermission(int uid, int type, int permission) {
    }

    public void onModifyMeetingStatus(int uid, int status) {
    }

    public void onModifyGlobalControl(int uid, int modify) {
    }

    public void onModifyMeetingSyncType(int result) {
    }

    public void onModifyFollowPresenterType(int result) {
    }

    /**
     * The layout arrives as a MtgSyncLayout object rather than as the plain int or String values
     * the other callbacks use.
     */
    public void onModifyMeetingSyncLayout(MtgSyncLayout layout) {
    }

    public void onKickOut(int extra) {
    }

    public void onCheckHostPwdResult(int result) {
    }

    public void onLocalVideoToOpenByHost(int result, String videoAttr) {
    }

    public void onLocalVideoToCloseByHost(int result, String videoAttr) {
    }

    public void onLocalAudioToOpenByHost(int result, boolean onoff) {
    }

    public void onLocalAudioToCloseByHost(int result, boolean onoff) {
    }
    /**
     * Unlike the other callbacks here, the user id arrives as a long.
     */
    public void onHandsUpStatus(int status,boolean onoff,long uid) {
    }
    /**
     * 切换App前后台状态
     *
     * @param status     状态值
     * @param background 是否显示在前台
     */
    public void onAppEnterBackgroundStatus(int status, boolean background) {
    }

    public void onModifyMeetingAntPermission(int uid, boolean enable){
    }

    public void onModifyMeetingShareDataPermission(int uid, boolean enable) {
    }

    /**
     * Lock state comes in three forms: a boolean here and int codes in onLockMeeting and
     * onUnlockMeeting.
     */
    public void onLockMeetingStatus(boolean lockStatus) {
    }

    public void onLockMeeting(int lockStatus) {
    }

    public void onUnlockMeeting(int lockStatus) {
    }

    public void onSendSortedUserList(int result) {
    }

    /**
     * The queried list is delivered as one string, which the receiver has to parse itself.
     */
    public void onQuerySortedUserList(String events) {
    }
}
