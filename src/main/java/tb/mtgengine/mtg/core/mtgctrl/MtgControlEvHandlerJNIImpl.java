/*
 * Delivers meeting-control events, such as host, presenter and permission changes, kick-out, and
 * meeting-lock results, to the IMtgControlEvHandler given at construction, always on the Android
 * main thread. Each callback drops the event when no target is set. If the caller is on the main
 * looper's thread, it calls the target at once; otherwise it queues a Runnable through _post.
 * _post posts a wrapper to mMainHandler that runs the Runnable only if the target is still set, so
 * destroyRes, which clears the queue and nulls both fields, stops all later delivery. Arguments
 * are captured when the event arrives and passed on unchanged.
 */
package tb.mtgengine.mtg.core.mtgctrl;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgControlEvHandler;
import tb.mtgengine.mtg.sync.MtgSyncLayout;

public final class MtgControlEvHandlerJNIImpl implements
        IMtgControlEvHandlerJNI
{
    /**
     * Main-looper handler whose Runnables run one at a time on the UI thread, in the order they
     * were posted; it is null after destroyRes, which makes _post discard events.
     */
    Handler mMainHandler = new Handler ( Looper.getMainLooper() );

    /**
     * Receives every forwarded event; it is read by each callback on the caller's thread and again
     * by the _post wrapper on the main thread.
     */
    IMtgControlEvHandler mMtgControlEvHandler;

    public MtgControlEvHandlerJNIImpl ( IMtgControlEvHandler evHandler )
    {
        mMtgControlEvHandler = evHandler;
    }

    /**
     * Call at most once: the first line dereferences mMainHandler, and the next line sets it to
     * null.
     */
    public final void destroyRes()
    {
        // A null token clears every queued Runnable of this handler, including _post wrappers that
        // have not run yet.
        mMainHandler.removeCallbacksAndMessages ( null );
        mMainHandler = null;

        // Nulled last; a wrapper posted after the clear above still finds this null and skips its
        // Runnable.
        mMtgControlEvHandler = null;
    }

    @Override
    public final void onModifyHost ( int uid, int hostUid )
    {
        // Checked on the caller's thread; when the target is null the event is discarded rather
        // than queued.
        if ( null != mMtgControlEvHandler )
        {
            // On the main thread the target runs synchronously, so it can run before events from
            // other threads that are still queued.
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyHost ( uid, hostUid );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // No check of its own is needed: the _post wrapper checks the field on the
                        // same main thread immediately before calling run.
                        mMtgControlEvHandler.onModifyHost ( uid, hostUid );
                    }
                } );
            }
        }
    }

    @Override
    public final void onModifyPresenter ( int uid, int presenterUid )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyPresenter ( uid, presenterUid );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyPresenter ( uid, presenterUid );
                    }
                } );
            }
        }
    }

    @Override
    public final void onModifySyncer ( int uid, int syncerUid )
    {
        if ( null != mMtgControlEvHandler ) {
            if ( _isMainThread() ) {
                mMtgControlEvHandler.onModifySyncer ( uid, syncerUid );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run() {
                        mMtgControlEvHandler.onModifySyncer ( uid, syncerUid );
                    }
                } );
            }
        }
    }

    /**
     * perm and permValue are forwarded as raw ints in the same order; nothing here validates them.
     */
    @Override
    public final void onModifyGlobalPermission ( int perm, int permValue )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyGlobalPermission ( perm, permValue );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyGlobalPermission ( perm, permValue );
                    }
                } );
            }
        }
    }

    @Override
    public final void onModifyGlobalPresenterPermission ( int perm, int permValue )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyGlobalPresenterPermission ( perm, permValue );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyGlobalPresenterPermission ( perm, permValue );
                    }
                } );
            }
        }
    }

    /**
     * all is a boolean passed through untouched; uid, perm and permValue are captured as they were
     * at call time.
     */
    @Override
    public final void onModifyPermission ( int uid, int perm, int permValue, boolean all )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyPermission ( uid, perm, permValue, all );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyPermission ( uid, perm, permValue, all );
                    }
                } );
            }
        }
    }

    /**
     * deviceId is a String reference captured by the Runnable, so it reaches the target as the
     * same object.
     */
    @Override
    public final void onModifyVideoPermission ( int uid, String deviceId,
                                                int perm, int permValue,
                                                boolean all )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyVideoPermission ( uid,
                        deviceId, perm, permValue, all );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyVideoPermission ( uid,
                                deviceId, perm, permValue, all );
                    }
                } );
            }
        }
    }

    /**
     * Both display names travel as String references; a null name is passed on as null, since
     * nothing here reads them.
     */
    @Override
    public final void onModifyDisplayName( int forUid, String forDisplayName, String operatorDisplayName )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyDisplayName( forUid, forDisplayName, operatorDisplayName  );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyDisplayName( forUid, forDisplayName, operatorDisplayName );
                    }
                } );
            }
        }
    }

    /**
     * Carries deviceId in addition to what onModifyReqPermission carries; op, perm and permValue
     * keep their order when forwarded.
     */
    @Override
    public final void onModifyReqVideoPermission ( int op, String deviceId,
                                                   int perm, int permValue )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyReqVideoPermission ( op, deviceId,
                        perm, permValue );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyReqVideoPermission ( op, deviceId,
                                perm, permValue );
                    }
                } );
            }
        }
    }

    @Override
    public final void onModifyReqPermission ( int op, int perm, int permValue )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyReqPermission ( op, perm, permValue );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyReqPermission ( op, perm, permValue );
                    }
                } );
            }
        }
    }

    /**
     * optUid is forwarded alongside status unchanged, so the target receives both values exactly
     * as the caller gave them.
     */
    @Override
    public final void onModifyMeetingStatus ( int status, int optUid )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyMeetingStatus ( status, optUid );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyMeetingStatus ( status, optUid );
                    }
                } );
            }
        }
    }

    @Override
    public final void onModifyGlobalControl ( int status, int optUid )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyGlobalControl ( status, optUid );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyGlobalControl ( status, optUid );
                    }
                } );
            }
        }
    }

    /**
     * syncType is forwarded as a raw int without any range check.
     */
    @Override
    public final void onModifyMeetingSyncType ( int syncType )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyMeetingSyncType ( syncType );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyMeetingSyncType ( syncType );
                    }
                } );
            }
        }
    }

    @Override
    public final void onModifyFollowPresenterType ( int type )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyFollowPresenterType ( type );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyFollowPresenterType ( type );
                    }
                } );
            }
        }
    }

    /**
     * syncLayout is queued by reference, so the target sees any change made to that object between
     * this call and the Runnable running.
     */
    @Override
    public final void onModifyMeetingSyncLayout ( MtgSyncLayout syncLayout )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyMeetingSyncLayout ( syncLayout );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyMeetingSyncLayout ( syncLayout );
                    }
                } );
            }
        }
    }

    /**
     * Follows the same path as every other callback; this method does not call destroyRes, so
     * teardown still has to be done separately.
     */
    @Override
    public final void onKickOut ( int optUid )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onKickOut ( optUid );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onKickOut ( optUid );
                    }
                } );
            }
        }
    }

    /**
     * Only the error code is forwarded; the int travels unchanged.
     */
    @Override
    public final void onCheckHostPwdResult ( int error )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onCheckHostPwdResult ( error );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onCheckHostPwdResult ( error );
                    }
                } );
            }
        }
    }

    /**
     * The parameter is called opUid here and uid in the interface; Java matches parameters by
     * position, so the value passes through the same way.
     */
    @Override
    public final void onLocalVideoToOpenByHost ( int opUid, String deviceId )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onLocalVideoToOpenByHost ( opUid, deviceId );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onLocalVideoToOpenByHost ( opUid, deviceId );
                    }
                } );
            }
        }
    }

    @Override
    public final void onLocalVideoToCloseByHost ( int opUid, String deviceId )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onLocalVideoToCloseByHost ( opUid, deviceId );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onLocalVideoToCloseByHost ( opUid, deviceId );
                    }
                } );
            }
        }
    }

    @Override
    public final void onLocalAudioToOpenByHost ( int opUid, boolean open )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onLocalAudioToOpenByHost ( opUid, open );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onLocalAudioToOpenByHost ( opUid, open );
                    }
                } );
            }
        }
    }

    /**
     * The boolean is called close here and open in the interface; only position matters, so the
     * target receives the same value.
     */
    @Override
    public final void onLocalAudioToCloseByHost ( int opUid, boolean close )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onLocalAudioToCloseByHost ( opUid, close );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onLocalAudioToCloseByHost ( opUid, close );
                    }
                } );
            }
        }
    }

    /**
     * ts is captured at call time, so a queued delivery keeps the original timestamp rather than
     * the time the main thread runs it.
     */
    @Override
    public final void onHandsUpStatus ( int targetUid, boolean handsUp, long ts )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onHandsUpStatus ( targetUid, handsUp, ts );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onHandsUpStatus ( targetUid, handsUp, ts );
                    }
                } );
            }
        }
    }

    /**
     * enterBackground is captured by value; if several of these events are queued, they reach the
     * target in the order they were posted.
     */
    @Override
    public final void onAppEnterBackgroundStatus ( int targetUid, boolean enterBackground )
    {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onAppEnterBackgroundStatus ( targetUid, enterBackground );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onAppEnterBackgroundStatus ( targetUid, enterBackground );
                    }
                } );
            }
        }
    }

    /**
     * uid and antPermission are forwarded unchanged, in the same order as they arrived.
     */
    @Override
    public final void onModifyMeetingAntPermission(int uid, boolean antPermission) {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyMeetingAntPermission( uid, antPermission );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyMeetingAntPermission( uid, antPermission );
                    }
                } );
            }
        }
    }

    /**
     * Declares its parameters final, as the methods after it do; the other methods rely on their
     * parameters being effectively final so the anonymous Runnable can capture them.
     */
    @Override
    public final void onModifyMeetingShareDataPermission(final int dataType, final boolean shareDataPermission) {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onModifyMeetingShareDataPermission( dataType, shareDataPermission );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onModifyMeetingShareDataPermission( dataType, shareDataPermission );
                    }
                } );
            }
        }
    }

    @Override
    public final void onLockMeetingStatus(final boolean lock) {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onLockMeetingStatus( lock );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onLockMeetingStatus( lock );
                    }
                } );
            }
        }
    }

    /**
     * lockError is passed through as a raw int; nothing here treats any particular value as
     * success.
     */
    @Override
    public final void onLockMeeting(final int lockError) {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onLockMeeting( lockError );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onLockMeeting( lockError );
                    }
                } );
            }
        }
    }

    /**
     * Same path as onLockMeeting, but it forwards unlockError to the target's unlock callback.
     */
    @Override
    public final void onUnlockMeeting(final int unlockError) {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onUnlockMeeting( unlockError );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onUnlockMeeting( unlockError );
                    }
                } );
            }
        }
    }

    /**
     * error is forwarded as a raw int on the same dispatch path as the other callbacks.
     */
    @Override
    public final void onSendSortedUserList(final int error) {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onSendSortedUserList( error );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onSendSortedUserList( error );
                    }
                } );
            }
        }
    }

    /**
     * queriedUserList is passed on as one String; nothing here parses or checks it.
     */
    @Override
    public final void onQuerySortedUserList(final String queriedUserList) {
        if ( null != mMtgControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgControlEvHandler.onQuerySortedUserList( queriedUserList );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMtgControlEvHandler.onQuerySortedUserList( queriedUserList );
                    }
                } );
            }
        }
    }

    /**
     * Posts a wrapper instead of r itself, so the check that the target is still set happens in
     * one place for every callback.
     */
    private void _post ( final Runnable r )
    {
        // The field is read once into a local, so the null check and the post use the same handler
        // object.
        final Handler handler = mMainHandler;
        if ( null == handler )
        {
            // After destroyRes the handler is null, so the event is dropped without being queued.
            return;
        }
        handler.post ( new Runnable()
        {
            @Override
            public void run()
            {
                // Evaluated on the main thread when the wrapper runs; it is false after
                // destroyRes, so events queued before teardown are skipped.
                if ( null != mMtgControlEvHandler )
                {
                    r.run();
                }
            }
        } );
    }

    /**
     * True only when the current thread's looper is the main looper; a thread without a looper
     * counts as off the main thread.
     */
    private final boolean _isMainThread()
    {
        return ( Looper.getMainLooper() == Looper.myLooper() );
    }
}
