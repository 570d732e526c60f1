/*
 * Holds four board-sized drawing layers (base, stroke, mask and overlay), plus the path, size and
 * stroke of a current and a pending inserted image. createBitmapCache2 builds the layers when any
 * one is missing or when the board size changes, recycling the old ones first through
 * clearAllBitmapCache, and records its progress in cacheState. The clear methods erase a single
 * layer in place, while clearAllBitmapCache recycles and nulls every layer so the next create call
 * rebuilds them. Image slots are filled from the decoded dimensions of a file path, and
 * canInsertImage checks a slot against a shared size cap.
 */
package tb.sccengine.annotation.component.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import tb.sccengine.annotation.component.util.BitmapLoadUtil;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;
import tb.sccengine.annotation.model.SccStroke;

/**
 * 位图缓冲
 */
public class BitmapCache {

    public Bitmap maskBitmap = null;

    public Bitmap baseBitmap = null;

    public Bitmap strokeBitmap = null;

    public Bitmap overlayBitmap = null; //叠加

    /**
     * Decoded size of the pending image; starts at 0 and is set to -1 by resetPendingImage.
     */
    public int pendingWidth = 0;

    public int pendingHeight = 0;

    public int currentWidth = 0;

    public int currentHeight = 0;

    private int boardWidth = 0;

    private int boardHeight = 0;

    /**
     * Cache states: EMPTY after construction, a failed build or clearAllBitmapCache; CREATING only
     * while createBitmapCache2 allocates; READY once all four layers exist.
     */
    private static final int STATE_EMPTY = 1;

    private static final int STATE_CREATING = 2;

    private static final int STATE_READY = 3;

    private int getCacheState() {
        return cacheState;
    }

    private int cacheState = STATE_EMPTY;

    public static final boolean ENABLED = true;

    public static final float DEFAULT_SCALE_X = 1f;

    public static final float DEFAULT_SCALE_Y = 1f;

    /**
     * ARGB_4444 stores each pixel in 2 bytes, so a 1920x1080 layer takes 4,147,200 bytes and the
     * four layers together take about 15.8 MB.
     */
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_4444;

    public static final int TRANSPARENT = 0x00000000;

    public static final int WHITE = 0xFFFFFFFF;

    public static final int BLACK = 0xFF000000;

    private static final String TAG = BitmapCache.class.getSimpleName();

    /**
     * Pending and current image slots each keep a path, a stroke and a decoded width and height.
     */
    public String pendingPath = null;

    public SccStroke pendingStroke;

    public String currentPath = null;

    public SccStroke currentStroke;

