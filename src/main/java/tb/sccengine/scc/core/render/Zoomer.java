/*
 * Keeps the pan and zoom state of one rendered stream and pushes it through SccScreenShareBridge
 * as translate and scale calls for a given render id. OnSurfaceChange, onVideoFrameSizeChanged and
 * setRenderMode each store their input and recompute the displayed content size. move, zoom and
 * zoomCenter use that size to clamp offsets through ZoomUtil. Offsets are kept in pixels from the
 * surface centre and converted by ZoomUtil before each bridge call. The stored offset or scale
 * changes only when its bridge call returns 0.
 */
package tb.sccengine.scc.core.render;

import tb.sccengine.scc.bridge.SccScreenShareBridge;
import tb.sccengine.scc.support.ZoomUtil;

public class Zoomer {

	private SccScreenShareBridge mMtgScreenShareBridge;

	//当前的缩放比
	private float mCurrentScale = 1.0f;
	//连续移动的距离
	private float mContentMoveDistanceX = 0;
	private float mContentMoveDistanceY = 0;

	//分辨率们(与具体实现分辨率方式有关）
	// surface的大小（OnSurfaceChange传入）
	private int mWidth;
	private int mHeight;
	// 视频帧大小（采集、接收到的原始视频帧大小）
	private int mVideoFrameWidth;
	private int mVideoFrameHeight;
	// 显示内容大小（按缩放模式计算得到）
	private int mShowContentWidth;
	private int mShowContentHeight;

	//缩放模式
	// 3：视频尺寸等比缩放，视频的长边覆盖屏幕，短边按相同比例缩放，可能有部分被截减
	// 1：非全屏等比缩放模式（画面完整显示）（视频的长边适配屏幕的长边，短边按相同比例缩放，完整显示画面，无部分被截减）
	private int mRenderMode;

	//缩放幅度
	public static final float SCALE_MIN = 1.0f;
	public static final float SCALE_MAX = 4.0f;
	public static final float SCALE_ERROR = -1.0f;

	public Zoomer(SccScreenShareBridge screenShareBridge) {
		mMtgScreenShareBridge = screenShareBridge;
	}

	public float getCurrentScale() {
    	return mCurrentScale;
	}

    public void setRenderMode(int renderMode) {
		mRenderMode = renderMode;
		_calculateShowContentSize();
    }

	public void onVideoFrameSizeChanged(int videoFrameWidth, int videoFrameHeight) {
		mVideoFrameWidth = videoFrameWidth;
		mVideoFrameHeight = videoFrameHeight;
        _calculateShowContentSize();
	}

    private void _calculateShowContentSize() {
		// Until both the surface size and the frame size are known, the content size stays as it
		// was (0 at first), and the clamps in move and zoom receive that value.
		if (mVideoFrameWidth == 0 || mVideoFrameHeight == 0 || mWidth == 0 || mHeight == 0) {
			return;
		}

		switch (mRenderMode) {
			case 1:
				float surfaceViewAspectRatio = ((float) mWidth / (float) mHeight);
				float videoViewAspectRatio = ((float) mVideoFrameWidth / (float) mVideoFrameHeight);
				// Example: a 1080x1920 surface (ratio 0.5625) and a 1280x720 frame (ratio 1.778).
				// The surface is narrower, so the content is 1080 wide and 1080/1.778 = 607 high.
				if (surfaceViewAspectRatio <= videoViewAspectRatio) {
					mShowContentWidth = mWidth;
					mShowContentHeight = (int) (mShowContentWidth / videoViewAspectRatio);
				} else {
					mShowContentHeight = mHeight;
					mShowContentWidth = (int) (mShowContentHeight * videoViewAspectRatio);
				}
				break;
			case 3:
				mShowContentWidth = mWidth;
				mShowContentHeight = mHeight;
				break;
			// Other modes leave the previous content size in place.
			default:
				break;
		}
	}

	public void OnSurfaceChange(int width, int height) {
		mWidth = width;
		mHeight = height;

        _calculateShowContentSize();
	}

	//重置所有的移动缩放值
	public void resetScale() {
		// Only the local state is reset; no bridge call is made, so the renderer keeps its last
		// translate and scale until the next move or zoom.
		mContentMoveDistanceX = 0;
		mContentMoveDistanceY = 0;
		mCurrentScale = 1.0f;
	}

