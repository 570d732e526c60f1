/*
 * Forwards each callback, with its arguments unchanged, to the IEduControlEvHandler given at
 * construction, and always delivers it on the Android main thread. A callback drops the event when
 * no target is set. If the caller is on the main looper's thread, it calls the target at once;
 * otherwise it hands a Runnable to _post. _post queues a wrapper on mMainHandler that runs the
 * Runnable only if the target is still set at that moment. destroyRes clears the queue and nulls
 * both fields, which silences events queued before or during teardown.
 */
package tb.mtgengine.mtg.core.mtgctrl;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IEduControlEvHandler;

public final class EduControlEvHandlerJNIImpl implements
        IEduControlEvHandlerJNI
{
    /**
     * Main-looper handler that only _post uses; once destroyRes sets it to null, _post discards
     * events.
     */
    Handler mMainHandler = new Handler ( Looper.getMainLooper() );

    /**
     * Receives every forwarded event; it is read on the caller's thread by each callback and again
     * on the main thread by the _post wrapper.
     */
    IEduControlEvHandler mEduControlEvHandler;

    public EduControlEvHandlerJNIImpl ( IEduControlEvHandler evHandler )
    {
        mEduControlEvHandler = evHandler;
    }

    /**
     * Call at most once, since it dereferences mMainHandler before nulling it. Clearing the queue
     * before nulling the target stops queued events, and the target check in _post covers any
     * Runnable posted after the clear.
     */
    public final void destroyRes()
    {
        // A null token removes every pending Runnable on this handler, including wrappers that
        // _post has not run yet.
        mMainHandler.removeCallbacksAndMessages ( null );
        mMainHandler = null;

        mEduControlEvHandler = null;
    }

    @Override
    public final void onCallRollHostOpen ( int errorCode, String failedUids )
    {
        // This first check runs on the caller's thread; for queued delivery, _post checks the
        // target again on the main thread just before this Runnable runs.
        if ( null != mEduControlEvHandler )
        {
            // When called on the main thread, the target runs synchronously and can overtake
            // events from other threads that are still queued.
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onCallRollHostOpen ( errorCode, failedUids );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reads the field without its own check, relying on the _post wrapper
                        // having just checked it on the same main thread.
                        mEduControlEvHandler.onCallRollHostOpen ( errorCode, failedUids );
                    }
                } );
            }
        }
    }

    /**
     * Both uid strings are captured by reference when the event arrives and reach the target as
     * the same objects.
     */
    @Override
    public final void onCallRollStart ( int errorCode, String sourceUid, String callRollUid )
    {
        if ( null != mEduControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onCallRollStart ( errorCode, sourceUid, callRollUid );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mEduControlEvHandler.onCallRollStart ( errorCode, sourceUid, callRollUid );
                    }
                } );
            }
        }
    }

    @Override
    public final void onCallRollStop ( int errorCode )
    {
        if ( null != mEduControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onCallRollStop ( errorCode );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mEduControlEvHandler.onCallRollStop ( errorCode );
                    }
                } );
            }
        }
    }

    @Override
    public final void onExaminationHostOpen ( int errorCode, String failedUids )
    {
        if ( null != mEduControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onExaminationHostOpen ( errorCode, failedUids );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mEduControlEvHandler.onExaminationHostOpen ( errorCode, failedUids );
                    }
                } );
            }
        }
    }

    /**
     * Same three-string shape as onCallRollStart; the third argument travels under the name
     * callRollUid and is passed on unchanged.
     */
    @Override
    public final void onExaminationStart ( int errorCode, String sourceUid, String callRollUid )
    {
        if ( null != mEduControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onExaminationStart ( errorCode, sourceUid, callRollUid );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mEduControlEvHandler.onExaminationStart ( errorCode, sourceUid, callRollUid );
                    }
                } );
            }
        }
    }

    @Override
    public final void onExaminationStop ( int errorCode )
    {
        if ( null != mEduControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onExaminationStop ( errorCode );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mEduControlEvHandler.onExaminationStop ( errorCode );
                    }
                } );
            }
        }
    }

    /**
     * state is a long captured by value, so a queued delivery carries the value from the moment of
     * the call.
     */
    @Override
    public final void onMeetingState ( int errorCode, long state )
    {
        if ( null != mEduControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onMeetingState ( errorCode, state );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mEduControlEvHandler.onMeetingState ( errorCode, state );
                    }
                } );
            }
        }
    }

    /**
     * The boolean reaches the target exactly as given; this class keeps no lock state of its own.
     */
    @Override
    public final void onLockScreen ( boolean lock )
    {
        if ( null != mEduControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onLockScreen ( lock );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mEduControlEvHandler.onLockScreen ( lock );
                    }
                } );
            }
        }
    }

    /**
     * permission is forwarded as a raw int; nothing here checks its range.
     */
    @Override
    public final void onChatPermission ( int permission )
    {
        if ( null != mEduControlEvHandler )
        {
            if ( _isMainThread() )
            {
                mEduControlEvHandler.onChatPermission ( permission );
            }
            else
            {
                _post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mEduControlEvHandler.onChatPermission ( permission );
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
            // After destroyRes the handler is gone, so the event is dropped silently instead of
            // being queued.
            return;
        }
        handler.post ( new Runnable()
        {
            @Override
            public void run()
            {
                // Evaluated on the main thread when the wrapper runs; it is false after
                // destroyRes, so events queued before teardown are skipped.
                if ( null != mEduControlEvHandler )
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
