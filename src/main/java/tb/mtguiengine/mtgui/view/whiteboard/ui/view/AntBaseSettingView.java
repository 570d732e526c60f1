/*
 * Base for a settings panel whose subclass supplies mContentView; attachRootView adds that view to
 * a parent container and makes the container visible, and detachRootView removes it and hides the
 * container. The isShow flag turns a repeated attach or detach into a no-op.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AntBaseSettingView {

  private boolean isShow = false;
  protected Context mContext;
  protected View mContentView;

  public AntBaseSettingView(@NonNull Context context) {
    mContext = context;

  }

  public boolean isShow() {
    return isShow;
  }

  public void attachRootView(@Nullable ViewGroup parentView) {
    Log.d("AntBaseSettingView", "attachRootView");
    if (!isShow) {
      parentView.addView(mContentView);
      parentView.setVisibility(View.VISIBLE);
      isShow = true;
    }
  }

  public void detachRootView(@Nullable ViewGroup parentView) {
    Log.d("AntBaseSettingView", "detachRootView");
    if (isShow) {
      parentView.removeView(mContentView);
      parentView.setVisibility(View.GONE);
      isShow = false;
    }
  }

  /**
   * Does nothing here; the colour and stroke-width panels override it to turn their lists.
   */
  public void setOrientation(int orientation){

  }
}
