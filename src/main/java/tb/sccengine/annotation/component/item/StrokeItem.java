/*
 * Models one image placed on the annotation canvas: bounds holds its drawn rectangle in canvas
 * coordinates, and displayRect holds the part of it whose pixels are decoded into BitmapCache
 * under a per-item imageKey. Bounds come from the attached SccStroke's two points, or from a drop
 * point clamped to the scaled canvas size, and moveBy writes them back to the stroke divided by
 * scale. Rendering runs in two phases: computeVisibleRect records a pending state and rectangle
 * against the clip, then checkBitmapOnCanvasThread commits them, evicting the bitmap when it is
 * off-screen under cache pressure or re-decoding the region it needs. Touch handling picks a
 * handle with findDragHandle, then moveBy or resizeBy change bounds and displayRect together and
 * rebuild the cached outline Path.
 */
package tb.sccengine.annotation.component.item;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tb.sccengine.annotation.component.util.BitmapCache;
import tb.sccengine.annotation.component.util.BitmapLoadUtil;
import tb.sccengine.annotation.component.util.GeometryUtil;
import tb.sccengine.annotation.model.SccPointTrack;
import tb.sccengine.annotation.model.SccStroke;

public class StrokeItem {

    private static final String TAG = StrokeItem.class.getSimpleName();

    /**
     * Rectangle outline of bounds, built lazily by getPath and only while empty; every change to
     * bounds must reset it, or the old outline stays.
     */
    public Path path;
    public int baseWidth;
    public int baseHeight;
    /**
     * File the bitmap is decoded from; it is also the prefix of imageKey.
     */
    public String sourceName;
    /**
     * Multiplies the canvas maximum size, margins and thresholds, and divides bounds when they are
     * written back to the stroke.
     */
    public float scale = 1f; // 图片缩放比例
    /**
     * Set from decodeBitmap's result (true when it got no bitmap) and by eviction;
     * checkBitmapOnCanvasThread reads it to choose a decode.
     */
    public boolean needsRender = true;  // 图片是否需要新解析

    /**
     * decodeBitmap maps this rectangle to source pixels, and moves, resizes and rescales shift it
     * together with bounds.
     */
    public RectF displayRect = new RectF(0, 0, 0, 0); // 图片在画布中实际需要绘制的实时矩形范围
    public String imageKey;

    public static final int STATE_VISIBLE = 100;    // 位于可视范围内（或部分可见）
    public static final int STATE_CLIPPED = 101;    // 完全在可视范围外

    // state值为101时，缓存占用过高则从缓存中移除图片

    public int state = STATE_VISIBLE;
    /**
     * Result of the last computeVisibleRect; it is copied into state only when
     * checkBitmapOnCanvasThread runs, which keeps the visibility test separate from the commit.
     */
    private int pendingState = STATE_VISIBLE;

    /**
     * Rectangle computeVisibleRect wants decoded; the same object is returned to callers and
     * overwritten on each call.
     */
    private RectF pendingRect = new RectF(0, 0, 0, 0);
    public RectF bounds = new RectF(0, 0, 0, 0);  // 图片实时绘制的矩形，float型
    /**
     * Last clip passed to computeVisibleRect, held by reference; checkBitmapOnCanvasThread
     * compares displayRect edges against it.
     */
    private RectF clipRect = new RectF(0, 0, 0, 0);

    public static final int STATE_NORMAL_VALUE = 100;
    /**
     * Multiplied by scale, this is how close moveBy and resizeBy let a moving edge get to zero or
     * to the far canvas side; at scale 1 a right edge cannot be dragged below 300.
     */
    public static final int EDGE_LIMIT = 300; // 图片边界极限值
    /**
     * Widths above this are narrowed to it in setBoundsFromPoint, with the height scaled to match.
     */
    public static final int MAX_WIDTH = 1700; // 图片最大宽度

    public static final boolean ALLOW_RESIZE = true;
    public static final boolean ALLOW_ROTATE = false;
    private static final boolean CACHE_FLAG = true;
    /**
     * <pre>
     *     TOOL_MARGIN:   图片与画布边界的最小距离
     *     HIT_RADIUS：   判断拖动控件触发时手势点的范围值
     * </pre>
     */
    public static final int TOOL_MARGIN = 44;
    public static final int MARGIN_ALT = 44;
    public static final int HANDLE_MARGIN = 44;
    public static final int HIT_RADIUS = 50;

    /**
     * Holds one of the handle constants below; findDragHandle sets it, and dragBy and resizeBy
     * branch on it.
     */
    public int dragHandle = NO_HANDLE; // 拖动状态下，记录拖拽事件是由哪个控件触发
    /**
     * computeVisibleRect multiplies each overhang past the clip by this factor when it builds
     * pendingRect.
     */
    public static final float EDGE_RATIO = 0.6f; // 边界图片值抵达安全区域的比率

    /**
     * When set, rescale pins bounds to the origin and sizes it from baseWidth and baseHeight
     * instead of transforming its corners; the first constructor sets it.
     */
    boolean fixedOrigin = false; // 记录图片矩形的左顶点是否恒为0（即（0, 0））
    /**
     * Forces the first rescale call to run even when scale already equals the new value; rescale
     * clears it.
     */
    boolean needsRescale = true;
    /**
     * Last argument given to decodeBitmap, readable through isForceRender.
     */
    private boolean forceRender = false;

    private long createTime = System.currentTimeMillis();
    /**
     * Atomic counter shared by all instances; getAndIncrement gives each construction a distinct
     * number, even across threads.
     */
    private static final AtomicInteger KEY_SEQUENCE = new AtomicInteger();

    public SccStroke stroke;

    private static final int NO_HANDLE = -1;
    private static final int HANDLE_DRAG = 0;
    /**
     * Same value as HANDLE_DRAG, so when findDragHandle records a hit on the body, dragBy routes
     * it to moveBy.
     */
    private static final int HANDLE_MOVE = 0;
    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    private static final int BOTTOM_RIGHT = 3;
    private static final int BOTTOM_LEFT = 4;
    private static final int TOP_MID = 5;
    private static final int RIGHT_MID = 6;
    private static final int BOTTOM_MID = 7;
    private static final int LEFT_MID = 8;
    public static final boolean SHOW_DEBUG = false;


