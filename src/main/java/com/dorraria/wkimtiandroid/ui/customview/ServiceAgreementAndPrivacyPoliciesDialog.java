/*
 * Agreement dialog with cancel and OK buttons plus two agreement links, each forwarding its click
 * to a listener the caller registers through the matching setter. Listeners are read when a click
 * happens, not when onCreate runs, so they can be set before or after the dialog is shown, and an
 * unset one makes that click do nothing. Only the OK button dismisses the dialog itself, and only
 * while the owning activity is alive; cancel and the links leave dismissal to their listeners.
 */
package com.dorraria.wkimtiandroid.ui.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorraria.wkimtiandroid.R;

public class ServiceAgreementAndPrivacyPoliciesDialog extends AlertDialog {

    private Context context;
    /**
     * Listener run by the cancel button.
     */
    private View.OnClickListener mclickListenerFirst = null;
    /**
     * Listener run by the OK button, after the dialog has been dismissed.
     */
    private View.OnClickListener mclickListenerSec = null;
    private View.OnClickListener mclickListenerUserServiceAgreement = null;
    private View.OnClickListener mclickListenerPrivacyAgreement = null;

    public ServiceAgreementAndPrivacyPoliciesDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The owner is set only for an Activity context; otherwise getOwnerActivity returns null
        // and the OK button never dismisses the dialog itself.
        if(context instanceof Activity){
            setOwnerActivity((Activity)context);
        }
    }

    public ServiceAgreementAndPrivacyPoliciesDialog(Context context) {
        super(context);
        this.context = context;
        if(context instanceof Activity){
            setOwnerActivity((Activity)context);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.mtgui_custom_dialog_anim);
        setContentView(R.layout.agreements_dialog);

        final Button btnCancel = (Button) findViewById(R.id.dlg_tb_btn_cancel);
        final Button btnOK = (Button) findViewById(R.id.dlg_tb_btn_ok);
        // Cancel does not dismiss here; closing on cancel is up to mclickListenerFirst.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mclickListenerFirst != null) {
                    mclickListenerFirst.onClick(v);
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is skipped while the activity is finishing or destroyed, but the OK
                // listener below still runs in every case.
                if(getOwnerActivity() != null
                        && !getOwnerActivity().isFinishing()
                        && !getOwnerActivity().isDestroyed()){
                    ServiceAgreementAndPrivacyPoliciesDialog.this.dismiss(); // 先隐藏自己【避免用户连续快速点击按扭】
                }
                if (mclickListenerSec != null) {
                    mclickListenerSec.onClick(v);
                }
            }
        });
        // Both agreement links keep the dialog open and only forward the click.
        findViewById(R.id.user_service_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mclickListenerUserServiceAgreement != null) {
                    mclickListenerUserServiceAgreement.onClick(v);
                }
            }
        });
        findViewById(R.id.privacy_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mclickListenerPrivacyAgreement != null) {
                    mclickListenerPrivacyAgreement.onClick(v);
                }
            }
        });
    }

    /**
     * Each setter only stores the listener; the click handlers read the field on every click, so
     * replacing a listener takes effect at once, and passing null turns that click into a no-op.
     */
    public void setClickListenerFirst(View.OnClickListener mclickListenerFirst) {
        this.mclickListenerFirst = mclickListenerFirst;
    }

    public void setClickListenerSec(View.OnClickListener mclickListenerSec) {
        this.mclickListenerSec = mclickListenerSec;
    }

    public void setClickListenerUserServiceAgreement(View.OnClickListener mclickListenerUserServiceAgreement) {
        this.mclickListenerUserServiceAgreement = mclickListenerUserServiceAgreement;
    }

    public void setClickListenerPrivacyAgreement(View.OnClickListener mclickListenerPrivacyAgreement) {
        this.mclickListenerPrivacyAgreement = mclickListenerPrivacyAgreement;
    }
}
