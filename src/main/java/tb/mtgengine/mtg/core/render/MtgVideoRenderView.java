/*
 * Wraps a lazily created SurfaceView and turns its surface lifecycle, together with explicit
 * startPlay and stopPlay calls, into start, stop and window-update callbacks on a play listener.
 * Each callback carries the shared MtgRenderInfo, which holds the uid, profile, render mode and
 * render handle. Playback starts only when three conditions hold: startPlay has enabled the view,
 * the surface has been created, and it is not already playing. Whichever of startPlay or
 * surfaceCreated arrives last is the one that starts it. The private start and stop return 0 on
 * success or a code naming the first check that failed, and the public methods pass that code
 * through.
 */
package tb.mtgengine.mtg.core.render;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 真正播放视频的逻辑
 */
public class MtgVideoRenderView extends FrameLayout implements SurfaceHolder.Callback {

    private SurfaceView msurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;
    private boolean mbCreated = false;
    private IVideoRenderSurfaceViewListener mVideoSurfaceViewListener = null;
    private IVideoRenderPlayListener mVideoPlayListener = null;
    private boolean mbIsEnabled = false;
    private boolean mbIsPlay = false;
    /**
     * One instance goes to every listener callback, so the setters below change what later
     * callbacks see.
     */
    private MtgRenderInfo mMtgRenderInfo = new MtgRenderInfo(this);
    private Zoomer mZoomer;

    public MtgVideoRenderView(Context context ) {
        super(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag and holder are set before _startPlay because it checks both; when startPlay was
        // called earlier, this is where playback actually begins.
        mbCreated = true;
        mSurfaceHolder = holder;
        _startPlay();
        // The surface view listener hears of creation only while enabled, whereas destruction is
        // reported regardless.
        if(mbIsEnabled){
            if(mVideoSurfaceViewListener != null){
                mVideoSurfaceViewListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(mMtgRenderInfo);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
        // Size changes reach the play listener and the Zoomer only while enabled; the Zoomer needs
        // the new size to recompute the content size it clamps against.
        if(mbIsEnabled){
            if(mVideoPlayListener != null){
                mVideoPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(),mMtgRenderInfo);
            }
            if (mZoomer!=null){
                mZoomer.OnSurfaceChange(width,height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // Stopping runs while mbCreated is still true, because _stopPlay returns 5 without
        // notifying when the surface is not marked as created.
        _stopPlay();
        mbCreated = false;
        if(mVideoSurfaceViewListener != null){
            mVideoSurfaceViewListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(mMtgRenderInfo);
        }
    }

    public void setZOrderCanvas(boolean bOnToP){
        // Needs msurfaceView to be set, which happens only after startPlay. Re-adding the child
        // keeps the layout params it already carries.
        removeView(msurfaceView);
        addView(msurfaceView);
        msurfaceView.setZOrderMediaOverlay(bOnToP);
    }

    public boolean isSurfaceCreate(){
        return mbCreated;
    }

    public void setVideoPlayerSurfaceViewListener(IVideoRenderSurfaceViewListener listener){
        mVideoSurfaceViewListener = listener;
    }

    public void setVideoPlayListener(IVideoRenderPlayListener playListener){
        mVideoPlayListener = playListener;
    }

    public int startPlay(boolean bOnTop){
        // The surface view is created once and kept until stopPlay; later calls only re-enable the
        // view and retry the start.
        if(msurfaceView == null){
            msurfaceView = new SurfaceView(getContext());
            msurfaceView.getHolder().addCallback(this);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            if(bOnTop){
                msurfaceView.setZOrderMediaOverlay(true);
            }
            addView(msurfaceView,params);
        }
        mbIsEnabled = true;

        // Returns 6 while no surface holder has arrived yet; surfaceCreated then starts playback
        // once the surface exists.
        return _startPlay();
    }

    public int stopPlay(){
        // Stopping happens before the view is removed, so the stop callback still gets the current
        // surface. A later surfaceDestroyed finds mbIsPlay false and reports no second stop.
        int nRet =  _stopPlay();
        if(msurfaceView != null){
            removeAllViews();
            msurfaceView = null;
        }
        mbIsEnabled = false;
        return nRet;
    }

    public long getRender() {
        return mMtgRenderInfo.render;
    }

    public void setZoomer(Zoomer zoomer) {
        this.mZoomer = zoomer;
    }

    public Zoomer getZoomer() {
        return mZoomer;
    }

    public int getUid() {
        return mMtgRenderInfo.uid;
    }

    public void setUid(int uid) {
        this.mMtgRenderInfo.uid = uid;
    }

    public void setProfile(int profile) {
        mMtgRenderInfo.profile = profile;
    }

    public int getProfile() {
        return mMtgRenderInfo.profile;
    }

    public void setRenderMode(int renderMode){
        mMtgRenderInfo.renderMode = renderMode;
        // A mode change is pushed to the play listener only during playback on a live surface;
        // otherwise the stored mode reaches the listener with the next start callback.
        if(mbIsPlay){
            if(mbCreated){
                if(mVideoPlayListener != null){
                    mVideoPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(),mMtgRenderInfo);
                }
            }
        }
    }
    public int getRenderMode(){
        return mMtgRenderInfo.renderMode;
    }

    public void setInputRenderData(boolean bInputData){
        mMtgRenderInfo.inputRenderData = bInputData;
    }

    public boolean isInputRenderData(){
        return mMtgRenderInfo.inputRenderData;
    }


    public boolean isPlay(){
        return mbIsPlay;
    }

    private int _startPlay(){
        int nRet = 0;
        // do/while(false) lets each failed check break out with its own code, so the order of the
        // checks decides which code a caller sees when several fail.
        do{
            // Codes: 6 means no holder or no surface yet, 7 means not enabled by startPlay, 5
            // means the surface is not created, and 2 means already playing.
            if(mSurfaceHolder == null || mSurfaceHolder.getSurface() == null){
                nRet = 6;
                break;
            }
            if(!mbIsEnabled){
                nRet = 7;
                break;
            }
            if(!mbCreated){
                nRet = 5;
                break;
            }
            if(mbIsPlay){
                nRet = 2;
                break;
            }
            if(mVideoPlayListener != null){
                mVideoPlayListener.IVideoPlayListener_OnMediaStartPlayVideo(mSurfaceHolder.getSurface(),mMtgRenderInfo);
            }
            // Set even when no play listener is registered, so a listener added later gets no
            // start callback until a stop has cleared this flag.
            mbIsPlay = true;
        } while(false);

        return nRet;
    }

    private int _stopPlay(){
        int nRet = 0;
        do{
            // Codes: 5 means the surface is not created, and 3 means not playing.
            if(!mbCreated){
                nRet = 5;
                break;
            }
            if(!mbIsPlay){
                nRet = 3;
                break;
            }
            if(mVideoPlayListener != null){
                mVideoPlayListener.IVideoPlayListener_OnMediaStopPlayVideo(mSurfaceHolder.getSurface(),mMtgRenderInfo);
            }
            mbIsPlay = false;
        } while (false);
        return  nRet;
    }

}