    /**
     * Builds an item whose bounds start at the origin and span the scaled canvas maximum;
     * fixedOrigin makes later rescales keep it there. Nothing is decoded here.
     */
    public StrokeItem(float scale, int baseWidth, int baseHeight, String sourceName, SccStroke item) {
        this.scale = scale;
        this.path = new Path();
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.sourceName = sourceName;
        this.stroke = item;
        // The creation time and a sequence number keep cache keys apart for items that share one
        // source file.
        this.imageKey = this.sourceName + "_" + createTime + "_" + KEY_SEQUENCE.getAndIncrement();

        this.fixedOrigin = true;
        // The int casts truncate; for instance a maxWidth of 2001 at scale 0.5 gives 1000.
        int scaledMaxWidth = (int) (BitmapLoadUtil.maxWidth * this.scale);
        int scaledMaxHeight = (int) (BitmapLoadUtil.maxHeight * this.scale);
        this.bounds = new RectF(0, 0, scaledMaxWidth, scaledMaxHeight);
    }

    /**
     * 封装Image图片的尺寸信息，此处不进行实际解析
     *
     * @param point      图片原始的参照点位
     * @param sourceName 设备上的图片文件
     */
    public StrokeItem(float scale, Point2D point, int baseWidth, int baseHeight, String sourceName, SccStroke item) {
        this.scale = scale;
        path = new Path();
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.sourceName = sourceName;
        stroke = item;
        imageKey = this.sourceName + "_" + createTime + "_" + KEY_SEQUENCE.getAndIncrement();

        // The stroke must be non-null, and a non-empty point list must hold at least two points,
        // since setBoundsFromPoints reads indices 0 and 1; without points, the drop position
        // decides the placement.
        if (stroke.points != null && !stroke.points.isEmpty()) {
            this.setBoundsFromPoints(stroke.points);
        } else {
            this.setBoundsFromPoint(point);
        }
    }

    /**
     * 从SccStroke恢复内容（如坐标点和大小）
     *
     * @param points
     */
    private void setBoundsFromPoints(ArrayList<SccPointTrack> points) {
        // region 对Item的状态和位置信息进行初始化（若依据SccStroke完成）
        int width = Math.abs(points.get(1).x - points.get(0).x);
        int height = Math.abs(points.get(1).y - points.get(0).y);
        // Point 0 becomes the top-left corner and the absolute differences give the size, with no
        // scale applied; for (10, 20) and (110, 70) the bounds become 10, 20 to 110, 70.
        bounds.left = points.get(0).x;
        bounds.top = points.get(0).y;
        bounds.right = bounds.left + width;
        bounds.bottom = bounds.top + height;
        // endregion
    }

    /**
     * 从原始坐标点计算图片位置信息
     *
     * @param point Canvas坐标下的坐标点
     */
    private void setBoundsFromPoint(Point2D point) {
        // region 计算Path的显示范围
        int scaledMaxWidth = (int) (BitmapLoadUtil.maxWidth * scale);
        int scaledMaxHeight = (int) (BitmapLoadUtil.maxHeight * scale);

        // The drop point becomes the top-left corner, and the size is the image's base size times
        // scale.
        this.bounds.left = point.posX;
        this.bounds.top = point.posY;
        // Wide images are capped at MAX_WIDTH, and the height is cut in proportion by integer
        // division: a 3400 by 2000 image gets width 1700 and height 1000 before scaling.
        if (baseWidth > MAX_WIDTH) {
            int height = MAX_WIDTH * this.baseHeight / this.baseWidth;
            this.bounds.right = point.posX + MAX_WIDTH * scale;
            this.bounds.bottom = point.posY + height * scale;
        } else {
            this.bounds.right = point.posX + this.baseWidth * scale;
            this.bounds.bottom = point.posY + this.baseHeight * scale;
        }
        // endregion

        // region 图片的绘制区域不得超出可视范围
        int margin = (int) (TOOL_MARGIN * scale);
        // The right edge is clamped to the margin, and the height is multiplied by
        // newWidth / oldWidth. For example, with scaledMaxWidth 1000, margin 44 and bounds 200 to
        // 1200, right becomes 956 and the height is multiplied by 0.756.
        if (this.bounds.right > scaledMaxWidth - margin) {  // 不得超出最大显示边界
            float ratio = this.bounds.width();
            this.bounds.right = scaledMaxWidth - margin;
            this.bounds.bottom = this.bounds.top + this.bounds.height() * (this.bounds.width() / ratio);
        }
        // The bottom clamp works the same way in the other direction: with scaledMaxHeight 800,
        // margin 44, top 100 and bottom 900, bottom becomes 756 and the width is multiplied by 656
        // / 800 = 0.82.
        if (this.bounds.bottom > scaledMaxHeight - margin) {  // 不得超出最大显示边界
            float ratio = this.bounds.height();
            this.bounds.bottom = scaledMaxHeight - margin;
            this.bounds.right = this.bounds.left + this.bounds.width() * (this.bounds.height() / ratio);
        }
        // endregion
    }

