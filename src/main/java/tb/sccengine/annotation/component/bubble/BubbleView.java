/*
 * Draws a rounded, shadowed bubble with a triangular arrow behind its child views, which
 * RelativeLayout lays out inside a padding of ARROW_WIDTH. initPaints builds a shadow-colored fill
 * paint, a black paint and the arrow triangle once. setArrow stores the direction and offset that
 * computeArrowMatrix reads on each onDraw to rotate the triangle and place it on one edge. onDraw
 * fills the combined outline, then draws it again slightly shrunk in black.
 */
package tb.sccengine.annotation.component.bubble;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 气泡窗口
 * <p/>
 * 在此类中设置线条颜色，内容填充颜色，边框宽度，线条转角大小等。
 */
final public class BubbleView extends RelativeLayout {

    //箭头宽度
    public static int ARROW_WIDTH = 30;
    //箭头高度
    public static int ARROW_HEIGHT = 30;
    //气泡线条宽度
    public static float STROKE_WIDTH = 2;
    //线条转角的半径
    public static float CORNER_RADIUS = 8f;
    //阴影状态下的填充颜色
    public static int SHADOW_COLOR = Color.argb(100, 0, 0, 0);

    /**
     * Computed once when the class loads (30 + 30 = 60), so later changes to ARROW_WIDTH or
     * ARROW_HEIGHT do not update it.
     */
    public static float ARROW_SPAN = ARROW_WIDTH + ARROW_HEIGHT;
    private final Path bubblePath = new Path();
    private final Path arrowPath = new Path();
    private final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
    private Paint gradientPaint = null;
    private float arrowOffset = 0.75f;
    private int arrowDirection = ArrowDirection.ARROW_RIGHT;

    private BubbleView(final Context context, final AttributeSet attributes, final int defaultStyle) {
        super(context, attributes, defaultStyle);

        initPaints();
    }

    public BubbleView(final Context context) {
        this(context, null, 0);
    }

    private void initPaints() {
        setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //初始化背景画笔
        fillPaint.setColor(SHADOW_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(STROKE_WIDTH);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        fillPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering lets the shadow layer on fillPaint be drawn around the path; the
            // later call sets the layer paint again, to gradientPaint.
            setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
        }

        //初始化渐变画笔
        gradientPaint = new Paint(fillPaint);
        //线条颜色
        gradientPaint.setColor(Color.BLACK);
        final LinearGradient linearGradient = new LinearGradient(100, 0,
                100, 200, Color.BLACK, Color.BLACK, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
        }
        // The shadow is added after gradientPaint copied fillPaint, so only the outer fill casts
        // it.
        fillPaint.setShadowLayer(2, 2, 5, SHADOW_COLOR);

        //初始化箭头的形状数据
        arrowPath.moveTo(0, 0);
        // The triangle's tip sits at the origin pointing toward negative x; its base is 45 pixels
        // away (1.5 × 30) and spans y from −20 to 20 (30 / 1.5).
        arrowPath.lineTo(1.5f * ARROW_WIDTH, -ARROW_WIDTH / 1.5f);
        arrowPath.lineTo(1.5f * ARROW_WIDTH, ARROW_WIDTH / 1.5f);
        arrowPath.close();

        setPadding(BubbleView.ARROW_WIDTH, BubbleView.ARROW_WIDTH,
                BubbleView.ARROW_WIDTH, BubbleView.ARROW_WIDTH);
    }

    @Override
    protected final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void buildArrowPath() {
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(1.5f * ARROW_WIDTH, -ARROW_WIDTH / 1.5f);
        arrowPath.lineTo(1.5f * ARROW_WIDTH, ARROW_WIDTH / 1.5f);
        arrowPath.close();
    }

    public final void setArrow(final int direction, final float offset) {
        arrowOffset = offset;
        // Read on the next onDraw; this method does not request a redraw.
        arrowDirection = direction;
    }

    private int getContentWidth() {
        measure(0, 0);
        return getMeasuredWidth();
    }

    private int getContentHeight() {
        measure(0, 0);
        return getMeasuredHeight();
    }

    private Matrix computeArrowMatrix(final float w, final float h) {
        final float offset = Math.max(arrowOffset, ARROW_SPAN);
        float x = w;
        float y = h;

        final Matrix matrix = new Matrix();

        // Each rotation turns the triangle about its tip before the tip is moved onto an edge: 90°
        // points it up at y = 0, 180° points it right at x = w, 270° points it down at y = h, and
        // the default leaves it pointing left at x = 0.
        switch (ArrowDirectionMap.directionIndex[arrowDirection - 1]) {
            case 1: // ArrowDirection.ARROW_BOTTOM
                // The offset is first raised to at least ARROW_SPAN, then capped at the edge
                // length minus ARROW_SPAN; with w = 300, an offset of 150 stays 150, 20 becomes 60
                // and 280 becomes 240.
                x = Math.min(offset, w - ARROW_SPAN);
                y = 0;
                matrix.postRotate(90f);
                break;
            case 2: // ArrowDirection.ARROW_LEFT
                y = Math.min(offset, h - ARROW_SPAN);
                matrix.postRotate(180f);
                break;
            case 3: // ArrowDirection.ARROW_TOP
                x = Math.min(offset, w - ARROW_SPAN);
                matrix.postRotate(270f);
                break;
            default:
                x = 0;
                y = Math.min(offset, h - ARROW_SPAN);
                break;
        }

        matrix.postTranslate(x, y);
        return matrix;
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        final float width = canvas.getWidth();
        final float height = canvas.getHeight();

        //绘制圆角矩形气泡
        bubblePath.rewind();
        // The body is inset by ARROW_WIDTH on every side, so the arrow tip crosses that margin
        // while its base lies 15 pixels inside the body.
        final RectF rect = new RectF(ARROW_WIDTH, ARROW_WIDTH,
                width - ARROW_WIDTH, height - ARROW_WIDTH);
        bubblePath.addRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);

        //绘制箭头
        bubblePath.addPath(arrowPath, computeArrowMatrix(width, height));
        canvas.drawPath(bubblePath, fillPaint);

        //按线条宽度缩小后再次绘制
        final float xRatio = (width - STROKE_WIDTH) / width;
        final float yRatio = (height - STROKE_WIDTH) / height;
        // Scaling about the center shrinks the black drawing by STROKE_WIDTH per axis; on a
        // 300-wide canvas the factor is 298/300, leaving about one pixel of the first fill showing
        // on each side.
        canvas.scale(xRatio, yRatio, width / 2f, height / 2f);
        canvas.drawPath(bubblePath, gradientPaint);
    }
}
