/*
 * Draws its own rounded track and round thumb in place of a button drawable. It keeps its own copy
 * of the change listener so setCheckedNoEvent can detach the listener and restore it around a
 * silent state change.
 */
package tb.mtguiengine.mtgui.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: 绿色为开, 灰色为关. NoEvent 方法改变状态但不回调监听.
 */
public class MtgUISwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnCheckedChangeListener mListener;

    public MtgUISwitchButton(Context context) {
        this(context, null);
    }

    public MtgUISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets CompoundButton's click handling toggle the checked state.
        setClickable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // The copy is kept so setCheckedNoEvent can put the same listener back after detaching it.
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedNoEvent(boolean checked) {
        // Goes through super so the saved mListener survives; calling this class's override with
        // null would overwrite the copy.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // Same as setCheckedNoEvent, since the drawing has no animation to skip.
        setCheckedNoEvent(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Requests 46 × 26 dp unless the parent's spec fixes or caps the size; at density 2.0 that
        // is 92 × 52 px.
        setMeasuredDimension(resolveSize((int) (46 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        mPaint.setColor(!isEnabled() ? Color.LTGRAY : isChecked() ? Color.rgb(0x2b, 0xb6, 0x4c) : Color.GRAY);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The thumb's radius is 3 px smaller than the track's half-height. It sits at the right
        // end when checked and at the left end otherwise.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 3, mPaint);
    }
}