    /**
     * 解析图片并放入缓存
     *
     * @param forceRender 是否解析完整图片（否则仅解析需要绘制的部分）
     */
    public final void decodeBitmap(boolean forceRender) {
        // A forced decode loads the whole file under a memory limit taken from the cache's free
        // size and makes displayRect equal bounds; otherwise only the part of the file under
        // displayRect is decoded.
        this.forceRender = forceRender;
        Bitmap bitmap;
        if (forceRender) {  // force render
            BitmapCache.getInstance();
            bitmap = BitmapLoadUtil.decodeFileWithMemoryLimit(this.sourceName, true, BitmapCache.getFreeSizeMB(), this.baseWidth, this.baseHeight);
            BitmapCache.addBitmapToMemory(this.imageKey, bitmap, true);
            this.displayRect.set(this.bounds);
        } else {  // 不是强制解析，进行智能解析：
            // Pixel budget equal to the on-canvas width times baseHeight: bounds 500 wide over a
            // 1000 by 800 image give 0.5 * 1000 * 800 = 400000, passed on truncated to int.
            float maxGenPixel = this.bounds.width() / this.baseWidth * this.baseWidth * this.baseHeight;
            RectF roundedBitmapRect = new RectF(0, 0, this.baseWidth, this.baseHeight);

            // Each edge of displayRect that lies inside bounds is mapped to source pixels in
            // proportion, and when the left and right edges match bounds only top and bottom are
            // trimmed. With baseHeight 800, bounds top 100 and height 400, a displayRect top of
            // 200 maps to row 800 * 100 / 400 = 200.
            if (this.displayRect.left == this.bounds.left && this.displayRect.right == this.bounds.right) {
                if (this.displayRect.top > this.bounds.top) {
                    roundedBitmapRect.top = this.baseHeight * (this.displayRect.top - this.bounds.top) / this.bounds.height();
                }
                if (this.displayRect.bottom < this.bounds.bottom) {
                    roundedBitmapRect.bottom = this.baseHeight * (this.displayRect.bottom - this.bounds.top) / this.bounds.height();
                }
            } else {
                if (this.displayRect.left > this.bounds.left) {
                    roundedBitmapRect.left = this.baseWidth * (this.displayRect.left - this.bounds.left) / this.bounds.width();
                }
                if (this.displayRect.right < this.bounds.right) {
                    roundedBitmapRect.right = this.baseWidth * (this.displayRect.right - this.bounds.left) / this.bounds.width();
                }
                if (this.displayRect.top > this.bounds.top) {
                    roundedBitmapRect.top = this.baseHeight * (this.displayRect.top - this.bounds.top) / this.bounds.height();
                }
                if (this.displayRect.bottom < this.bounds.bottom) {
                    roundedBitmapRect.bottom = this.baseHeight * (this.displayRect.bottom - this.bounds.top) / this.bounds.height();
                }
            }

            // The int casts truncate the pixel edges toward zero.
            Rect targetRect = new Rect((int) roundedBitmapRect.left, (int) roundedBitmapRect.top, (int) roundedBitmapRect.right, (int) roundedBitmapRect.bottom);
            BitmapCache.getInstance();
            bitmap = BitmapLoadUtil.decodePartOfFile(this.sourceName, targetRect, (int) maxGenPixel, this.baseWidth, this.baseHeight);
            BitmapCache.addBitmapToMemory(this.imageKey, bitmap, true);  // 在解析默认进入一级缓存
        }

        // A null result leaves needsRender true, so the next canvas-thread check tries again.
        this.needsRender = bitmap == null;
    }

    /**
     * Decodes the whole file under the cache's free-memory limit and stores it under imageKey,
     * passing false for both flags where decodeBitmap passes true.
     */
    private Bitmap createBitmap() {
        BitmapCache.getInstance();
        int baseWidth = this.baseWidth;
        int baseHeight = this.baseHeight;
        String imageKey = this.imageKey;
        String sourceName = this.sourceName;
        Bitmap bitmap = BitmapLoadUtil.decodeFileWithMemoryLimit(sourceName, false, BitmapCache.getFreeSizeMB(), baseWidth, baseHeight);

        BitmapCache.addBitmapToMemory(imageKey, bitmap, false);

        return bitmap;
    }

    /**
     * <pre>
     *     计算需要解析的图片的矩形范围，需要解析的范围可能是全图，可能是图的一部分。
     * </pre>
     */
    private Rect computeClipRect() {
        // Same proportional mapping as the partial branch of decodeBitmap; it returns the
        // source-pixel rectangle for displayRect without decoding anything.
        RectF roundedBitmapRect = new RectF(0, 0, this.baseWidth, this.baseHeight);
        if (this.displayRect.left == this.bounds.left && this.displayRect.right == this.bounds.right) {
            if (this.displayRect.top > this.bounds.top) {
                roundedBitmapRect.top = this.baseHeight * (this.displayRect.top - this.bounds.top) / this.bounds.height();
            }
            if (this.displayRect.bottom < this.bounds.bottom) {
                roundedBitmapRect.bottom = this.baseHeight * (this.displayRect.bottom - this.bounds.top) / this.bounds.height();
            }
        } else {
            if (this.displayRect.left > this.bounds.left) {
                roundedBitmapRect.left = this.baseWidth * (this.displayRect.left - this.bounds.left) / this.bounds.width();
            }
            if (this.displayRect.right < this.bounds.right) {
                roundedBitmapRect.right = this.baseWidth * (this.displayRect.right - this.bounds.left) / this.bounds.width();
            }
            if (this.displayRect.top > this.bounds.top) {
                roundedBitmapRect.top = this.baseHeight * (this.displayRect.top - this.bounds.top) / this.bounds.height();
            }
            if (this.displayRect.bottom < this.bounds.bottom) {
                roundedBitmapRect.bottom = this.baseHeight * (this.displayRect.bottom - this.bounds.top) / this.bounds.height();
            }
        }
        return new Rect((int) roundedBitmapRect.left, (int) roundedBitmapRect.top, (int) roundedBitmapRect.right, (int) roundedBitmapRect.bottom);
    }

    /**
     * <pre>
     *     外界调用，用于「预判」图片是否加载可视范围
     * </pre>
     *
     * @param clipRect 画布的可视范围
     * @return 预计算的绘制范围
     */
    public final RectF computeVisibleRect(RectF clipRect) {
        // Stored by reference, not copied, so later edits to the caller's rectangle show up in the
        // comparisons made by checkBitmapOnCanvasThread.
        this.clipRect = clipRect;
        // An empty or inverted clip treats the whole item as visible.
        if (clipRect.width() <= 0 || clipRect.height() <= 0) {
            this.pendingState = STATE_VISIBLE;
            this.pendingRect.set(this.bounds);
        } else {
            if (this.bounds.left >= clipRect.left && this.bounds.right <= clipRect.right && this.bounds.top >= clipRect.top && this.bounds.bottom <= clipRect.bottom) {  // 1.位于可视范围内部
                this.pendingState = STATE_VISIBLE;
                this.pendingRect.set(this.bounds);
            } else if (this.bounds.right < clipRect.left || this.bounds.left > clipRect.right || this.bounds.bottom < clipRect.top || this.bounds.top > clipRect.bottom) {  // 2.完全位于可视范围外部
                this.pendingState = STATE_CLIPPED;
                this.pendingRect.set(this.bounds);
            } else {
                // Partly visible: each side that sticks out of the clip keeps part of its
                // overhang. Bounds left 0 with clip left 100 gives 60, bounds right 500 with clip
                // right 400 gives 460, and bounds top 0 with clip top 100 gives 40; sides inside
                // the clip keep their bounds value.
                this.pendingState = STATE_VISIBLE;
                this.pendingRect.left = (this.bounds.left < clipRect.left) ? this.bounds.left + (clipRect.left - this.bounds.left) * EDGE_RATIO : this.bounds.left;
                this.pendingRect.right = (this.bounds.right < clipRect.right) ? this.bounds.right : clipRect.right + (this.bounds.right - clipRect.right) * EDGE_RATIO;
                this.pendingRect.top = (this.bounds.top < clipRect.top) ? clipRect.top - (clipRect.top - this.bounds.top) * EDGE_RATIO : this.bounds.top;
                this.pendingRect.bottom = (this.bounds.bottom < clipRect.bottom) ? this.bounds.bottom : clipRect.bottom + (this.bounds.bottom - clipRect.bottom) * EDGE_RATIO;
            }
        }
        Log.d(TAG, "computeVisibleImageRect--> 更新图片可见范围：" + this.pendingRect.left + ", " + this.pendingRect.top + ", " + this.pendingRect.right + ", " + this.pendingRect.bottom + "  isPreCompute:" + true);
        // The returned object is pendingRect itself and is reused, so a caller must copy it to
        // keep its value.
        return this.pendingRect;
    }

