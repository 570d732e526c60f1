/*
 * Draws a speech-bubble container and holds one centred white TextView inside it. The bubble is a
 * rounded rectangle inset by PADDING, plus a triangular leg. init sets up the shadow paint, a fill
 * paint copied from it, the leg prototype path and the child text view. onDraw rebuilds the
 * outline on every frame and places the leg with a matrix chosen from mBubbleOrientation and
 * mBubbleLegOffset. showAtLocationTop measures the bubble and positions it above or below an
 * anchor. It then sets the leg direction and offset through setBubbleParams, invalidates, and
 * applies the margins to the current layout params cast to RelativeLayout.LayoutParams.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 气泡提示控件
 */
public class MtgUIBaseBubbleTextView extends RelativeLayout {
    public static int PADDING = 35; // 控件内容padding

    public static int LEG_HALF_BASE = 35; // 气泡尖部的宽度

    public static float STROKE_WIDTH = 2; // 画笔宽

    public static float CORNER_RADIUS = 30; // 圆角半径

    public static int BACKGROUND_COLOR = Color.argb(120, 0, 0, 0); // 背景色

    public static int SHADOW_COLOR = Color.argb(100, 0, 0, 0); // 阴影色

    // 气泡最小间距
    public static float MIN_LEG_DISTANCE = PADDING + LEG_HALF_BASE;

    private TextView textView;

    private final Path mPath = new Path();
    private final Path mBubbleLegPrototype = new Path();

    private final Paint mPaint = new Paint(Paint.DITHER_FLAG); // 阴影画笔
    private Paint mFillPaint = null; // 背景画笔

    /**
     * Distance in pixels along the edge: from the left for TOP and BOTTOM, from the top for LEFT
     * and RIGHT. renderBubbleLegMatrix raises it to at least MIN_LEG_DISTANCE, so the default 0.75
     * effectively becomes 70.
     */
    private float mBubbleLegOffset = 0.75F; // 它指定相应边沿箭头与窗口左边沿的偏移距离