	public int move(long renderID, float offsetX, float offsetY) {
		int res = 0;

		//先连续移动
		float moveX = ZoomUtil.clampMoveX(mContentMoveDistanceX + offsetX, mCurrentScale, mWidth, mShowContentWidth);
		float moveY = ZoomUtil.clampMoveY(mContentMoveDistanceY + offsetY, mCurrentScale, mHeight, mShowContentHeight);

		//再位移
		float moveXF = ZoomUtil.toTranslateX(moveX, mWidth, mHeight);
		float moveYF = ZoomUtil.toTranslateY(moveY, mWidth, mHeight);
		res = mMtgScreenShareBridge.setTranslateF(renderID, moveXF, moveYF);
		if (res == 0) {
			//记录此次的移动
			mContentMoveDistanceX = moveX;
			mContentMoveDistanceY = moveY;
		}

		return res;
	}

	//缩放围绕中心点，中心点使用显示中心点（整个区域的居中），而不是显示区域内的中心点
	public int zoomCenter(long renderID, float scaleFactor) {
		// 3：参数无效
		int res = 3;
		//小于最小值 或者 超过最大值 都不处理
		if (scaleFactor < SCALE_MIN || scaleFactor > SCALE_MAX) {
			return res;
		}

		//连续移动的距离先归零
		float moveX = ZoomUtil.toTranslateX(0, mWidth, mHeight);
		float moveY = ZoomUtil.toTranslateY(0, mWidth, mHeight);
		//缩放中心是surfaceView中心，而不是surfaceViewRender中心。所以不能简单的清零
		int moveRet = mMtgScreenShareBridge.setTranslateF(renderID, moveX, moveY);
		if (moveRet == 0) {
			mContentMoveDistanceX = 0;
			mContentMoveDistanceY = 0;
		}

		// Scale is sent even if the translate failed; each result updates only its own field, and
		// the method returns the scale result.
		res = mMtgScreenShareBridge.setScaleF(renderID, scaleFactor, scaleFactor);
		if (res == 0) {
			mCurrentScale = scaleFactor;
		}
		return res;
	}

	//以(x, y)为中心缩放
	public int zoom(long renderID, float scaleFactor, float x, float y) {
		// 3：参数无效
		int res = 3;
		//小于最小值 或者 超过最大值 都不处理
		if (scaleFactor < SCALE_MIN || scaleFactor > SCALE_MAX) {
			return res;
		}

		float oldScale = mCurrentScale;
		float oldMoveX = mContentMoveDistanceX;
		// Example: width 1000, touch x = 750, old offset 0, old scale 1, new scale 2. Then d = 250
		// and 250 - (250 - 0) / 1 * 2 = -250. The touched content, which would move to 500 when
		// doubled, is shifted back to 250 under the finger.
		float newMoveX = x - (mWidth / 2.0f);
		newMoveX = newMoveX - (newMoveX - oldMoveX) / oldScale * scaleFactor;
		// Clamping uses the new scale factor rather than mCurrentScale, because the offset belongs
		// to the zoom being applied.
		newMoveX = ZoomUtil.clampMoveX(newMoveX, scaleFactor, mWidth, mShowContentWidth);

		float oldMoveY = mContentMoveDistanceY;
		float newMoveY = y - (mHeight / 2.0f);
		newMoveY = newMoveY - (newMoveY - oldMoveY) / oldScale * scaleFactor;
		newMoveY = ZoomUtil.clampMoveY(newMoveY, scaleFactor, mHeight, mShowContentHeight);

		//缩放中心是surfaceView中心，而不是surfaceViewRender中心。所以不能简单的清零
		float newMoveXF = ZoomUtil.toTranslateX(newMoveX, mWidth, mHeight);
		float newMoveYF = ZoomUtil.toTranslateY(newMoveY, mWidth, mHeight);
		int moveRet = mMtgScreenShareBridge.setTranslateF(renderID, newMoveXF, newMoveYF);
		if (moveRet == 0) {
			//记录此次的移动
			mContentMoveDistanceX = newMoveX;
			mContentMoveDistanceY = newMoveY;
		}

		// As in zoomCenter, a failed translate does not stop the scale call, and the return value
		// reflects only setScaleF.
		res = mMtgScreenShareBridge.setScaleF(renderID, scaleFactor, scaleFactor);
		if (res == 0) {
			mCurrentScale = scaleFactor;
		}

		return res;
	}


}