    // dragHandle = -1 代表不可以进行拖动
    private void dragBy(float x, float y) {
        // NO_HANDLE matches no case, so nothing happens; corner and mid handles both go to
        // resizeBy, which branches on dragHandle again.
        switch (this.dragHandle) {
            case HANDLE_DRAG:
                moveBy(x, y);
                break;
            case TOP_LEFT:
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
                // region 上述4个点是改变区域大小的控制点
                resizeBy(x, y);
                // endregion
                break;
            case TOP_MID:
            case RIGHT_MID:
            case BOTTOM_MID:
            case LEFT_MID:
                // region 上述4个点是改变区域大小的控制点
                resizeBy(x, y);
                // endregion
                break;
        }
    }

    // region 拖动状态  x,y是一个增量
    public final void resizeBy(float x, float y) {
        int scaledMaxWidth = (int) (BitmapLoadUtil.maxWidth * scale);
        int scaledMaxHeight = (int) (BitmapLoadUtil.maxHeight * scale);

        // A resize that would bring the dragged dimension below 100 * scale is refused;
        // maxThreshold keeps the moving edge EDGE_LIMIT * scale away from the far canvas side or
        // from zero.
        float minThreshold = 100 * scale; // 图片的最小尺寸
        float maxThreshold = EDGE_LIMIT * scale;
        float tempDeltaX;
        float tempDeltaY;
        float originWidth = bounds.right - bounds.left;
        float originHeight = bounds.bottom - bounds.top;
        // Corner handles keep this width-to-height ratio: the vertical change is worked out from
        // the new width instead of being taken from y.
        float ratio = (bounds.right - bounds.left) / (bounds.bottom - bounds.top);
        // Alias of displayRect, not a copy, so the edits below change displayRect directly.
        RectF targetRect = this.displayRect;

        if (this.dragHandle == TOP_LEFT) {
            // For 400 by 200 bounds (ratio 2) and x = 40 the new width is 360, so tempDeltaY = 200
            // - 360 / 2 = 20 and the top drops by 20.
            tempDeltaX = x;

            // region tempDeltaY: x方向增量x改变时y方向的增量y
            tempDeltaY = originHeight - (originWidth - x) / ratio;
            // endregion

            if ((bounds.right - (bounds.left + x) < minThreshold)) {
                // A failed check returns before bounds change, so a refused step leaves the item
                // and its path as they were.
                return;
            }
            if (x > 0 && (bounds.left + x) > (scaledMaxWidth - maxThreshold)) {
                return;
            }
            if (tempDeltaY > 0 && (bounds.top + tempDeltaY) > (scaledMaxHeight - maxThreshold)) {
                return;
            }

            this.bounds.left += tempDeltaX;
            this.bounds.top += tempDeltaY;

            // The dragged edges of displayRect move by the same amount as bounds; its other edges
            // shift by the delta weighted by the share of bounds that displayRect does not cover,
            // which is zero when the two are equal.
            targetRect.left += tempDeltaX;
            targetRect.top += tempDeltaY;
            targetRect.bottom += (this.bounds.height() - targetRect.height()) * tempDeltaY / this.bounds.height();
            targetRect.right += (this.bounds.width() - targetRect.width()) * tempDeltaX / this.bounds.width();
        } else if (this.dragHandle == TOP_RIGHT) {
            // Dragging right grows the width, so tempDeltaY is negative and the top rises: 400 by
            // 200 bounds with x = 40 give 200 - 440 / 2 = -20.
            tempDeltaX = x;

            // region tempDeltaY: x方向增量x改变时y方向的增量y
            tempDeltaY = originHeight - (originWidth + x) / ratio;
            // endregion

            if ((this.bounds.right + x - this.bounds.left < minThreshold)) {
                return;
            }
            if (tempDeltaY > 0 && this.bounds.top + tempDeltaY > scaledMaxHeight - maxThreshold) {
                return;
            }
            // Shrinking stops once the right edge would fall below EDGE_LIMIT * scale.
            if (x < 0 && (this.bounds.right + x) < maxThreshold) {
                return;
            }

            this.bounds.right += tempDeltaX;
            this.bounds.top += tempDeltaY;

            targetRect.right += tempDeltaX;
            targetRect.top += tempDeltaY;
            targetRect.bottom += tempDeltaY * (this.bounds.height() - targetRect.height()) / this.bounds.height();
            targetRect.left += (this.bounds.width() - targetRect.width()) * tempDeltaX / this.bounds.width();
        } else if (this.dragHandle == BOTTOM_RIGHT) {
            tempDeltaX = x;

            // region tempDeltaY: x方向增量x改变时y方向的增量y
            tempDeltaY = originHeight - (originWidth + x) / ratio;
            // endregion

            if ((this.bounds.right + x - this.bounds.left < minThreshold)) {
                return;
            }
            if (x < 0 && (this.bounds.right + x) < maxThreshold) {
                return;
            }
            if (tempDeltaY > 0 && (this.bounds.bottom - tempDeltaY < maxThreshold)) {
                return;
            }

            this.bounds.right += tempDeltaX;
            // Same proportional tempDeltaY as the top-right case, but subtracted from the bottom,
            // so a wider box grows downward: x = 40 on 400 by 200 bounds moves the bottom down by
            // 20.
            this.bounds.bottom -= tempDeltaY;

            targetRect.right += tempDeltaX;
            targetRect.bottom -= tempDeltaY;
            targetRect.top -= tempDeltaY * (this.bounds.height() - targetRect.height()) / this.bounds.height();
            targetRect.left += (this.bounds.width() - targetRect.width()) * tempDeltaX / this.bounds.width();
        } else if (this.dragHandle == BOTTOM_LEFT) {
            tempDeltaX = x;

            // region tempDeltaY: x方向增量x改变时y方向的增量y
            tempDeltaY = originHeight - (originWidth - x) / ratio;
            // endregion

            if ((this.bounds.right - (this.bounds.left + x) < minThreshold)) {  // 防止图片被缩小
                return;
            }
            if (x > 0 && (this.bounds.left + x) > (scaledMaxWidth - maxThreshold)) {
                return;
            }
            if (tempDeltaY > 0 && (this.bounds.bottom - tempDeltaY < maxThreshold)) {
                return;
            }

            this.bounds.left += tempDeltaX;
            // The left edge takes x and the bottom moves by the matching height change; x = 40 on
            // 400 by 200 bounds moves the bottom up by 20.
            this.bounds.bottom -= tempDeltaY;

            targetRect.left += tempDeltaX;
            targetRect.bottom -= tempDeltaY;
            targetRect.top -= tempDeltaY * (this.bounds.height() - targetRect.height()) / this.bounds.height();
            targetRect.right += (this.bounds.width() - targetRect.width()) * tempDeltaX / this.bounds.width();
        } else if (this.dragHandle == TOP_MID) {
            // Mid handles change one side by the raw delta and do not keep the aspect ratio.
            if (this.bounds.bottom - (bounds.top + y) < minThreshold) {  // 防止图片被缩小
                return;
            }
            if (y > 0 && (this.bounds.top + y) > (scaledMaxHeight - maxThreshold)) {
                return;
            }

            this.bounds.top += y;

            targetRect.top += y;
            targetRect.bottom += (this.bounds.height() - targetRect.height()) * y / this.bounds.height();
        } else if (this.dragHandle == RIGHT_MID) {
            if (this.bounds.right + x - bounds.left < minThreshold) {
                return;
            }
            if (x < 0 && (this.bounds.right + x) < maxThreshold) {
                return;
            }
            this.bounds.right += x;

            targetRect.right += x;
            targetRect.left += (this.bounds.width() - targetRect.width()) * x / this.bounds.width();
        } else if (this.dragHandle == BOTTOM_MID) {
            if (this.bounds.bottom + y - bounds.top < minThreshold) {
                return;
            }
            if (y < 0 && (this.bounds.bottom + y) < maxThreshold) {
                return;
            }
            this.bounds.bottom += y;

            targetRect.bottom += y;
            targetRect.top += (this.bounds.height() - targetRect.height()) * y / this.bounds.height();
        } else if (this.dragHandle == LEFT_MID) {
            if (this.bounds.right - (bounds.left + x) < minThreshold) {  // 防止图片被缩小
                return;
            }
            if (x > 0 && (this.bounds.left + x) > (scaledMaxWidth - maxThreshold)) {
                return;
            }
            this.bounds.left += x;

            targetRect.left += x;
            targetRect.right += (this.bounds.width() - targetRect.width()) * x / this.bounds.width();
        }

        // getPath rebuilds only an empty path, so resetting first makes the outline follow the new
        // bounds. The stroke's points are not rewritten here, so updateStrokePoints has to run for
        // them to follow.
        this.path.reset();  // 必须进行重构
        getPath();
    }

