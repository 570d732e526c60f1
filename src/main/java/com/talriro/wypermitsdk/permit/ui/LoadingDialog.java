/*
 * A dialog whose only content is an indeterminate progress spinner.
 */
package com.talriro.wypermitsdk.permit.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 页面加载中的转圈对话框
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Touching outside does not dismiss it; the back key still cancels it, because cancelable
        // keeps the Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
