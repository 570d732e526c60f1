/*
 * Keeps one manager for the whole process that owns the drawing view (PaintView), the image cache
 * (BitmapCache) and the touch handler (StrokeTouchHandler). All three sit in static fields and are
 * wired to each other in initData. getInstance builds the manager once; later calls re-run
 * initData, which recreates any of the three that was set to null. setActive tears down the view
 * and handler and rebuilds them for a new parent, dark flag and page model. Images pass through
 * the cache's pending fields (local pictures, backgrounds) or current fields (remote strokes), are
 * checked with canInsertImage, and become elements.
 */
package tb.sccengine.annotation.component;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.ViewGroup;

import java.util.ArrayList;

import tb.sccengine.annotation.component.canvas.CanvasThreadController;
import tb.sccengine.annotation.component.canvas.RefreshMode;
import tb.sccengine.annotation.component.element.BitmapCache;
import tb.sccengine.annotation.component.element.ElementManager;
import tb.sccengine.annotation.component.element.PaintPalette;
import tb.sccengine.annotation.component.element.SendOutListener;
import tb.sccengine.annotation.component.element.StrokeTouchHandler;
import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.item.ElementType;
import tb.sccengine.annotation.component.item.Point2D;
import tb.sccengine.annotation.component.item.StrokeItem;
import tb.sccengine.annotation.component.surface.PaintView;
import tb.sccengine.annotation.component.util.BitmapLoadUtil;
import tb.sccengine.annotation.model.SccPointTrack;
import tb.sccengine.annotation.model.SccStroke;

/**
 * 管理自定义白板画笔对画布的操作
 */
public class SccPaintToolManager {
    /**
     * This is null until the first getInstance. After that, every initData overwrites it with the
     * external files directory of the context it was given.
     */
    private static String rootCacheDir = null;

    public static String getRootCacheDir() {
        return rootCacheDir;
    }

    private static SccPaintToolManager instance = null;
    // 画布对象
    private static PaintView mSccSurfacePaintView = null;
    // 图片资源
    private static BitmapCache mBoardBitmapController = null;

    /**
     * Read only when a PaintView is constructed. A change made while a view exists takes effect
     * only once setActive or clear causes the view to be rebuilt.
     */
    private static boolean mTranslucentBackgroundEnable = false;

    /**
     * 设置是否使用透明背景, 默认 false
     *
     * @param bEnable 是否使用 alpha 通道
     */
    public static void setTranslucentBackgroundEnable(boolean bEnable) {
        mTranslucentBackgroundEnable = bEnable;
    }

    private SccPaintToolManager(Context context) {
        initData(context);
    }

    /**
     * Each part is created only when its static field is null. This is why callers that want fresh
     * objects must clear the fields first.
     */
    private void initData(final Context context) {
        // 缓存根目录
        rootCacheDir = context.getExternalFilesDir("").getAbsolutePath();

        // 初始化画板
        if (mSccSurfacePaintView == null) {
            mSccSurfacePaintView = new PaintView(context, mTranslucentBackgroundEnable);
        }

        // 初始化缓存
        if (mBoardBitmapController == null) {
            mBoardBitmapController = new BitmapCache();
        }

        //初始化交互事件
        if (mBoardTouchController == null) {
            // The links between view, cache and handler are set only when a new handler is made.
            // clearCanvasData and exitPaint always null the view and the handler together, so both
            // are rebuilt and relinked in the same call. The cache survives clearCanvasData and is
            // reused.
            mBoardTouchController = new StrokeTouchHandler(context);
            mSccSurfacePaintView.bitmapCache = mBoardBitmapController;
            mSccSurfacePaintView.mBoardTouchController = mBoardTouchController;
            mBoardTouchController.callback = mSccSurfacePaintView;
        }
    }

    /**
     * The first call constructs the manager. Every later call runs initData again with the given
     * context, refreshing the cache directory and recreating any cleared parts.
     */
    public static SccPaintToolManager getInstance(Context context) {
        if (instance == null) {
            // 初始化管理器
            if (instance == null) {
                instance = new SccPaintToolManager(context);
            }
        } else {
            instance.initData(context);
        }

        return instance;
    }

    // 画布事件
    private static StrokeTouchHandler mBoardTouchController = null;

    /**
     * 把画布挂到新的父容器上
     *
     * @param parent       被绘图 surfaceView 的文档白板区域
     */
    public void updateSccPaintParentView(ViewGroup parent, boolean bDark, AnnotationShape shape) {
        // Only the view is moved, and its dark flag set. The touch handler's model, palette and
        // offsets stay as they are.
        mSccSurfacePaintView.darkBackground = bDark;
        mSccSurfacePaintView.attachToParent(parent);
    }

