/*
 * A TextView that shows one compound drawable loaded from a resource. The drawable is sized to
 * explicit pixel bounds or to its own minimum size. Each setter passes nulls for the other three
 * sides, so setting one side clears the rest. setCompoundDrawables uses the drawable's bounds as
 * given, which is why the bounds are set before the call.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class MtgUIBaseImageTextView extends AppCompatTextView {

    /**
     * Only the two-argument constructor assigns this.
     */
    private LayoutInflater mInflater;
    private Context mContext;


    public MtgUIBaseImageTextView(Context context) {
        super(context);
        mContext = context;
    }


    public MtgUIBaseImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public MtgUIBaseImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setDrawableLeft(int resId, int width, int height) {
        setCompoundDrawables(getDrawable(resId, width, height), null, null, null);
    }

    public void setDrawableTop(int resId, int width, int height) {
        setCompoundDrawables(null, getDrawable(resId, width, height), null, null);
    }

    public void setDrawableRight(int resId, int width, int height) {
        setCompoundDrawables(null, null, getDrawable(resId, width, height), null);
    }

    public void setDrawableBottom(int resId, int width, int height) {
        setCompoundDrawables(null, null, null, getDrawable(resId, width, height));
    }

    public void setDrawableTop(int resId) {
        setCompoundDrawables(null, getDrawable(resId), null, null);
    }


    private Drawable getDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // The bounds use the drawable's minimum width and height, its natural size, because
        // setCompoundDrawables does not size the drawable itself.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private Drawable getDrawable(int resId, int width, int height) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
