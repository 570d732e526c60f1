/*
 * Popup through which the local user asks for audio or video rights. Each tap sends either a
 * request or its withdrawal, depending on the current request state, and every permission or
 * request change callback reruns _refresh so the row texts follow. Video refers to the user's
 * first video source only; with no source the video row is hidden.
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
 * 申请主持人权限: an attendee asks the host for the right to speak or to turn on video, or takes a
 * pending request back. It closes once the local user becomes host.
 */
public class MtgUIRequestPermissionView extends MtgUIBasePopupContent implements View.OnClickListener {

    private TextView mTvAudio;
    private TextView mTvVideo;

    @Override
    protected View createView(Context context, ViewGroup root) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_userlist_request_permission, root, false);
        mTvAudio = view.findViewById(R.id.tv_request_permission_audio);
        mTvVideo = view.findViewById(R.id.tv_request_permission_video);
        mTvAudio.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onShow() {
        _refresh();
    }

    @Override
    public void onClick(View v) {
        if (mUserInfo == null || mMtgControlKit == null) {
            return;
        }
        if (v.getId() == R.id.tv_request_permission_audio) {
            // A pending request is withdrawn first; a new one is sent only when there is no
            // request and no right held, so a tap while audio is granted does nothing.
            if (mUserInfo.hasReqPermissionAudio()) {
                mMtgControlKit.giveupReqPermission(MtgPermission.kMeetingPermissionAudio);
            } else if (!mUserInfo.hasPermissionAudio()) {
                mMtgControlKit.reqPermission(MtgPermission.kMeetingPermissionAudio);
            }
        } else {
            // Only the first source is offered, e.g. a user with two sources requests video for
            // the one listed first.
            MtgUserVideo video = _firstVideo();
            // No source, or video already granted: nothing to ask for.
            if (video == null || video.hasPermissionVideo()) {
                return;
            }
            if (video.hasReqPermissionVideo()) {
                mMtgControlKit.giveupReqVideoPermission(video.getSourceID());
            } else {
                mMtgControlKit.reqVideoPermission(video.getSourceID());
            }
        }
    }

    /**
     * 当前自己主持人发生改变
     */
    public void onSelfHostChange() {
        // Opposite test to MtgUIDisposeRequestView: this popup closes when the local user gains
        // host rights.
        if (!isHidden() && mMtgControlKit != null && mMtgControlKit.isSelfHost()) {
            dismiss();
        }
    }

    @Override
    public void onUserPermissionChange(int permission) {
        _refresh();
    }

    @Override
    public void onUserReqPermissionChange(int reqPermission) {
        _refresh();
    }

    @Override
    public void onUserVideoPermissionChange(String sourceID, int permission) {
        _refresh();
    }

    @Override
    public void onUserVideoReqPermissionChange(String sourceID, int reqPermission) {
        _refresh();
    }

    private MtgUserVideo _firstVideo() {
        // An empty list yields null, which callers treat as having no video source.
        return mUserInfo.getVctVideoInfo().isEmpty() ? null : mUserInfo.getVctVideoInfo().get(0);
    }

    /**
     * Each row says what a tap does: ask, take the request back, or that the right is held.
     */
    private void _refresh() {
        if (mRootView == null || mUserInfo == null) {
            return;
        }
        // Granted wins over pending, and pending over neither, e.g. a held right with a leftover
        // request still shows the has-audio text.
        mTvAudio.setText(mUserInfo.hasPermissionAudio() ? R.string.mtgui_userlist_has_audio
                : mUserInfo.hasReqPermissionAudio() ? R.string.mtgui_meeting_set_cancel_req : R.string.mtgui_userlist_req_audio);
        MtgUserVideo video = _firstVideo();
        // Hidden rather than left stale when the user has no video source.
        mTvVideo.setVisibility(video == null ? View.GONE : View.VISIBLE);
        if (video != null) {
            mTvVideo.setText(video.hasPermissionVideo() ? R.string.mtgui_userlist_has_video
                    : video.hasReqPermissionVideo() ? R.string.mtgui_meeting_set_cancel_req : R.string.mtgui_meeting_set_req_video_permission);
        }
    }
}