    /**
     * 设置新的 viewgroup 为文档绘制界面;
     * 需要用于初始化 parent 画布的 model/img 等数据
     *
     * @param parent         文档白板区域, 即绘制区域
     * @param outputListener 输出监听器, 绘制事件监听器
     * @param model          文档笔迹 model, 用于页面绘制的数据源
     * @param pmodel         绘制画笔数据源
     * @param bDark          是否为深色背景
     */
    public void setActive(ViewGroup parent, SendOutListener outputListener,
                          ElementManager model, PaintPalette pmodel, final boolean bDark) {
        // This acts when the dark flag or the parent differs from the current view's; the parent
        // that already holds the view with the same flag keeps it as it is.
        if (bDark != mSccSurfacePaintView.darkBackground || parent != mSccSurfacePaintView.getParent()) {

            // 清除之前的绘制数据
            SccPaintToolManager.clearRenderData();

            // 重新初始化数据结构
            initData(parent.getContext());
            // clearRenderData nulled the view and handler, so initData made new ones. These calls
            // configure the fresh handler with the listener, cleared offsets, the page model and a
            // reset view before the view is attached.
            mBoardTouchController.outputListener = outputListener;
            mBoardTouchController.resetMoveOffsets();
            mBoardTouchController.setViewportModel(model);
            mBoardTouchController.resetView();
            mSccSurfacePaintView.setPaintController(pmodel);
            mSccSurfacePaintView.darkBackground = bDark;
            // 有背景图时画布尺寸取背景图尺寸
            PaintView v = mSccSurfacePaintView;
            AnnotationShape background = model.inputItem;
            // The canvas takes the background's size whenever the model holds a background image,
            // on a dark or a light background.
            if (background != null && background.isStrokeShape()) {
                v.canvasWidth = background.stroke.baseWidth;
                v.canvasHeight = background.stroke.baseHeight;
            }
            // Attaching comes last, after the canvas size, palette and dark flag are set on the
            // view.
            mSccSurfacePaintView.attachToParent(parent);
        }
    }

    /**
     * 清除在该文档上的绘制操作数据
     */
    public static final void clearRenderData() {
        // Only the view and touch handler are dropped. The instance and its bitmap cache remain.
        if (instance != null) {
            instance.clearCanvasData();
        }
    }


    /**
     * 彻底清除画板操作
     */
    public static final void clear() {
        // The instance is nulled after exitPaint has cleared the static parts, so the next
        // getInstance constructs everything anew.
        if (instance != null) {
            instance.exitPaint();
            instance = null;
        }
    }

    private void clearCanvasData() {
        if (mSccSurfacePaintView != null) {
            mSccSurfacePaintView.clear();
            mSccSurfacePaintView = null;
        }

        if (mBoardTouchController != null) {
            mBoardTouchController.clear();
            mBoardTouchController = null;
        }
    }

    private void exitPaint() {
        // the render thread stops first: it draws the bitmaps that clear() recycles
        CanvasThreadController.shutdown();
        if (mSccSurfacePaintView != null) {
            mSccSurfacePaintView.clear();
            mSccSurfacePaintView = null;
        }
        if (mBoardBitmapController != null) {
            // The cache is only dereferenced here; the view and handler get their own clear calls.
            mBoardBitmapController = null;
        }
        if (mBoardTouchController != null) {
            mBoardTouchController.clear();
            mBoardTouchController = null;
        }
    }

    /**
     * 获取缓存对象
     *
     * @return 画板缓存对象
     */
    public BitmapCache getBoardBitmapController() {
        // These getters return null after clear or clearRenderData until initData runs again.
        return mBoardBitmapController;
    }

    /**
     * 获取交互事件
     *
     * @return 白板画笔点击事件处理器
     */
    public StrokeTouchHandler getBoardTouchController() {
        return mBoardTouchController;
    }

    /**
     * 获取surface paintView view
     *
     * @return 返回surface paintView view
     */
    public PaintView getSccSurfacePaintView() {
        return mSccSurfacePaintView;
    }

    /**
     * 负责向画布加入用户插入的图片
     *
     * @param picPath 插入图片的路径
     * @param stroke  图片对应的笔迹
     * @return 返回图片默认插入的位置坐标
     */
    public java.util.ArrayList<SccPointTrack> insertLocalImage(String picPath, SccStroke stroke) {
        // The picture path and stroke go into the pending fields. The returned corners are
        // computed from the pending size even if canInsertImage then refuses, so the caller always
        // gets two points.
        mBoardBitmapController.setPendingImage(picPath, stroke);

        java.util.ArrayList<SccPointTrack> points = getDefaultInsertPosition(mBoardBitmapController.pendingWidth, mBoardBitmapController.pendingHeight);

        if (mBoardBitmapController.canInsertImage(false)) {
            AnnotationShape result = mBoardTouchController.createImageElement(true,
                    mBoardBitmapController.pendingWidth, mBoardBitmapController.pendingHeight,
                    mBoardBitmapController.pendingPath, mBoardBitmapController.pendingStroke);
            // The pending fields are reset only when an element was created.
            mBoardBitmapController.resetPendingImage();

            mBoardTouchController.model.focusedItem = result;
            mBoardTouchController.model.addItem(true, result);
            // Clearing undone items after a local insertion means an earlier undo can no longer be
            // redone.
            mBoardTouchController.model.clearUndoneItems();
        }
        return points;
    }

