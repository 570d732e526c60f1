/*
 * Owns a fixed set of Paint objects for annotation drawing: coloured primary and secondary
 * strokes, an eraser that clears pixels, a grid outline, and grey and white fills. The constructor
 * configures them all once. selectPaint later reconfigures and hands out the shared primary or
 * secondary instance for each shape, so a returned Paint reflects only the latest selection.
 * Stroke widths are the stored base widths multiplied by scale, and setScale recomputes them for
 * the eraser, secondary and primary paints.
 */
package tb.sccengine.annotation.component.element;

import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import tb.sccengine.annotation.component.item.PathShape;
import tb.sccengine.annotation.component.util.ColorUtil;

/**
 * 调色板
 */
public final class PaintPalette {

    /**
     * Stroke paint for phase 1 shapes; starts red, with width primaryStrokeWidth × scale.
     */
    public Paint primaryPaint = new Paint();

    public Paint gridPaint = new Paint();

    private PathEffect dashEffect = new DashPathEffect(new float[]{10, 2}, 0);

    private static final boolean USE_DASH = true;

    private static final boolean USE_SOLID = false;

    public static final int GRAY_COLOR = 0xFF888888;

    public static final int WHITE_COLOR = 0xFFFFFFFF;

    public static final int GRID_COLOR = 0xFF1E87FD;

    public static final int RED_COLOR = 0xFFFF0000;

    /**
     * Base width before scaling; the paint width is this times scale, so 10 at scale 1.5 gives 15.
     */
    public float primaryStrokeWidth = 10;

    private float secondaryStrokeWidth = 10;

    private float gridStrokeWidth = 3;

    public Paint secondaryPaint = new Paint();

    public Paint eraserPaint = new Paint();

    public Paint fillPaint = new Paint();

    public Paint whitePaint = new Paint();

    /**
     * Eraser base width; setScale also applies it to secondaryPaint.
     */
    public float eraserStrokeWidth = 32;

    public static final int DEFAULT_SIZE_A = 10;

    public static final int DEFAULT_GRID_SIZE = 32;

    public static final int DEFAULT_SIZE_B = 10;

    public static final int MAX_SIZE = 100;

    private static final int MAX_ALPHA = 100;

    public static final int NO_ALPHA = 0;

    /**
     * Changing this field directly does not update existing paint widths; setScale recomputes
     * them.
     */
    public float scale = 1;

    public int paintColor = RED_COLOR;

    public int brushSize = DEFAULT_SIZE_A;

    public int toolMode = 1;

    public PaintPalette() {
        // The eraser combines alpha 0 with DST_IN, whose result is destination alpha times source
        // alpha. Under the stroke every pixel therefore becomes fully transparent, which erases
        // rather than paints.
        eraserPaint.setAntiAlias(true);
        eraserPaint.setAlpha(NO_ALPHA);
        // CornerPathEffect rounds every sharp corner of a drawn path into an arc of radius 100.
        eraserPaint.setPathEffect(new CornerPathEffect(MAX_SIZE * 1f));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(eraserStrokeWidth * scale);

        //initPrimaryPaint
        primaryPaint.setAntiAlias(true);
        primaryPaint.setStrokeJoin(Paint.Join.ROUND);
        primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        primaryPaint.setDither(true);
        primaryPaint.setPathEffect(new CornerPathEffect(MAX_SIZE * 1f));
        primaryPaint.setColor(RED_COLOR);
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setStrokeWidth(primaryStrokeWidth * scale);

        //initsecondaryPaint
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStrokeJoin(Paint.Join.ROUND);
        secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
        secondaryPaint.setDither(true);
        secondaryPaint.setPathEffect(new CornerPathEffect(MAX_SIZE * 1f));
        // The secondary colour passes RED_COLOR through ColorUtil with MAX_ALPHA; selectPaint
        // overwrites it with the shape's colour.
        secondaryPaint.setColor(ColorUtil.withAlpha(ColorUtil.argbToRgba(RED_COLOR), MAX_ALPHA));
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStrokeWidth(secondaryStrokeWidth * scale);

        //initgrid Paint
        gridPaint.setDither(true);
        gridPaint.setColor(GRID_COLOR);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);

        //initfill Paint
        fillPaint.setDither(true);
        // The fill and white paints draw solid areas with an outline of width 10, independent of
        // scale.
        fillPaint.setColor(GRAY_COLOR);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(10f);