    //  endregion

    private void updateFromStroke(SccStroke item) {
        // Reads two points as top-left and bottom-right in unscaled units and multiplies them by
        // scale, truncating to whole units: (100, 50) at scale 1.5 becomes 150, 75.
        SccPointTrack topLeft = item.points.get(0);
        SccPointTrack bottomRight = item.points.get(1);

        this.bounds.left = (int) (topLeft.x * this.scale);
        this.bounds.top = (int) (topLeft.y * this.scale);
        this.bounds.right = (int) (bottomRight.x * this.scale);
        this.bounds.bottom = (int) (bottomRight.y * this.scale);

        // displayRect is set to the full bounds, so the whole image counts as the decoded range.
        this.displayRect.left = this.bounds.left;
        this.displayRect.top = this.bounds.top;
        this.displayRect.right = this.bounds.right;
        this.displayRect.bottom = this.bounds.bottom;

        this.path.reset();
        this.stroke = item;
        getPath();
    }

    // 以焦点为中心按新的缩放比例变换绘制范围
    private void rescale(float focusX, float focusY, float lastScale, float currentScale) {
        // Runs on the first call, or whenever currentScale differs from scale.
        if (this.needsRescale || this.scale != currentScale) {
            this.needsRescale = false;
            // Both corners are moved about the focus by the ratio of the new scale to the old;
            // with fixedOrigin these results are dropped and the image is laid out from the origin
            // at baseWidth and baseHeight times currentScale.
            Point2D topLeft = GeometryUtil.transformPoint(this.bounds.left, this.bounds.top, focusX, focusY, currentScale / lastScale);
            Point2D bottomRight = GeometryUtil.transformPoint(this.bounds.right, this.bounds.bottom, focusX, focusY, currentScale / lastScale);
            if (this.fixedOrigin) {
                this.bounds.left = 0;
                this.bounds.top = 0;
                this.bounds.right = this.baseWidth * currentScale;
                this.bounds.bottom = this.baseHeight * currentScale;
            } else {
                this.bounds.left = topLeft.posX;
                this.bounds.top = topLeft.posY;
                this.bounds.right = bottomRight.posX;
                this.bounds.bottom = bottomRight.posY;
            }
            // displayRect is transformed with the same ratio whether or not fixedOrigin is set.
            Point2D topLeft2 = GeometryUtil.transformPoint(this.displayRect.left, this.displayRect.top, focusX, focusY, currentScale / lastScale);
            Point2D bottomRight2 = GeometryUtil.transformPoint(this.displayRect.right, this.displayRect.bottom, focusX, focusY, currentScale / lastScale);
            this.displayRect.left = topLeft2.posX;
            this.displayRect.top = topLeft2.posY;
            this.displayRect.right = bottomRight2.posX;
            this.displayRect.bottom = bottomRight2.posY;
            // The path is reset but not rebuilt; the next getPath call draws the scaled outline.
            this.path.reset();
        }
    }