    private BubbleLegOrientation mBubbleOrientation = BubbleLegOrientation.LEFT; // 箭头的位置

    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM, NONE
    }

    /**
     * A stored anchor position, where -1 means none. Both values must be >= 0 for
     * showAtLocationTop to use them instead of the anchor's window location.
     */
    private int mFloatAudioX = -1, mFloatAudioY = -1;

    public MtgUIBaseBubbleTextView(Context context) {
        this(context, null);
    }

    public MtgUIBaseBubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param defStyle 定义的风格
     * @param context  传进来的context
     * @param attrs    AttributeSet
     */
    public MtgUIBaseBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化
     *
     * @param context context
     * @param attrs   AttributeSet
     */
    private void init(Context context, AttributeSet attrs) {
        // base
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params); // 设置layoutparams
        setWillNotDraw(false); // 容器默认不绘制，气泡由 onDraw 画出

        // stroke
        mPaint.setColor(SHADOW_COLOR); // 设置阴影色
        mPaint.setStyle(Paint.Style.FILL); // 画笔类型为填充
        mPaint.setStrokeCap(Paint.Cap.BUTT); // 笔触不偏移
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setStrokeWidth(STROKE_WIDTH); // 画笔宽
        mPaint.setStrokeJoin(Paint.Join.MITER); // 连接处处理不同

        // A software layer is used because setShadowLayer on shape drawing is not rendered by
        // hardware acceleration on older platforms. The later call with mFillPaint replaces this
        // layer paint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint); // 禁用硬件加速
        }

        // The copy is made before setShadowLayer is applied to mPaint, so the fill paint carries
        // no shadow.
        mFillPaint = new Paint(mPaint);
        mFillPaint.setColor(0xff000000); // 设置背景色为黑色
        // 设置渐变器为背景色
        mFillPaint.setShader(new LinearGradient(100, 0, 100, 200, BACKGROUND_COLOR, BACKGROUND_COLOR, Shader.TileMode.CLAMP));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, mFillPaint); // 禁用硬件加速
        }

        mPaint.setShadowLayer(2, 2, 5, SHADOW_COLOR); // 设置阴影层

        renderBubbleLegPrototype(); // 渲染气泡形状

        setPadding(PADDING, PADDING, PADDING, PADDING); // 设置4边填充。

        textView = new TextView(getContext());
        textView.setPadding(25, 20, 25, 20);

        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0);
        textView.setTextColor(Color.WHITE);

        addView(textView);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // 屏幕方向发生变化的时候会被回调
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 渲染气泡形状
     */
    private void renderBubbleLegPrototype() {
        // The prototype leg points left: its tip is at the origin and its base is at x = 52.5, y =
        // ±23.33 (35 * 1.5 and 35 / 1.5). The rotation in renderBubbleLegMatrix turns the base
        // inward for the other edges.
        mBubbleLegPrototype.moveTo(0, 0);
        mBubbleLegPrototype.lineTo(PADDING * 1.5F, -PADDING / 1.5F);
        mBubbleLegPrototype.lineTo(PADDING * 1.5F, PADDING / 1.5F);
        mBubbleLegPrototype.close();
    }

    /**
     * 设置参数
     *
     * @param bubbleOrientation 气泡的方向
     * @param bubbleOffset      和气泡对应方向边界的偏移
     */
    public void setBubbleParams(BubbleLegOrientation bubbleOrientation, float bubbleOffset) {
        mBubbleLegOffset = bubbleOffset;
        mBubbleOrientation = bubbleOrientation;
    }

    /**
     * 获取气泡content的宽度
     *
     * @return 宽度
     */
    public int getContentWidth() {
        // measure(0, 0) passes UNSPECIFIED specs in both directions, so the result is the natural
        // wrap-content size. As a side effect, it overwrites the view's measured size.
        measure(0, 0); // 这一步是测量
        return getMeasuredWidth();
    }

    /**
     * 获取气泡content的高度
     *
     * @return 高度
     */
    public int getContentHeight() {
        measure(0, 0);
        return getMeasuredHeight();
    }

    /**
     * 旋转气泡
     *
     * @param width  宽
     * @param height 高
     * @return 矩阵
     */
    private Matrix renderBubbleLegMatrix(float width, float height) {
        // Example: width 300, height 200, offset 150, TOP gives dstX = min(150, 230) = 150 and
        // dstY = 0. A 90° rotation maps (52.5, 0) to (0, 52.5), so the tip sits on the top edge
        // and the base points down into the body. For LEFT or NONE there is no rotation, x is 0,
        // and an offset of 10 is raised to 70.
        float offset = Math.max(mBubbleLegOffset, MIN_LEG_DISTANCE);
        float dstX = 0;
        float dstY = Math.min(offset, height - MIN_LEG_DISTANCE);

        Matrix matrix = new Matrix();
        switch (mBubbleOrientation) {
            case TOP:
                dstX = Math.min(offset, width - MIN_LEG_DISTANCE);
                dstY = 0;
                matrix.postRotate(90);
                break;

            case RIGHT:
                dstX = width;
                dstY = Math.min(offset, height - MIN_LEG_DISTANCE);
                matrix.postRotate(180);
                break;

            case BOTTOM:
                dstX = Math.min(offset, width - MIN_LEG_DISTANCE);
                dstY = height;
                matrix.postRotate(270);
                break;

            default:

                break;
        }

        // Translate path to desired position
        matrix.postTranslate(dstX, dstY);

        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        // Rebuild path
        mPath.rewind(); // 重置

        // Add rectangular bubble body
        mPath.addRoundRect(new RectF(PADDING, PADDING, width - PADDING, height - PADDING),
                new float[]{CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
                        CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS}, Path.Direction.CW);

        // Add arrow
        mPath.addPath(mBubbleLegPrototype, renderBubbleLegMatrix(width, height));

        // The full outline is drawn with the shadow paint first. The canvas is then scaled about
        // its centre by (w - 2) / w, so the fill shrinks by STROKE_WIDTH in total. For width 300
        // that is 1px per side, leaving a thin rim in the shadow color.
        canvas.drawPath(mPath, mPaint);

        canvas.scale((width - STROKE_WIDTH) / width, (height - STROKE_WIDTH) / height, width / 2, height / 2);
        canvas.drawPath(mPath, mFillPaint);
    }

    public void setBubbleText(String text) {
        // Null or empty text leaves the previous text unchanged.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * 顶部气泡提示
     *
     * @param locationView    锚点
     * @param RootViewWidth   根布局宽度
     * @param RootViewHeight  根布局高度
     */
    public void showAtLocationTop(View locationView, int RootViewWidth, int RootViewHeight) {
        // These are window coordinates, matching the margins this method sets.
        int[] location = new int[2];
        locationView.getLocationInWindow(location);

        int locationX = location[0];
        int locationY = location[1];
        if (mFloatAudioX >= 0 && mFloatAudioY >= 0) {
            locationX = mFloatAudioX;
            locationY = mFloatAudioY;

            mFloatAudioX = -1;
            mFloatAudioY = -1;
        }

        int BubbleWidth = getContentWidth(); // 气泡宽度
        int BubbleHeight = getContentHeight(); // 气泡高度
        int bubbleOffset = BubbleWidth / 2;
        // The bubble is centred on the anchor. Example: anchor x 20, width 40, bubble 200 gives
        // marginLeft -60. This is clamped to 0 and bubbleOffset becomes 100 - 60 = 40, the anchor
        // centre.
        int marginLeft = locationX - (BubbleWidth - locationView.getWidth()) / 2;
        // The gap above the anchor is PADDING / 2, which is 17 under integer division.
        int marginTop = locationY - BubbleHeight - PADDING / 2;

        if (marginLeft < 0) {
            bubbleOffset = bubbleOffset + marginLeft;
            marginLeft = 0;
        }
        // Example: root 400, anchor x 360, width 40, bubble 200 gives marginLeft 280 > 200.
        // bubbleOffset = 100 + 360 - 280 = 180 and marginLeft = 200, so the leg lands at the
        // anchor centre, 380.
        if (marginLeft > RootViewWidth - BubbleWidth) {
            bubbleOffset = bubbleOffset + locationX - (RootViewWidth - BubbleWidth / 2 - locationView.getWidth() / 2);
            marginLeft = RootViewWidth - BubbleWidth;
        }

        // When there is not enough room above the anchor, the bubble goes below it and the leg is
        // placed on the top edge.
        if (locationY < BubbleHeight) {
            marginTop = locationY + locationView.getHeight();
            setBubbleParams(BubbleLegOrientation.TOP, bubbleOffset);
        } else {
            setBubbleParams(BubbleLegOrientation.BOTTOM, bubbleOffset);
        }

        // A redraw is needed because onDraw reads the new leg orientation and offset.
        postInvalidate();

        LayoutParams params = (LayoutParams) getLayoutParams();
        params.setMargins(marginLeft, marginTop, 0, 0);
        setLayoutParams(params);
    }

    /**
     * The stored position is used by the next showAtLocationTop call only, which then resets it to
     * -1.
     */
    public void setInitPosition(int floatAudioX, int floatAudioY) {
        mFloatAudioX = floatAudioX;
        mFloatAudioY = floatAudioY;
    }
}
