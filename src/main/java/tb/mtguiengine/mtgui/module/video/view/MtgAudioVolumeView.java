/*
 * Draws a level meter by painting an empty bitmap over the whole view and then the full bitmap
 * cropped from the top, so the filled part rises with progress. startProgress clamps progress to
 * 0–100, and on a change _reDraw moves the top edges of the source and destination rectangles by
 * the same fraction. onSizeChanged supplies the destination size, and the two update methods swap
 * bitmaps at run time.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tb.mtguiengine.mtgui.R;

public class MtgAudioVolumeView extends View {

    private Bitmap mBitmapBg;
    private Bitmap mBitmapVolume;

    private Rect mSrcRectBg;
    /**
     * Unlike the background rectangles, whose edges span the whole bitmap and view, this pair and
     * mDstRect have their top edges moved by _reDraw.
     */
    private Rect mSrcRect;
    private Rect mDstRectBg;
    private Rect mDstRect;
    private int mProgress;

    public MtgAudioVolumeView(Context context) {
        this(context, null);
    }

    public MtgAudioVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MtgAudioVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Bitmaps and rectangles are created only when attributes are given; each missing
        // attribute falls back to its default drawable.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MtgAudioVolumeView, defStyleAttr, 0);
            int bgId = typedArray.getResourceId(R.styleable.MtgAudioVolumeView_volume_empty_bg, R.drawable.mtgui_microphone_volume_empty);
            int volumeId = typedArray.getResourceId(R.styleable.MtgAudioVolumeView_volume_full_bg, R.drawable.mtgui_microphone_volume_full);
            mBitmapBg = BitmapFactory.decodeResource(getResources(), bgId);
            mBitmapVolume = BitmapFactory.decodeResource(getResources(), volumeId);
            mSrcRectBg = new Rect(0, 0, mBitmapBg.getWidth(), mBitmapBg.getHeight());
            mSrcRect = new Rect(0, 0, mBitmapVolume.getWidth(), mBitmapVolume.getHeight());
            mDstRectBg = new Rect();
            mDstRect = new Rect();
            typedArray.recycle();
        }
    }

    /**
     * Resets progress to 0 and sizes the destinations to the current view, so the new images show
     * an empty meter immediately.
     */
    public void updateResources(int resEmpty, int resFull) {
        mBitmapBg = BitmapFactory.decodeResource(getResources(), resEmpty);
        mBitmapVolume = BitmapFactory.decodeResource(getResources(), resFull);
        mSrcRectBg = new Rect(0, 0, mBitmapBg.getWidth(), mBitmapBg.getHeight());
        mSrcRect = new Rect(0, 0, mBitmapVolume.getWidth(), mBitmapVolume.getHeight());
        mDstRectBg.set(0, 0, getWidth(), getHeight());
        mDstRect.set(0, 0, getWidth(), getHeight());
        mProgress = 0;
        _reDraw();
    }

    /**
     * Keeps the current progress and uses postInvalidate, which, unlike invalidate, may be called
     * off the UI thread.
     */
    public void updateResourcesAndRefresh(int resEmpty, int resFull) {
        mBitmapBg = BitmapFactory.decodeResource(getResources(), resEmpty);
        mBitmapVolume = BitmapFactory.decodeResource(getResources(), resFull);
        mSrcRectBg = new Rect(0, 0, mBitmapBg.getWidth(), mBitmapBg.getHeight());
        mSrcRect = new Rect(0, 0, mBitmapVolume.getWidth(), mBitmapVolume.getHeight());
        mDstRectBg = new Rect();
        mDstRect = new Rect();
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDstRectBg.set(0, 0, w, h);
        mDstRect.set(0, 0, w, h);
        _reDraw();
    }

    public void startProgress(int progress) {
        // Out-of-range values are clamped (-5 becomes 0, 130 becomes 100), and an unchanged value
        // skips the redraw.
        if(progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (mProgress != progress) {
            mProgress = progress;
            _reDraw();
        }
    }

    private void _reDraw() {
        float percent = _calculateTopPercent();
        // Applying one fraction to both rectangles keeps the cropped part in proportion: at
        // progress 50 the fraction is about 0.367, so the top 36.7% of both is skipped.
        mSrcRect.top = (int) (mBitmapVolume.getHeight() * percent);
        mDstRect.top = (int) (getHeight() * percent);
        // While the view is hidden the invalidate is skipped; the next visible draw still uses the
        // updated rectangles.
        if (isShown()) {
            invalidate();
        }
    }

    /**
     * 麦克风音量条顶部位置比例 = 2/30 + 18*（1-A/100）/30，A 为音量进度
     */
    private float _calculateTopPercent() {
        // Progress 0 gives about 0.667 and progress 100 about 0.067, so even a full level leaves
        // the top fifteenth of the full bitmap undrawn.
        float percent = 0.06666667f + 18 * (1 - mProgress / 100f) / 30;
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the full bitmap paints over it.
        canvas.drawBitmap(mBitmapBg, mSrcRectBg, mDstRectBg, null);
        canvas.drawBitmap(mBitmapVolume, mSrcRect, mDstRect, null);
    }
}
