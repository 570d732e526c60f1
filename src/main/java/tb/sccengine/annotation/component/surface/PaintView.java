/*
 * Renders annotation elements onto a SurfaceView placed over a parent ViewGroup, and keeps base,
 * overlay, mask and stroke bitmaps in bitmapCache so that each frame redraws only the element
 * being drawn, dragged or transformed over cached images of the rest. Surface callbacks record the
 * size and an orientation derived from it, compute a base scale that fits the logical canvas to
 * the screen, and pass it to the touch handler before asking for a refresh. requestRefresh copies
 * the model's element list into the shared CanvasThreadController and resumes it. The
 * package-private draw*Mode methods lock a frame, compose the cached bitmaps and post the frame.
 * mBoardTouchController and bitmapCache must be assigned before any surface change or drawing, and
 * attachToParent must run before the delete bubble can be shown.
 */
package tb.sccengine.annotation.component.surface;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tb.sccengine.annotation.component.bubble.ArrowDirection;
import tb.sccengine.annotation.component.bubble.BubbleView;
import tb.sccengine.annotation.component.canvas.CanvasThreadController;
import tb.sccengine.annotation.component.canvas.RefreshMode;
import tb.sccengine.annotation.component.element.BitmapCache;
import tb.sccengine.annotation.component.element.DrawMode;
import tb.sccengine.annotation.component.element.ElementManager;
import tb.sccengine.annotation.component.element.PaintListener;
import tb.sccengine.annotation.component.element.PaintPalette;
import tb.sccengine.annotation.component.element.StrokeTouchHandler;
import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.item.PathShape;
import tb.sccengine.annotation.component.item.Point2D;
import tb.sccengine.annotation.component.item.StrokeItem;
import tb.sccengine.annotation.component.util.BitmapLoadUtil;
import tb.sccengine.annotation.component.util.LocaleUtil;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;

/**
 * Acts as both the surface holder callback and the drawing listener, so surface lifecycle events
 * and element/selection events come into the same object that owns the caches and the frame
 * canvas.
 */