    // region 平移：x,y为增量，移动后同步SccStroke的坐标点
    private void moveWithinMargin(float deltaX, float deltaY) {
        int scaledMaxWidth = (int) (BitmapLoadUtil.maxWidth * scale);
        int scaledMaxHeight = (int) (BitmapLoadUtil.maxHeight * scale);
        // Deltas are truncated to whole units, so a move of 0.9 does nothing.
        int tempDeltaX = (int) deltaX;
        int tempDeltaY = (int) deltaY;
        // Each axis is all-or-nothing: if either edge on that axis would enter the TOOL_MARGIN
        // band, that axis does not move at all. With scale 1, left 50 and deltaX -10, the new left
        // of 40 is under 44, so deltaX becomes 0.
        int minThreshold = (int) (TOOL_MARGIN * scale);


        //  region 如果将要滑动到可视范围外部，则不进行位移
        if ((this.bounds.left + tempDeltaX) < minThreshold) {
            tempDeltaX = 0;
        }
        if ((this.bounds.top + tempDeltaY) < minThreshold) {
            tempDeltaY = 0;
        }
        if ((this.bounds.right + tempDeltaX) > (scaledMaxWidth - minThreshold)) {
            tempDeltaX = 0;
        }
        if ((this.bounds.bottom + tempDeltaY) > (scaledMaxHeight - minThreshold)) {
            tempDeltaY = 0;
        }
        //  endregion

        this.bounds.left += tempDeltaX;
        this.bounds.top += tempDeltaY;
        this.bounds.right += tempDeltaX;
        this.bounds.bottom += tempDeltaY;

        // displayRect moves with bounds so that the decoded part stays aligned with the image.
        this.displayRect.left += tempDeltaX;
        this.displayRect.top += tempDeltaY;
        this.displayRect.right += tempDeltaX;
        this.displayRect.bottom += tempDeltaY;

        // Resets and rebuilds the outline and writes the new corners back to the stroke.
        this.path.reset();
        updateStrokePoints();
        getPath();

    }

    /**
     * Translation used for body drags; unlike moveWithinMargin it checks only the edge on the side
     * of motion, letting the item run off the canvas until EDGE_LIMIT * scale of it is left.
     * Deltas are truncated to int.
     */
    public final void moveBy(float x, float y) {
        int scaledMaxWidth = (int) (BitmapLoadUtil.maxWidth * scale);
        int scaledMaxHeight = (int) (BitmapLoadUtil.maxHeight * scale);
        int tempDeltaX = (int) x;
        int tempDeltaY = (int) y;
        int maxThreshold = (int) (EDGE_LIMIT * scale);


        //  region 如果将要滑动到可视范围外部，则不进行位移
        if ((this.bounds.right + tempDeltaX) < maxThreshold && tempDeltaX < 0) {
            // At scale 1, right 320 and x = -30 would put the right edge at 290, below 300, so the
            // horizontal step is dropped.
            tempDeltaX = 0;
        }
        if ((this.bounds.bottom + tempDeltaY) < maxThreshold && tempDeltaY < 0) {
            tempDeltaY = 0;
        }
        if ((this.bounds.left + tempDeltaX) > (scaledMaxWidth - maxThreshold) && tempDeltaX > 0) {
            tempDeltaX = 0;
        }
        if ((this.bounds.top + tempDeltaY) > (scaledMaxHeight - maxThreshold) && tempDeltaY > 0) {
            tempDeltaY = 0;
        }
        //  endregion

        this.bounds.left += tempDeltaX;
        this.bounds.top += tempDeltaY;
        this.bounds.right += tempDeltaX;
        this.bounds.bottom += tempDeltaY;

        this.displayRect.left += tempDeltaX;
        this.displayRect.top += tempDeltaY;
        this.displayRect.right += tempDeltaX;
        this.displayRect.bottom += tempDeltaY;

        this.path.reset();
        // The stroke receives the moved corners in unscaled units before the outline is rebuilt.
        updateStrokePoints();
        getPath();
    }
    // endregion

    private boolean findDragHandle(Point2D point) {
        // A handle is hit inside a square reaching HIT_RADIUS on each side of it, edges included.
        // Corners are tested first, then edge midpoints, then the body, and the first hit wins, so
        // on a small item where the squares overlap a corner takes precedence.
        if (point.posX >= this.bounds.left - HIT_RADIUS && point.posX <= this.bounds.left + HIT_RADIUS && point.posY >= this.bounds.top - HIT_RADIUS && point.posY <= this.bounds.top + HIT_RADIUS) {
            this.dragHandle = TOP_LEFT;
        } else if (point.posX >= this.bounds.right - HIT_RADIUS && point.posX <= this.bounds.right + HIT_RADIUS && point.posY >= this.bounds.top - HIT_RADIUS && point.posY <= this.bounds.top + HIT_RADIUS) {
            this.dragHandle = TOP_RIGHT;
        } else if (point.posX >= this.bounds.right - HIT_RADIUS && point.posX <= this.bounds.right + HIT_RADIUS && point.posY >= this.bounds.bottom - HIT_RADIUS && point.posY <= this.bounds.bottom + HIT_RADIUS) {
            this.dragHandle = BOTTOM_RIGHT;
        } else if (point.posX >= this.bounds.left - HIT_RADIUS && point.posX <= this.bounds.left + HIT_RADIUS && point.posY >= this.bounds.bottom - HIT_RADIUS && point.posY <= this.bounds.bottom + HIT_RADIUS) {
            this.dragHandle = BOTTOM_LEFT;

        } else if (point.posX >= (bounds.left + bounds.right) / 2 - HIT_RADIUS && point.posX <= (bounds.left + bounds.right) / 2 + HIT_RADIUS && point.posY >= 0 + bounds.top - HIT_RADIUS && point.posY <= 0 + bounds.top + HIT_RADIUS) {
            this.dragHandle = TOP_MID;
        } else if (point.posX >= 0 + bounds.right - HIT_RADIUS && point.posX <= 0 + bounds.right + HIT_RADIUS && point.posY >= (bounds.top + bounds.bottom) / 2 - HIT_RADIUS && point.posY <= (bounds.top + bounds.bottom) / 2 + HIT_RADIUS) {
            this.dragHandle = RIGHT_MID;
        } else if (point.posX >= (bounds.left + bounds.right) / 2 - HIT_RADIUS && point.posX <= (bounds.left + bounds.right) / 2 + HIT_RADIUS && point.posY >= 0 + bounds.bottom - HIT_RADIUS && point.posY <= 0 + bounds.bottom + HIT_RADIUS) {
            this.dragHandle = BOTTOM_MID;
        } else if (point.posX >= 0 + bounds.left - HIT_RADIUS && point.posX <= 0 + bounds.left + HIT_RADIUS && point.posY >= (bounds.top + bounds.bottom) / 2 - HIT_RADIUS && point.posY <= (bounds.top + bounds.bottom) / 2 + HIT_RADIUS) {
            this.dragHandle = LEFT_MID;

        } else if (contains(point)) {
            // A hit on the body records HANDLE_MOVE; a miss everywhere sets NO_HANDLE and returns
            // false.
            this.dragHandle = HANDLE_MOVE;
        } else {
            this.dragHandle = NO_HANDLE;
            return false;
        }
        return true;
    }