    /**
     * 向画布加入本地的背景图片
     *
     * @param picPath 图片路径
     * @param parent  画布的父容器
     */
    public void insertBackground(String picPath, ViewGroup parent) {
        SccStroke stroke = new SccStroke();
        stroke.text = picPath;
        // The stroke carries only the path. Unlike insertLocalImage, the pending fields are not
        // reset afterwards, so getBackgroundWidth and getBackgroundHeight report this image until
        // those fields are reset or overwritten.
        mBoardBitmapController.setPendingImage(stroke.text, stroke);

        if (mBoardBitmapController.canInsertImage(false)) {
            // 用背景图生成背景元素
            StrokeTouchHandler c = mBoardTouchController;
            int cx = mBoardBitmapController.pendingWidth;
            int cy = mBoardBitmapController.pendingHeight;
            int w = mBoardBitmapController.pendingWidth;
            int h = mBoardBitmapController.pendingHeight;
            String path = mBoardBitmapController.pendingPath;
            SccStroke stroke1 = mBoardBitmapController.pendingStroke;
            // Any selection is cleared before the background element is built.
            c.clearElementSelection(true, false);
            AnnotationShape result = null;
            StrokeItem sitem = new StrokeItem(c.zoomScale, w, h, path, stroke1);
            result = new AnnotationShape(System.currentTimeMillis(), sitem, ElementType.BACKGROUND);
            result.stroke.computeVisibleRect(c.viewport.boardRect);
            ElementManager model = c.model;
            // The background is stored as the model's inputItem, not in its item list.
            // onStrokeRemove and the stroke and image counters never touch it.
            result.consumed = true;
            result.active = true;
            model.inputItem = result;
            c.callback.requestRefresh(c.currentTouchMode,
                    RefreshMode.REFRESH_ONCE, true, true, true);

            // 背景图尺寸与画布不一致时按背景图尺寸重新挂载画布
            PaintView v = mSccSurfacePaintView;
            int bw = mBoardBitmapController.pendingWidth;
            int bh = mBoardBitmapController.pendingHeight;
            // The view is reattached only for a positive size that differs from the canvas. A
            // 1280x720 canvas with a 1920x1080 background is resized and reattached; a 1920x1080
            // canvas is left as it is.
            if (bw > 0 && bh > 0 && (v.canvasWidth != bw || v.canvasHeight != bh)) {
                v.canvasWidth = bw;
                v.canvasHeight = bh;
                v.attachToParent(parent);
            }
        }
    }

    public static void clearBackgroundCache() {
        mBoardBitmapController.resetPendingImage();
    }

    public static int getBackgroundWidth() {
        return mBoardBitmapController.pendingWidth;
    }

    public static int getBackgroundHeight() {
        return mBoardBitmapController.pendingHeight;
    }


    /**
     * New maximums apply to later AnnotationPage objects and default insert positions. An existing
     * view is resized, then its base scale is recomputed from its current surface size.
     */
    public static void updateCacheSize(int maxPicWidth, int maxPicHeight) {
        BitmapLoadUtil.maxWidth = maxPicWidth;
        BitmapLoadUtil.maxHeight = maxPicHeight;

        if (mSccSurfacePaintView != null) {
            mSccSurfacePaintView.setCanvasSize(maxPicWidth, maxPicHeight);

            // reset
            PaintView v = mSccSurfacePaintView;
            v.computeScreenBaseScaleRate(v.surfaceWidth, v.surfaceHeight);
            //保证画板区域不超过屏幕
            v.checkSurfaceSizeOnScreen();
        }
    }

