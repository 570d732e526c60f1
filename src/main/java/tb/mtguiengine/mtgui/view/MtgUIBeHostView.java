/*
 * Popup content that asks for the host password and, once the check succeeds, makes the local user
 * both host and presenter. Pressing Done in the field checks the input locally first: empty input
 * or live status 2 shows a tip, and anything else goes to checkHostPwd. The answer arrives later
 * through onCheckHostPwdResult, and onModifyHost closes the popup once this user is host. onShow
 * clears and focuses the field and raises the keyboard through a posted task; onDismiss and
 * destroyView hide the keyboard, and destroyView also drops any pending task.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public class MtgUIBeHostView extends MtgUIBasePopupContent {

    /**
     * Created in createView, so onShow, onDismiss and the result callback all assume createView
     * has already run.
     */
    private EditText mEtPresenterPassword;

    /**
     * Defers the keyboard request from onShow; destroyView clears whatever it still has pending.
     */
    private Handler mShowSoftInputHandler;

    /**
     * Receives the outcome of the checkHostPwd call made from the Done action. Zero means the
     * password matched; any other code shows an error tip anchored to the field and clears it.
     * Results that arrive after the popup is hidden are dropped.
     */
    public void onCheckHostPwdResult(int errorCode) {
        if (isHidden()) {
            return;
        }

        if (errorCode == 0) {
            mMtgControlKit.setHost(mUserInfo.getUid());
            mMtgControlKit.setPresenter(mUserInfo.getUid());
        } else {
            MtgUICustomToastUtils.showCustomTipsWithAnchor(mContext, R.string.mtgui_tips_password_error, mEtPresenterPassword);
            mEtPresenterPassword.setText("");
        }
    }

    /**
     * Closes the popup once the local user has become host, whatever uids are passed in; a hidden
     * popup is left alone.
     */
    public void onModifyHost(int newHostUid, int curHostUid) {
        if (!isHidden() && mMtgControlKit.isSelfHost()) {
            dismiss();
        }
    }

    @Override
    protected View createView(Context context, ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_meeting_be_host, container, false);
        mEtPresenterPassword = (EditText) view.findViewById(R.id.et_meeting_presenter_password);
        mEtPresenterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed; other actions return false, so the editor's
                // default handling still runs for them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String hostPwd = mEtPresenterPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(hostPwd)) {
                        MtgUICustomToastUtils.showCustomTipsWithAnchor(mContext, R.string.mtgui_tips_password_error, mEtPresenterPassword);
                    } else if (MtgLiveMgr.getInstance().liveStatus() == 2) {//直播中禁止操作主持人弹窗
                        MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_meeting_more_can_not_be_host, false);
                    } else {
                        mMtgControlKit.checkHostPwd(hostPwd);
                    }

                    handled = true;
                }

                return handled;
            }
        });

        mShowSoftInputHandler = new Handler();

        return view;
    }

    @Override
    public void onShow() {
        mEtPresenterPassword.setText("");
        mEtPresenterPassword.setFocusable(true);
        mEtPresenterPassword.setFocusableInTouchMode(true);
        mEtPresenterPassword.requestFocus();

        // Posted so that the keyboard request runs after the focus change above has been handled
        // in the current pass.
        mShowSoftInputHandler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtPresenterPassword, 0);
            }
        });
    }

    @Override
    protected void onDismiss() {
        InputMethodManager imm = (InputMethodManager) mEtPresenterPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtPresenterPassword.getWindowToken(), 0);
    }

    @Override
    public void setOrientation(int orientation) {
        if (mRootView != null && mRootView.getParent() == null) {
            return;
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();

        mContext = null;

        if (mEtPresenterPassword != null) {
            // Uses the field's own context, because mContext was set to null just above.
            InputMethodManager imm = (InputMethodManager) mEtPresenterPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtPresenterPassword.getWindowToken(), 0);
        }

        if (mShowSoftInputHandler != null) {
            mShowSoftInputHandler.removeCallbacksAndMessages(null);
        }
    }
}
