/*
 * Popup shown to the host for one user with pending requests. onShow and each request-change
 * callback rerun _refresh, which toggles an audio row and a video row; agree and refuse call the
 * control kit with the user's uid, and for video they act on every source that has a pending
 * request. Closing on leave or when no request is left is posted to the root view rather than done
 * inline.
 */
package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tb.mtgengine.mtg.macros.MtgPermission;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/**
 * 用户权限申请: the host allows or refuses a user's request to speak or to turn on video. It
 * follows the user it was given and closes once no request is left, the user leaves or the local
 * user is no longer host.
 */
public class MtgUIDisposeRequestView extends MtgUIBasePopupContent implements View.OnClickListener {

    private View mLlAudio;
    private View mLlVideo;
    private TextView mTvAudio;
    private TextView mTvVideo;

    @Override
    protected View createView(Context context, ViewGroup root) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_userlist_dispose_request, root, false);
        mLlAudio = view.findViewById(R.id.ll_dispose_request_audio);
        mLlVideo = view.findViewById(R.id.ll_dispose_request_video);
        mTvAudio = view.findViewById(R.id.tv_dispose_request_audio);
        mTvVideo = view.findViewById(R.id.tv_dispose_request_video);
        view.findViewById(R.id.tv_dispose_request_audio_agree).setOnClickListener(this);
        view.findViewById(R.id.tv_dispose_request_audio_refuse).setOnClickListener(this);
        view.findViewById(R.id.tv_dispose_request_video_agree).setOnClickListener(this);
        view.findViewById(R.id.tv_dispose_request_video_refuse).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onShow() {
        _refresh();
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a user and a control kit are set.
        if (mUserInfo == null || mMtgControlKit == null) {
            return;
        }
        int uid = mUserInfo.getUid();
        if (v.getId() == R.id.tv_dispose_request_audio_agree) {
            mMtgControlKit.addPermission(uid, MtgPermission.kMeetingPermissionAudio);
        } else if (v.getId() == R.id.tv_dispose_request_audio_refuse) {
            mMtgControlKit.refuseReqPermission(uid, MtgPermission.kMeetingPermissionAudio);
        } else {
            boolean agree = v.getId() == R.id.tv_dispose_request_video_agree;
            for (MtgUserVideo video : mUserInfo.getVctVideoInfo()) {
                // Sources with no pending request are skipped, so agreeing grants video only where
                // it was asked for.
                if (video.hasReqPermissionVideo()) {
                    if (agree) {
                        mMtgControlKit.addVideoPermission(uid, video.getSourceID());
                    } else {
                        mMtgControlKit.refuseReqVideoPermission(uid, video.getSourceID());
                    }
                }
            }
        }
    }

    /**
     * 当前自己主持人发生改变
     */
    public void onSelfHostChange() {
        // Closes only when host rights were lost; gaining them leaves an open popup as it is.
        if (!isHidden() && mMtgControlKit != null && !mMtgControlKit.isSelfHost()) {
            dismiss();
        }
    }

    @Override
    public void onUserReqPermissionChange(int reqPermission) {
        _refresh();
    }

    @Override
    public void onUserVideoReqPermissionChange(String sourceID, int reqPermission) {
        _refresh();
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
        // Before createView there is no root view to post to, so nothing is scheduled.
        if (mRootView != null) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs, since the popup may have closed in the
                    // meantime, e.g. a leave and an empty refresh each posting a close.
                    if (!isHidden()) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * A row shows for each kind of request the user still has; with none left the popup closes.
     */
    private void _refresh() {
        if (mRootView == null || mUserInfo == null) {
            return;
        }
        boolean audio = mUserInfo.hasReqPermissionAudio();
        boolean video = mUserInfo.hasReqPermissionVideo();
        mLlAudio.setVisibility(audio ? View.VISIBLE : View.GONE);
        mLlVideo.setVisibility(video ? View.VISIBLE : View.GONE);
        // Both texts are set even for a hidden row, so a row that shows again already carries the
        // current display name.
        mTvAudio.setText(mContext.getString(R.string.mtgui_userlist_request_audio, mUserInfo.getDisplayName()));
        mTvVideo.setText(mContext.getString(R.string.mtgui_userlist_request_video, mUserInfo.getDisplayName()));
        // E.g. once the last audio request is answered and no video request is pending, both flags
        // are false and the popup closes on a later turn of the loop.
        if (!audio && !video && !isHidden()) {
            _dismissLater();
        }
    }
}
