/*
 * Draws a round swatch: a filled background circle of mRadius, a filled inner circle of
 * mInnerCircleRadius, and, while the view is selected, a ring in the outline colour. Sizes and
 * colours are read from the CircleButton styleable attributes, then init builds one Paint per
 * layer. The colour setters update the matching Paint and invalidate, while the radius setter only
 * stores the value.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tb.mtguiengine.mtgui.R;

public class CircleButton extends View {

  private float mInnerCircleRadius;
  private int mBgColor;
  private int mInnerCircleColor;
  private float mRadius;
  private Paint mPaint1;
  private Paint mPaint2;
  private Paint mPaint3;
  private int mOutSelectedCircleColor;
  private float mOutSelectedCircleWidth;//圆环宽度

  public CircleButton(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Missing dimensions fall back to dip2px of 0, which is 0 px; missing colours fall back to an
    // opaque white background and an opaque black inner circle and ring.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
    mRadius = ta.getDimensionPixelSize(R.styleable.CircleButton_radius, dip2px(context, 0));
    mInnerCircleRadius = ta.getDimensionPixelSize(R.styleable.CircleButton_inner_circle_radius, dip2px(context,
            0));
    mOutSelectedCircleWidth = ta.getDimensionPixelSize(R.styleable.CircleButton_out_selected_circle_width,
            dip2px(context, 0));
    mBgColor = ta.getColor(R.styleable.CircleButton_bg_color, 0xFFFFFFFF);
    mInnerCircleColor = ta.getColor(R.styleable.CircleButton_inner_circle_color, 0xFF000000);
    mOutSelectedCircleColor = ta.getColor(R.styleable.CircleButton_out_selected_circle_color, 0xFF000000);
    // Recycled once all attributes are read; the fields, not the TypedArray, feed init.
    ta.recycle();

    init();

  }

  private void init() {
    // 画笔1
    mPaint1 = new Paint();
    mPaint1.setColor(mBgColor);// 设置颜色
    mPaint1.setStyle(Paint.Style.FILL);
    mPaint1.setAntiAlias(true);// 设置画笔的抗锯齿效果。

    // 画笔2
    mPaint2 = new Paint();
    mPaint2.setColor(mInnerCircleColor);
    mPaint2.setStyle(Paint.Style.FILL);//实心
    mPaint2.setAntiAlias(true);

    //画笔3
    mPaint3 = new Paint();
    mPaint3.setColor(mOutSelectedCircleColor);
    mPaint3.setStyle(Paint.Style.STROKE);
    mPaint3.setStrokeWidth(mOutSelectedCircleWidth);
    mPaint3.setAntiAlias(true);
  }

  /**
   * Does not invalidate, so the new radius shows on the next redraw; the adapters call it while
   * binding, before the view is drawn.
   */
  public void setmInnerCircleRadius(float mInnerCircleRadius) {
    this.mInnerCircleRadius = mInnerCircleRadius;
  }

  public float getmInnerCircleRadius() {
    return this.mInnerCircleRadius;
  }

  public void setmInnerCircleColor(int mInnerCircleColor) {
    this.mInnerCircleColor = mInnerCircleColor;
    mPaint2.setColor(mInnerCircleColor);
    invalidate();
  }

  public void setmBgColor(int mBgColor) {
    this.mBgColor = mBgColor;
    mPaint1.setColor(mBgColor);
    invalidate();
  }

  public void setmOutSelectedCircleColor(int mOutSelectedCircleColor) {
    this.mOutSelectedCircleColor = mOutSelectedCircleColor;
    mPaint3.setColor(mOutSelectedCircleColor);
    invalidate();
  }

  /**
   * The inner dot and the selection ring share the colour, so a selected swatch is ringed in its
   * own colour.
   */
  public void setColor(int color) {
    setmInnerCircleColor(color);
    setmOutSelectedCircleColor(color);
  }

  public int getColor() {
    return mInnerCircleColor;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int w = getWidth();
    int h = getHeight();
    canvas.drawCircle(w / 2, h / 2, mRadius, mPaint1);
    canvas.drawCircle(w / 2, h / 2, mInnerCircleRadius, mPaint2);
    //选中
    if (isSelected()) {
      // The stroke is centred on the circle of radius mRadius minus the width, so it spans from
      // mRadius minus 1.5 widths to mRadius minus half a width; radius 20 and width 2 give a ring
      // between 17 and 19 px.
      canvas.drawCircle(w / 2, h / 2, mRadius - mOutSelectedCircleWidth, mPaint3);
    }
  }

  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel; 3 dp at density 1.5 gives 4.5,
    // plus 0.5 is 5.
    return (int) (dpValue * scale + 0.5f);
  }
}
