/*
 * Fills a popup panel with details of the current meeting, read from the token held by the
 * MtgEngineMgr singleton. createView inflates the layout, sets locale-dependent row labels and
 * caches the value views and row containers. onShow then copies the token values into those views
 * and decides which rows appear. Visibility follows the local user's role: the settings and
 * meeting-password rows need the meeting controller, and the live-stream URL and password rows
 * need the host plus a non-empty value. onModifyHost reruns the host-dependent steps when the host
 * changes while the panel is shown, and the one click target is forwarded to a registered
 * listener.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.textview.MtgUIExpandableTextView;

public class MtgUIMeetingInformationView extends MtgUIBasePopupContent implements View.OnClickListener{
    TextView mTvMeetingID;                                  // 会议ID
    MtgUIExpandableTextView mTvMeetingTopic;         // 会议主题
    TextView mTvMeetingStartTime;                                 // 会议开始时间
    TextView mTvMeetingDuration;                             // 会议时长
    TextView mTvMeetingMeetingPwd;                                 // 会议密码
    TextView mTvMeetingHostPwd;                             // 主持人密码
    TextView mTvMeetingType;                               // 会议模式
    TextView mTvMeetingSettings;                             // 会议设置
    TextView mTvMeetingPrivacy;                               // 会议类型：对内，对外
    TextView mTvMeetingHost;                             // 会议主持人
    TextView mTvMeetingStartEndTime;                   // 会议开始结束时间
    TextView mTvLiveUrl;                                  // 公众号直播地址
    TextView mTvLivePwd;                                       // 公众号直播密码
    LinearLayout  mLLLiveUrl;                                      // 公众号直播地址容器
    LinearLayout  mLLLivePwd;                                      // 公众号直播密码容器
    View mVLineLive;                                     // 公众号直播水平虚线
    LinearLayout mLLMeetingTime;                        // 会议时间容器
    LinearLayout mLLMeetingPwd;                        // 会议密码容器
    LinearLayout  mLLMeetingSetting;                        // 会议设置容器
    /**
     * Scrolling content container; setHeightOnOrientation resizes it, so createView must have
     * assigned it before any orientation call.
     */
    View mContentView;

    @Override
    protected View createView(Context context, ViewGroup rootView){
        View root = LayoutInflater.from(context).inflate(R.layout.view_meeting_information, rootView, false);
        // The duration label is formatted with the public meeting name in every locale, unlike the
        // five labels chosen below.
        String tvNameMeetingDuration = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_duration),context.getResources().getString(R.string.mtgui_public_meeting_name));
        String tvNameMeetingID;
        String tvNameMeetingTopic;
        String tvNameMeetingStartTime;
        String tvNameMeetingPassword;
        String tvNameMeetingType;

        // In a Chinese locale each label template is filled with the public meeting name;
        // otherwise the template text is used unformatted.
        if (MtgUIScreenUtils.isLocalLanguageZh(context)){
            tvNameMeetingID = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_id),context.getResources().getString(R.string.mtgui_public_meeting_name));
            tvNameMeetingTopic = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_topic),context.getResources().getString(R.string.mtgui_public_meeting_name));
            tvNameMeetingStartTime = String.format(context.getResources().getString(R.string.mtgui_meeting_start_end_time),context.getResources().getString(R.string.mtgui_public_meeting_name));
            tvNameMeetingPassword = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_password),context.getResources().getString(R.string.mtgui_public_meeting_name));
            tvNameMeetingType = String.format(context.getResources().getString(R.string.mtgui_meeting_information_meeting_type),context.getResources().getString(R.string.mtgui_public_meeting_name));
        }
        else {
            tvNameMeetingID = context.getResources().getString(R.string.mtgui_meeting_information_meeting_id);
            tvNameMeetingTopic = context.getResources().getString(R.string.mtgui_meeting_information_meeting_topic);
            tvNameMeetingStartTime = context.getResources().getString(R.string.mtgui_meeting_start_end_time);
            tvNameMeetingPassword = context.getResources().getString(R.string.mtgui_meeting_information_meeting_password);
            tvNameMeetingType = context.getResources().getString(R.string.mtgui_meeting_information_meeting_type);
        }

        ((TextView) root.findViewById(R.id.tv_name_meeting_id)).setText(tvNameMeetingID);
        ((TextView) root.findViewById(R.id.tv_name_meeting_topic)).setText(tvNameMeetingTopic);
        ((TextView) root.findViewById(R.id.tv_name_time)).setText(tvNameMeetingStartTime);
        ((TextView) root.findViewById(R.id.tv_name_meeting_duration)).setText(tvNameMeetingDuration);
        ((TextView) root.findViewById(R.id.tv_name_meeting_password)).setText(tvNameMeetingPassword);
        ((TextView) root.findViewById(R.id.tv_name_meeting_type)).setText(tvNameMeetingType);

        // Everything cached below is used by onShow and the update helpers, which assume
        // createView has already run.
        mContentView = root.findViewById(R.id.scroll_content_view);
        mTvMeetingID = (TextView) root.findViewById(R.id.tv_meeting_information_meeting_id);
        mTvMeetingTopic = (MtgUIExpandableTextView)root.findViewById(R.id.tv_meeting_information_meeting_topic);
        mTvMeetingStartTime = (TextView) root.findViewById(R.id.tv_meeting_information_start_time);
        mTvMeetingDuration = (TextView) root.findViewById(R.id.tv_meeting_information_meeting_duration);
        mTvMeetingMeetingPwd  = (TextView) root.findViewById(R.id.tv_meeting_information_meeting_password);
        mTvMeetingHostPwd  = (TextView) root.findViewById(R.id.tv_meeting_information_host_pwd);
        mTvMeetingType  = (TextView) root.findViewById(R.id.tv_meeting_information_meeting_type);
        mTvMeetingSettings  = (TextView) root.findViewById(R.id.tv_meeting_information_meeting_settings);
        mTvMeetingPrivacy  = (TextView) root.findViewById(R.id.tv_meeting_information_meeting_privacy);
        mTvMeetingHost  = (TextView) root.findViewById(R.id.tv_meeting_information_host);
        mTvMeetingStartEndTime  = (TextView) root.findViewById(R.id.tv_meeting_start_end_time);

        mTvLiveUrl  = (TextView) root.findViewById(R.id.tv_meeting_information_live_url);
        mTvLivePwd  = (TextView) root.findViewById(R.id.tv_meeting_information_live_pwd);
        mLLLiveUrl = root.findViewById(R.id.ll_meeting_information_live_url);
        mLLLivePwd = root.findViewById(R.id.ll_meeting_information_live_pwd);
        mVLineLive = root.findViewById(R.id.v_meeting_information_line_horizontal_live);
        mLLMeetingTime = root.findViewById(R.id.ll_meeting_information_meeting_time);
        mLLMeetingPwd = root.findViewById(R.id.ll_meeting_information_meeting_pwd);
        mLLMeetingSetting = root.findViewById(R.id.ll_meeting_setting);

        // Only the live URL share icon is wired here; onClick checks for this id.
        root.findViewById(R.id.iv_share_live_url).setOnClickListener(this);
        return root;
    }

    @Override
    public void onShow() {
        // Every value is read fresh from the token on each show, so the panel reflects token
        // changes made while it was hidden.
        mTvMeetingID.setText(MtgEngineMgr.getInstance().getMtgToken().getMeetingIdWithSpace());
        String strTimeRange = MtgEngineMgr.getInstance().getMtgToken().getMeetingTime();
        // A non-empty time range shows the time row; null or empty text hides it only when the
        // start/end text view is not already gone.
        if(!TextUtils.isEmpty(strTimeRange)){
            mTvMeetingStartEndTime.setText(strTimeRange);
            mLLMeetingTime.setVisibility(View.VISIBLE);
        }
        else {
            if(mTvMeetingStartEndTime.getVisibility() != View.GONE){
                mLLMeetingTime.setVisibility(View.GONE);
            }
        }
        mTvMeetingTopic.setContent(MtgEngineMgr.getInstance().getMtgToken().getMeetingTopic());
        // The start time view receives the same range string, which may be empty.
        mTvMeetingStartTime.setText(strTimeRange);
        mTvMeetingDuration.setText(_formatTime(MtgEngineMgr.getInstance().getMtgToken().getDuration()));
        mTvMeetingMeetingPwd.setText(MtgEngineMgr.getInstance().getMtgToken().getMeetingPwd());
        // A meeting type of exactly 1 selects the control-mode text; any other value, including 0
        // or a negative one, selects the discussion-mode text.
        mTvMeetingType.setText(1== MtgEngineMgr.getInstance().getMtgToken().getMeetingType() ? R.string.mtgui_meeting_more_meeting_mode_control :R.string.mtgui_meeting_more_meeting_mode_discuss );
        // Privacy 1 selects the inner text and every other value the public text.
        mTvMeetingPrivacy.setText(1 == MtgEngineMgr.getInstance().getMtgToken().getMeetingPrivacy() ? R.string.mtgui_meeting_more_privacy_inner : R.string.mtgui_meeting_more_privacy_public);
        // _updateHostInformation rewrites this view right after, with the same password for a host
        // or the host's display name otherwise.
        mTvMeetingHostPwd.setText(MtgEngineMgr.getInstance().getMtgToken().getHostPwd());
        // 设置会议设置信息
        _updateMeetingSetting();
        // 设置主持人信息
        _updateHostInformation();
        // Text is filled first; _updateLiveVisibility then decides which rows appear and ends by
        // rebuilding the settings text a second time.
        _updateLiveTextContent();
        _updateLiveVisibility();
    }

    @Override
    public void setOrientation(int orientation){
        setHeightOnOrientation(orientation);
    }

    /**
     * Landscape lets the content fill its parent. Portrait and any other value use the dp_320
     * dimension, which getDimension converts to pixels and the int cast truncates.
     */
    private void setHeightOnOrientation(int orientation) {
        final ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else {
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.dp_320);
        }
        mContentView.setLayoutParams(layoutParams);
    }

    /**
     * Refreshes only while shown, and only when the local user is the old or the new host. For
     * example, a change from uid 5 to uid 8 is ignored by a user with uid 3. A hidden panel is
     * brought up to date by the next onShow.
     */
    public void onModifyHost(int oldHostUid, int newHostUid){
        if (!isHidden()){
            if (((oldHostUid == mUserInfo.getUid()) || (newHostUid == mUserInfo.getUid()))){
                _updateHostInformation();
                // _updateLiveVisibility is rerun because the live rows depend on host status, and
                // it also refreshes the settings text.
                _updateLiveVisibility();
            }
        }
    }

    // 更新会议设置文本，仅会议控制者可见
    private void _updateMeetingSetting(){
        // Each line depends on one token field equalling 1: type 1 selects the disabled
        // participant audio/video text, privacy 1 the disabled unlogged-join text, and start rule
        // 1 the join-before-host text.
        String meetingSettingAudioVideo =  mContext.getResources().getString(1 == MtgEngineMgr.getInstance().getMtgToken().getMeetingType() ? R.string.mtgui_meeting_information_meeting_participant_audio_video_disable
                                                                            : R.string.mtgui_meeting_information_meeting_participant_audio_video);
        String meetingSettingAllowJoin = mContext.getResources().getString(1 ==  MtgEngineMgr.getInstance().getMtgToken().getMeetingPrivacy() ? R.string.mtgui_meeting_information_meeting_allow_unlogined_join_disable
                                                                            : R.string.mtgui_meeting_information_meeting_allow_unlogined_join);
        String meetingSettingHost = mContext.getResources().getString(1 == MtgEngineMgr.getInstance().getMtgToken().getMeetingStartRule() ? R.string.mtgui_meeting_information_meeting_join_before_host
                : R.string.mtgui_meeting_information_meeting_join_before_host_disable);

        // A start rule of 0 or more puts the host line first; for example, rule 0 gives three
        // lines starting with the disabled join-before-host text. A negative rule leaves only the
        // other two lines.
        if(MtgEngineMgr.getInstance().getMtgToken().getMeetingStartRule() >= 0){
            mTvMeetingSettings.setText(meetingSettingHost + "\n" + meetingSettingAudioVideo + "\n" + meetingSettingAllowJoin);
        }
        else {
            mTvMeetingSettings.setText(meetingSettingAudioVideo + "\n" + meetingSettingAllowJoin);
        }
        // Visibility is set on every call, so a change of controller takes effect the next time
        // this runs.
        mLLMeetingSetting.setVisibility(MtgEngineMgr.getInstance().isSelfMeetingController() ? View.VISIBLE : View.GONE);

    }

    /**
     * mTvMeetingHostPwd is the value cell of the host row. A host sees the host password under the
     * password label; anyone else sees the host's display name under the host label.
     */
    private void  _updateHostInformation(){
        if (mMtgControlKit.isSelfHost()){
            mTvMeetingHost.setText(R.string.mtgui_meeting_information_host_password);
            mTvMeetingHostPwd.setText(MtgEngineMgr.getInstance().getMtgToken().getHostPwd());
        }
        else {
            mTvMeetingHost.setText(R.string.mtgui_meeting_information_host);
            mTvMeetingHostPwd.setText(MtgEngineMgr.getInstance().getMtgToken().getHostDisplayName());
        }
    }

    /**
     * Treats allDuration as seconds: hours is allDuration / 3600 and minutes is the remaining
     * whole minutes, with leftover seconds dropped. 5400 gives hours 1 and minutes 30 in the
     * combined form, and 7200 gives minutes 0, so only hours are shown. When hours is 0 or less
     * only the minutes appear: 1799 gives 29 and its suffix, and any input under 60 gives 0.
     */
    private String _formatTime(long allDuration){
        String durationStr = "";
        long hours = allDuration / 60 / 60;
        long minutes = (allDuration / 60) % 60;

        if(hours <= 0){
            durationStr = minutes + "\u5206\u949f";
        }
        else if(minutes == 0){
            durationStr = hours + "\u5c0f\u65f6";
        }
        else {
            durationStr = hours + "\u5c0f\u65f6" + minutes + "\u5206\u949f";
        }
        return durationStr;
    }

    /**
     * Values are copied even when empty; _updateLiveVisibility hides the rows that would be empty.
     */
    private void _updateLiveTextContent(){
        mTvLiveUrl.setText(MtgEngineMgr.getInstance().getMtgToken().getLiveUrl());
        mTvLivePwd.setText(MtgEngineMgr.getInstance().getMtgToken().getLivePwd());
    }

    /**
     * A controller sees the meeting-password row only when the token holds a non-empty password; a
     * non-controller never sees it.
     */
    private void _updateLiveVisibility(){
        if(MtgEngineMgr.getInstance().isSelfMeetingController()){
            if(!TextUtils.isEmpty(MtgEngineMgr.getInstance().getMtgToken().getMeetingPwd())){
                mLLMeetingPwd.setVisibility(View.VISIBLE);
            }
            else {
                mLLMeetingPwd.setVisibility(View.GONE);
            }
        }
        else {
            mLLMeetingPwd.setVisibility(View.GONE);
        }

        // Each live row needs both host status and a non-empty value, so a host with a URL but no
        // password sees only the URL row.
        if (mMtgControlKit.isSelfHost() && (!TextUtils.isEmpty(MtgEngineMgr.getInstance().getMtgToken().getLiveUrl()))){
            mLLLiveUrl.setVisibility(View.VISIBLE);
        }else{
            mLLLiveUrl.setVisibility(View.GONE);
        }

        if (mMtgControlKit.isSelfHost() && (!TextUtils.isEmpty(MtgEngineMgr.getInstance().getMtgToken().getLivePwd()))){
            mLLLivePwd.setVisibility(View.VISIBLE);
        }else{
            mLLLivePwd.setVisibility(View.GONE);
        }

        // The divider follows the two live rows, so this check must run after both have been set.
        if((mLLLiveUrl.getVisibility() == View.VISIBLE) || (mLLLivePwd.getVisibility() == View.VISIBLE)){
            mVLineLive.setVisibility(View.VISIBLE);
        }
        else {
            mVLineLive.setVisibility(View.GONE);
        }
        // Rebuilding the settings row here means a host change that reaches this method through
        // onModifyHost also refreshes the controller-only row.
        _updateMeetingSetting();
    }


    @Override
    public void onClick(View view) {
        // Event code 9 is sent with no payload; without a listener the click does nothing.
        if (view.getId() == R.id.iv_share_live_url){
            if (mViewClickListener != null){
                mViewClickListener.onToolBarAndMoreViewClick(9,null);
            }
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // The listener is dropped after base teardown, so later clicks reach no one.
        mViewClickListener = null;
    }

    /** UI事件回调监听 */
    private IMtgUIViewClickListener mViewClickListener;
    /**
     * May be called before or after createView, since onClick reads the field at click time.
     */
    public void setOnViewClickListener(IMtgUIViewClickListener listener){
        mViewClickListener = listener;
    }
}