public class PaintView extends SurfaceView
        implements SurfaceHolder.Callback, PaintListener {

    private static final String TAG = PaintView.class.getSimpleName();

    /**
     * Values of surfaceState: STATE_ON between surfaceCreated and surfaceDestroyed, STATE_NONE
     * otherwise, including before the first surface exists.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_ON   = 1;
    /**
     * Marks the sizes below as not yet known; checkSurfaceSizeOnScreen returns early while
     * surfaceWidth or surfaceHeight still holds this value.
     */
    private static final int NO_VALUE  = -1;

    private int surfaceState = STATE_NONE;

    /**
     * When true, the surface gets a transparent pixel format, backgrounds are painted as
     * Color.TRANSPARENT, each frame is wiped with CLEAR, and the parent background and scaled size
     * are left alone. Only the public constructor can set it, and it does so before initView reads
     * it.
     */
    boolean transparent = false;
    /**
     * Content size handed to the touch handler: set to the surface size in surfaceChanged and, for
     * opaque views, replaced by the canvas size times baseScreenScaleRate.
     */
    int scaledWidth  = NO_VALUE;
    int scaledHeight = NO_VALUE;
    /**
     * Last size reported by surfaceChanged; also the bounds used to clamp the delete bubble.
     */
    public int surfaceWidth  = NO_VALUE;
    public int surfaceHeight = NO_VALUE;
    
    /**
     * Logical drawing size that the base scale maps onto the screen. The defaults are read from
     * the static BitmapLoadUtil values when the view is constructed, so saveDefaultCanvasSize
     * changes the default for views built afterwards.
     */
    public int canvasWidth  = BitmapLoadUtil.maxWidth;
    public int canvasHeight = BitmapLoadUtil.maxHeight;

    /**
     * Chooses black over white as the opaque background in fillBackground and attachToParent, and
     * lets updateSizeFromElement take a stroke's base size.
     */
    public boolean darkBackground = false;
    
    /**
     * Per-orientation base scales, computed together by computeScreenBaseScaleRate; -1 until first
     * computed and at least 1 afterwards.
     */
    private float baseScaleLandscape = -1f;
    private float baseScalePortrait  = -1f;

    /**
     * Last pair received from onScaleChanged; newScaleRate is also copied into the palette to
     * scale stroke widths.
     */
    private float newScaleRate   = 1.0f;
    private float lastScaleRate  = 1.0f;
    /**
     * Base scale currently applied to the touch handler; checkSurfaceSizeOnScreen swaps it for the
     * landscape or portrait value.
     */
    public float baseScreenScaleRate = 1.0f;

    /**
     * Derived from the surface's width and height in surfaceChanged, not from the device
     * configuration; it starts at 0, which equals neither constant, so the first surfaceChanged
     * always counts as an orientation change.
     */
    private int orientation;

    /**
     * Container that holds this view and the delete bubble; set only by attachToParent.
     */
    private ViewGroup parentGroup;
    /**
     * Delete bubble, created on the first showDeleteMenu and reused after that.
     */
    private BubbleView deleteMenu;

    /**
     * Shared singleton controller of the drawing thread; initView points its listener at this
     * view, replacing any listener set by another PaintView.
     */
    public CanvasThreadController elementController;
    /**
     * Holds selection, pan translation, pending path and the element model. It is not created
     * here, so it must be assigned before setPaintController, surfaceChanged or any drawing call.
     */
    public StrokeTouchHandler mBoardTouchController;
    PaintPalette mPaintController;
    public BitmapCache bitmapCache;
    SurfaceHolder surfaceHolder;
    /**
     * Canvas of the frame that is currently locked; helpers that don't lock a frame themselves
     * draw into whatever frame is held here.
     */
    Canvas surfaceCanvas;
    /**
     * Canvas most recently created over one of the cache bitmaps. Several helpers replace it, and
     * callers read it right afterwards, e.g. to draw selection frames into the base cache that
     * prepareCacheOrder has just built.
     */
    Canvas cacheCanvas;

    /**
     * Position at which each cache bitmap is drawn onto another bitmap or onto the surface.
     */
    Point2D offset = new Point2D();

    // ==================== 日志 ====================
    private static final boolean DEBUG_LOG   = true;
    private static final boolean DEBUG_DRAW  = true;
    private static final boolean DEBUG_TOUCH = true;

    // ==================== Constructors ====================

    private PaintView(Context context) {
        // Private, like the other two below: outside code can reach only the constructor that
        // takes transparentBg, and these leave transparent false.
        super(context);
        initView();
    }

    private PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PaintView(Context context, boolean transparentBg) {
        // The super constructor runs first and the field initializers then reset transparent to
        // false, so the flag is assigned here, before initView reads it to pick the pixel format.
        super(context);
        this.transparent = transparentBg;
        initView();
    }

    // ==================== Initialization ====================

    public final void setPaintController(PaintPalette palette) {
        // Copies the palette's brush size, colour and tool mode into the touch handler, which must
        // already be assigned or this throws.
        this.mPaintController = palette;
        mBoardTouchController.strokeWidth = palette.brushSize;
        mBoardTouchController.strokeColor = palette.paintColor;
        mBoardTouchController.setTouchMode(palette.toolMode);
    }

    private void setDarkBackground(boolean useDarkBg) {
        darkBackground = useDarkBg;
    }

    private void updateSizeFromElement(AnnotationShape item) {
        // The canvas size takes the stroke's base size only for a stroke element on a dark
        // background; a null item or any other case leaves the size as it was.
        if (item != null) {
            if (item.isStrokeShape()) {
                if (darkBackground) {
                    canvasWidth = item.stroke.baseWidth;
                    canvasHeight = item.stroke.baseHeight;
                }
            }
        }
    }

    private boolean isDarkBackground() {
        return darkBackground;
    }

    public final void setCanvasSize(int width, int height) {
        // Ignores zero or negative sizes, which would make the divisions in
        // computeScreenBaseScaleRate divide by zero; a new size takes effect only at the next
        // computeScreenBaseScaleRate and checkSurfaceSizeOnScreen.
        if (width > 0 && height > 0) {
            if (canvasWidth != width || canvasHeight != height) {
                canvasWidth = width;
                canvasHeight = height;
            }
        }
    }

    private void resizeCanvas(int width, int height, ViewGroup parentView) {
        // Same guard as setCanvasSize, but a real change also re-attaches the view to parentView,
        // which repaints the container background and re-adds the view.
        if (width > 0 && height > 0) {
            if (canvasWidth != width || canvasHeight != height) {
                canvasWidth = width;
                canvasHeight = height;
                attachToParent(parentView);
            }
        }
    }

    private int getSurfaceState() {
        return surfaceState;
    }

    private void setBoardTouchController(StrokeTouchHandler controller) {
    	mBoardTouchController = controller;
    }

    private void setBitmapCache(BitmapCache cache) {
        bitmapCache = cache;
    }

    private void initView() {
        // Every constructor runs this: it registers the view as the holder callback so surface
        // events reach surfaceCreated, surfaceChanged and surfaceDestroyed, and it keeps the view
        // focusable and the screen on.
        mPaintController = new PaintPalette();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        // setZOrderOnTop puts the surface above the window, and the TRANSPARENT format gives the
        // surface an alpha channel so cleared pixels show what lies beneath.
        setZOrderOnTop(true);
        if (transparent) {
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
        // Installs an adapter around this view as the shared controller's listener, so the
        // PaintView constructed most recently receives its callbacks.
        elementController = CanvasThreadController.getInstance();
        elementController.listener = new tb.sccengine.annotation.component.surface.PaintListener(this);
    }

    public final void computeScreenBaseScaleRate(int viewWidth, int viewHeight) {
        // For each orientation the larger of the width and height ratios is used, so the canvas
        // covers the view in both directions; the other orientation swaps the view's width and
        // height. Example: canvas 1920x1080 and landscape view 2400x1080 give landscape max(1.25,
        // 1.0) = 1.25 and portrait max(1080/1920, 2400/1080) = max(0.5625, 2.22) = 2.22.
        float scaleX, scaleY;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横竖屏的差异
            scaleX = (float) viewWidth / canvasWidth;
            scaleY = (float) viewHeight / canvasHeight;
            baseScaleLandscape = scaleX > scaleY ? scaleX : scaleY;
            scaleX = (float) viewHeight / canvasWidth;
            scaleY = (float) viewWidth / canvasHeight;
            baseScalePortrait = scaleX > scaleY ? scaleX : scaleY;
        } else {
            scaleX = (float) viewWidth / canvasWidth;
            scaleY = (float) viewHeight / canvasHeight;
            baseScalePortrait = scaleX > scaleY ? scaleX : scaleY;
            scaleX = (float) viewHeight / canvasWidth;
            scaleY = (float) viewWidth / canvasHeight;
            baseScaleLandscape = scaleX > scaleY ? scaleX : scaleY;
        }
        // Rates below 1 are raised to 1, so the base scale never shrinks a canvas that is larger
        // than the view; e.g. 0.8 becomes 1.0.
        if (baseScalePortrait < 1.0f) {
            baseScalePortrait = 1.0f;
        }
        if (baseScaleLandscape < 1.0f) {
            baseScaleLandscape = 1.0f;
        } 
        SCCAntLocalLog.info("SSQQLL -->[SccPaintView]: computeScreenBaseScaleRate" +
        		" mBaseScreenScaleRateLandScape : " + baseScaleLandscape + " , mBaseScreenScaleRatePortaint : " + baseScalePortrait);
    }

    // ==================== UI Controls ====================

    public final void hideDeleteMenu() {
        // Hides the bubble instead of removing it, so showDeleteMenu can reuse it; before the
        // bubble exists this does nothing.
        if (deleteMenu != null) {
            deleteMenu.setVisibility(GONE);
        }
    }

    private void showDeleteMenu(Point2D point) {
        // measure(0, 0) passes UNSPECIFIED specs, so the bubble takes the natural size of its
        // label, and the arrow is centred on that width; both are worked out once, on first use.
        if (deleteMenu == null) {
            deleteMenu = new BubbleView(getContext());
            deleteMenu.setBackgroundColor(Color.TRANSPARENT);
            deleteMenu.addView(createDeleteView());
            deleteMenu.measure(0, 0);
            deleteMenu.setArrow(ArrowDirection.ARROW_TOP, deleteMenu.getMeasuredWidth() / 2);
        }
        // The bubble's top-left is placed two thirds of its size above and to the left of the
        // point, then clamped into the surface. Example: bubble 90x60 at point (50, 300): x = 50 -
        // 60 = -10, but 50 < 90 so x becomes 0; y = 300 - 40 = 260 and stays.
        int menuX = (int) point.posX - deleteMenu.getMeasuredWidth() * 2 / 3;
        int menuY = (int) point.posY - deleteMenu.getMeasuredHeight() * 2 / 3;
        if (point.posX < deleteMenu.getMeasuredWidth()) {
            menuX = 0;
        } else if (point.posX > surfaceWidth - deleteMenu.getMeasuredWidth()) {
            menuX = surfaceWidth - deleteMenu.getMeasuredWidth();
        }
        if (point.posY < deleteMenu.getMeasuredHeight()) {
            menuY = 0;
        } else if (point.posY > surfaceHeight - deleteMenu.getMeasuredHeight()) {
            menuY = surfaceHeight - deleteMenu.getMeasuredHeight();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(menuX, menuY, 0, 0);
        // A view can have only one parent, so the bubble is detached from any earlier container
        // before it is added again with the new margins.
        if (deleteMenu.getParent() != null) {
            ((ViewGroup) deleteMenu.getParent()).removeView(deleteMenu);
        }
        deleteMenu.setVisibility(View.VISIBLE);
        // parentGroup must already have been set by attachToParent, or this throws.
        parentGroup.addView(deleteMenu, params);
    }

    private TextView createDeleteView() {
        TextView deleteText = new TextView(getContext());
        // The label follows LocaleUtil's Chinese check; the click listener gets this view so it
        // can act on the current selection.
        deleteText.setText(LocaleUtil.isChinese(getContext()) ? " 删除 " : " Delete ");
        deleteText.setPadding(10, 10, 10, 10);
        deleteText.setGravity(Gravity.CENTER);
        deleteText.setBackgroundColor(Color.TRANSPARENT);
        deleteText.setTextColor(Color.WHITE);
        deleteText.setOnClickListener(new DeleteSelectionListener(this));
        return deleteText;
    }

    public final void attachToParent(ViewGroup parent) {
        // PaintView children of the previous container, this view included, are removed before the
        // view moves to the new container.
        if (parentGroup != null) {
            for (int i = 0; i < parentGroup.getChildCount(); i++) {
                View child = parentGroup.getChildAt(i);
                if (child instanceof PaintView) {
                    parentGroup.removeViewAt(i);
                }
            }
        }
        parentGroup = parent;
        // Opaque views also paint the container in the current background colour, so areas outside
        // the surface match it.
        if (!transparent) {
            parentGroup.setBackgroundColor(darkBackground ? Color.BLACK : Color.WHITE);
        }
        // Added to fill the container; the surface callbacks follow once the surface has been
        // created and sized.
        parentGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initSurfaceHolder() {
        // Repeats the holder setup done in initView.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    private void initSurfaceFlags() {
        // Repeats the flag setup done in initView; the pixel format changes only when transparent
        // is already set.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        setZOrderOnTop(true);
        if (transparent) {
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
    }

    private void setOverlayFormat() {
        setZOrderOnTop(true);
        if (transparent) {
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
    }

    final Canvas lockCanvas() {
        // lockHardwareCanvas exists only from API 26 on. Either lock call can return null when no
        // surface is available, and the drawing methods check for that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 支持时锁定硬件画布
            return surfaceHolder.lockHardwareCanvas();
        }
        return surfaceHolder.lockCanvas();
    }

    private void prepareBuffers() { // 数据缓冲带初始化
        // Locks and posts twice so that two successive posted buffers both start with the
        // background colour rather than undefined contents.
        for (int i = 0; i < 2; i++) {
            surfaceCanvas = lockCanvas();
            fillBackground(surfaceCanvas);
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        }
    }

    private static void emptyHook() {
    }

    // ==================== Surface Callbacks ====================

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SCCAntLocalLog.info("[SccPaintView]:SurfaceView --> surfaceCreated()");
        // Marks the surface as available; its size is not known until surfaceChanged.
        surfaceState = STATE_ON;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	SCCAntLocalLog.info("[SccPaintView]:SurfaceView --> surfaceChanged()  SurfaceCanvasWidth:" + w + ",SurfaceCanvasHeight:" + h);
        int newOrientation;
        // A square surface counts as portrait.
        if (w > h) {// 宽高的比较，大的为横屏
            newOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            newOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
        // The bubble's position was computed for the old layout, so it is hidden when the
        // orientation flips.
        if (orientation != newOrientation) {
            hideDeleteMenu();
        }
        orientation = newOrientation;
        surfaceWidth = w;
        scaledWidth = w;
        surfaceHeight = h;
        scaledHeight = h;
        // The order matters: the base rates must be recomputed before checkSurfaceSizeOnScreen
        // picks one for the new orientation, and the buffers are filled before the first refresh
        // draws into them.
        computeScreenBaseScaleRate(surfaceWidth, surfaceHeight);// 重新计算mBaseScreenScaleRate
        checkSurfaceSizeOnScreen();// 检查以及更新屏幕的大小
        prepareBuffers();// 数据缓冲带初始化
        StrokeTouchHandler controller = mBoardTouchController;
        int virtualWidth = surfaceWidth;
        int virtualHeight = surfaceHeight;
        // An empty board rectangle, as before any layout, is replaced by the whole surface;
        // otherwise the current rectangle is passed back so the handler recomputes element bounds
        // after the size change.
        if (controller.viewport.boardRect.width() <= 0 || controller.viewport.boardRect.height() <= 0) {
        	controller.updateElementBounds(new RectF(0, 0, virtualWidth, virtualHeight));
        } else {
        	controller.updateElementBounds(controller.viewport.boardRect);
        }
        // Copies the element list into the drawing thread and asks for one full redraw with
        // clearing.
        requestRefresh(mBoardTouchController.currentTouchMode,  RefreshMode.REFRESH_ONCE, true, true, true);// 刷新面板
    }

    private void recomputeScale() {
        // Same scale steps as surfaceChanged, without refilling buffers or refreshing.
        computeScreenBaseScaleRate(surfaceWidth, surfaceHeight);
        checkSurfaceSizeOnScreen();
    }

    private void saveDefaultCanvasSize(int w, int h) {
        // Also overwrites the static BitmapLoadUtil defaults that later PaintView instances start
        // with; the base scale is recomputed from the current surface size.
        BitmapLoadUtil.maxWidth = w;
        BitmapLoadUtil.maxHeight = h;
        setCanvasSize(w, h);
        computeScreenBaseScaleRate(surfaceWidth, surfaceHeight);
        checkSurfaceSizeOnScreen();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	SCCAntLocalLog.info("[SccPaintView]:SurfaceView --> surfaceDestroyed()");
        surfaceState = STATE_NONE;
    }

    // ==================== Measurement & Touch ====================

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // ==================== PaintListener Callbacks ====================

    @Override 
    public final void refreshElements(boolean autoDraw) {
    	// Gives the drawing thread a new list holding the model's elements, so later adds and
    	// removes on the model list leave the thread's list unchanged; hasPendingElements tells
    	// the thread to pick it up.
    	CanvasThreadController threadController = elementController;
        ElementManager items = mBoardTouchController.model;
        ArrayList<AnnotationShape> newList = new ArrayList<>();
        newList.addAll(items.items);
        threadController.pendingElements = newList;
        threadController.hasPendingElements = true;
        
        if (autoDraw) {
            // With autoDraw true this goes into requestRefresh with syncElements true, which calls
            // back here with false, so the recursion stops after one step.
            requestRefresh(mBoardTouchController.currentTouchMode,  RefreshMode.REFRESH_ONCE, true, true, true);
        }
    }

    @Override 
    public final void requestRefresh(DrawMode drawMode, int refreshMode, boolean autoClear, boolean autoDraw, boolean syncElements) {
        // Syncing first makes sure the thread has the current elements before it resumes with the
        // requested mode and flags.
        if (syncElements) {
        	refreshElements(false);
        }
        elementController.resume(drawMode, refreshMode, autoClear, autoDraw);
    }

    @Override 
    public final void clearSelection() {
        hideDeleteMenu();
    }

    @Override 
    public final void onCenterOffset(Point2D point) {
        // showDeleteMenu clamps the point against the surface size before placing the bubble.
        showDeleteMenu(point);
    }

    @Override 
    public final void onCanvasIdle() {
    }

    @Override 
    public final void onScaleChanged(float oldScale, float newScale) {
    	SCCAntLocalLog.info("[SccPaintView]:onSendOutScaleChanged-->lastScaleRate" 
                + oldScale + " newScaleRate:" + newScale);
        // The eraser-style paints and the primary paint get their base widths multiplied by the
        // new scale; e.g. a base width of 20 at scale 1.5 gives 30.
        lastScaleRate = oldScale;
        newScaleRate  = newScale;
        PaintPalette palette = mPaintController;
        palette.scale = newScaleRate;
        palette.eraserPaint.setStrokeWidth(palette.eraserStrokeWidth * palette.scale);
        palette.secondaryPaint.setStrokeWidth(palette.eraserStrokeWidth * palette.scale);
        palette.primaryPaint.setStrokeWidth(palette.primaryStrokeWidth * palette.scale);
    }

    public final boolean checkSurfaceSizeOnScreen() {
        // Returns false without changing anything until the view has a parent and surfaceChanged
        // has supplied a positive size.
        boolean mTouchControllerResize = false;
        if (getParent() == null || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return mTouchControllerResize;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The handler's zoom is first set to the reciprocal of the current base rate, and
            // later, once baseScreenScaleRate holds the value for this orientation, set to that
            // rate; the zoom origin is the top-left corner both times.
            mBoardTouchController.setZoomScale(1f / baseScreenScaleRate, new Point2D(0f, 0f));
            baseScreenScaleRate = baseScaleLandscape;
        } else {
            mBoardTouchController.setZoomScale(1f / baseScreenScaleRate, new Point2D(0f, 0f));
            baseScreenScaleRate = baseScalePortrait;
        }
        SCCAntLocalLog.info("SSQQLL -->[SccPaintView]: checkSurfaceSizeOnScreen" 
        		+ " mBaseScreenScaleRate : " + baseScreenScaleRate 
        		+ "  mSaveCanvasWidth = " + canvasWidth + "  mSaveCanvasHeight = " + canvasHeight);
        // Transparent views keep the surface size from surfaceChanged as the scaled size. Opaque
        // views use the canvas scaled by the base rate and truncated: 1920x1080 at 1.25 gives
        // 2400x1350.
        if (!transparent) {
        	scaledWidth = ((int) (baseScreenScaleRate * canvasWidth));
        	scaledHeight = ((int) (baseScreenScaleRate * canvasHeight));
        }
        // The handler receives the visible surface size and the scaled content size together.
        mBoardTouchController.onLayoutSize(
                surfaceWidth, surfaceHeight,
                scaledWidth, scaledHeight
        );
        mBoardTouchController.setZoomScale(baseScreenScaleRate, new Point2D(0f, 0f));
        mTouchControllerResize = true;
        return mTouchControllerResize;
    }

    // ==================== Drawing ====================

    private void drawSelectedElement(ArrayList<AnnotationShape> items, AnnotationShape selectedItem) {
        // Closed paths are composed through the overlay bitmap; any other kind goes to the
        // overload that draws straight onto the surface.
        if (selectedItem != null) {
            if (selectedItem.isClosedPath()) {
                // Caches are rebuilt only on the touch-down frame: prepareCacheOrder renders
                // everything except the selected element into the base bitmap and leaves
                // cacheCanvas on it, so later frames reuse that image and redraw only the selected
                // element.
                if (mBoardTouchController.lastAction == MotionEvent.ACTION_DOWN) {
                    prepareCacheOrder(items, selectedItem);

                    for (int i = 0; i < items.size(); i++) {
                        if (selectedItem != items.get(i)) {
                            // These frames go into the base cache, so unselected elements keep
                            // showing their frame for the rest of the gesture.
                            drawElementRects(cacheCanvas, items.get(i), true, false);//画一次方框，即选中态
                        }
                    }

                    if (mBoardTouchController.tapFlag) {
                        mBoardTouchController.bringDraggingToFront();
                    }
                }

                // Each frame draws the background, then the cached base, then the dragged element
                // and its frame into the overlay bitmap, and copies the overlay to the surface as
                // one image. transformDragged runs before drawing, so the element appears at its
                // updated position.
                cacheCanvas = new Canvas(bitmapCache.overlayBitmap);
                fillBackground(cacheCanvas);
                cacheCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
                cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
                mBoardTouchController.transformDragged();
                drawElement(cacheCanvas, selectedItem);
                drawElementRects(cacheCanvas, selectedItem, true, false);

                fillBackground(surfaceCanvas);
                surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
            } else {
                drawSelectedElement(selectedItem, items);
            }
        }
    }

    private void drawEditingCanvas(ArrayList<AnnotationShape> itemList) {
        SCCAntLocalLog.info("[SccPaintView]:doCanvasEnterImageEditing-->进入图片编辑状态");

        // Splits the elements around the selected one. The base bitmap ends up with the pending
        // path and the plain strokes right after the selection (only when a text stroke exists)
        // plus the non-plain elements after the selection. The overlay ends up with the pending
        // path and every element before the selection. The selected element goes into neither.
        AnnotationShape selectedShape = mBoardTouchController.selectedElement;
        bitmapCache.clearBaseBitmap();
        bitmapCache.clearOverlayBitmap();
        Canvas overlayCanvas = new Canvas(bitmapCache.overlayBitmap);
        cacheCanvas = new Canvas(bitmapCache.baseBitmap);
        overlayCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
        
        cacheCanvas.drawColor(Color.TRANSPARENT);// 背景色
	    overlayCanvas.drawColor(Color.TRANSPARENT);// 背景色

        // 定位选中元素之后的位置，未找到时为列表末尾
        int itemIndex;
        // After the loop, itemIndex is one past the selected element, or the list size when
        // nothing matches. Example: [A, B, C] with B selected gives 2; with no match it gives 3,
        // so the loops that start at itemIndex draw nothing.
        for (itemIndex = 0; itemIndex < itemList.size(); itemIndex++) {
            if (selectedShape == itemList.get(itemIndex)) {
                itemIndex++;
                break;
            }
        }
        
        // The pan translation applies only while elements are drawn and is undone afterwards, so
        // the later bitmap merge at offset is not shifted.
        if (mBoardTouchController.hasTextStroke()) {
            cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            drawElement(cacheCanvas, mBoardTouchController.getPendingPath());

            for (int i = itemIndex; i < itemList.size(); i++) {
                AnnotationShape item = itemList.get(i);
                // Stops at the first non-plain element after the selection; plain strokes after
                // that point are not drawn into the base.
                if (item.isPlainStroke()) {
                    drawElement(cacheCanvas, item);
                } else {
                	break;
                }
            }
            cacheCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
        }

        for (int i = itemIndex; i < itemList.size(); i++) {
            AnnotationShape item = itemList.get(i);
            if (!item.isPlainStroke()) {
                drawElement(overlayCanvas, item);
            }
        }
        // The overlay's contents are merged into the base before the overlay is reused.
        cacheCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);

        // The overlay is cleared and refilled with everything before the selection, but only when
        // a pending path or text stroke exists; otherwise it stays empty.
        overlayCanvas = new Canvas(bitmapCache.overlayBitmap);
        bitmapCache.clearOverlayBitmap();
        if (mBoardTouchController.hasPendingPath() || mBoardTouchController.hasTextStroke()) {
            overlayCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            drawElement(overlayCanvas, mBoardTouchController.getPendingPath());

            for (int i = 0; i < itemList.size(); i++) {
                AnnotationShape item = itemList.get(i);
                if (selectedShape == item) {
                    break;
                }
                drawElement(overlayCanvas, item);
            }

            overlayCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
        }
    }

    private void prepareEditingCache(ArrayList<AnnotationShape> items) {
        SCCAntLocalLog.info("[SccPaintView]:doCanvasEnterImageEditing-->进入图片编辑状态");
        // Rebuilds the base cache without the selected element. On a tap on a selected non-stroke
        // element, that element is also moved to the end of the model list so it is drawn last,
        // above the others.
        prepareCacheOrder(items, mBoardTouchController.selectedElement);
        if (mBoardTouchController.tapFlag && mBoardTouchController.selectedElement != null && !mBoardTouchController.selectedElement.isStrokeShape() && mBoardTouchController.selectedElement != null) {
            mBoardTouchController.model.items.remove(mBoardTouchController.selectedElement);
            mBoardTouchController.model.items.add(mBoardTouchController.selectedElement);
            mBoardTouchController.model.items.size();
        }
    }

    private void drawElementAndBorder(AnnotationShape item) {
        // Draws into the frame already locked: the overlay image, then the element with its edit
        // handles in panned coordinates, then the base image over them. The canvas is left panned,
        // and transformSelected runs after this frame has been drawn.
        if (item != null) {
            fillBackground(surfaceCanvas);
            surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);

            surfaceCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            drawElement(surfaceCanvas, item);
            drawElementRects(surfaceCanvas, item, false, true);
            surfaceCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
            surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);

            surfaceCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            if (mBoardTouchController.selectable) {
                mBoardTouchController.transformSelected();
            }

        }
    }

    private void drawTransformElementOnLastCache() {
    	// Unlike drawElementAndBorder, transformSelected runs before the element is drawn, so this
    	// frame already shows the new transform over the base cache; without a selected element
    	// nothing is drawn.
    	SCCAntLocalLog.info("[SccPaintView]:drawTransformElementOnLastCache-->变幻 元素 操作");
    	
    	AnnotationShape item = mBoardTouchController.selectedElement;
    	if (item != null) {
    		fillBackground(surfaceCanvas);
    		surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
    		
    		surfaceCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
    		
    		if (mBoardTouchController.selectable) {
    			mBoardTouchController.transformSelected();
    		}
    		
    		drawElement(surfaceCanvas, item);
    		drawElementRects(surfaceCanvas, item, false, true);
    	}
    }

    public final void fillBackground(Canvas canvas) {
    	// Transparent views use Color.TRANSPARENT; others use black or white depending on
    	// darkBackground. drawColor fills the whole clip whatever the canvas translation, so
    	// canvases that are already translated are still fully covered.
    	int bgColor = transparent ? Color.TRANSPARENT : (darkBackground ? Color.BLACK : Color.WHITE);
                canvas.drawColor(bgColor);
    }

    public static void clearCanvasTransparent(Canvas canvas) {
    	canvas.drawColor(Color.TRANSPARENT);// 背景色
    }

    private Canvas getCacheCanvasTranslated() {
        // Always builds a fresh canvas over the base bitmap, panned by the touch handler's
        // translation, and keeps it in cacheCanvas.
        if (cacheCanvas != null) {
            cacheCanvas = null;
        }
        cacheCanvas = new Canvas(bitmapCache.baseBitmap);
        cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
        return cacheCanvas;
    }

    final void drawSingleElementMode(DrawMode drawMode) {
        // Locks a frame, draws the one element that the mode concerns, and posts the frame. A null
        // canvas, such as when no surface is available, skips the frame and only logs.
        surfaceCanvas = lockCanvas();
        if (surfaceCanvas != null) {
            if (transparent) {
                // Transparent frames start fully cleared; CLEAR mode is needed because drawing a
                // transparent colour with the default blend would keep the previous pixels.
                surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            switch (drawMode) {
            case MODE_PAINT:
            	// MODE_PAINT draws the element the touch handler is creating.
            	AnnotationShape selectedItem = mBoardTouchController.model.pendingItem;
                if (selectedItem != null) {
                    if (selectedItem.isClosedPath()) {
                        // Without a pending path or text stroke, the overlay is rebuilt from
                        // background, base and the new element. With one, the element is added on
                        // top of what the overlay already holds, and the surface gets the mask
                        // bitmap and then the overlay.
                        if (!mBoardTouchController.hasPendingPath() && !mBoardTouchController.hasTextStroke()) {
                            cacheCanvas = new Canvas(bitmapCache.overlayBitmap);
                            fillBackground(cacheCanvas);
                            cacheCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
                            cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
                            
                            drawElement(cacheCanvas, selectedItem);
                            fillBackground(surfaceCanvas);
                            surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
                        } else {
                            cacheCanvas = new Canvas(bitmapCache.overlayBitmap);
                            cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
                            drawElement(cacheCanvas, selectedItem);
                            
                            surfaceCanvas.drawBitmap(bitmapCache.maskBitmap, offset.posX, offset.posY, null);
                            surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
                        }

                    } else {
                    	// Open paths are drawn straight onto the surface over the base image,
                    	// using the paint the palette picks for that path.
                    	PathShape selectedPath = selectedItem.path;
                        fillBackground(surfaceCanvas);
                        surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
                        surfaceCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
                        surfaceCanvas.drawPath(selectedPath.path, mPaintController.selectPaint(selectedPath));
                    }

                }
            	break;
            case MODE_INSERT_BITMAP:
                // An inserted bitmap is drawn into the base cache for good, and focusedItem is
                // cleared so the same insert is not drawn again.
                AnnotationShape focusedItem = mBoardTouchController.model.focusedItem;
                drawElementOnCache(focusedItem);
                break;
            case MODE_TRANSFORM_ELEMENT:
            	// Same drawing as drawElementAndBorder.
            	selectedItem = mBoardTouchController.selectedElement;
            	if (selectedItem != null) {
            		fillBackground(surfaceCanvas);
            		surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
            		
            		surfaceCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
            		
            		drawElement(surfaceCanvas, selectedItem);
            		drawElementRects(surfaceCanvas, selectedItem, false, true);
            		surfaceCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
            		surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
            		surfaceCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            		if (mBoardTouchController.selectable) {
            			mBoardTouchController.transformSelected();
            		}
            	}
            	break;
            case MODE_MOVE_CANVAS:
                fillBackground(surfaceCanvas);

                // Moving the canvas only shifts the prepared stroke bitmap; no element is redrawn.
                // Example: extraPoint (100, 50) plus moveDelta (-20, 10) translates by (80, 60).
                float selectedX = mBoardTouchController.extraPoint.posX + mBoardTouchController.moveDelta.posX;
                float selectedY = mBoardTouchController.extraPoint.posY + mBoardTouchController.moveDelta.posY;

                surfaceCanvas.translate(selectedX, selectedY);

                surfaceCanvas.drawBitmap(bitmapCache.strokeBitmap, 0, 0, null);
            	break;
            default:
              	break;
            }
            // Every frame locked above is posted here whatever the mode, so the surface is never
            // left locked.
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        } else {
        	SCCAntLocalLog.info("[SccPaintView]:doCanvasDrawingSingleElement -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
        }
    }

    final void drawAllElementsMode(DrawMode drawMode, ArrayList<AnnotationShape> items) {
        // Only MODE_DRAGGING_ELEMENT draws here; any other mode posts the frame with nothing drawn
        // beyond the transparent clear.
        surfaceCanvas = lockCanvas();
        if (surfaceCanvas != null) {
            if (transparent) {
                surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            switch (drawMode) {
	            case MODE_DRAGGING_ELEMENT:
	                // The element under the finger is read from draggingElement, not
	                // selectedElement; the rest matches drawSelectedElement.
	                AnnotationShape selectedItem = mBoardTouchController.draggingElement;
	                if (selectedItem != null) {
	                    if (selectedItem.isClosedPath()) {
	                        if (mBoardTouchController.lastAction == MotionEvent.ACTION_DOWN) {
	                            prepareCacheOrder(items, selectedItem);
	
	                            for (int i = 0; i < items.size(); i++) {
	                                if (selectedItem != items.get(i)) {
	                                    drawElementRects(cacheCanvas, items.get(i), true, false);
	                                }
	                            }
	
	                            if (mBoardTouchController.tapFlag) {
	                                mBoardTouchController.bringDraggingToFront();
	                            }
	                        }
	
	                        cacheCanvas = new Canvas(bitmapCache.overlayBitmap);
	                        fillBackground(cacheCanvas);
	                        cacheCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
	                        cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
	                        mBoardTouchController.transformDragged();
	                        drawElement(cacheCanvas, selectedItem);
	                        drawElementRects(cacheCanvas, selectedItem, true, false);
	
	                        fillBackground(surfaceCanvas);
	                        surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
	                    } else {
	                        drawSelectedElement(selectedItem, items);
	                    }
	                }
	                break;
	            default:
	                break;
            }
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        } else {
            SCCAntLocalLog.info("[SccPaintView]:doCanvasDrawingAllElement -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
        }
    }

    /**
     * Rebuilds every cache: the mask and base bitmaps get the background plus, when a pending path
     * or text stroke exists, the pending path and the leading run of plain strokes; the overlay
     * gets the non-plain elements and is merged onto the base; the base is then copied to the
     * stroke bitmap and to the surface.
     */
    final void drawCacheToBitmap(DrawMode mode, ArrayList<AnnotationShape> items) {
        surfaceCanvas = lockCanvas();
        if (surfaceCanvas != null) {
            if (transparent) {
            	surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            DrawMode useMode = DrawMode.MODE_DRAGGING_ELEMENT;
            bitmapCache.clearBaseBitmap();
            bitmapCache.clearOverlayBitmap();
            // The mask bitmap is wiped only when it exists and is not recycled.
            if (bitmapCache.maskBitmap != null && !bitmapCache.maskBitmap.isRecycled()) {
                bitmapCache.maskBitmap.eraseColor(Color.TRANSPARENT);
            }
            bitmapCache.clearStrokeBitmap();
            Canvas strokeCanvas = new Canvas(bitmapCache.strokeBitmap);
            Canvas squareCanvas = new Canvas(bitmapCache.overlayBitmap);
            Canvas maskCanvas = new Canvas(bitmapCache.maskBitmap);
            cacheCanvas = new Canvas(bitmapCache.baseBitmap);

            squareCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
            fillBackground(cacheCanvas);
            fillBackground(maskCanvas);
            squareCanvas.drawColor(Color.TRANSPARENT);
            // The pan translation applies while elements are drawn and is undone before the bitmap
            // merges, which use offset instead.
            if (mBoardTouchController.hasPendingPath() || mBoardTouchController.hasTextStroke()) {
                maskCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

                drawElement(maskCanvas, mBoardTouchController.getPendingPath());
                drawElementsExcept(maskCanvas, items, null);

                maskCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);

                cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

                drawElement(cacheCanvas, mBoardTouchController.getPendingPath());
                drawElementsExcept(cacheCanvas, items, null);

                cacheCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
            }
            drawUnselectedElements(squareCanvas, items, null);
            cacheCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
            strokeCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
            surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);

            // The frame is posted before the transform-mode rebuild, so that rebuild's cache
            // changes show only in later frames.
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);

            if (mode == DrawMode.MODE_TRANSFORM_ELEMENT) {
                drawEditingCanvas(items);
            }
        } else {
            SCCAntLocalLog.info("[SccPaintView]:doCanvasDrawingCacheToBitmap -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
        }
    }

    private void drawElementsExcept(Canvas canvas, ArrayList<AnnotationShape> items, AnnotationShape excluded) {
        // Draws only the leading run of plain strokes: [S1, S2, Shape, S3] draws S1 and S2 and
        // stops at Shape. The excluded element is skipped without ending the run; a null canvas or
        // a null or empty list draws nothing.
        if (canvas != null && items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                AnnotationShape item = items.get(i);
                if (item.isPlainStroke()) {
                    if (excluded != item) {
                        drawElement(canvas, item);
                    }
                } else {
                    break;
                }
            }
        }
    }

    final void drawUnselectedElements(Canvas canvas, ArrayList<AnnotationShape> items, AnnotationShape excluded) {
        // Draws every non-plain element except excluded in list order, so later elements cover
        // earlier ones; a null or empty list draws nothing.
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                AnnotationShape item = items.get(i);
                if (excluded != item && !item.isPlainStroke()) {
                    drawElement(canvas, item);
                }
            }
        }
    }

    private void drawElementOnCache(AnnotationShape item) {
        // Draws into the base cache, so the element stays in every later frame built from it;
        // surfaceCanvas must already be locked for the final copy.
        if (cacheCanvas != null) {
            cacheCanvas = null;
        } 
        cacheCanvas = new Canvas(bitmapCache.baseBitmap);
        cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

        drawElement(cacheCanvas, item);

        mBoardTouchController.model.focusedItem = null;

        surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
    }

    private void drawElementOnSurface(AnnotationShape item) {
    	// Same logic as the MODE_PAINT branch of drawSingleElementMode, drawing into the frame
    	// already locked; a null item draws nothing.
    	if (item != null) {
    		if (item.isClosedPath()) {
    			if (!mBoardTouchController.hasPendingPath() && !mBoardTouchController.hasTextStroke()) {
    				cacheCanvas = new Canvas(bitmapCache.overlayBitmap);
    				fillBackground(cacheCanvas);
    				cacheCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
    				cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
    				drawElement(cacheCanvas, item);
    				fillBackground(surfaceCanvas);
    				surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
    			} else {
    				cacheCanvas = new Canvas(bitmapCache.overlayBitmap);
    				cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
    				drawElement(cacheCanvas, item);
    				surfaceCanvas.drawBitmap(bitmapCache.maskBitmap, offset.posX, offset.posY, null);
    				surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
    			}
    			
    		} else {
    			PathShape selectedPath = item.path;
    			fillBackground(surfaceCanvas);
    			surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
    			surfaceCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
    			surfaceCanvas.drawPath(selectedPath.path, mPaintController.selectPaint(selectedPath));
    		}
    	}
    }

    private void drawAllElementsOnCanvas() {
        // Draws the pending path and then each model element in index order into the base cache,
        // and copies the result to the locked surface; the background fill ignores the
        // translation, so the whole bitmap is covered.
        cacheCanvas = new Canvas(bitmapCache.baseBitmap);
        cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
        fillBackground(cacheCanvas);

        if (mBoardTouchController.hasPendingPath()) {
            drawElement(cacheCanvas, mBoardTouchController.getPendingPath());
        }

        for (int i = 0; i < mBoardTouchController.getStrokeCount(); i++) {
            drawElement(cacheCanvas, mBoardTouchController.getStrokeAt(i));
        }

        fillBackground(surfaceCanvas);
        surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
    }

    private int saveToFile(String outPut) {
        // Builds the export image: bitmap gets a background, then the plain strokes at their
        // bounds, and scaledBitmap with the non-plain elements is drawn over it. Returns 1 when a
        // scaled bitmap cannot be obtained; otherwise returns saveBitmap's result.
        Bitmap scaledBitmap = bitmapCache.getScaledBitmap(canvasWidth, canvasHeight, baseScreenScaleRate);
        Bitmap bitmap = bitmapCache.getScaledBitmap(canvasWidth, canvasHeight, baseScreenScaleRate);
        int retcode = 1;
        if (scaledBitmap == null || bitmap == null) {
            return retcode;
        }
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        Canvas bitmapCanvas = new Canvas(bitmap);
        scaledCanvas.drawColor(Color.TRANSPARENT);

        // The pending path's source image is decoded at its base size within the free memory
        // BitmapCache reports, registered under its image key, and stretched over the whole export
        // bitmap; without one, the plain background colour is used.
        if (mBoardTouchController.hasPendingPath() && mBoardTouchController.getPendingPath().stroke != null) {
            StrokeItem instance = mBoardTouchController.getPendingPath().stroke;
            tb.sccengine.annotation.component.util.BitmapCache.getInstance();
            int baseWidth = instance.baseWidth;
            int baseHeight = instance.baseHeight;
            String imageKey = instance.imageKey;
            Bitmap background = BitmapLoadUtil.decodeFileWithMemoryLimit(instance.sourceName, false,
                    tb.sccengine.annotation.component.util.BitmapCache.getFreeSizeMB(), baseWidth, baseHeight);
            tb.sccengine.annotation.component.util.BitmapCache.addBitmapToMemory(imageKey, background, false);

            bitmapCanvas.drawBitmap(background,
                    new Rect(0, 0, background.getWidth(), background.getHeight()),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        } else {
            fillBackground(bitmapCanvas);
        }

        for (int i = 0; i < mBoardTouchController.getStrokeCount(); i++) {
            if (mBoardTouchController.getStrokeAt(i).isPlainStroke()) {
                StrokeItem item = mBoardTouchController.getStrokeAt(i).stroke;
                // In REFRESH_ONCE mode the stroke's bitmap is checked first, as in drawElement; a
                // stroke is drawn only when its state is 100 and no render is still needed.
                if (elementController.drawMode == RefreshMode.REFRESH_ONCE) {
                    item.checkBitmapOnCanvasThread();
                }
                if (item.state == 100 && !item.needsRender) {
                    Rect src = new Rect(0, 0, item.getWidth(), item.getHeight());
                    // The export places strokes by bounds, while drawElement uses displayRect on
                    // screen; the float edges are truncated to whole pixels.
                    Rect dst = new Rect((int) item.bounds.left, (int) item.bounds.top,
                            (int) item.bounds.right, (int) item.bounds.bottom);
                    bitmapCanvas.drawBitmap(item.getBitmap(), src, dst, null);
                }
            }
        }

        for (int i = 0; i < mBoardTouchController.getStrokeCount(); i++) {
            if (!mBoardTouchController.getStrokeAt(i).isPlainStroke()) {
                drawElement(scaledCanvas, mBoardTouchController.getStrokeAt(i));
            }
        }

        // scaledBitmap is drawn at the origin, above the background and the plain strokes.
        bitmapCanvas.drawBitmap(scaledBitmap, 0, 0, null);
        retcode = BitmapLoadUtil.saveBitmap(outPut, bitmap);

        return retcode;
    }

    private void drawElementsEditing(ArrayList<AnnotationShape> itemList, AnnotationShape selectedItem) {
        // Same layering as drawEditingCanvas, with the selected element passed in rather than read
        // from the touch handler.
        bitmapCache.clearBaseBitmap();
        bitmapCache.clearOverlayBitmap();
        Canvas overlayCanvas = new Canvas(bitmapCache.overlayBitmap);
        cacheCanvas = new Canvas(bitmapCache.baseBitmap);
        overlayCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
        
        cacheCanvas.drawColor(Color.TRANSPARENT);// 背景色
	    overlayCanvas.drawColor(Color.TRANSPARENT);// 背景色

        // 定位选中元素之后的位置，未找到时为列表末尾
        int selectorIndex;
        // Ends one past the selected element, or at the list size when it is not in the list.
        for (selectorIndex = 0; selectorIndex < itemList.size(); selectorIndex++) {
            if (selectedItem == itemList.get(selectorIndex)) {
                selectorIndex++;
                break;
            }
        }
        
        if (mBoardTouchController.hasTextStroke()) {
            cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            drawElement(cacheCanvas, mBoardTouchController.getPendingPath());

            for (int i = selectorIndex; i < itemList.size(); i++) {
                AnnotationShape item = itemList.get(i);
                if (item.isPlainStroke()) {
                	drawElement(cacheCanvas, item);
                } else {
                	break;
                }
            }
            cacheCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
        }

        for (int i = selectorIndex; i < itemList.size(); i++) {
            AnnotationShape item = itemList.get(i);
            if (!item.isPlainStroke()) {
                drawElement(overlayCanvas, item);
            }
        }
        cacheCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);

        overlayCanvas = new Canvas(bitmapCache.overlayBitmap);
        bitmapCache.clearOverlayBitmap();
        if (mBoardTouchController.hasPendingPath() || mBoardTouchController.hasTextStroke()) {
            overlayCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            drawElement(overlayCanvas, mBoardTouchController.getPendingPath());

            for (int i = 0; i < itemList.size(); i++) {
                AnnotationShape item = itemList.get(i);
                if (selectedItem == item) {
                    break;
                }
                drawElement(overlayCanvas, item);
            }

            overlayCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
        }
    }

    private void prepareCacheOrder(ArrayList<AnnotationShape> items,  AnnotationShape selectedShape) {
        // Renders every element except selectedShape into the base bitmap: background, then the
        // pending path and leading plain strokes, then the non-plain elements by way of the
        // overlay. cacheCanvas is left on the base bitmap without translation, which the callers
        // rely on when they draw selection frames right after.
        bitmapCache.clearBaseBitmap();
        bitmapCache.clearOverlayBitmap();
        Canvas overlayCanvas = new Canvas(bitmapCache.overlayBitmap);
        cacheCanvas = new Canvas(bitmapCache.baseBitmap);
        overlayCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
        
        fillBackground(cacheCanvas);
        overlayCanvas.drawColor(Color.TRANSPARENT);
        if (mBoardTouchController.hasPendingPath() || mBoardTouchController.hasTextStroke()) {
            cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            drawElement(cacheCanvas, mBoardTouchController.getPendingPath());

            drawElementsExcept(cacheCanvas, items, selectedShape);

            cacheCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
        }

        // The non-plain elements go onto the overlay first, so they land above the strokes when
        // the overlay is merged.
        drawUnselectedElements(overlayCanvas, items, selectedShape);

        cacheCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
    }

    private void drawDraggingPreview(ArrayList<AnnotationShape> items) {
        // Same full cache rebuild as drawCacheToBitmap, but it draws into the frame already locked
        // instead of locking one.
        DrawMode mode = DrawMode.MODE_DRAGGING_ELEMENT;
        bitmapCache.clearBaseBitmap();
        bitmapCache.clearOverlayBitmap();
        if (bitmapCache.maskBitmap != null && !bitmapCache.maskBitmap.isRecycled()) {
            bitmapCache.maskBitmap.eraseColor(Color.TRANSPARENT);
        }
        bitmapCache.clearStrokeBitmap();
        Canvas strokeCanvas = new Canvas(bitmapCache.strokeBitmap);
        Canvas squareCanvas = new Canvas(bitmapCache.overlayBitmap);
        Canvas maskCanvas = new Canvas(bitmapCache.maskBitmap);
        cacheCanvas = new Canvas(bitmapCache.baseBitmap);

        squareCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);
        fillBackground(cacheCanvas);
        fillBackground(maskCanvas);
        squareCanvas.drawColor(Color.TRANSPARENT);
        if (mBoardTouchController.hasPendingPath() || mBoardTouchController.hasTextStroke()) {
            maskCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            drawElement(maskCanvas, mBoardTouchController.getPendingPath());
            drawElementsExcept(maskCanvas, items, null);

            maskCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);

            cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

            drawElement(cacheCanvas, mBoardTouchController.getPendingPath());
            drawElementsExcept(cacheCanvas, items, null);

            cacheCanvas.translate(-mBoardTouchController.translation.posX, -mBoardTouchController.translation.posY);
        }
        drawUnselectedElements(squareCanvas, items, null);
        cacheCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
        strokeCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
        surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
    }

    private void drawDragging(ArrayList<AnnotationShape> items) {
        // Rebuilds only the stroke and overlay bitmaps, with the content shifted back by
        // moveDelta: translation (200, 0) and moveDelta (30, 0) draw at x = 170. The base and mask
        // bitmaps are left as they are.
        DrawMode mode = DrawMode.MODE_DRAGGING_ELEMENT;
        bitmapCache.clearStrokeBitmap();
        bitmapCache.clearOverlayBitmap();

        Canvas strokeCanvas = new Canvas(bitmapCache.strokeBitmap);
        Canvas squareCanvas = new Canvas(bitmapCache.overlayBitmap);

        fillBackground(strokeCanvas);
        squareCanvas.drawColor(Color.TRANSPARENT);

        squareCanvas.translate(
        		mBoardTouchController.translation.posX - mBoardTouchController.moveDelta.posX,
        		mBoardTouchController.translation.posY - mBoardTouchController.moveDelta.posY);
        if (mBoardTouchController.hasPendingPath() || mBoardTouchController.hasTextStroke()) {
            strokeCanvas.translate(
            		mBoardTouchController.translation.posX- mBoardTouchController.moveDelta.posX,
            		mBoardTouchController.translation.posY- mBoardTouchController.moveDelta.posY);

            drawElement(strokeCanvas, mBoardTouchController.getPendingPath());
            drawElementsExcept(strokeCanvas, items, null);

            strokeCanvas.translate(
            		-mBoardTouchController.translation.posX + mBoardTouchController.moveDelta.posX,
            		-mBoardTouchController.translation.posY + mBoardTouchController.moveDelta.posY);
        }
        // The non-plain elements are drawn on the overlay and then merged into the stroke bitmap,
        // above the strokes.
        drawUnselectedElements(squareCanvas, items, null);
        strokeCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
    }

    private void drawTransformPreview() {
        // Same as MODE_MOVE_CANVAS in drawSingleElementMode, drawing into the frame already
        // locked: the stroke bitmap is drawn at extraPoint plus moveDelta.
        fillBackground(surfaceCanvas);

        float selectedX = mBoardTouchController.extraPoint.posX + mBoardTouchController.moveDelta.posX;
        float selectedY = mBoardTouchController.extraPoint.posY + mBoardTouchController.moveDelta.posY;

        surfaceCanvas.translate(selectedX, selectedY);

        surfaceCanvas.drawBitmap(bitmapCache.strokeBitmap, 0, 0, null);
    }

    private void drawSelectedElement(AnnotationShape selectedItem, ArrayList<AnnotationShape> items) {
        // For elements that are not closed paths: after the touch-down cache rebuild, the element
        // and its frame are drawn straight onto the surface over the base cache, not through the
        // overlay.
        if (mBoardTouchController.lastAction == MotionEvent.ACTION_DOWN) {
            prepareCacheOrder(items, selectedItem);

            for (int i = 0; i < items.size(); i++) {
                if (selectedItem != items.get(i)) {
                    drawElementRects(cacheCanvas, items.get(i), true, false);
                }
            }

            if (mBoardTouchController.tapFlag) {
                mBoardTouchController.bringDraggingToFront();
            }
        }

        fillBackground(surfaceCanvas);
        surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);

        surfaceCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

        mBoardTouchController.transformDragged();

        drawElement(surfaceCanvas, selectedItem);

        drawElementRects(surfaceCanvas, selectedItem, true, false);
    }

    private void drawElementWithCache(AnnotationShape selectedItem, ArrayList<AnnotationShape> items) {
        // Same as the closed-path branch of drawSelectedElement, without the closed-path test.
        if (mBoardTouchController.lastAction == MotionEvent.ACTION_DOWN) {
            prepareCacheOrder(items, selectedItem);

            for (int i = 0; i < items.size(); i++) {
                if (selectedItem != items.get(i)) {
                    drawElementRects(cacheCanvas, items.get(i), true, false);
                }
            }

            if (mBoardTouchController.tapFlag) {
                mBoardTouchController.bringDraggingToFront();
            }
        }

        cacheCanvas = new Canvas(bitmapCache.overlayBitmap);
        fillBackground(cacheCanvas);
        cacheCanvas.drawBitmap(bitmapCache.baseBitmap, offset.posX, offset.posY, null);
        cacheCanvas.translate(mBoardTouchController.translation.posX, mBoardTouchController.translation.posY);

        mBoardTouchController.transformDragged();

        drawElement(cacheCanvas, selectedItem);

        drawElementRects(cacheCanvas, selectedItem, true, false);

        fillBackground(surfaceCanvas);
        surfaceCanvas.drawBitmap(bitmapCache.overlayBitmap, offset.posX, offset.posY, null);
    }

    public final void drawElement(Canvas canvas, AnnotationShape item) {
        // A null element or canvas only logs. The case comes from PaintViewSwitchMap.elementTypes
        // indexed by kind - 1, so kind counts from 1; any other case draws nothing.
        if (item == null) {
            SCCAntLocalLog.info("[SccPaintView]:drawBaseElementOnCanvas(...):元素为空");
            return;
        }
        if (canvas == null) {
            SCCAntLocalLog.info("[SccPaintView]:drawBaseElementOnCanvas(...):画布为空");
            return;
        }
        switch (PaintViewSwitchMap.elementTypes[item.kind - 1]) {
            case 1:
                PathShape shape = item.path;
                // A path is drawn only once it is marked drawn, with the paint the palette chooses
                // for it.
                if (shape.drawn) {
                    canvas.drawPath(shape.path, mPaintController.selectPaint(shape));
                }
                break;
            case 2:
            case 3:
                StrokeItem stroke = item.stroke;
                // In REFRESH_ONCE mode the stroke's bitmap is checked on this thread before use.
                // The whole bitmap is scaled into displayRect with int-truncated edges, and only
                // when its state is 100 and no render is pending.
                if (elementController.drawMode == RefreshMode.REFRESH_ONCE) {
                    stroke.checkBitmapOnCanvasThread();
                }
                if (stroke.state == 100 && !stroke.needsRender) {
                    Rect src = new Rect(0, 0, stroke.getWidth(), stroke.getHeight());
                    Rect dst = new Rect((int) stroke.displayRect.left, (int) stroke.displayRect.top,
                            (int) stroke.displayRect.right, (int) stroke.displayRect.bottom);
                    canvas.drawBitmap(stroke.getBitmap(), src, dst, null);
                }
                // The selected stroke gets its edit handles here, so every path that draws it also
                // draws them.
                if (item == mBoardTouchController.selectedElement) {
                	drawElementRects(canvas, item, false, true);
                }
            	break;
            default:
                break;
        }
    }

    final void drawElementRects(Canvas canvas, AnnotationShape element, boolean selected, boolean activeEdit) {
        // selected draws only the outline; activeEdit draws the outline plus handles; both can be
        // set at once.
        if (element == null || canvas == null) {
            SCCAntLocalLog.info("[SccPaintView]:drawBaseElementRectLineOnCanvas(...):元素为空或者画布为空");
            return;
        }
        // Half the side of a square handle, so each handle is 20 px wide.
        float fanligeSize = 10;
        Paint paint = mPaintController.gridPaint;
        Paint blackPaint = mPaintController.fillPaint;
        Paint whitePaint = mPaintController.whitePaint;
        switch (PaintViewSwitchMap.elementTypes[element.kind - 1]) {
            case 1:
                PathShape shape = element.path;
                if (shape.drawn) {
                    // For paths the outline also depends on the touch handler: selected shows it
                    // only when the element is not transformable, and activeEdit only when it is
                    // not selectable, adding radius-10 circles at the four corners.
                    if (selected && !mBoardTouchController.transformable) {
                        canvas.drawPath(shape.getSelectionPath(), paint);
                    }
                    if (activeEdit && !mBoardTouchController.selectable) {
                        canvas.drawPath(shape.getSelectionPath(), paint);
                        canvas.drawCircle(shape.getTopLeftCorner().posX, shape.getTopLeftCorner().posY, 10, blackPaint);
                        canvas.drawCircle(shape.getTopRightCorner().posX, shape.getTopRightCorner().posY, 10, blackPaint);
                        canvas.drawCircle(shape.getBottomRightCorner().posX, shape.getBottomRightCorner().posY, 10, blackPaint);
                        canvas.drawCircle(shape.getBottomLeftCorner().posX, shape.getBottomLeftCorner().posY, 10, blackPaint);
                    }
                }
                break;
            case 2:
            case 3:
                StrokeItem stroke = element.stroke;
                if (selected) {
                    canvas.drawPath(stroke.getPath(), paint);
                }
                if (activeEdit) {
                    canvas.drawPath(stroke.getPath(), paint);
            
                    // Each handle is a 20x20 black square with an 18x18 white square drawn over
                    // it, which leaves a 1 px black border. Example: a top-left corner at (100,
                    // 100) gives black 90..110 and white 91..109.
                    canvas.drawRect(stroke.getTopLeft().posX - fanligeSize, stroke.getTopLeft().posY - fanligeSize, stroke.getTopLeft().posX + fanligeSize, stroke.getTopLeft().posY + fanligeSize, blackPaint);
                    canvas.drawRect(stroke.getTopRight().posX - fanligeSize, stroke.getTopRight().posY - fanligeSize, stroke.getTopRight().posX + fanligeSize, stroke.getTopRight().posY + fanligeSize, blackPaint);
                    canvas.drawRect(stroke.getBottomRight().posX - fanligeSize, stroke.getBottomRight().posY - fanligeSize, stroke.getBottomRight().posX + fanligeSize, stroke.getBottomRight().posY + fanligeSize, blackPaint);
                    canvas.drawRect(stroke.getBottomLeft().posX - fanligeSize, stroke.getBottomLeft().posY - fanligeSize, stroke.getBottomLeft().posX + fanligeSize, stroke.getBottomLeft().posY + fanligeSize, blackPaint);

                    canvas.drawRect(stroke.getTopLeft().posX - fanligeSize + 1f, stroke.getTopLeft().posY - fanligeSize + 1f, stroke.getTopLeft().posX + fanligeSize - 1f, stroke.getTopLeft().posY + fanligeSize - 1f, whitePaint);
                    canvas.drawRect(stroke.getTopRight().posX - fanligeSize + 1f, stroke.getTopRight().posY - fanligeSize + 1f, stroke.getTopRight().posX + fanligeSize - 1f, stroke.getTopRight().posY + fanligeSize - 1f, whitePaint);
                    canvas.drawRect(stroke.getBottomRight().posX - fanligeSize + 1f, stroke.getBottomRight().posY - fanligeSize + 1f, stroke.getBottomRight().posX + fanligeSize - 1f, stroke.getBottomRight().posY + fanligeSize - 1f, whitePaint);
                    canvas.drawRect(stroke.getBottomLeft().posX - fanligeSize + 1f, stroke.getBottomLeft().posY - fanligeSize + 1f, stroke.getBottomLeft().posX + fanligeSize - 1f, stroke.getBottomLeft().posY + fanligeSize - 1f, whitePaint);

                    // Edge-midpoint handles: the top one uses the mean x of the top corners with
                    // the top-left y, the right one the mean y of the right corners with the
                    // top-right x, and the bottom and left ones work the same way.
                    canvas.drawRect((stroke.getTopLeft().posX + stroke.getTopRight().posX) / 2 - fanligeSize, stroke.getTopLeft().posY - fanligeSize, (stroke.getTopLeft().posX + stroke.getTopRight().posX) / 2 + fanligeSize, stroke.getTopLeft().posY + fanligeSize, blackPaint);
                    canvas.drawRect(stroke.getTopRight().posX - fanligeSize, (stroke.getTopRight().posY + stroke.getBottomRight().posY) / 2 - fanligeSize, stroke.getTopRight().posX + fanligeSize, (stroke.getTopRight().posY + stroke.getBottomRight().posY) / 2 + fanligeSize, blackPaint);
                    canvas.drawRect((stroke.getBottomLeft().posX + stroke.getBottomRight().posX) / 2 - fanligeSize, stroke.getBottomRight().posY - fanligeSize, (stroke.getBottomLeft().posX + stroke.getBottomRight().posX) / 2 + fanligeSize, stroke.getBottomRight().posY + fanligeSize, blackPaint);
                    canvas.drawRect(stroke.getBottomLeft().posX - fanligeSize, (stroke.getTopLeft().posY + stroke.getBottomLeft().posY) / 2 - fanligeSize, stroke.getBottomLeft().posX + fanligeSize, (stroke.getTopLeft().posY + stroke.getBottomLeft().posY) / 2 + fanligeSize, blackPaint);

                    canvas.drawRect((stroke.getTopLeft().posX + stroke.getTopRight().posX) / 2 - fanligeSize + 1f, stroke.getTopLeft().posY - fanligeSize + 1f, (stroke.getTopLeft().posX + stroke.getTopRight().posX) / 2 + fanligeSize - 1f, stroke.getTopLeft().posY + fanligeSize - 1f, whitePaint);
                    canvas.drawRect(stroke.getTopRight().posX - fanligeSize + 1f, (stroke.getTopRight().posY + stroke.getBottomRight().posY) / 2 - fanligeSize + 1f, stroke.getTopRight().posX + fanligeSize - 1f, (stroke.getTopRight().posY + stroke.getBottomRight().posY) / 2 + fanligeSize - 1f, whitePaint);
                    canvas.drawRect((stroke.getBottomLeft().posX + stroke.getBottomRight().posX) / 2 - fanligeSize + 1f, stroke.getBottomRight().posY - fanligeSize + 1f, (stroke.getBottomLeft().posX + stroke.getBottomRight().posX) / 2 + fanligeSize - 1f, stroke.getBottomRight().posY + fanligeSize - 1f, whitePaint);
                    canvas.drawRect(stroke.getBottomLeft().posX - fanligeSize + 1f, (stroke.getTopLeft().posY + stroke.getBottomLeft().posY) / 2 - fanligeSize + 1f, stroke.getBottomLeft().posX + fanligeSize - 1f, (stroke.getTopLeft().posY + stroke.getBottomLeft().posY) / 2 + fanligeSize - 1f, whitePaint);
                }
                break;
            default:
                break;
        }
    }

    public final void clear() {
        // Only detaches the view from its container; the shared controller and the cache bitmaps
        // are not touched.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

}
