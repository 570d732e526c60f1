/*
 * Hosts a lazily created SurfaceView and turns its surface lifetime into play events for two
 * optional listeners. Three flags drive it. mbIsEnabled is set by startPlay and cleared by
 * stopPlay; mbCreated spans surfaceCreated to surfaceDestroyed; mbIsPlay records that a start was
 * sent without a matching stop. Playback starts once the view is enabled and the surface exists,
 * whichever comes last. It stops on stopPlay or when the surface is destroyed. Listener calls
 * receive the one mRenderInfo instance, which the uid, profile, render mode and input setters
 * change in place.
 */
package tb.sccengine.scc.core.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class SccVideoRenderView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * What the view hands its listeners: the native render handle (0 = none), the uid, profile and
     * render mode of the stream, and whether the view takes data.
     */
    public static class SccRenderInfo {
        public long render;
        public int uid;
        public int profile;
        public int renderMode;
        public boolean inputRenderData;

        /**
         * The view argument is not used; all fields start at their defaults, 0 and false.
         */
        SccRenderInfo(SccVideoRenderView view) {
        }
    }

    /**
     * Surface lifetime of an enabled view.
     */
    public interface IVideoRenderSurfaceViewListener {
        void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(SccRenderInfo renderInfo);

        void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(SccRenderInfo renderInfo);
    }

    /**
     * Playback on the view's surface: start, a new window size or mode, stop.
     */
    public interface IVideoRenderPlayListener {
        void IVideoPlayListener_OnMediaStartPlayVideo(Surface surface, SccRenderInfo renderInfo);

        void IVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, SccRenderInfo renderInfo);

        void IVideoPlayListener_OnMediaStopPlayVideo(Surface surface, SccRenderInfo renderInfo);
    }

    private SurfaceView msurfaceView = null;
    private SurfaceHolder      mSurfaceHolder  = null;


    /**
     * True from surfaceCreated until surfaceDestroyed; _startPlay and _stopPlay do nothing while
     * it is false.
     */
    private boolean mbCreated = false;
    private IVideoRenderSurfaceViewListener mVideoSurfaceViewListener = null;
    private IVideoRenderPlayListener mVideoPlayListener = null;

    private boolean mbIsEnabled = false;
    /**
     * Set only by a successful _startPlay and cleared only by a successful _stopPlay, so start and
     * stop reach the play listener in pairs.
     */
    private boolean mbIsPlay = false;
    private SccRenderInfo mRenderInfo = new SccRenderInfo(this);
    private Zoomer mZoomer;

    public SccVideoRenderView(Context context) {
        super(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        //surface创建
        mbCreated = true;
        mSurfaceHolder = sh;

        // Covers a startPlay that ran before the surface existed: that call returned 6, and this
        // call sends the start event now that the holder and flag are set.
        _startPlay();

        //关闭画面显示的情况
        if (mbIsEnabled && null != mVideoSurfaceViewListener) {
            mVideoSurfaceViewListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(mRenderInfo);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, int width, int height) {
        mSurfaceHolder = sh;
        if (mbIsEnabled) {
            //surface尺寸变化
            if (null != mVideoPlayListener) {
                mVideoPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mRenderInfo);
            }
            if (mZoomer != null) {
                mZoomer.OnSurfaceChange(width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        //surface destroy
        mSurfaceHolder = sh;
        // Stop is sent while mbCreated is still true, because _stopPlay returns 5 without
        // notifying once it is false.
        _stopPlay();
        mbCreated = false;
        if (null != mVideoSurfaceViewListener) {
            //通知业务，该窗口的surface已销毁，不得再访问
            mVideoSurfaceViewListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(mRenderInfo);
        }
    }

    /*
    * 调整msurfaceView在FrameLayout中的层级（z索引顺序）
    * @param onTop：true msurfaceView图像覆盖在上一层；false msurfaceView图像在当前层且在上一层之下
    * */
    public void setZOrderCanvas(boolean onTop) {
        if (msurfaceView == null) {
            return;
        }
        // Removing and re-adding moves the surface view to the end of the child list, so it is
        // drawn above its siblings, before its media-overlay flag is changed.
        removeView(msurfaceView);
        addView(msurfaceView);
        msurfaceView.setZOrderMediaOverlay(onTop);
    }

    public boolean isSurfaceCreate() {
        return mbCreated;
    }

    public void setVideoPlayerSurfaceViewListener(IVideoRenderSurfaceViewListener listener) {
        mVideoSurfaceViewListener = listener;
    }

    public void setVideoPlayListener(IVideoRenderPlayListener listener) {
        mVideoPlayListener = listener;
    }

    public int startPlay(boolean onTop) {
        // The surface view is built once per enable cycle, and this view registers as its holder
        // callback, so surface events arrive in the three methods above.
        if (msurfaceView == null) {
            msurfaceView = new SurfaceView(getContext());
            msurfaceView.getHolder().addCallback(this);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (onTop) {
                msurfaceView.setZOrderMediaOverlay(true);
            }
            this.addView(msurfaceView, lp);
        }
        mbIsEnabled = true;
        // Returns 0 when the start was sent, or else the code from _startPlay; 6 is expected on a
        // first call, since the new surface does not exist yet.
        return _startPlay();
    }


    public int stopPlay() {
        int res = _stopPlay();
        //不管是否在播放，都要释放资源
        if (msurfaceView != null) {
            removeAllViews();
            msurfaceView = null;
        }
        mbIsEnabled = false;
        return res;
    }

    public long getRender() {
        return this.mRenderInfo.render;
    }

    public void setZoomer(Zoomer zoomer) {
        mZoomer = zoomer;
    }

    public Zoomer getZoomer() {
       return mZoomer;
    };

    public int getUid() {
        return mRenderInfo.uid;
    }

    public void setUid(int uid) {
        mRenderInfo.uid = uid;
    }

    public void setProfile(int profile) {
        mRenderInfo.profile = profile;
    }

    public int getProfile() {
        return mRenderInfo.profile;
    }

    public void setRenderMode(int renderMode) {
        mRenderInfo.renderMode = renderMode;
        // Only a running play gets an update; otherwise the new mode is just stored and reaches
        // the listener with the next start.
        if (mbIsPlay && mbCreated) {
            if (null != mVideoPlayListener) {
                mVideoPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mRenderInfo);
            }
        }
    }

    public int getRenderMode() {
        return mRenderInfo.renderMode;
    }

    public void setInputRenderData(boolean enable) {
        mRenderInfo.inputRenderData = enable;
    }

    public boolean isInputRenderData() {
        return mRenderInfo.inputRenderData;
    }

    public boolean isPlay() {
        return mbIsPlay;
    }

    private int _startPlay() {
        int res = 0;
        // Checks run in a fixed order and the first failure wins: no holder or surface gives 6,
        // not enabled 7, surface not created 5, already playing 2. A result of 0 means the start
        // was sent, or no listener was set, and mbIsPlay became true.
        if (mSurfaceHolder == null || mSurfaceHolder.getSurface() == null) {
            res = 6;
        } else if (!mbIsEnabled) {
            res = 7;
        } else if (!mbCreated) {
            res = 5;
        } else if (mbIsPlay) {
            res = 2;
        } else {
            if (null != mVideoPlayListener) {
                mVideoPlayListener.IVideoPlayListener_OnMediaStartPlayVideo(mSurfaceHolder.getSurface(), mRenderInfo);
            }
            mbIsPlay = true;
        }
        return res;
    }

    private int _stopPlay() {
        int res = 0;
        // Not created returns 5 and not playing returns 3, both without calling the listener; 0
        // means the stop was sent and mbIsPlay was cleared.
        if (!mbCreated) {
            res = 5;
        } else if (!mbIsPlay) {
            res = 3;
        } else {
            if (null != mVideoPlayListener) {
                mVideoPlayListener.IVideoPlayListener_OnMediaStopPlayVideo(mSurfaceHolder.getSurface(), mRenderInfo);
            }

            mbIsPlay = false;
        }
        return res;
    }
}