    /**
     * 把远端发来的图片加入画布
     *
     * @param stroke    图片笔迹
     * @param isHistory 是否为历史数据
     * @return 添加到画布中的实体对象
     */
    public AnnotationShape insertRemoteImage(SccStroke stroke, boolean isHistory) {
        final String picPath = stroke.text;
        // The image size is taken from the decode options for the path. The stroke itself is kept
        // in the cache's current fields for canInsertImage.
        BitmapFactory.Options ops = BitmapLoadUtil.decodeOptions(picPath);
        mBoardBitmapController.currentWidth = ops.outWidth;
        mBoardBitmapController.currentHeight = ops.outHeight;
        mBoardBitmapController.currentPath = picPath;
        mBoardBitmapController.currentStroke = stroke;

        AnnotationShape result = null;
        if (mBoardBitmapController.canInsertImage(true)) {
            // History images are built from the stroke as it is. Live images first have the
            // caller's own stroke points multiplied in place by zoomScale: with zoomScale 0.5,
            // (400, 300) becomes (200, 150). The shape is then placed at the handler's default
            // position.
            if (isHistory) {
                result = mBoardTouchController.createImageElement(false,
                        mBoardBitmapController.currentWidth, mBoardBitmapController.currentHeight,
                        mBoardBitmapController.currentPath, mBoardBitmapController.currentStroke);
            } else {
                StrokeTouchHandler c = mBoardTouchController;
                int cx = mBoardBitmapController.currentWidth;
                int cy = mBoardBitmapController.currentHeight;
                String path = mBoardBitmapController.currentPath;
                SccStroke stroke1 = mBoardBitmapController.currentStroke;

                if (stroke1.points != null) {
                    for (int i = 0; i < stroke1.points.size(); i++) {
                        stroke1.points.get(i).x *= c.zoomScale;
                        stroke1.points.get(i).y *= c.zoomScale;
                    }
                }
                Point2D pos = c.getDefaultPosition();
                StrokeItem sitem = new StrokeItem(c.zoomScale, pos, cx, cy, path, stroke1);
                result = new AnnotationShape(stroke1.timestamp, sitem, ElementType.IMAGE);
                result.stroke.computeVisibleRect(c.viewport.boardRect);
            }
            // The current fields are cleared only when the image was accepted. After a refusal
            // they keep this stroke's values.
            mBoardBitmapController.currentStroke = null;
            mBoardBitmapController.currentPath = null;
            mBoardBitmapController.currentWidth = -1;
            mBoardBitmapController.currentHeight = -1;
        }
        return result;
    }

    /**
     * 获取图片默认插入的位置
     *
     * @param w 图片实际宽度
     * @param h 图片实际高度
     * @return 插入的位置
     */
    public java.util.ArrayList<SccPointTrack> getDefaultInsertPosition(int w, int h) {
        // The rectangle starts at the handler's default position and is sized in view units: image
        // size times zoomScale.
        Point2D pos = mBoardTouchController.getDefaultPosition();

        RectF rect = new RectF();
        rect.left = pos.posX;
        rect.top = pos.posY;

        // Widths above 1700 are capped at 1700 and the height is scaled in the same ratio,
        // multiplying before dividing. 3400x2000 becomes 1700x1000.
        if (w > 1700) {
            h = h * 1700 / w;
            w = 1700;
            rect.right = pos.posX + w * mBoardTouchController.zoomScale;
            rect.bottom = pos.posY + h * mBoardTouchController.zoomScale;
        } else {
            rect.right = pos.posX + w * mBoardTouchController.zoomScale;
            rect.bottom = pos.posY + h * mBoardTouchController.zoomScale;
        }

        int cacheWidth = (int) (BitmapLoadUtil.maxWidth * mBoardTouchController.zoomScale);      // 文档白板可见区域的宽度
        int cacheHeight = (int) (BitmapLoadUtil.maxHeight * mBoardTouchController.zoomScale);      // 文档白板可见区域的高度

        // The right and bottom edges are kept at least this scaled offset inside the area given by
        // BitmapLoadUtil's maximums.
        int offset = (int) (44 * mBoardTouchController.zoomScale);

        if (rect.right > cacheWidth - offset) {
            float lastWidth = rect.width();
            rect.right = cacheWidth - offset;
            // The bottom coordinate, not the height, is scaled by the ratio of new width to old.
            // With zoom 1, position (100, 50), a 1700x1000 image and a max width of 1600: right
            // 1800 is cut to 1556, and bottom 1050 becomes 1456/1700 × 1050 ≈ 899.
            rect.bottom = rect.width() / lastWidth * rect.bottom;
        }

        if (rect.bottom > cacheHeight - offset) {
            float lastHeight = rect.height();
            rect.bottom = cacheHeight - offset;
            rect.right = rect.height() / lastHeight * rect.right;
        }

        SccPointTrack p1 = new SccPointTrack();
        // Corners go back to board units by dividing by zoomScale and truncating to int, so the
        // example returns (100, 50) and (1556, 899).
        p1.x = (int) (rect.left * 1.0f / mBoardTouchController.zoomScale);
        p1.y = (int) (rect.top * 1.0f / mBoardTouchController.zoomScale);

        SccPointTrack p2 = new SccPointTrack();
        p2.x = (int) (rect.right * 1.0f / mBoardTouchController.zoomScale);
        p2.y = (int) (rect.bottom * 1.0f / mBoardTouchController.zoomScale);


        ArrayList<SccPointTrack> points = new ArrayList<>();
        points.add(p1);
        points.add(p2);

        return points;
    }
}
