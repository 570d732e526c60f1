/*
 * Transparent SurfaceView that the shared render thread draws. initView configures the surface and
 * paint and installs a CanvasRedrawCallback as CanvasThreadController's listener, so onPaintStart
 * on that thread calls drawFrame(). drawFrame locks the surface canvas, paints the background and
 * clipRect shifted by canvasOffset, and posts it. surfaceCreated fills the surface with the same
 * background before any frame is drawn.
 */
package tb.sccengine.annotation.component.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import tb.sccengine.annotation.component.canvas.CanvasThreadController;
import tb.sccengine.annotation.component.canvas.RefreshMode;
import tb.sccengine.annotation.component.element.DrawMode;
import tb.sccengine.annotation.component.item.Point2D;

public class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    static final String TAG = DrawSurfaceView.class.getSimpleName();
    private static final int DEFAULT_SIZE = 50;
    private static final boolean ENABLE_OVERLAY = true;
    private static final boolean ENABLE_TOUCH = true;
    private static final boolean ENABLE_DRAW_CACHE = true;

    private float penScale = 1.0f;
    private float strokeWidth = 5f;
    private Path currentPath;
    SurfaceHolder holder;
    Canvas lockedCanvas;
    ArrayList<Path> paths = new ArrayList<>();
    Paint paint;
    Point2D canvasOffset = new Point2D();
    private int drawMode = SurfaceMode.INITIAL;
    Rect clipRect = new Rect(0, 0, 50, 50);
    private Point2D offsetCopy = new Point2D();
    private CanvasThreadController threadController;

    private DrawSurfaceView(Context context) {
        super(context);
        initView();
    }

    private DrawSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private DrawSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(-3); //透明处理
        paint = new Paint();
        paint.setPathEffect(new CornerPathEffect(DEFAULT_SIZE));
        // 设置画笔颜色
        paint.setColor(Color.GREEN);
        // 设置绘制模式
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔的粗细
        paint.setStrokeWidth(strokeWidth);
        // The controller is a single shared instance; assigning its listener replaces any listener
        // set before, so render callbacks from then on reach this view.
        threadController = CanvasThreadController.getInstance();
        threadController.listener = new CanvasRedrawCallback(this);
    }

    private void resetPaint() {
        paint.setPathEffect(new CornerPathEffect(DEFAULT_SIZE));
        // 设置画笔颜色
        paint.setColor(Color.GREEN);
        // 设置绘制模式
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔的粗细
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Locks, fills and posts the surface three times in a row, using the same background color
        // that drawPaths uses.
        for (int i = 0; i < 3; i++) {
            lockedCanvas = this.holder.lockCanvas();
            // semi-transparent grey background
            lockedCanvas.drawColor(-2138996351);
            this.holder.unlockCanvasAndPost(lockedCanvas);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed --> ");
    }

    /**
     * Locks the surface canvas, draws onto it and posts it.
     */
    void drawFrame() {
        // Runs on the render thread. lockCanvas returns null when the surface is not available;
        // drawPaths then fails on the null canvas inside its try, and nothing is posted.
        lockedCanvas = holder.lockCanvas(null);
        drawPaths(lockedCanvas);
        if (lockedCanvas != null) {
            holder.unlockCanvasAndPost(lockedCanvas);
        }
    }

    private static void prepareDraw() {

    }

    /**
     * Draws the background and the frame rectangle at the current canvas offset.
     *
     * @param canvas target canvas
     */
    private void drawPaths(Canvas canvas) {
        // Only the number of paths is logged; the paths themselves are not drawn here.
        Log.d(TAG, "startDraw --> 绘制当前第" + paths.size() + "个Path");
        try {
            // save and restore bracket the translate, so canvasOffset leaves the canvas matrix
            // unchanged after this call. With offset (10, 20), the 50x50 clipRect is drawn from 10
            // to 60 across and 20 to 70 down.
            canvas.save();
            canvas.translate(canvasOffset.posX, canvasOffset.posY);
            canvas.drawColor(-2138996351);
            canvas.drawRect(clipRect, paint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void requestPaint(boolean pause, boolean redraw) {
        threadController.resume(DrawMode.MODE_PAINT, RefreshMode.REFRESH_CONTINUOUS, pause, redraw);
    }
}
