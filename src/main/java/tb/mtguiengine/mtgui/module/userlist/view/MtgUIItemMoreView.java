package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

/**
 * 更多操作: the host's actions on one user of the list - make host, make or stop presenter,
 * rename, remove from the meeting (after the kick-out dialog). It closes once the user leaves or
 * the local user is no longer host.
 */
public class MtgUIItemMoreView extends MtgUIBasePopupContent implements View.OnClickListener {

    private TextView mTvName;
    private TextView mTvHost;
    private TextView mTvPresenter;
    private TextView mTvKickout;
    private EditText mEtName;

    @Override
    protected View createView(Context context, ViewGroup root) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_userlist_item_more, root, false);
        mTvName = view.findViewById(R.id.tv_item_more_name);
        mTvHost = view.findViewById(R.id.tv_item_more_host);
        mTvPresenter = view.findViewById(R.id.tv_item_more_presenter);
        mTvKickout = view.findViewById(R.id.tv_item_more_kickout);
        mEtName = view.findViewById(R.id.et_item_more_name);
        mTvHost.setOnClickListener(this);
        mTvPresenter.setOnClickListener(this);
        mTvKickout.setOnClickListener(this);
        view.findViewById(R.id.tv_item_more_rename).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onShow() {
        if (mUserInfo != null) {
            mEtName.setText(mUserInfo.getDisplayName());
        }
        refreshItemMoreStatus();
    }

    @Override
    public void onClick(View v) {
        if (mUserInfo == null || mMtgControlKit == null) {
            return;
        }
        int uid = mUserInfo.getUid();
        if (v.getId() == R.id.tv_item_more_host) {
            mMtgControlKit.setHost(uid);
            dismiss();
        } else if (v.getId() == R.id.tv_item_more_presenter) {
            // the presenter's own row takes the role back to the host
            mMtgControlKit.setPresenter(mMtgControlKit.isPresenter(uid) ? mMtgControlKit.hostUid() : uid);
            dismiss();
        } else if (v.getId() == R.id.tv_item_more_rename) {
            String name = mEtName.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && !name.equals(mUserInfo.getDisplayName())) {
                mMtgControlKit.modifyDisplayName(uid, name);
                dismiss();
            }
        } else if (v.getId() == R.id.tv_item_more_kickout) {
            dismiss();
            MtgUIDialogMgr.getInstance().showKickoutDlg(uid);
        }
    }

    /**
     * 当前自己主持人发生改变
     */
    public void onSelfHostChange() {
        if (!isHidden() && mMtgControlKit != null && !mMtgControlKit.isSelfHost()) {
            dismiss();
        }
    }

    /**
     * 当前自己展台发生改变
     */
    public void onSelfPresenterChange() {
        refreshItemMoreStatus();
    }

    /**
     * The host row is hidden on the host's row, remove on the local user's own row; the presenter
     * row offers to stop when the user presents, except on the local host's own row.
     */
    public void refreshItemMoreStatus() {
        if (mRootView == null || mUserInfo == null || mMtgControlKit == null) {
            return;
        }
        int uid = mUserInfo.getUid();
        boolean self = MtgEngineMgr.getInstance().isSelfUid(uid);
        mTvName.setText(mUserInfo.getDisplayName());
        mTvHost.setVisibility(mMtgControlKit.isHost(uid) ? View.GONE : View.VISIBLE);
        mTvKickout.setVisibility(self ? View.GONE : View.VISIBLE);
        mTvPresenter.setText(mMtgControlKit.isPresenter(uid) ? R.string.mtgui_userlist_cancel_presenter : R.string.mtgui_userlist_make_presenter);
        mTvPresenter.setVisibility(self && mMtgControlKit.isPresenter(uid) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUserDisplayNameChange(String displayName) {
        refreshItemMoreStatus();
    }

    @Override
    public void onUserLeave() {
        _dismissLater();
    }

    /**
     * Called from the user's listener loop, which closing (it drops this listener) must not
     * change while it runs.
     */
    private void _dismissLater() {
        if (mRootView != null) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isHidden()) {
                        dismiss();
                    }
                }
            });
        }
    }
}
