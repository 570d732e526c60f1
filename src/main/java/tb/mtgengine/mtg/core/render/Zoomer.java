/*
 * Tracks the zoom scale and pan offset of one rendered surface and sends them to the native
 * renderer through the screen-share bridge as translate and scale calls. OnSurfaceChange supplies
 * the surface size and onVideoFrameSizeChanged the frame size, and together with the render mode
 * these give the on-screen content size used to clamp panning. Offsets are kept in surface pixels,
 * with 0 meaning centred, and are converted to GL translate values only when sent. Stored offset
 * and scale change only when the matching bridge call returns 0.
 */
package tb.mtgengine.mtg.core.render;

import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;
import tb.mtgengine.mtg.util.ScreenZoomMath;

public class Zoomer {
    public static final float SCALE_MIN = 1.0f;
    public static final float SCALE_ERROR = -1f;

    /**
     * zoom and zoomCenter reject any value below SCALE_MIN by returning 3, so the scale never
     * drops under it through them.
     */
    private float mCurrentScale = SCALE_MIN;
    private float mContentMoveDistanceX = 0;
    private float mContentMoveDistanceY = 0;
    private int mWidth;
    private int mHeight;
    private int mRenderMode;
    private int mVideoFrameWidth;
    private int mVideoFrameHeight;
    private MtgScreenShareBridge mMtgScreenShareBridge;
    /**
     * Stays 0 until both the surface and frame sizes are known and the mode is 1 or 3; any other
     * mode leaves the last computed size.
     */
    private int mShowContentWidth;
    private int mShowContentHeight;
    public Zoomer( MtgScreenShareBridge mtgScreenShareBridge){
        mMtgScreenShareBridge = mtgScreenShareBridge;
    }

    public float getCurrentScale() {
        return mCurrentScale;
    }

    public void setRenderMode(int mode){
        mRenderMode = mode;
        _calculateShowContentSize();
    }

    public void onVideoFrameSizeChanged(int videoFrameWidth,int videoFrameHeight){
        mVideoFrameWidth = videoFrameWidth;
        mVideoFrameHeight = videoFrameHeight;
        _calculateShowContentSize();
    }

    private void _calculateShowContentSize(){
        // Any unknown dimension leaves the previous content size in place, so the size and mode
        // setters may arrive in any order and the last one fills the size in.
        if(mVideoFrameWidth == 0 || mVideoFrameHeight == 0 || mWidth == 0 || mHeight == 0){
            return;
        }
        switch (mRenderMode){
            case 1:
                float frameAspectRatio = (float)mWidth / (float)mHeight;
                float videoAspectRatio = (float)mVideoFrameWidth / (float)mVideoFrameHeight;
                // Fit example: a 1080x1920 surface (0.5625) with a 1920x1080 frame (1.778) takes
                // this branch, so the content is 1080 wide and 607 tall after truncation.
                if(frameAspectRatio <= videoAspectRatio){
                    mShowContentWidth = mWidth;
                    mShowContentHeight = (int) (mShowContentWidth / videoAspectRatio);
                }else {
                    mShowContentHeight = mHeight;
                    mShowContentWidth = (int) (mShowContentHeight * videoAspectRatio);
                }
                break;
            case 3:
                // Mode 3 uses the whole surface.
                mShowContentWidth = mWidth;
                mShowContentHeight = mHeight;
                break;
        }
    }

    public void OnSurfaceChange(int width,int height){
        mWidth = width;
        mHeight = height;
        _calculateShowContentSize();
    }

    public void resetScale() {
        // Only local state is reset; nothing is sent to the bridge, so the renderer keeps its
        // transform until the next move or zoom.
        mContentMoveDistanceX = 0;
        mContentMoveDistanceY = 0;
        mCurrentScale = SCALE_MIN;
    }

    // 移动,控制渲染位置
    public int move(long render, float moveX, float moveY) {
        // The delta is added to the stored offset and then clamped by ScreenZoomMath using the
        // current scale, the surface size and the content size.
        float x = ScreenZoomMath.clampOffsetX(mContentMoveDistanceX + moveX, mCurrentScale, mWidth, mShowContentWidth);
        float y = ScreenZoomMath.clampOffsetY(mContentMoveDistanceY + moveY, mCurrentScale, mHeight, mShowContentHeight);
        float glX = ScreenZoomMath.toTranslateX(x, mWidth, mHeight);
        float glY = ScreenZoomMath.toTranslateY(y, mWidth, mHeight);

        int nRet = mMtgScreenShareBridge.setTranslateF(render, glX, glY);

        if (nRet == 0) {
            mContentMoveDistanceX = x;
            mContentMoveDistanceY = y;
        }
        return nRet;
    }

    public int zoom(long render, float scale, float scaleCenterX, float scaleCenterY) {

        if (scale < SCALE_MIN) {
            return 3;
        }

        // 1 先移动
        float contentMoveX = (scaleCenterX - mWidth / 2f - (scaleCenterX - mWidth / 2f - mContentMoveDistanceX) / mCurrentScale * scale)
                ;
        float contentMoveY = (scaleCenterY - mHeight / 2f - (scaleCenterY - mHeight / 2f - mContentMoveDistanceY) / mCurrentScale * scale)
                ;


        float x = contentMoveX;
        float y = contentMoveY;

        // Clamped with the new scale, because the offset has to fit the content as it will be
        // after scaling.
        x = ScreenZoomMath.clampOffsetX(x,scale,mWidth,mShowContentWidth);
        y = ScreenZoomMath.clampOffsetY(y,scale,mHeight,mShowContentHeight);

        float glX = ScreenZoomMath.toTranslateX(x, mWidth, mHeight);
        float glY = ScreenZoomMath.toTranslateY(y, mWidth, mHeight);

        // The translate result only decides whether the offset is stored. It is then overwritten,
        // so the caller sees only the scale call's result, and the scale is applied even if
        // translation failed.
        int nRet = mMtgScreenShareBridge.setTranslateF(render, glX, glY);

        if (nRet == 0) {
            mContentMoveDistanceX = x;
            mContentMoveDistanceY = y;
        }

        // 2 再zoom
        nRet = mMtgScreenShareBridge.setScaleF(render, scale, scale);
        if (nRet == 0) {
            mCurrentScale = scale;
        }
        return nRet;
    }

    public int zoomCenter(long render, float scale) {
        if (scale < SCALE_MIN) {
            return 3;
        }

        // A zero offset re-centres the content before scaling, whatever the previous pan was.
        float x = 0;
        float y = 0;

        float glX = ScreenZoomMath.toTranslateX(x, mWidth, mHeight);
        float glY = ScreenZoomMath.toTranslateY(y, mWidth, mHeight);

        int nRet = mMtgScreenShareBridge.setTranslateF(render, glX, glY);

        if (nRet == 0) {
            mContentMoveDistanceX = x;
            mContentMoveDistanceY = y;
        }
        // 2 再zoom
        nRet = mMtgScreenShareBridge.setScaleF(render, scale, scale);
        if (nRet == 0) {
            mCurrentScale = scale;
        }
        return nRet;


    }

}