        //initwhite Paint
        whitePaint.setDither(true);
        whitePaint.setColor(WHITE_COLOR);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(10f);
    }

    /**
     * @attribute paintColor
     */
    private int getPaintColor() {
        return paintColor;
    }

    /**
     * Parses a decimal string, so an opaque colour must be given as a negative number; for
     * example, "-65536" yields 0xFFFF0000 (red), while hex text such as "FF0000" throws
     * NumberFormatException.
     */
    private void setPaintColor(String color) {
        this.paintColor = Integer.valueOf(color);
    }

    /**
     * @attribute brushSize
     */
    private int getBrushSize() {
        return brushSize;
    }

    private void setBrushSize(int size) {
        this.brushSize = size;
    }

    /**
     * @attribute toolMode
     */
    private int getToolMode() {
        return toolMode;
    }

    private void setToolMode(int mode) {
        this.toolMode = mode;
    }

    /**
     * @attribute primaryPaint
     */
    private Paint getPrimaryPaint() {
        return primaryPaint;
    }

    /**
     * @attribute secondaryPaint
     */
    private Paint getSecondaryPaint() {
        return secondaryPaint;
    }

    /**
     * @attribute gridPaint
     */
    private Paint getGridPaint() {
        return gridPaint;
    }

    /**
     * @attribute eraserPaint
     */
    private Paint getEraserPaint() {
        return eraserPaint;
    }

    /**
     * @attribute fillPaint
     */
    private Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * @attribute whitePaint
     */
    private Paint getWhitePaint() {
        return whitePaint;
    }

    /**
     * 选择笔刷
     */
    public final Paint selectPaint(PathShape shape) {
        // Chooses by shape.phase. Phases 1 and 2 return primary and secondary, each recoloured to
        // shape.color with width shape.zOrder × scale (zOrder 10 at scale 2 gives 20). Phase 3
        // returns the eraser unchanged, and any other phase returns null, which callers must
        // handle. The same two instances are reused, so a returned paint changes on the next call.
        Paint paint;

        switch (shape.phase) {
            case 1:
                primaryPaint.setColor(shape.color);
                primaryPaint.setStrokeWidth(shape.zOrder * scale);
                paint = primaryPaint;
                break;
            case 2:
                secondaryPaint.setColor(shape.color);
                secondaryPaint.setStrokeWidth(shape.zOrder * scale);
                paint = secondaryPaint;
                break;
            case 3:
                paint = eraserPaint;
                break;

            default:
                paint = null;
                break;
        }
        return paint;
    }

    /**
     * Restores every paint to the constructor's configuration, discarding colours and widths set
     * by selectPaint or the setters, while keeping the current scale and stored base widths.
     */
    private void initPaints() {
        eraserPaint.setAntiAlias(true);
        eraserPaint.setAlpha(NO_ALPHA);
        eraserPaint.setPathEffect(new CornerPathEffect(MAX_SIZE * 1f));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(eraserStrokeWidth * scale);

        //initPrimaryPaint
        primaryPaint.setAntiAlias(true);
        primaryPaint.setStrokeJoin(Paint.Join.ROUND);
        primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        primaryPaint.setDither(true);
        primaryPaint.setPathEffect(new CornerPathEffect(MAX_SIZE * 1f));
        primaryPaint.setColor(RED_COLOR);
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setStrokeWidth(primaryStrokeWidth * scale);

        //initsecondaryPaint
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStrokeJoin(Paint.Join.ROUND);
        secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
        secondaryPaint.setDither(true);
        secondaryPaint.setPathEffect(new CornerPathEffect(MAX_SIZE * 1f));
        secondaryPaint.setColor(ColorUtil.withAlpha(ColorUtil.argbToRgba(RED_COLOR), MAX_ALPHA));
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStrokeWidth(secondaryStrokeWidth * scale);

        //initgrid Paint
        gridPaint.setDither(true);
        gridPaint.setColor(GRID_COLOR);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);

        //initfill Paint
        fillPaint.setDither(true);
        fillPaint.setColor(GRAY_COLOR);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(10f);

        //initwhite Paint
        whitePaint.setDither(true);
        whitePaint.setColor(WHITE_COLOR);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(10f);
    }

    /**
     * Recomputes widths from base values: at scale 2 the eraser and secondary paints get 32 × 2 =
     * 64 and the primary 10 × 2 = 20, while the grid keeps its width.
     */
    private void setScale(float scale) {
        this.scale = scale;
        eraserPaint.setStrokeWidth(eraserStrokeWidth * this.scale);
        secondaryPaint.setStrokeWidth(eraserStrokeWidth * this.scale);
        primaryPaint.setStrokeWidth(primaryStrokeWidth * this.scale);
    }

    /**
     * Applies the width without scale; a later setScale or selectPaint replaces it with a scaled
     * value.
     */
    private void setPrimaryStrokeWidth(float width) {
        primaryStrokeWidth = width;

        primaryPaint.setStrokeWidth(primaryStrokeWidth);
    }

    private void setGridStrokeWidth(float width) {
        gridStrokeWidth = width;

        gridPaint.setStrokeWidth(gridStrokeWidth);
    }

    /**
     * Also unscaled until the next setScale.
     */
    private void setEraserStrokeWidth(float width) {
        eraserStrokeWidth = width;

        eraserPaint.setStrokeWidth(eraserStrokeWidth);
    }

    private void setGridColor(int color) {
        gridPaint.setColor(color);
    }
}