    /**
     * @brief 创建位图缓冲区
     */
    public final synchronized boolean createBitmapCache2(int boardWidth, int boardHeight, int mSurfaceCanvasWidth, int mSurfaceCanvasHeight, TouchEventListener touchEventListener, float curScaleRate) {
        // Returns true when the layers already exist or were just built. Returns false for any
        // non-positive dimension, while a build is marked as running, or when allocation throws.
        boolean isCreated = false;
        if (boardWidth > 0 && boardHeight > 0 && mSurfaceCanvasWidth > 0 && mSurfaceCanvasHeight > 0) {
            // A build that throws sets the state back to EMPTY, so a later call can build again.
            if (getCacheState() == STATE_CREATING) {
                SCCAntLocalLog.info("createBitmapCache()-->缓冲区正在创建...");
            } else {
                // A new board size recycles every layer, which nulls them and forces the
                // allocation branch below; an unchanged size keeps the existing layers.
                if (this.boardWidth != boardWidth || this.boardHeight != boardHeight) {
                    SCCAntLocalLog.info("SSQQLL --> 刷新缓存. boardWidth = " + boardWidth + "  boardHeight = "
                            + boardHeight + "  mSurfaceCanvasWidth = " + mSurfaceCanvasWidth + "  mSurfaceCanvasHeight = "
                            + mSurfaceCanvasHeight + "  mCurScaleRate = " + curScaleRate);
                    this.boardWidth = boardWidth;
                    this.boardHeight = boardHeight;
                    clearAllBitmapCache();
                }

                try {
                    // If any one layer is missing, all four are replaced; when all four exist, the
                    // call only reports success.
                    if (baseBitmap == null || strokeBitmap == null || maskBitmap == null || overlayBitmap == null) {
                        SCCAntLocalLog.info("createBitmapCache-->创建缓冲...");
                        cacheState = STATE_CREATING;

                        baseBitmap = BitmapLoadUtil.createFilledBitmap(BITMAP_CONFIG, BitmapCache.TRANSPARENT, (int) (this.boardWidth * 1f), (int) (this.boardHeight * 1f));
                        strokeBitmap = BitmapLoadUtil.createFilledBitmap(BITMAP_CONFIG, BitmapCache.TRANSPARENT, (int) (this.boardWidth * 1f), (int) (this.boardHeight * 1f));
                        // The mask starts opaque white, while the other layers start transparent.
                        maskBitmap = BitmapLoadUtil.createFilledBitmap(BITMAP_CONFIG, BitmapCache.WHITE, (int) (this.boardWidth * 1f), (int) (this.boardHeight * 1f));
                        // The overlay takes the base layer's actual size rather than the requested
                        // board size.
                        overlayBitmap = BitmapLoadUtil.createFilledBitmap(BITMAP_CONFIG, BitmapCache.TRANSPARENT, baseBitmap.getWidth(), baseBitmap.getHeight());

                        // The subtraction and halving are integer arithmetic done before the float
                        // conversion; with the stroke layer at board size, both offsets come out
                        // 0.
                        float offsetX = (this.boardWidth - strokeBitmap.getWidth()) / 2;
                        float offsetY = (this.boardHeight - strokeBitmap.getHeight()) / 2;

                        // The listener is told only when the layers are actually rebuilt, not on
                        // calls that find them ready.
                        if (touchEventListener != null) {
                            touchEventListener.setTouchPoint(offsetX, offsetY);
                            touchEventListener.onLayoutSize(boardWidth, boardHeight, mSurfaceCanvasWidth, mSurfaceCanvasHeight);
                        }
                        // Sum of the four layers' byte counts in MB, used only for the log line.
                        float totalMBCache = (float) (baseBitmap.getByteCount() + strokeBitmap.getByteCount() + maskBitmap.getByteCount() + overlayBitmap.getByteCount()) / 1024 / 1024;

                        cacheState = STATE_READY;
                        Log.d(TAG, "createBitmapCache()-->缓冲区创建成功...bitmap缓冲区总占用：" + totalMBCache + "M");
                    }
                    isCreated = true;
                } catch (Exception | OutOfMemoryError e) {
                    cacheState = STATE_EMPTY;
                    Log.e(TAG, "createBitmapCache()-->缓冲区创建失败...");
                    e.printStackTrace();
                }
            }
        } else {
            SCCAntLocalLog.info("createBitmapCache()-->缓冲区正在创建失败 width and height must be > 0...");
        }
        return isCreated;
    }

    /**
     * Erasing keeps the allocation, unlike clearAllBitmapCache. Null or recycled layers are
     * skipped, so this does nothing before creation or after a full clear.
     */
    public final void clearBaseBitmap() {
        if ((baseBitmap != null) && (!baseBitmap.isRecycled())) {
            baseBitmap.eraseColor(TRANSPARENT);
        }
    }

    public final void clearOverlayBitmap() {
        if ((overlayBitmap != null) && (!overlayBitmap.isRecycled())) {
            overlayBitmap.eraseColor(TRANSPARENT);
        }
    }

    public final void clearStrokeBitmap() {
        if ((strokeBitmap != null) && (!strokeBitmap.isRecycled())) {
            strokeBitmap.eraseColor(TRANSPARENT);
        }
    }

    /**
     * Erases the mask to transparent, not to the white it is created with.
     */
    private void clearMaskBitmap() {
        if ((maskBitmap != null) && (!maskBitmap.isRecycled())) {
            maskBitmap.eraseColor(TRANSPARENT);
        }
    }

    /**
     * Recycles and nulls each layer and returns to EMPTY. The stored board size is kept, so the
     * next create call with the same size rebuilds through the null check alone.
     */
    public final void clearAllBitmapCache() {
        SCCAntLocalLog.info("clearAllBitmapCache-->清除缓冲...");
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }

        if (strokeBitmap != null) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        cacheState = STATE_EMPTY;
    }

    /**
     * Returns a new blank transparent bitmap of width*scale by height*scale, truncated; for
     * example, 800x600 at 0.5 gives 400x300. The base layer only decides the null result; its
     * pixels are not used.
     */
    public final Bitmap getScaledBitmap(int width, int height, float scale) {
        Bitmap base = baseBitmap;
        if (base == null) {
            return null;
        }
        return BitmapLoadUtil.createFilledBitmap(BITMAP_CONFIG, TRANSPARENT, (int) (width * scale), (int) (height * scale));
    }

    /**
     * Picks the current or the pending path according to isCurrent. With no path it returns false;
     * otherwise insertion is allowed only while usage is strictly below the cap, so 50 MB used of
     * 50 MB is refused.
     */
    public final boolean canInsertImage(boolean isCurrent) {
        boolean isCanInsert = false;

        //新图片.
        String newImage = isCurrent ? currentPath : pendingPath;

        if (newImage != null) {
            tb.sccengine.annotation.component.util.BitmapCache.getInstance();
            float maxSizeMB = tb.sccengine.annotation.component.util.BitmapCache.getMaxSizeMB();
            tb.sccengine.annotation.component.util.BitmapCache.getInstance();
            float currentSizeMB = tb.sccengine.annotation.component.util.BitmapCache.getCurrentSizeMB();

            String prefix = " 图片占用分配上限：" + maxSizeMB + "MB 插入新图前已占用：" + currentSizeMB + "MB";
            if (currentSizeMB < maxSizeMB) {
                Log.d(TAG, prefix + " 插入的新图片路径:" + (isCurrent ? currentPath : pendingPath));
                isCanInsert = true;
            } else {
                Log.e(TAG, prefix + " 新图片不可插入，当前图片数量或占用空间已达上限,占用上限：" + maxSizeMB + "MB");
            }
        }

        return isCanInsert;
    }

    /**
     * Stores only the dimensions reported by BitmapLoadUtil.decodeOptions for the path, plus the
     * path and the stroke; no bitmap is kept here.
     */
    private void setCurrentImage(String now, SccStroke sccStroke) {
        BitmapFactory.Options options = BitmapLoadUtil.decodeOptions(now);
        currentWidth = options.outWidth;
        currentHeight = options.outHeight;
        currentPath = now;
        currentStroke = sccStroke;
    }

    /**
     * -1 marks an emptied slot, distinct from the initial 0.
     */
    private void resetCurrentImage() {
        currentStroke = null;
        currentPath = null;
        currentWidth = -1;
        currentHeight = -1;
    }

    /**
     * Same as setCurrentImage, but for the pending slot that canInsertImage(false) reads.
     */
    public final void setPendingImage(String pending, SccStroke sccStroke) {
        BitmapFactory.Options options = BitmapLoadUtil.decodeOptions(pending);
        pendingWidth = options.outWidth;
        pendingHeight = options.outHeight;
        pendingPath = pending;
        pendingStroke = sccStroke;
    }

    public final void resetPendingImage() {
        pendingStroke = null;
        pendingPath = null;
        pendingWidth = -1;
        pendingHeight = -1;
    }

    private Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    /**
     * Replaces the reference without recycling the previous bitmap.
     */
    private void setMaskBitmap(Bitmap mask) {
        maskBitmap = mask;
    }

    private Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    private void setBaseBitmap(Bitmap base) {
        baseBitmap = base;
    }

    private Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    private void setOverlayBitmap(Bitmap overlay) {
        overlayBitmap = overlay;
    }

    private Bitmap getStrokeBitmap() {
        return strokeBitmap;
    }

    private void setStrokeBitmap(Bitmap bitmap) {
        strokeBitmap = bitmap;
    }

    private int getPendingWidth() {
        return pendingWidth;
    }

    private int getPendingHeight() {
        return pendingHeight;
    }

    private String getPendingPath() {
        return pendingPath;
    }

    private SccStroke getPendingStroke() {
        return pendingStroke;
    }

    private String getCurrentPath() {
        return currentPath;
    }

    private void setCurrentPath(String path) {
        currentPath = path;
    }

    private SccStroke getCurrentStroke() {
        return currentStroke;
    }

    private void setCurrentStroke(SccStroke sccStroke) {
        currentStroke = sccStroke;
    }

    private int getCurrentWidth() {
        return currentWidth;
    }

    private int getCurrentHeight() {
        return currentHeight;
    }
}
