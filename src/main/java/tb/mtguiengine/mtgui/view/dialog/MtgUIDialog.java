/*
 * Builds the whole dialog in code. Inside a rounded white panel it stacks a title, a message, a
 * hidden checkbox and a row of three equal-width buttons. Callers fill it through setTitle,
 * setShowMsg, setCheckBox and the three button setters. _setButton wraps each caller listener so
 * that the dialog dismisses itself after the caller's handler runs. onCreate makes the window
 * background transparent, so only the rounded panel is visible.
 */
package tb.mtguiengine.mtgui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示对话框: 标题, 消息, 可选复选框, 最多三个按钮. 按钮为空文字时不显示; 点击按钮先回调再关闭.
 */
public class MtgUIDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvMsg;
    private CheckBox mCheckBox;
    private TextView mBtnFirst;
    private TextView mBtnSec;
    private TextView mBtnThrid;

    public MtgUIDialog(Context context) {
        super(context);
        _init(context);
    }

    public MtgUIDialog(Context context, int themeResId) {
        super(context, themeResId);
        _init(context);
    }

    private void _init(Context context) {
        // An owner activity is recorded only when the context is an Activity; any other context
        // leaves the dialog without an owner.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        int pad = _dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half the other sides; at density 2.0, pad is 40 px and the bottom
        // padding 20 px.
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(_dp(context, 8));
        root.setBackground(bg);
        // Keeps a dialog with short text at least 280 dp wide.
        root.setMinimumWidth(_dp(context, 280));

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setTextSize(17);
        mTvTitle.setGravity(Gravity.CENTER);
        root.addView(mTvTitle);

        mTvMsg = new TextView(context);
        mTvMsg.setTextColor(Color.DKGRAY);
        mTvMsg.setTextSize(15);
        mTvMsg.setGravity(Gravity.CENTER);
        mTvMsg.setPadding(0, pad / 2, 0, 0);
        root.addView(mTvMsg);

        mCheckBox = new CheckBox(context);
        mCheckBox.setVisibility(View.GONE);
        root.addView(mCheckBox);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        // The first button gets gray text and the other two the blue accent. Each button has zero
        // width and weight 1, so the visible buttons split the row evenly, and a GONE button gives
        // up its share.
        mBtnFirst = _addButton(context, buttons, Color.DKGRAY);
        mBtnSec = _addButton(context, buttons, Color.rgb(0x1e, 0x6f, 0xe8));
        mBtnThrid = _addButton(context, buttons, Color.rgb(0x1e, 0x6f, 0xe8));
        root.addView(buttons);

        setContentView(root);
        // Starting both texts as null hides the title and message until a caller supplies text.
        setTitle(null);
        setShowMsg(null);
    }

    private TextView _addButton(Context context, LinearLayout parent, int textColor) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(textColor);
        int pad = _dp(context, 10);
        button.setPadding(pad, pad, pad, pad);
        button.setVisibility(View.GONE);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private static int _dp(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 is
        // 22.5, which becomes 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // With the theme's window frame gone, the GradientDrawable's rounded corners are what
            // shows.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setShowMsg(CharSequence msg) {
        mTvMsg.setText(msg);
        mTvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    public void setFirstBtnText(CharSequence text, View.OnClickListener listener) {
        _setButton(mBtnFirst, text, listener);
    }

    public void setSecBtnText(CharSequence text, View.OnClickListener listener) {
        _setButton(mBtnSec, text, listener);
    }

    public void setThridBtnText(CharSequence text, View.OnClickListener listener) {
        _setButton(mBtnThrid, text, listener);
    }

    public void setCheckBox(boolean bShow, CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setVisibility(bShow ? View.VISIBLE : View.GONE);
        // The listener is replaced even when the checkbox is being hidden, and passing null
        // detaches it; the checked state itself is not reset.
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    private void _setButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        // Empty or null text hides the button and removes its click handler, so calling a setter
        // again with empty text takes away a button that was shown before.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The caller's listener may already have dismissed the dialog, so dismiss runs
                // only while the dialog is still showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }
}
