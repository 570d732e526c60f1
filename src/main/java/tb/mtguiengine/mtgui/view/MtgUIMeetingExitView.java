/*
 * Builds, in code, a bottom popup of three centred text rows stacked on white: leave, close and
 * cancel. Every row's click dismisses the popup first. For leave and close, it then calls the
 * listener set by setExitViewListener, if one is set. Cancel only dismisses. onShow places the
 * popup at the bottom centre of the window the anchor belongs to.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupWindows;

/**
 * 主持人退出菜单: 离开会议, 结束会议, 取消.
 */
public class MtgUIMeetingExitView extends MtgUIBasePopupWindows {

    public interface ExitViewListener {
        // 离开会议
        void onLeaveMeeting();

        // 结束会议
        void onCloseMeeting();
    }

    private ExitViewListener mExitViewListener;

    public MtgUIMeetingExitView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        _addItem(context, root, R.string.mtgui_exit_view_leave_meeting, Color.BLACK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, and it closes even when no listener
                // is set.
                dismiss();
                if (mExitViewListener != null) {
                    mExitViewListener.onLeaveMeeting();
                }
            }
        });
        _addItem(context, root, R.string.mtgui_exit_view_close_meeting, Color.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mExitViewListener != null) {
                    mExitViewListener.onCloseMeeting();
                }
            }
        });
        _addItem(context, root, R.string.mtgui_dialog_cancel, Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }

    private void _addItem(Context context, LinearLayout root, int textId, int textColor, View.OnClickListener listener) {
        TextView item = new TextView(context);
        // The padding is 14dp converted to pixels. At density 2.0 that gives 28 px top and bottom,
        // and double that, 56 px, left and right.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setGravity(Gravity.CENTER);
        // With one argument, setTextSize takes the size in sp.
        item.setTextSize(16);
        item.setTextColor(textColor);
        item.setText(textId);
        item.setOnClickListener(listener);
        root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setExitViewListener(ExitViewListener listener) {
        mExitViewListener = listener;
    }

    @Override
    public void onShow(View anchor) {
        // Only the anchor's window is used, not its position. Offsets 0,0 with this gravity pin
        // the popup to that window's bottom edge, centred horizontally.
        mwndPop.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onViewCreate(View root) {
    }

    @Override
    public void onDismiss() {
    }
}
