/*
 * Shows a spinner, a reconnecting message and a cancel button, and reports in onStop how each
 * showing ended, through exactly one listener callback. onStart resets mDismissReason. The cancel
 * click or the timeout runnable sets it just before calling dismiss, so onStop can tell cancel,
 * timeout and any other dismissal apart. The timer is posted on the main looper in onStart and
 * removed in onStop.
 */
package tb.mtguiengine.mtgui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;

/**
 * 断线等待重连对话框: 转圈和取消按钮. 等待超过 TIMEOUT_MS 仍在显示则关闭并回调 onTimeOut.
 */
public class MtgUIWaitingReconnectDialog extends Dialog {

    /**
     * The timeout is counted from each onStart, so every new showing gets its own full 30 seconds.
     */
    public static final long TIMEOUT_MS = 30000;

    private IWaitingReconnectDialogListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // how the current showing ends: 0 normal, 1 cancel, 2 time out
    private int mDismissReason = 0;

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The showing check keeps a stray run from dismissing a dialog that has already closed
            // or from changing its recorded reason.
            if (isShowing()) {
                mDismissReason = 2;
                dismiss();
            }
        }
    };

    public MtgUIWaitingReconnectDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setOwnerActivity(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The radius is half of pad, that is 10 dp truncated; at density 2.0, pad is 40 px and the
        // radius 20 px.
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);

        root.addView(new ProgressBar(activity));
        TextView tvMsg = new TextView(activity);
        tvMsg.setTextColor(Color.DKGRAY);
        tvMsg.setText(R.string.mtg_toolbar_toast_state_reconnecting);
        tvMsg.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(tvMsg);
        TextView btnCancel = new TextView(activity);
        btnCancel.setText(R.string.mtgui_dialog_cancel);
        btnCancel.setTextColor(Color.rgb(0x1e, 0x6f, 0xe8));
        btnCancel.setPadding(pad, pad / 2, pad, pad / 2);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason has to be set before dismiss, because dismissing leads to onStop,
                // which reads it.
                mDismissReason = 1;
                dismiss();
            }
        });
        root.addView(btnCancel);
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setWaitingReconnectDialogListener(IWaitingReconnectDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the reason resets to 0 here, any dismissal from elsewhere, such as the back key
        // or an outside dismiss call, reports onNormalDismiss.
        mDismissReason = 0;
        // Removing the runnable first keeps a repeated start from leaving two timers pending.
        mHandler.removeCallbacks(mTimeOutRunnable);
        mHandler.postDelayed(mTimeOutRunnable, TIMEOUT_MS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is cleared before any early return, so a timeout cannot fire after the dialog
        // has closed, even with no listener set.
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mListener == null) {
            return;
        }
        if (mDismissReason == 1) {
            mListener.onCancelReconnect();
        } else if (mDismissReason == 2) {
            mListener.onTimeOut();
        } else {
            mListener.onNormalDismiss();
        }
    }

    public interface IWaitingReconnectDialogListener {
        void onCancelReconnect();

        void onNormalDismiss();

        void onTimeOut();
    }
}