    /**
     * 检测图片是否被点击
     *
     * @param point
     * @return
     */
    public final boolean contains(Point2D point) {
        // Inclusive on all four edges, so a point on the border counts as inside.
        if (point.posX >= this.bounds.left && point.posX <= this.bounds.right && point.posY >= this.bounds.top && point.posY <= this.bounds.bottom) {
            return true;
        }
        return false;
    }


    // region 图片的轮廓Path以及四个控制点
    public final Path getPath() {
        // Built once and cached: after any change to bounds the path must be reset first, as the
        // move, resize and rescale methods do.
        if (this.path.isEmpty()) {
            this.path.moveTo(this.bounds.left - 0, this.bounds.top - 0);
            this.path.lineTo(this.bounds.right + 0, this.bounds.top - 0);
            this.path.lineTo(this.bounds.right + 0, this.bounds.bottom + 0);
            this.path.lineTo(this.bounds.left - 0, this.bounds.bottom + 0);
            this.path.lineTo(this.bounds.left - 0, this.bounds.top - 0);
        }
        return this.path;
    }

    /**
     * The corner getters return new Point2D objects built from the current bounds, so changing
     * them does not move the item.
     */
    public final Point2D getTopLeft() {
        return new Point2D(this.bounds.left - 0, this.bounds.top - 0);
    }

    public final Point2D getTopRight() {
        return new Point2D(this.bounds.right + 0, this.bounds.top - 0);
    }

    public final Point2D getBottomRight() {
        return new Point2D(this.bounds.right + 0, this.bounds.bottom + 0);
    }

    public final Point2D getBottomLeft() {
        return new Point2D(this.bounds.left - 0, this.bounds.bottom + 0);
    }
    // endregion

    //region 属性访问及缓存操作

    public final int getWidth() {
        // Size of the cached bitmap, not of bounds: a partial decode can make the two differ, and
        // a missing cache entry gives 0.
        BitmapCache.getInstance();
        String imageKey = this.imageKey;
        Bitmap bitmap = BitmapCache.getBitmapFromMemory(imageKey);
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getWidth();
    }

    public final int getHeight() {
        BitmapCache.getInstance();
        String imageKey = this.imageKey;
        Bitmap bitmap = BitmapCache.getBitmapFromMemory(imageKey);
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getHeight();
    }

    /**
     * The creation time is reported as the drawing time; it is the same value used in imageKey.
     */
    private long getDrawingTime() {
        return this.createTime;
    }

    // 1.getters/setters
    private float getBitmapSize() {
        BitmapCache.getInstance();
        String imageKey = this.imageKey;

        return BitmapCache.getBitmapSizeFromMemory(imageKey);
    }

    private float getLeft() {
        return this.bounds.left;
    }

    private float getTop() {
        return this.bounds.top;
    }

    private float getRight() {
        return this.bounds.right;
    }

    private float getBottom() {
        return this.bounds.bottom;
    }

    // 2.Ops

    /**
     * 移除一级缓存中的图片
     */
    private void removeBitmapFromCache() {
        // Eviction sets needsRender, so the next canvas-thread check decodes again.
        BitmapCache.getInstance();
        String imageKey = this.imageKey;
        BitmapCache.removeBitmapFromMemory(imageKey);

        this.needsRender = true;
    }

