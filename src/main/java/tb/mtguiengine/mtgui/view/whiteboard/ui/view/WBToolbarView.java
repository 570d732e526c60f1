/*
 * A FrameLayout wrapping an inflated toolbar that switches between a lone menu button and a full
 * tool row. Tapping the menu button expands it and tapping the collapse view collapses it, each
 * time reporting the open state to the WBToolbarListener. setOrientation pins the toolbar to the
 * right edge in landscape or across the bottom in portrait, turns the tool row vertical or
 * horizontal, and reverses the row's children when its direction actually changes.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tb.mtguiengine.mtgui.R;

public class WBToolbarView extends FrameLayout implements View.OnClickListener {

  private ViewGroup mRootView;
  private LinearLayout mLLToolbar;
  private ImageView mivMenuButton;
  /**
   * True while the tool row is shown; only expand and collapse change it.
   */
  private boolean mbOpen;
  private View mvCollapse;
  private WBToolbarListener mWbToolbarListener;

  public WBToolbarView(@NonNull Context context) {
    super(context);
    createView(context);
  }

  public WBToolbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    createView(context);
  }

  public void setmWbToolbarListener(WBToolbarListener mWbToolbarListener) {
    this.mWbToolbarListener = mWbToolbarListener;
  }

  private void createView(Context context) {
    // Inflated with no parent, so the root's own layout attributes are dropped before addView
    // attaches it to this frame.
    mRootView = ((ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_wb_toolbar, null, false));
    addView(mRootView);

    mivMenuButton = ((ImageView) mRootView.findViewById(R.id.menu_button));
    mivMenuButton.setOnClickListener(this);
    mLLToolbar = (LinearLayout) mRootView.findViewById(R.id.ll_wb_toolbar);
    mvCollapse = mRootView.findViewById(R.id.tv_collapse);
    mvCollapse.setOnClickListener(this);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.menu_button) {
      expand();
    } else if (id == R.id.tv_collapse) {
      collapse();
    }
  }

  public void collapse() {
    // No check of the current state, so collapsing twice notifies the listener twice.
    mbOpen = false;
    mivMenuButton.setVisibility(View.VISIBLE);
    mLLToolbar.setVisibility(View.GONE);
    if (mWbToolbarListener != null) {
      mWbToolbarListener.onStateChange(mbOpen);
    }
  }

  public void expand() {
    mbOpen = true;
    mivMenuButton.setVisibility(View.GONE);
    mLLToolbar.setVisibility(View.VISIBLE);
    if (mWbToolbarListener != null) {
      mWbToolbarListener.onStateChange(mbOpen);
    }
  }

  public void setOrientation(int orientation) {
    // The casts require this view to sit in a RelativeLayout and the row and menu button to sit
    // directly in a FrameLayout; any other parent throws ClassCastException.
    RelativeLayout.LayoutParams toolParams = ((RelativeLayout.LayoutParams) getLayoutParams());
    FrameLayout.LayoutParams toolBotParams = ((FrameLayout.LayoutParams) mLLToolbar.getLayoutParams());
    FrameLayout.LayoutParams toolMenuParams = ((FrameLayout.LayoutParams) mivMenuButton.getLayoutParams());

    // Bottom alignment holds in both orientations; only the right-edge rule is added or removed.
    toolParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

      //工具栏位于右边
      toolParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      toolParams.width = LayoutParams.WRAP_CONTENT;
      toolParams.height = LayoutParams.MATCH_PARENT;

      toolBotParams.width = LayoutParams.WRAP_CONTENT;
      toolBotParams.height = LayoutParams.MATCH_PARENT;
      //把按钮显示到左下方
      toolMenuParams.gravity = (Gravity.LEFT | Gravity.BOTTOM);

      // Comparing with the current direction means a repeated call with the same orientation skips
      // the reversal, which would otherwise flip the child order back.
      if (mLLToolbar.getOrientation() != LinearLayout.VERTICAL) {
        // The collapse view is upright in the vertical column and turned 90 degrees in the
        // horizontal row.
        mvCollapse.setRotation(0);
        mLLToolbar.setOrientation(LinearLayout.VERTICAL);
        _exchangeToolBarChildView();
      }
      } else {
      //移除工具栏位于右边
      toolParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      toolParams.width = LayoutParams.MATCH_PARENT;
      toolParams.height = LayoutParams.WRAP_CONTENT;

      toolBotParams.width = LayoutParams.MATCH_PARENT;
      toolBotParams.height = LayoutParams.WRAP_CONTENT;
      //把按钮显示到右下方
      toolMenuParams.gravity = (Gravity.RIGHT | Gravity.BOTTOM);

      if (mLLToolbar.getOrientation() != LinearLayout.HORIZONTAL) {
        mvCollapse.setRotation(90);
        mLLToolbar.setOrientation(LinearLayout.HORIZONTAL);
        _exchangeToolBarChildView();
      }

    }
    // The edited params are set again so the next layout pass uses them.
    setLayoutParams(toolParams);
    mLLToolbar.setLayoutParams(toolBotParams);
    mivMenuButton.setLayoutParams(toolMenuParams);
    }

  /**
   * 切换后需要对所有ChildView的顺序倒叙
   * 两两交换位置，0<-->n-1 , 1<-->n-2 ,2<-->n-3...
   */
  private void _exchangeToolBarChildView() {
    // Read once; each pass removes and re-adds two views, so the count does not change.
    int childCount = mLLToolbar.getChildCount();
    for (int i = 0; i < childCount; i++) {

      int first = i;
      int last = childCount - 1 - i;

      // Stops at the middle so no pair is swapped twice; five children swap 0 with 4 and 1 with 3
      // and leave 2 in place.
      if (first >= last) {
        break;
      }
      View firstView = mLLToolbar.getChildAt(first);
      View lastView = mLLToolbar.getChildAt(last);
      // Both views are removed before either is re-added, and the lower index is filled first so
      // last is a valid insert position; [A,B,C] becomes [B], then [C,B], then [C,B,A].
      mLLToolbar.removeView(firstView);
      mLLToolbar.removeView(lastView);
      mLLToolbar.addView(lastView, first);
      mLLToolbar.addView(firstView, last);
    }


  }

  public interface WBToolbarListener {
    void onStateChange(boolean isOpen);
  }
}
