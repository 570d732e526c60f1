/*
 * Drives a meeting settings panel with a radio group that switches the meeting between
 * synchronized and free mode and a switch for following the presenter, kept in step with state
 * held by the control kit taken from the engine singleton. setUserInfo and initView must run
 * before the panel is shown or any callback arrives, since both the callbacks and the refresh code
 * use the user and the bound widgets. addContentView marks the panel shown and does a full
 * refresh. The onModify callbacks update the control kit's follow type and touch widgets only
 * while the panel is shown. The value 2 means free mode or not following, and any other value
 * counts as synchronized or following.
 */
package tb.mtguiengine.mtgui.view;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.view.switchbutton.MtgUISwitchButton;

public class MtgUIMeetingConfModeSetView {
    protected MtgControlKit mMtgControlKit = null;
    protected MtgEngine mMtgEngine = null;
    /**
     * Set through setUserInfo; every callback and onShow reads it first, so it must be set before
     * either runs.
     */
    protected MtgUIUser mUserInfo;
    private ViewGroup mLlConfModeSettings;
    private RadioGroup mRgModeSelector;
    private RadioButton mRbModeFollow;
    private RadioButton mRbModeFreedom;
    private TextView mTvFollowPresenter;
    private MtgUISwitchButton mSbFollowPresenter;
    private ViewGroup mLlFollowPresenter;
    private TextView mTvConfMode;
    /**
     * True only between addContentView and removeContentView; the callbacks skip widget updates
     * while it is false.
     */
    private boolean mbShow = false;


    public MtgUIMeetingConfModeSetView() {
        mMtgEngine = MtgEngine.shareInstance();
        // 5: control kit interface
        mMtgControlKit = (MtgControlKit) mMtgEngine.getInterface(5);
    }


