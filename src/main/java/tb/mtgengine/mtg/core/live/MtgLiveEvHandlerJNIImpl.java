/*
 * Relays live-streaming events to an IMtgLiveEvHandler on the Android main thread. Each callback
 * first checks that a target is set. If the caller is already on the main looper's thread, it
 * calls the target at once. Otherwise it posts a Runnable to mMainHandler, and that Runnable reads
 * the target again when it runs. destroyRes drops every queued Runnable and nulls both fields,
 * after which each callback does nothing.
 */
package tb.mtgengine.mtg.core.live;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgLiveEvHandler;
import tb.mtgengine.mtg.live.MtgLiveTranscoding;

public final class MtgLiveEvHandlerJNIImpl implements
        IMtgLiveEvHandlerJNI
{
    /**
     * Bound to the main looper, so Runnables posted here run one at a time on the UI thread in the
     * order they were posted; set to null by destroyRes.
     */
    Handler mMainHandler = new Handler ( Looper.getMainLooper() );

    /**
     * Receives every forwarded event; it is null once destroyRes has run, which turns each
     * callback into a no-op.
     */
    IMtgLiveEvHandler mMtgLiveEvHandler;

    public MtgLiveEvHandlerJNIImpl ( IMtgLiveEvHandler mtgLiveEvHandler )
    {
        mMtgLiveEvHandler = mtgLiveEvHandler;
    }

    /**
     * Call at most once: the first line dereferences mMainHandler, and the second line sets it to
     * null.
     */
    public final void destroyRes()
    {
        // A null token removes every pending callback and message, so events queued before
        // teardown never reach the target.
        mMainHandler.removeCallbacksAndMessages ( null );
        mMainHandler = null;

        mMtgLiveEvHandler = null;
    }

    @Override
    public final void onLiveStateChanged ( int state, int error )
    {
        // Checked on the caller's thread; when the target is null the event is discarded rather
        // than queued.
        if ( null != mMtgLiveEvHandler )
        {
            // On the main thread the target runs synchronously, so this event can be delivered
            // before events from other threads that are still waiting in the queue.
            if ( _isMainThread() )
            {
                mMtgLiveEvHandler.onLiveStateChanged ( state, error );
            }
            else
            {
                // The field is read once into a local, so the null check and the post use the same
                // handler even if destroyRes clears the field in between.
                Handler mainHandler = mMainHandler;
                if ( null != mainHandler )
                mainHandler.post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Re-read when the Runnable runs, because destroyRes may have cleared the
                        // target after the event was queued; a Runnable posted after the queue was
                        // cleared still reaches this check and is skipped.
                        IMtgLiveEvHandler evHandler = mMtgLiveEvHandler;
                        if ( null != evHandler )
                            evHandler.onLiveStateChanged ( state, error );
                    }
                } );
            }
        }
    }

    @Override
    public final void onLiveProfile ( String profile )
    {
        if ( null != mMtgLiveEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgLiveEvHandler.onLiveProfile ( profile );
            }
            else
            {
                Handler mainHandler = mMainHandler;
                if ( null != mainHandler )
                mainHandler.post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        IMtgLiveEvHandler evHandler = mMtgLiveEvHandler;
                        if ( null != evHandler )
                            evHandler.onLiveProfile ( profile );
                    }
                } );
            }
        }
    }

    @Override
    public final void onLiveLayoutType ( int sizeType )
    {
        if ( null != mMtgLiveEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgLiveEvHandler.onLiveLayoutType ( sizeType );
            }
            else
            {
                Handler mainHandler = mMainHandler;
                if ( null != mainHandler )
                mainHandler.post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        IMtgLiveEvHandler evHandler = mMtgLiveEvHandler;
                        if ( null != evHandler )
                            evHandler.onLiveLayoutType ( sizeType );
                    }
                } );
            }
        }
    }

    @Override
    public final void onLiveLayoutInfo ( String layoutInfo )
    {
        if ( null != mMtgLiveEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgLiveEvHandler.onLiveLayoutInfo ( layoutInfo );
            }
            else
            {
                Handler mainHandler = mMainHandler;
                if ( null != mainHandler )
                mainHandler.post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        IMtgLiveEvHandler evHandler = mMtgLiveEvHandler;
                        if ( null != evHandler )
                            evHandler.onLiveLayoutInfo ( layoutInfo );
                    }
                } );
            }
        }
    }

    /**
     * Same dispatch as onLiveStateChanged; the transcoding object is queued by reference, so the
     * target sees any change made to it before the Runnable runs.
     */
    @Override
    public final void onLiveTranscoding(MtgLiveTranscoding transcoding) {
        if ( null != mMtgLiveEvHandler )
        {
            if ( _isMainThread() )
            {
                mMtgLiveEvHandler.onLiveTranscoding ( transcoding );
            }
            else
            {
                Handler mainHandler = mMainHandler;
                if ( null != mainHandler )
                mainHandler.post ( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        IMtgLiveEvHandler evHandler = mMtgLiveEvHandler;
                        if ( null != evHandler )
                            evHandler.onLiveTranscoding ( transcoding );
                    }
                } );
            }
        }
    }

    /**
     * True only when the calling thread's looper is the main looper; a thread without a looper
     * gets null from myLooper and so counts as off the main thread.
     */
    private final boolean _isMainThread()
    {
        return ( Looper.getMainLooper() == Looper.myLooper() );
    }
}
