/*
 * An AlertDialog for privacy consent, with a title, a scrollable intro, protocol links through
 * NegView, and agree and refuse buttons. The constructor inflates the layout, looks up the views,
 * attaches the button handlers and applies config colors. onCreate installs the view and turns off
 * cancelling, so the back key and outside touches do not close the dialog. Either button dismisses
 * the dialog and then notifies the listener. mode and displayTime are only stored here for
 * callers.
 */
package com.talriro.wypermitsdk.permit.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talriro.wypermitsdk.R;
import com.talriro.wypermitsdk.permit.bean.PrivacyItem;
import com.talriro.wypermitsdk.permit.callback.WYPrivacyDialogListener;
import com.talriro.wypermitsdk.permit.config.PermitConfig;

import java.util.List;

public class PrivacyDialog extends AlertDialog {
    private Context context;
    private View rootView;
    private NegView negView;

    private TextView titleView;

    private TextView sureView;

    private TextView cancelView;


    private TextView introView;


    private WYPrivacyDialogListener listener;

    private PermitConfig config;

    /**
     * Only stored and returned. Nothing in this class reads it.
     */
    private int mode;

    private long displayTime;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public void setListener(WYPrivacyDialogListener listener) {
        this.listener = listener;
    }


    /**
     * The views exist from construction, so text and links can be set before the dialog is shown.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * With a null config this passes null, and NegView then uses its default link color.
     */
    public void setProtocolLinks(List<PrivacyItem> linkList) {
        negView.addPrivacyLinks(linkList,config==null?null:config.getAlertProtocolColor());
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setIntroText(String intro) {
        introView.setText(intro);
    }

    /**
     * The order matters: bindViews needs rootView, and both bindListeners and applyColors
     * dereference the views that bindViews finds.
     */
    public PrivacyDialog(Context context,PermitConfig config) {
        super(context, R.style.PrivacyDialog_style);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.gh_dialog_negotiation_info2,null);
        this.config = config;
        bindViews();
        bindListeners();
        applyColors();
    }

    private void bindViews(){
        titleView = rootView.findViewById(R.id.tv_title);
        introView = (TextView) rootView.findViewById(R.id.tvIntro);
        // Lets an intro longer than its TextView scroll inside it.
        introView.setMovementMethod(ScrollingMovementMethod.getInstance());
        negView = (NegView) rootView.findViewById(R.id.negView);
        cancelView = (TextView) rootView.findViewById(R.id.tvCancel);
        sureView = (TextView) rootView.findViewById(R.id.tvSure);
    }

    private void bindListeners(){
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Without a listener the button only closes the dialog.
                if(listener!=null){
                    listener.onAgree();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDisAgree();
                }
            }
        });
    }


    /**
     * These public setters do no format check, so an unparsable string makes Color.parseColor
     * throw IllegalArgumentException.
     */
    public void setTitleColor(String color) {
        titleView.setTextColor(Color.parseColor(color));
    }

    public void setIntroColor(String color) {
        introView.setTextColor(Color.parseColor(color));
    }

    public void setAgreeBtnColor(String color) {
        sureView.setTextColor(Color.parseColor(color));
    }

    public void setRefuseBtnColor(String color) {
        cancelView.setTextColor(Color.parseColor(color));
    }

    // 只应用形如 #RRGGBB 或 #AARRGGBB 的颜色
    private void  applyColors(){
        // For example, "#FF0000" has length 7 and is applied, while "#F00" has length 4 and is
        // skipped, keeping the layout's color. Null fields, and a null config, are skipped the
        // same way.
        if(config!=null){
            if(config.getAlertTitleColor()!=null&&config.getAlertTitleColor().startsWith("#")&&
                    (config.getAlertTitleColor().length()==7||config.getAlertTitleColor().length()==9)){
                setTitleColor(config.getAlertTitleColor());
            }

            if(config.getAlertContentColor()!=null&&config.getAlertContentColor().startsWith("#")&&
                    (config.getAlertContentColor().length()==7||config.getAlertContentColor().length()==9)){
                setIntroColor(config.getAlertContentColor());
            }

            if(config.getAlertAgreeBtnColor()!=null&&config.getAlertAgreeBtnColor().startsWith("#")&&
                    (config.getAlertAgreeBtnColor().length()==7||config.getAlertAgreeBtnColor().length()==9)){
                setAgreeBtnColor(config.getAlertAgreeBtnColor());
            }

            if(config.getAlertRefuseBtnColor()!=null&&config.getAlertRefuseBtnColor().startsWith("#")&&
                    (config.getAlertRefuseBtnColor().length()==7||config.getAlertRefuseBtnColor().length()==9)){
                setRefuseBtnColor(config.getAlertRefuseBtnColor());
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first created or shown, so the inflated rootView
        // becomes the content only then.
        setContentView(rootView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