    public void setUserInfo(MtgUIUser userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Live users are ignored. A user who becomes host stops following (type 2). A user who loses
     * host adopts the current meeting sync type as their follow type unless they are presenter.
     * For example, old uid is self, sync type is 1 and self is not presenter, so the follow type
     * becomes 1.
     */
    public void onModifyHost(int oldUid, int newUid) {
        if (!mUserInfo.isLiveUser()) {
            if (newUid == mUserInfo.getUid()) {
                // 2: do not follow the presenter
                mMtgControlKit.setFollowPresenterType(2);
            } else if (oldUid == mUserInfo.getUid()) {
                boolean bIsPresenter = mMtgControlKit.isSelfPresenter();
                _setFollowPresenter(mMtgControlKit.getMeetingSyncType(), false, bIsPresenter);
            }
            if (!_isHidden()) {
                // The host flag comes from the event's new uid rather than from the control kit.
                boolean bIsHost = newUid == mUserInfo.getUid() ? true : false;
                _updateViewVisiblity(bIsHost, mMtgControlKit.isSelfPresenter(), mMtgControlKit.getMeetingSyncType());
            }
        }
    }

    /**
     * Mirrors onModifyHost for the presenter role, checking the host role through the control kit
     * instead.
     */
    public void onModifyPresenter(int oldUid, int newUid) {
        if (!mUserInfo.isLiveUser()) {
            if (newUid == mUserInfo.getUid()) {
                mMtgControlKit.setFollowPresenterType(2);
            } else if (oldUid == mUserInfo.getUid()) {
                boolean bIsHost = mMtgControlKit.isSelfHost();
                _setFollowPresenter(mMtgControlKit.getMeetingSyncType(), bIsHost, false);
            }
            if (!_isHidden()) {
                boolean bIsPresenter = newUid == mUserInfo.getUid() ? true : false;
                _updateViewVisiblity(mMtgControlKit.isSelfHost(), bIsPresenter, mMtgControlKit.getMeetingSyncType());
            }
        }
    }

    /**
     * Live users copy the new type straight into their follow type with no view work. Others adopt
     * it only when they are neither host nor presenter, then refresh the selector, the switch and
     * the visibility if shown.
     */
    public void onModifyMeetingSynchr(int type) {
        if (mUserInfo.isLiveUser()) {
            mMtgControlKit.setFollowPresenterType(type);
        } else {
            boolean bIsHost = mMtgControlKit.isSelfHost();
            boolean bIsPresenter = mMtgControlKit.isSelfPresenter();
            _setFollowPresenter(type, bIsHost, bIsPresenter);

            if (!_isHidden()) {
                // 2: free mode, anything else is synchronized
                boolean bMeetingSynchr = type != 2 ? true : false;
                _updateSynchrMode(bIsHost, bIsPresenter, bMeetingSynchr);
                // Read back after _setFollowPresenter so the switch reflects any follow type it
                // just set.
                boolean bFollowPresenter = mMtgControlKit.getFollowPresenterType() != 2 ? true : false;
                _updateFollowPresenter(bIsHost, bIsPresenter, bMeetingSynchr, bFollowPresenter);

                _updateViewVisiblity(bIsHost, bIsPresenter, mMtgControlKit.getMeetingSyncType());
            }
        }
    }

    /**
     * Host or presenter sees the selector and the plain mode title. The follow row is hidden for a
     * presenter and shown for a host who is not presenter. A plain attendee gets no selector, and
     * the title gains " : " plus the follow or free label. For that attendee the follow row shows
     * only in free mode: with type 1 the follow label is used and the row is gone.
     */
    private void _updateViewVisiblity(boolean isSelfHost, boolean isSelfPresenter, int type) {
        boolean isSynchr = type != 2;
        String textConfMode;

        if (isSelfHost) {
            mRgModeSelector.setVisibility(View.VISIBLE);
            textConfMode = String.format(mTvConfMode.getContext().getResources().getString(R.string.mtgui_meeting_set_conf_mode),
                    mTvConfMode.getContext().getResources().getString(R.string.mtgui_public_meeting_name));
            if (isSelfPresenter) {
                mLlFollowPresenter.setVisibility(View.GONE);
            } else {
                mLlFollowPresenter.setVisibility(View.VISIBLE);
            }
        } else {
            if (isSelfPresenter) {
                mRgModeSelector.setVisibility(View.VISIBLE);
                textConfMode = String.format(mTvConfMode.getContext().getResources().getString(R.string.mtgui_meeting_set_conf_mode),
                        mTvConfMode.getContext().getResources().getString(R.string.mtgui_public_meeting_name));
                mLlFollowPresenter.setVisibility(View.GONE);
            } else {
                mRgModeSelector.setVisibility(View.GONE);
                if (isSynchr) {
                    textConfMode = String.format(mTvConfMode.getContext().getResources().getString(R.string.mtgui_meeting_set_conf_mode),
                            mTvConfMode.getContext().getResources().getString(R.string.mtgui_public_meeting_name)) + " : " +
                            mTvConfMode.getContext().getResources().getString(R.string.mtgui_meeting_set_conf_mode_follow);
                    mLlFollowPresenter.setVisibility(View.GONE);
                } else {
                    textConfMode = String.format(mTvConfMode.getContext().getResources().getString(R.string.mtgui_meeting_set_conf_mode),
                            mTvConfMode.getContext().getResources().getString(R.string.mtgui_public_meeting_name)) + " : " +
                            mTvConfMode.getContext().getResources().getString(R.string.mtgui_meeting_set_conf_mode_free);
                    mLlFollowPresenter.setVisibility(View.VISIBLE);
                }
            }
        }
        mTvConfMode.setText(textConfMode);

    }

    /**
     * Hides the whole settings block and the follow row for live users and does nothing for anyone
     * else.
     */
    private void _updateLiveUI() {

        if (mUserInfo.isLiveUser()) {
            mLlConfModeSettings.setVisibility(View.GONE);
            mLlFollowPresenter.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only the switch, using the new follow type together with the current role and sync
     * type.
     */
    public void onModifyFollowPresenter(int type) {
        if (!mUserInfo.isLiveUser()) {

            if (!_isHidden()) {
                boolean bIsHost = mMtgControlKit.isSelfHost();
                boolean bIsPresenter = mMtgControlKit.isSelfPresenter();
                boolean bMeetingSynchr = mMtgControlKit.getMeetingSyncType() != 2 ? true : false;
                boolean bFollowPresenter = type != 2 ? true : false;
                _updateFollowPresenter(bIsHost, bIsPresenter, bMeetingSynchr, bFollowPresenter);
            }
        }
    }

    /**
     * Binds every widget from the given view and attaches both listeners; nothing else here
     * creates the widgets.
     */
    public View initView(View view) {
        mRgModeSelector = (RadioGroup) view.findViewById(R.id.rg_meeting_set_conf_mode);
        mRbModeFollow = (RadioButton) view.findViewById(R.id.rb_meeting_set_conf_mode_follow);
        mRbModeFreedom = (RadioButton) view.findViewById(R.id.rb_meeting_set_conf_mode_free);
        mTvFollowPresenter = (TextView) view.findViewById(R.id.tv_meeting_set_follow_presenter);
        mSbFollowPresenter = (MtgUISwitchButton) view.findViewById(R.id.sb_meeting_set_follow_presenter);
        mTvConfMode = (TextView) view.findViewById(R.id.tv_meeting_conf_mode);
        mLlFollowPresenter = (LinearLayout) view.findViewById(R.id.ll_meeting_set_follow_presenter);
        mLlConfModeSettings = (ViewGroup) view.findViewById(R.id.ll_mtgui_meeting_conf_mode_settings);


        mRgModeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // Each branch sends a new sync type only when it differs from the current one. A
                // setChecked call from _updateSynchrMode also reaches this listener, so a refresh
                // that matches the current state sends nothing.
                if (checkedId == R.id.rb_meeting_set_conf_mode_follow) {
                    if (mMtgControlKit.getMeetingSyncType() == 2) {
                        // 1: synchronized mode
                        mMtgControlKit.setMeetingSyncType(1);
                    }
                } else if (checkedId == R.id.rb_meeting_set_conf_mode_free) {
                    if (mMtgControlKit.getMeetingSyncType() != 2) {
                        mMtgControlKit.setMeetingSyncType(2);
                    }
                }

                // After any selection by host or presenter, this user's own follow type is set to
                // 2 (not following).
                if ((mMtgControlKit.isSelfHost() || mMtgControlKit.isSelfPresenter())
                        && mMtgControlKit.getFollowPresenterType() != 2) {


                    mMtgControlKit.setFollowPresenterType(2);
                }
            }
        });

        // Maps the switch to follow type 1 or 2. _updateFollowPresenter sets this switch through
        // setCheckedNoEvent rather than through a user toggle.
        mSbFollowPresenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 1: follow the presenter, 2: do not follow
                mMtgControlKit.setFollowPresenterType(isChecked ? 1 : 2);
            }
        });

        if (!mMtgControlKit.isSelfHost() && !mMtgControlKit.isSelfPresenter()) {
            mRgModeSelector.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Releases the widget, engine and user references and clears the shown flag. The control kit
     * is obtained only in the constructor, so showing the panel again needs a new instance.
     */
    public void destroyView() {
        mRgModeSelector = null;
        mRbModeFollow = null;
        mRbModeFreedom = null;
        mTvFollowPresenter = null;
        mSbFollowPresenter = null;
        mMtgControlKit = null;
        mMtgEngine = null;
        mUserInfo = null;
        mbShow = false;
        mLlConfModeSettings = null;
    }

    /**
     * The flag is set before onShow so later callbacks also update the widgets.
     */
    public void addContentView() {
        mbShow = true;
        onShow();
    }

    /**
     * Keeps the widgets bound. Callbacks that arrive while hidden still change control kit state,
     * and the next addContentView refresh brings the widgets up to date.
     */
    public void removeContentView() {
        mbShow = false;
    }


    private void onShow() {

        if (mUserInfo.isLiveUser()) {
            _updateLiveUI();
        } else {
            _updateUI();
        }
    }

    /**
     * Host and presenter keep their own follow type. Everyone else mirrors the meeting sync type,
     * so free mode (2) means not following.
     */
    private void _setFollowPresenter(int type, boolean bIsHost, boolean bIsPresenter) {

        if (bIsPresenter || bIsHost) {
            return;
        }
        mMtgControlKit.setFollowPresenterType(type);
    }

    /**
     * Full refresh from the control kit: selector checks first, then the switch, then visibility
     * and the title.
     */
    private void _updateUI() {

        boolean bIsHost = mMtgControlKit.isSelfHost();
        boolean bIsPresenter = mMtgControlKit.isSelfPresenter();
        boolean bMeetingSynchr = mMtgControlKit.getMeetingSyncType() != 2 ? true : false;
        boolean bFollowPresenter = mMtgControlKit.getFollowPresenterType() != 2 ? true : false;
        _updateSynchrMode(bIsHost, bIsPresenter, bMeetingSynchr);
        _updateFollowPresenter(bIsHost, bIsPresenter, bMeetingSynchr, bFollowPresenter);

        _updateViewVisiblity(bIsHost, bIsPresenter, mMtgControlKit.getMeetingSyncType());
    }

    /**
     * Only host or presenter may change the mode. The checked button follows the sync flag, and
     * checking it fires the radio group listener.
     */
    private void _updateSynchrMode(boolean bIsHost, boolean bIsPresenter, boolean bMeetingSynchr) {

        if (bIsPresenter || bIsHost) {
            mRbModeFollow.setEnabled(true);
            mRbModeFreedom.setEnabled(true);
            mRgModeSelector.setEnabled(true);
        } else {
            mRbModeFollow.setEnabled(false);
            mRbModeFreedom.setEnabled(false);
            mRgModeSelector.setEnabled(false);
        }

        if (bMeetingSynchr) {
            mRbModeFollow.setChecked(true);
        } else {
            mRbModeFreedom.setChecked(true);
        }
    }


    /**
     * The switch is disabled and dimmed for a presenter, and for a plain attendee in synchronized
     * mode. It is enabled for a host who is not presenter, and for an attendee in free mode. For
     * example, an attendee with sync type 2 can toggle the switch.
     */
    private void _updateFollowPresenter(boolean bIsHost, boolean bIsPresenter, boolean bMeetingSynchr, boolean bFollowPresenter) {

        if (bIsPresenter || (!bIsHost && bMeetingSynchr)) {
            mSbFollowPresenter.setEnabled(false);
            mTvFollowPresenter.setTextColor(ContextCompat.getColor(mTvFollowPresenter.getContext(), R.color.mtgui_20percent_opaque_white));
        } else {
            mSbFollowPresenter.setEnabled(true);
            mTvFollowPresenter.setTextColor(ContextCompat.getColor(mSbFollowPresenter.getContext(), R.color.white));
        }
        mSbFollowPresenter.setCheckedNoEvent(bFollowPresenter);
    }

    /**
     * Inverse of mbShow; the callbacks check it before touching any widget.
     */
    private boolean _isHidden() {
        return !mbShow;
    }
}
