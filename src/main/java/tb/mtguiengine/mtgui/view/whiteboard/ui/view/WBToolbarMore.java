package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import tb.mtguiengine.mtgui.R;

/**
 * The whiteboard toolbar's "more" panel: clear all, insert a picture, participants' annotation
 * permission and exit annotation. Its container wires the items' clicks.
 */
public class WBToolbarMore extends AntBaseSettingView {

  public WBToolbarMore(@NonNull Context context) {
    super(context);
    mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_wb_toolbar_more, null);
  }

  public View getContenteView() {
    return mContentView;
  }
}
