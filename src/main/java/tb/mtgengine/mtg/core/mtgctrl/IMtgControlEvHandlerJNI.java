/*
 * Declares the meeting-control callbacks that MtgControlEvHandlerJNIImpl implements. That class
 * forwards each one, with the same arguments in the same order, to the same-named method of
 * IMtgControlEvHandler. Every method returns void, so any outcome is reported only through those
 * downstream calls.
 */
package tb.mtgengine.mtg.core.mtgctrl;

import tb.mtgengine.mtg.sync.MtgSyncLayout;

public interface IMtgControlEvHandlerJNI
{
    void onModifyHost ( int uid, int hostUid );

    void onModifyPresenter ( int uid, int presenterUid );

    void onModifySyncer ( int uid, int syncerUid );

    void onModifyGlobalPermission ( int perm, int permValue );

    void onModifyGlobalPresenterPermission ( int perm, int permValue );

    void onModifyPermission ( int uid, int perm, int permValue, boolean all );

    void onModifyVideoPermission ( int uid, String deviceId, int perm, int permValue, boolean all );

    void onModifyDisplayName( int forUid, String forDisplayName, String operatorDisplayName );

    void onModifyReqPermission ( int op, int perm, int permValue );

    void onModifyReqVideoPermission ( int op, String deviceId, int perm, int permValue );

    void onModifyMeetingStatus ( int status, int optUid );

    void onModifyGlobalControl ( int status, int optUid );

    void onModifyMeetingSyncType ( int syncType );

    void onModifyFollowPresenterType ( int type );

    /**
     * The only callback that takes an object; the implementation passes this MtgSyncLayout
     * reference on without copying it.
     */
    void onModifyMeetingSyncLayout ( MtgSyncLayout syncLayout );

    void onKickOut ( int optUid );

    void onCheckHostPwdResult ( int error );

    void onLocalVideoToOpenByHost ( int uid, String deviceId );

    void onLocalVideoToCloseByHost ( int uid, String deviceId );

    void onLocalAudioToOpenByHost ( int uid, boolean open );

    void onLocalAudioToCloseByHost ( int uid, boolean open );

    /**
     * ts is a long, unlike the int uids, and is forwarded unchanged.
     */
    void onHandsUpStatus ( int uid, boolean handsUp, long ts );

    void onAppEnterBackgroundStatus ( int uid, boolean enter );

    void onModifyMeetingAntPermission( int uid, boolean hasPermission );

    void onModifyMeetingShareDataPermission( int uid, boolean hasPermission );

    void onLockMeetingStatus ( boolean lock );

    void onLockMeeting ( int lockError );

    void onUnlockMeeting ( int unlockError );

    void onSendSortedUserList ( int error );

    /**
     * The queried list arrives as a single String, which is passed on unparsed.
     */
    void onQuerySortedUserList ( String queriedUserList );
}