    public final void checkBitmapOnCanvasThread() {
        // Commits the state computed by the last computeVisibleRect; pendingState starts as
        // STATE_VISIBLE, so before any computeVisibleRect call the item is treated as visible.
        this.state = this.pendingState;

        // 首先确定是否在可视范围内
        if (this.state == STATE_CLIPPED) {
            Log.d(TAG, "checkBitmapOnCanvasThread-->:checkNeedRemoveBitmap()");
            // Off-screen: displayRect takes the full bounds, and the bitmap is dropped only when
            // the cache reports usage above 80 percent; otherwise it stays and needsRender keeps
            // its value.
            this.displayRect.set(this.pendingRect);

            BitmapCache.getInstance();
            String imageKey = this.imageKey;
            Log.d(BitmapCache.TAG, "checkNeedRemoveBitmap-->key:" + imageKey);
            boolean needBitmapRemove = BitmapCache.getUsageRatio() > 0.8f;
            if (needBitmapRemove) {
                BitmapCache.removeBitmapFromMemory(imageKey);
            }
            this.needsRender = (!needBitmapRemove) ? this.needsRender : true;
        } else if (this.needsRender) {  // 判断图片矩形是否能够被加载
            // Nothing usable has been decoded yet, so the pending region is decoded.
            this.displayRect.set(this.pendingRect);
            decodeBitmap(false);
        } else if (this.displayRect.left != this.pendingRect.left || this.displayRect.right != this.pendingRect.right || this.displayRect.top != this.pendingRect.top || this.displayRect.bottom != this.pendingRect.bottom) {
            // 已解析的范围在超出的一侧仍超出可视范围时，无需重新解析
            boolean canDoOffset = true;

            if (canDoOffset) {
                // Skips re-decoding when the only change is that displayRect is smaller than
                // bounds on sides that still lie beyond the clip, either one side alone or two
                // adjacent sides. For example, bounds left 0, displayRect left 60 and clip left
                // 100, with the other edges equal, means the missing strip is still off-screen.
                if ((this.bounds.left < this.displayRect.left) && (this.displayRect.left < this.clipRect.left) && (this.bounds.top == this.displayRect.top) && (this.bounds.right == this.displayRect.right) && (this.bounds.bottom == this.displayRect.bottom)) {
                    canDoOffset = false;
                } else if ((this.bounds.top < this.displayRect.top) && (this.displayRect.top < this.clipRect.top) && (this.bounds.left == this.displayRect.left) && (this.bounds.right == this.displayRect.right) && (this.bounds.bottom == this.displayRect.bottom)) {
                    canDoOffset = false;
                } else if ((this.bounds.right > this.displayRect.right) && (this.displayRect.right > this.clipRect.right) && (this.bounds.left == this.displayRect.left) && (this.bounds.top == this.displayRect.top) && (this.bounds.bottom == this.displayRect.bottom)) {
                    canDoOffset = false;
                } else if ((this.bounds.bottom > this.displayRect.bottom) && (this.displayRect.bottom > this.clipRect.bottom) && (this.bounds.left == this.displayRect.left) && (this.bounds.top == this.displayRect.top) && this.bounds.right == this.displayRect.right) {
                    canDoOffset = false;
                } else if ((this.bounds.left < this.displayRect.left) && (this.displayRect.left < this.clipRect.left) && (this.bounds.top < this.displayRect.top) && (this.displayRect.top < this.clipRect.top) && (this.bounds.right == this.displayRect.right) && (this.bounds.bottom == this.displayRect.bottom)) {
                    canDoOffset = false;
                } else if ((this.bounds.top < this.displayRect.top) && (this.displayRect.top < this.clipRect.top) && (this.bounds.left == this.displayRect.left) && (this.bounds.right > this.displayRect.right) && (this.displayRect.right > this.clipRect.right) && (this.bounds.bottom == this.displayRect.bottom)) {
                    canDoOffset = false;
                } else if ((this.bounds.right > this.displayRect.right) && (this.displayRect.right > this.clipRect.right) && (this.bounds.left == this.displayRect.left) && (this.bounds.top == this.displayRect.top) && (this.bounds.bottom > this.displayRect.bottom) && (this.displayRect.bottom > this.clipRect.bottom)) {
                    canDoOffset = false;
                } else if ((this.bounds.bottom > this.displayRect.bottom) && (this.displayRect.bottom > this.clipRect.bottom) && (this.bounds.left < this.displayRect.left) && (this.displayRect.left < this.clipRect.left) && (this.bounds.top == this.displayRect.top) && (this.bounds.right == this.displayRect.right)) {
                    canDoOffset = false;
                }
            }
            // In every other case the pending region replaces displayRect and is decoded again.
            if (canDoOffset) {  // 否则按新的范围重新解析
                this.displayRect.set(this.pendingRect);
                decodeBitmap(false);
            }
        } else if (!this.needsRender && getBitmap() == null) {
            // The cache dropped the bitmap while needsRender was false, so the whole image is
            // decoded again with forceRender.
            Log.e(TAG, "checkBitmapOnCanvasThread-->检测到图片被缓冲回收 mImageKey：" + this.imageKey);
            this.displayRect.set(this.pendingRect);
            decodeBitmap(true);
        }
    }


    public final void updateStrokePoints() {
        // Replaces the stroke's list with a new two-point list rather than editing the old points.
        SccStroke item = this.stroke;
        ArrayList<SccPointTrack> list = computeStrokePoints();
        item.points = list;
    }

    // 返回值是原始坐标比例下的坐标值
    private ArrayList<SccPointTrack> computeStrokePoints() {
        // Divides by scale and truncates: a left edge of 151 at scale 1.5 gives 100, which comes
        // back from updateFromStroke as 150.
        ArrayList<SccPointTrack> points = new ArrayList<>();
        SccPointTrack topLeft = new SccPointTrack();
        topLeft.x = (int) (this.bounds.left * 1.0F / this.scale);
        topLeft.y = (int) (this.bounds.top * 1.0F / this.scale);
        SccPointTrack bottomRight = new SccPointTrack();
        bottomRight.x = (int) (this.bounds.right * 1.0F / this.scale);
        bottomRight.y = (int) (this.bounds.bottom * 1.0F / this.scale);
        points.add(topLeft);
        points.add(bottomRight);

        return points;
    }

    public final Bitmap getBitmap() {
        BitmapCache.getInstance();
        // The bitmap is looked up by imageKey on each call and is never held in a field.
        return BitmapCache.getBitmapFromMemory(this.imageKey);
    }

    // external

    private String getSourceName() {
        return this.sourceName;
    }

    private RectF getBounds() {
        return this.bounds;
    }

    private RectF getDisplayRect() {
        return this.displayRect;
    }

    private int getState() {
        return this.state;
    }

    private boolean isNeedsRender() {
        return this.needsRender;
    }

    private boolean isForceRender() {
        return this.forceRender;
    }

    private void setScale(float scale) {
        // Changes only the factor; bounds, displayRect and path are left as they are.
        this.scale = scale;
    }

    private int getBaseWidth() {
        return this.baseWidth;
    }

    private int getBaseHeight() {
        return this.baseHeight;
    }

    private SccStroke getStroke() {
        return this.stroke;
    }

    private void setStroke(SccStroke item) {
        // Swaps the stroke without touching bounds.
        this.stroke = item;
    }

    private boolean isStroke(int strokeId, int userId) {
        // Identifies the stroke by id and owner together; a missing stroke never matches.
        if (this.stroke == null) {
            return false;
        }
        if (this.stroke.id == strokeId && this.stroke.uidOwner == userId) {
            return true;
        }
        return false;
    }

    private boolean isSameStroke(SccStroke item) {
        // Same identity rule, checked against another stroke; null on either side gives false.
        if (this.stroke == null || item == null) {
            return false;
        }
        if (this.stroke.id == item.id && this.stroke.uidOwner == item.uidOwner) {
            return true;
        }
        return false;
    }
    //  endregion
}
