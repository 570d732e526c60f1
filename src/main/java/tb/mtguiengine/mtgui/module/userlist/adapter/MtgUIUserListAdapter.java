/*
 * Shows meeting participants as RecyclerView rows with role header rows, video and audio status
 * icons, request and hand-up tips, and host-only controls for granting or revoking per-user and
 * meeting-wide permissions. Rows come from the full list or, in search mode, from the
 * search-result list, and every lookup by position or uid goes through whichever list is current.
 * create must run before views are built, since inflation and the holder's animations read the
 * stored context. Clicks send permission and device commands to the control kit, while partial
 * rebinds using string payloads only show or hide the loading spinners. With audio replacement
 * enabled, a grant at the audio limit first revokes one holder's audio and waits, and
 * checkUnOpenedAudioUser later completes the grant.
 */
package tb.mtguiengine.mtgui.module.userlist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.macros.MtgPermission;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIPopupViewListener;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.module.userlist.view.MtgUIDisposeRequestView;
import tb.mtguiengine.mtgui.module.userlist.view.MtgUIItemMoreView;
import tb.mtguiengine.mtgui.module.video.view.MtgAudioVolumeView;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.MtgUIUserStatusModule;
import tb.mtguiengine.mtgui.view.switchbutton.MtgUISwitchButton;

/**
 * 
 * 参会成员适配器
 * 
 */
public class MtgUIUserListAdapter extends RecyclerView.Adapter<MtgUIUserListAdapter.UserListViewHolder> {


	/**
	 * Payload keys passed to notifyItemChanged. The three-argument onBindViewHolder matches them
	 * to show or hide a spinner without a full rebind.
	 */
	private static final String OPEN_WAIT_AUDIO = "open_wait_audio";
	private static final String OPEN_WAIT_AUDIO_FAIL = "open_wait_audio_fail";
	private static final String OPEN_WAIT_VIDEO_FAIL = "open_wait_video_fail";

	/**
	 * Set by onGlobalPermissionChange and shown on the participant header switches when the local
	 * user is host.
	 */
	private boolean mbHasGlobalVideoPermission;
	private boolean mbHasGlobalAudioPermission;

	private MtgUIUserStatusModule mUserStatusModule;
	/**
	 * Full list shared with the caller; setListMeetingUsers stores the reference without copying
	 * it.
	 */
	private List<MtgUIUser> mAllUserList;
	private IMtgUIUserListItemListener mUserListItemListener;

	private Context mContext;
	/**
	 * Maps a uid to the volume view last bound for it. Because holders are recycled,
	 * _saveAudioVolume keeps each view under at most one uid so that setUserVolume drives the row
	 * on screen.
	 */
	private Map<Integer, MtgAudioVolumeView> mAudioPowerMap = new HashMap<>();
	/**
	 * Both popups are created on the first click and then reused for every row; setUserInfo
	 * retargets them before each show.
	 */
	private MtgUIDisposeRequestView mDisposeRequestView;
	private MtgUIItemMoreView mItemMoreView;

	/**
	 * Reference given to setSearchUserList. resetSearchMode clears that same list object.
	 */
	private List<MtgUIUser> mSearchUserList = new ArrayList<>();
	private boolean isSearchMode;

	private MtgControlKit mMtgControlKit = MtgEngineMgr.getInstance().mtgControlKit();
	/**
	 * Read once in the constructor from the control kit parameter "audioReplace", with false as
	 * the default.
	 */
	private boolean mbEnableAudioReplace;

	/**
	 * Uid whose audio grant waits until a replaced user releases audio, or -1 when nobody waits.
	 * _openAudioPermission sets it and checkUnOpenedAudioUser clears it.
	 */
	private int mAudioUidWaitOpen = -1;

	public static interface IMtgUIUserListItemListener extends IMtgUIPopupViewListener {
	}

	/**
	 * Uids that currently hold audio, stored by reference. _openAudioPermission removes the last
	 * entry from this same list when it replaces a user.
	 */
	private List<Integer> mAudioUsers;
	/**
	 * Audio slot limit. Replacement starts once mAudioUsers.size() is at least this value.
	 */
	private int mAudioNumber;

	/**
	 * Number shown in the assist header row, set through updateAssistCount.
	 */
	private int mAttendeeCount = 0;

	/**
	 * Each row's layout holds both a role header and a user info block, and _setRoleToolbar
	 * decides which of them are visible.
	 */
	class UserListViewHolder extends RecyclerView.ViewHolder {

		LinearLayout rlRole;
		TextView tvRole;
		LinearLayout llVideoGlobal;
		LinearLayout llAudioGlobal;
		MtgUISwitchButton sbVideoGlobal;
		MtgUISwitchButton sbAudioGlobal;
		
		LinearLayout llInfo;
		TextView tvName;
		ImageView ivVideo;
		ImageView ivAudio;
		ImageView ivMore;

		ImageView ivRequestTips;
		ImageView ivHandUpTips;
		ProgressBar videoLoading;
		Animation videoLoadingAnim;//视频设备loading动画
		ProgressBar audioLoading;
		Animation audioLoadingAnim;//音频设备loading动画
		MtgAudioVolumeView audioVolumeView;

		public UserListViewHolder(View itemView) {
			super(itemView);
			rlRole = itemView.findViewById(R.id.rl_userlist_item_role);
			tvRole = itemView.findViewById(R.id.tv_userlist_item_role);

			// The role label is capped at one third of the screen width, so a 1080 px screen gives
			// a 360 px maximum.
			int displayWidth = MtgUIScreenUtils.getScreenWidth();
			//role 最大显示长度  是屏幕的三分之一
			tvRole.setMaxWidth(displayWidth / 3);
			Log.d("test", "displayWidth=" + displayWidth);
			llVideoGlobal = itemView.findViewById(R.id.ll_userlist_item_video_global);
			llAudioGlobal = itemView.findViewById(R.id.ll_userlist_item_audio_global);
			sbVideoGlobal = itemView.findViewById(R.id.sb_userlist_item_video_global);
			sbAudioGlobal = itemView.findViewById(R.id.sb_userlist_item_audio_global);

			llInfo = itemView.findViewById(R.id.ll_userlist_item_info);
			tvName = itemView.findViewById(R.id.tv_userlist_item_name);
			ivVideo = itemView.findViewById(R.id.iv_userlist_item_video);
			ivAudio = itemView.findViewById(R.id.iv_userlist_item_audio);
			ivMore = itemView.findViewById(R.id.iv_userlist_item_more);
			ivRequestTips = itemView.findViewById(R.id.iv_userlist_item_request_tips);
			ivHandUpTips = itemView.findViewById(R.id.iv_userlist_item_hand_up_tips);
			videoLoading = itemView.findViewById(R.id.iv_userlist_item_video_loading);
			audioLoading = itemView.findViewById(R.id.iv_userlist_item_audio_loading);
			audioVolumeView = itemView.findViewById(R.id.iv_userlist_item_audio_power);

			// Reads the adapter's mContext, so create must have been called before any holder is
			// built.
			_initAudioVideoAnimation();
		}

		/**
		 * Each holder gets its own two Animation instances, so the video and audio spinners can
		 * run independently in the same row.
		 */
		private void _initAudioVideoAnimation() {
			//视频设备 动画的类
			videoLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_permission_audio_video_loading);
			videoLoadingAnim.setInterpolator(new LinearInterpolator());
			//音频设备 动画的类
			audioLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_permission_audio_video_loading);
			audioLoadingAnim.setInterpolator(new LinearInterpolator());
		}
		
	}

	public MtgUIUserListAdapter() {
		// The kit is fetched when the field is initialized, so it is already available when this
		// constructor runs.
		mbEnableAudioReplace = mMtgControlKit.findParamBool("audioReplace", false);
	}

	@Override
	public UserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the context stored by create and does not use the parent's context.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_userlist, parent, false);
		return new UserListViewHolder(view);
	}

	/**
	 * notifyItemChanged with a payload lands here. Only the first payload is checked, and no
	 * payload falls through to a full bind. OPEN_WAIT_AUDIO starts the audio spinner, and the two
	 * fail keys stop the audio or video spinner.
	 */
	@Override
	public void onBindViewHolder(UserListViewHolder holder, int position, List<Object> payloads) {
		if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else {
        	String payload = payloads.get(0).toString();
        	if (!TextUtils.isEmpty(payload)) {
				if(TextUtils.equals(payload, OPEN_WAIT_AUDIO)){
					openWaitAudio(holder);
				}
				if(TextUtils.equals(payload, OPEN_WAIT_AUDIO_FAIL)){
					_setAudioLoadingAnimationShow(holder, false);
				}
				if(TextUtils.equals(payload, OPEN_WAIT_VIDEO_FAIL)){
					_setVideoLoadingAnimationShow(holder, false);
				}
			}
        }
	}

	@Override
	public void onBindViewHolder(final UserListViewHolder holder, int position) {
		// Both header rows and user rows come from the same list, so position indexes the header
		// markers as well.
		MtgUIUser user = getUserByPosition(position);

		_setRoleToolbar(holder, position, user);

		//if卡片不是抬头 则填充以下数据
		if (!user.isParticipantToolbar && !user.isAssistToolbar) {
			holder.tvName.setText(user.getDisplayName());
			_setRequestTipsStatus(holder, user);
			_setVideoStatus(holder, user);
			_setAudioStatus(holder, user);
			_setMoreStatus(holder, user);
			_setHandUpTipsStatus(holder, user);
			// Records this holder's volume view under the bound uid so that later setUserVolume
			// calls reach the row now on screen.
			_saveAudioVolume(user.getUid(), holder.audioVolumeView);
		}
	}

	@Override
	public int getItemCount() {
		// Counts the list currently shown, either search results or all users.
		return getUserList() == null ? 0 : getUserList().size();
	}

	public void create(Context context) {
		mContext = context;
		mUserStatusModule = new MtgUIUserStatusModule();
	}

	/**
	 * After this call mMtgControlKit is null, and any bind or click that uses the kit would fail.
	 */
	public void destroy() {
		mUserStatusModule = null;
		mContext = null;
		mMtgControlKit = null;
	}

	public void setAudioUsers(List<Integer> audioUsers) {
		mAudioUsers = audioUsers;
	}

	public void setAudioNumber(int audioNumber) {
		mAudioNumber = audioNumber;
	}

	/**
	 * 更新辅助画面人数
	 * @param count
	 */
	public void updateAssistCount(int count) {
		// Only stored here. The header text changes the next time the assist row is bound.
		mAttendeeCount = count;
	}

	/**
	 * 检测是否有人员抢到音频设备，如果有则开启音频设备
	 */
	public void checkUnOpenedAudioUser() {
		//if 是主持人 && 有参会人抢到音频
		if (mMtgControlKit.isSelfHost()	&& -1 != mAudioUidWaitOpen && -1 != getPositionByUid(mAudioUidWaitOpen)) {
			int position = getPositionByUid(mAudioUidWaitOpen);
			mMtgControlKit.addPermission(mAudioUidWaitOpen, MtgPermission.kMeetingPermissionAudio);
			mAudioUidWaitOpen = -1;
			notifyItemChanged(position, OPEN_WAIT_AUDIO);
		}
	}

	/**
	 * 设置loading动画 并清除 抢到音频权限等待标识
	 * @param holder
	 */
	private void openWaitAudio(UserListViewHolder holder){
		// The grant and clearing of the marker happen in checkUnOpenedAudioUser; only the spinner is shown here.
		_setAudioLoadingAnimationShow(holder, true);
	}

	/**
	 * set 搜索后的  参会成员 数据源
	 * @param searchUserList
	 */
	public void setSearchUserList(List<MtgUIUser> searchUserList) {
		// Switches the data source and rebinds everything. getItemCount and getPositionByUid then
		// use this list.
		this.mSearchUserList = searchUserList;
		this.isSearchMode = true;
		this.notifyDataSetChanged();
	}

	/**
	 * 重置搜索模式
	 */
	public void resetSearchMode() {
		this.isSearchMode = false;
		// The ArrayList created for the field is replaced by the list given to setSearchUserList,
		// so clear() empties that caller-provided list.
		this.mSearchUserList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 获取参会成员所在position
	 * @param user
	 * @return
     */
	public int getUserPosition(MtgUIUser user) {
		// indexOf looks in the list currently shown and uses equals, so it returns -1 when the
		// user is not in it, for example when filtered out of the search results.
		return isSearchMode ? mSearchUserList.indexOf(user) : mAllUserList.indexOf(user);
	}

	/**
	 * 是否是 搜索模式
	 * @return
     */
	public boolean isSearchMode() {
		return isSearchMode;
	}

	/**
	 * get 搜索后数据
	 * @return
	 */
	public List<MtgUIUser> getSearchUserList() {
		return mSearchUserList;
	}

	/**
	 * 获取全部参会成员数据
	 * @return
	 */
	public List<MtgUIUser> getAllUserList() {
		return mAllUserList;
	}

	public void setListMeetingUsers(List<MtgUIUser> listMeetingUsers) {
		mAllUserList = listMeetingUsers;
	}

	public void setUserListItemListener(IMtgUIUserListItemListener listener) {
		this.mUserListItemListener = listener;
	}

	/**
	 * Forwards host changes only to popups that have already been opened once.
	 */
	public void onSelfHostChange() {
		if (mDisposeRequestView != null) {
			mDisposeRequestView.onSelfHostChange();
		}
		if (mItemMoreView != null) {
			mItemMoreView.onSelfHostChange();
		}
	}

	public void onSelfPresenterChange() {
		if (mItemMoreView != null) {
			mItemMoreView.onSelfPresenterChange();
		}
	}

	public void onGlobalPermissionChange(int permisson) {
		// Bit 2 means meeting-wide video and bit 1 means meeting-wide audio. For example, 3
		// enables both, 2 enables video only, and 0 clears both.
		mbHasGlobalVideoPermission = (permisson & 2) != 0;
		mbHasGlobalAudioPermission = (permisson & 1) != 0;
	}

	public void refreshItemmoreViewStatus() {
		if (mItemMoreView != null) {
			mItemMoreView.refreshItemMoreStatus();
		}
	}

	/**
	 * 为role工具栏 赋值
	 *
	 * @param holder
	 * @param user 参会成员
     */
	private void _setRoleToolbar(final UserListViewHolder holder, int position, final MtgUIUser user) {
		// Checked in order: host, presenter, assist header, participant header, then a plain user.
		// Host and presenter rows show the role bar above their own info block, the header rows
		// hide the info block, and plain rows hide the role bar.
		if (mMtgControlKit.isHost(user.getUid())) {
			//搜索模式下 隐藏role工具栏
			if(isSearchMode){
				holder.rlRole.setVisibility(View.GONE);
			}else {
				holder.rlRole.setVisibility(View.VISIBLE);
			}

			holder.tvRole.setText(mContext.getString(R.string.mtgui_public_meeting_host_name));
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.mtgui_icon_role_host_shape);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvRole.setCompoundDrawables(drawable, null, null, null);

			holder.llVideoGlobal.setVisibility(View.GONE);
			holder.llAudioGlobal.setVisibility(View.GONE);

			holder.llInfo.setVisibility(View.VISIBLE);

		} else if (mMtgControlKit.isPresenter(user.getUid())) {
			holder.rlRole.setVisibility(View.VISIBLE);

			holder.tvRole.setText(mContext.getString(R.string.presenter));
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.mtgui_icon_role_present_shape);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvRole.setCompoundDrawables(drawable, null, null, null);

			holder.llVideoGlobal.setVisibility(View.GONE);
			holder.llAudioGlobal.setVisibility(View.GONE);

			holder.llInfo.setVisibility(View.VISIBLE);

		} else if (user.isAssistToolbar) {

			if(isSearchMode){
				holder.rlRole.setVisibility(View.GONE);
			}else {
				holder.rlRole.setVisibility(View.VISIBLE);
			}

			String formatStr;
			//判断是否是中文
			if(MtgUIScreenUtils.isLocalLanguageZh(mContext)) {
				formatStr = String.format(mContext.getString(R.string.assister) + "（%d）",
						mContext.getString(R.string.mtgui_public_meeting_name), mAttendeeCount);
			} else {
				formatStr = String.format(mContext.getString(R.string.assister) + "（%d）", mAttendeeCount);
			}

			holder.tvRole.setText(formatStr);
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.mtgui_icon_role_host_shape);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvRole.setCompoundDrawables(drawable, null, null, null);

			holder.llVideoGlobal.setVisibility(View.GONE);
			holder.llAudioGlobal.setVisibility(View.GONE);
			holder.llInfo.setVisibility(View.GONE);
		} else if (user.isParticipantToolbar) {
			if(isSearchMode){
				holder.rlRole.setVisibility(View.GONE);
			}else {
				holder.rlRole.setVisibility(View.VISIBLE);
			}

			// The count is every row after this header. In a 10-row list with the header at
			// position 4, it shows 10 - 4 - 1 = 5.
			String formatStr = String.format(mContext.getString(R.string.mtgui_userlist_participant_count),
					mContext.getString(R.string.mtgui_public_meeting_participant_name),
					//user count 为 该抬头卡片之后的条目数量
					getUserList() == null || getUserList().size() == 0 ? 0 : getUserList().size() - position - 1);
			holder.tvRole.setText(formatStr);

			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.mtgui_icon_role_participant_shape);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvRole.setCompoundDrawables(drawable, null, null, null);

			holder.llInfo.setVisibility(View.GONE);
			
			// Meeting-wide switches are shown only to the host.
			if (mMtgControlKit.isSelfHost()) {
				holder.llVideoGlobal.setVisibility(View.VISIBLE);
				holder.llAudioGlobal.setVisibility(View.VISIBLE);

				// The no-event setter is used only when the stored state differs, so syncing a
				// recycled switch does not send a permission command.
				if(mbHasGlobalAudioPermission != holder.sbAudioGlobal.isChecked()){
					holder.sbAudioGlobal.setCheckedImmediatelyNoEvent(mbHasGlobalAudioPermission);
				}
				if(mbHasGlobalVideoPermission != holder.sbVideoGlobal.isChecked()){
					holder.sbVideoGlobal.setCheckedImmediatelyNoEvent(mbHasGlobalVideoPermission);
				}

				//添加/撤销全体视频权限  ---监听事件
				holder.sbVideoGlobal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							mMtgControlKit.addGlobalPermission(MtgPermission.kMeetingPermissionVideo, true);
						}else {
							mMtgControlKit.removeGlobalPermission(MtgPermission.kMeetingPermissionVideo, true);
						}
					}
				});

				//添加/撤销全体音频权限  ---监听事件
				holder.sbAudioGlobal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							mMtgControlKit.addGlobalPermission(MtgPermission.kMeetingPermissionAudio, true);
						}else {
							mMtgControlKit.removeGlobalPermission(MtgPermission.kMeetingPermissionAudio, true);
						}
					}
				});
			} else {
				holder.llVideoGlobal.setVisibility(View.GONE);
				holder.llAudioGlobal.setVisibility(View.GONE);
			}

		} else {
			holder.rlRole.setVisibility(View.GONE);
			holder.llInfo.setVisibility(View.VISIBLE);
			//更改linearLayout 布局参数
			((LinearLayout.LayoutParams)holder.llInfo.getLayoutParams()).topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_10);
		}
	}

	/**
	 * 设置 请求权限 消息提示 是否显示
	 * @param holder
	 * @param user
     */
	private void _setRequestTipsStatus(UserListViewHolder holder, final MtgUIUser user) {
		// The tip shows when the user has a pending audio or video request. Only the host can tap
		// it to open the request-handling popup.
		if (user.hasReqPermissionAudio() || user.hasReqPermissionVideo()) {
			holder.ivRequestTips.setVisibility(View.VISIBLE);
		} else {
			holder.ivRequestTips.setVisibility(View.GONE);
		}

		//显示/隐藏 处理权限弹出框
		if (mMtgControlKit.isSelfHost()) {
			holder.ivRequestTips.setEnabled(true);
			//用户权限申请 监听事件
			holder.ivRequestTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mDisposeRequestView==null){
						mDisposeRequestView = new MtgUIDisposeRequestView();
					}
					mDisposeRequestView.setUserInfo(user);
					if ( mDisposeRequestView != null) {
						mUserListItemListener.onPopupViewShow(mDisposeRequestView);
					}
				}
			});
		} else {
			holder.ivRequestTips.setEnabled(false);
		}
	}

	/**
	 * 设置举手提示 ---是否显示
	 *
	 * @param user
	 */
	private void _setHandUpTipsStatus(UserListViewHolder holder, MtgUIUser user) {
		if (user.isHandUp()) {
			holder.ivHandUpTips.setVisibility(View.VISIBLE);
		} else {
			holder.ivHandUpTips.setVisibility(View.GONE);
		}
	}

	/**
	 * 保存音频音量控件到map中
	 *
	 * @param key audio key
	 * @param newAudioVolumeView audo view
     */
	private void _saveAudioVolume(int key, MtgAudioVolumeView newAudioVolumeView) {
		// A recycled holder can bring a view still stored under another uid. That older entry is
		// removed, using equals, before the view is put under the new key, so each view maps to
		// one uid.
		MtgAudioVolumeView oldAudioVolume = mAudioPowerMap.get(key);
		if (oldAudioVolume == null || oldAudioVolume.hashCode() != newAudioVolumeView.hashCode()) {
			mAudioPowerMap.values().removeAll(Collections.singleton(newAudioVolumeView));
			mAudioPowerMap.put(key, newAudioVolumeView);
		}
	}


	/**
	 * 设置用户音量
	 *
	 * @param uid
	 * @param volume
     */
	public void setUserVolume(int uid, int volume) {
		// Uids that have never been bound are ignored. The level is drawn only while the volume
		// view is visible, which is audio status 1 in _setAudioStatus.
		if (mAudioPowerMap.containsKey(uid)) {
			MtgAudioVolumeView audioVolume = mAudioPowerMap.get(uid);
			//if 在 有音频时
			if(audioVolume.getVisibility() == View.VISIBLE) {
				audioVolume.startProgress(volume);
			}
		}
	}
	/**
	 * 为右侧移动 视频设备controller 设置UI
	 *
	 * @param holder UserListViewHolder
	 * @param user User
     */
	public void _setVideoStatus(final UserListViewHolder holder, final MtgUIUser user) {

		//设置 视频loading动画 影藏----开始动画 在点击 事件时
		_setVideoLoadingAnimationShow(holder, false);

		//摄像头状态 0: 未分配权限 1:打开 2:关闭 3 禁止
		int status = mUserStatusModule.videoStatus(user);
		//设置视频图标
		switch (status) {
			case 0:
				holder.ivVideo.setVisibility(View.GONE);
				return;
			case 1:
				//开
				holder.ivVideo.setImageResource(R.drawable.mtgui_userlist_item_video_enable);
				break;
			case 2:
				//关
				holder.ivVideo.setImageResource(R.drawable.mtgui_userlist_item_video_disabled);
				break;
			case 3:
				//禁止
				holder.ivVideo.setImageResource(R.drawable.mtgui_userlist_item_video_forbid);
				break;
			default:
				break;
		}
		holder.ivVideo.setVisibility(View.VISIBLE);
		//监听事件
		if (mMtgControlKit.isSelfHost()) { // 如果自己是主持人
			holder.ivVideo.setEnabled(true);
			holder.ivVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//if 本地用户 && 本地摄像头
					if (MtgEngineMgr.getInstance().selfUserInfo() != null && user.getUid() == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
						//if 有 视频权限 则开关视频
						if (user.hasPermissionVideo()) {
							_openOrCloseVideoDevice(user);
						//没有视频权限 则请求视频权限
						}else {
							_openVideoPermission(user, holder);
						}
					}else {
						//if 有视频权限 则撤销
						if (user.hasPermissionVideo()) {
							_removeVideoPermission(user);
						//没有视频权限 则请求
						}else {
							_openVideoPermission(user, holder);
						}
					}
				}
			});
		} else {
			// A non-host can only toggle their own camera. Other users' icons are disabled.
			if (MtgEngineMgr.getInstance().selfUserInfo() != null && user.getUid() == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
				holder.ivVideo.setEnabled(true);
				holder.ivVideo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_openOrCloseVideoDevice(user);
					}
				});
			} else { // 非本地用户
				holder.ivVideo.setEnabled(false);
			}
		}
	}

	/**
	 * 申请视频权限
     */
	private void _openVideoPermission(MtgUIUser user, UserListViewHolder holder) {

		// Each video source without permission gets its own addVideoPermission call. The spinner
		// is started on the first such source and stays until a rebind or an OPEN_WAIT_VIDEO_FAIL
		// payload hides it.
		if (!user.hasPermissionVideo()) {
			for (MtgUserVideo videoItem : user.getVctVideoInfo()) {
				if (!videoItem.hasPermissionVideo()) {
					//显示 视频loading动画
					_setVideoLoadingAnimationShow(holder, true);
					mMtgControlKit.addVideoPermission(user.getUid(), videoItem.getSourceID());
				}
			}
		}
	}

	/**
	 * 在有 视频权限下 撤销权限
     */
	private void _removeVideoPermission(MtgUIUser user) {
		// Revokes permission separately for each source that currently has it.
		if (user.hasPermissionVideo()) {
			for (MtgUserVideo videoItem : user.getVctVideoInfo()) {
				if (videoItem.hasPermissionVideo()) {
					mMtgControlKit.removeVideoPermission(user.getUid(), videoItem.getSourceID());
				}
			}
		}
	}
	/**
	 * 申请音频权限
     */
	private void _openAudioPermission(MtgUIUser user, UserListViewHolder holder) {
		//if 开启音频替换权限 && 音频用户数量 已达上限
		if (mbEnableAudioReplace && mAudioUsers != null && mAudioUsers.size() >= mAudioNumber) {
			//撤销最后一个用户的音频权限, 等其释放后再为该用户开启
			int closeAudioUid = mAudioUsers.remove(mAudioUsers.size() - 1);
			mMtgControlKit.removePermission(closeAudioUid, MtgPermission.kMeetingPermissionAudio);
			mAudioUidWaitOpen = user.getUid();
		} else {
			// In the normal path the spinner starts right away and audio is granted directly.
			_setAudioLoadingAnimationShow(holder, true);
			mMtgControlKit.addPermission(user.getUid(), MtgPermission.kMeetingPermissionAudio);
		}
	}

	/**
	 * 打开/关闭 视频设备时
     */
	private void _openOrCloseVideoDevice(MtgUIUser user) {
		// Toggles each permitted source on its own, so a user with several cameras can end with
		// some open and some closed.
		if (user.hasPermissionVideo()) {
			for (MtgUserVideo videoItem : user.getVctVideoInfo()) {
				if (videoItem.hasPermissionVideo()) {
					if (videoItem.isVideoEnabled()) {
						MtgEngineMgr.getInstance().closeLocalVideoWithReason(videoItem.getSourceID(), 0);
					} else {
						MtgEngineMgr.getInstance().doOpenLocalVideo(videoItem.getSourceID());
					}
				}
			}
		}
	}

	/**
	 * 点击播放状态图标。进行打开或关闭音频设备的动作
	 * @param user
	 */
	private void _openOrCloseAudioDevice(MtgUIUser user) {
		// Audio has no per-source split. The engine opens or closes local audio based on this
		// user's current enabled flag.
		if(user.hasPermissionAudio()) {
			if (user.isAudioEnabled()) {
				MtgEngineMgr.getInstance().doCloseAudio();
			} else {
				MtgEngineMgr.getInstance().doOpenAudio();
			}
		}
	}

	/**
	 * 显示加载状态动画
	 * @param isShowAnima
     */
	private void _setVideoLoadingAnimationShow(UserListViewHolder holder, boolean isShowAnima) {
		// Showing the spinner hides the icon in the same slot, and hiding it clears the animation
		// and brings the icon back.
		if (isShowAnima) {
			holder.ivVideo.setVisibility(View.GONE);

			holder.videoLoading.setVisibility(View.VISIBLE);
			//动画
			holder.videoLoading.startAnimation(holder.videoLoadingAnim);

		} else {
			holder.videoLoading.clearAnimation();
			holder.videoLoading.setVisibility(View.GONE);

			holder.ivVideo.setVisibility(View.VISIBLE);
		}
	}

	private void _setAudioLoadingAnimationShow(UserListViewHolder holder, boolean isShowAnima) {
		if (isShowAnima) {
			holder.ivAudio.setVisibility(View.GONE);
			
			holder.audioLoading.setVisibility(View.VISIBLE);
			holder.audioLoading.startAnimation(holder.audioLoadingAnim);
		} else {
			holder.audioLoading.clearAnimation();
			holder.audioLoading.setVisibility(View.GONE);

			holder.ivAudio.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops the audio spinner on the row for this uid, if the row is currently displayed.
	 */
	public void onAudioOpenFailedByAudioMax(int uid) {
		if(-1 != getPositionByUid(uid)){
			notifyItemChanged(getPositionByUid(uid), OPEN_WAIT_AUDIO_FAIL);
		}
	}

	public void onVideoOpenFailedByVideoMax(int uid) {
		if(-1 != getPositionByUid(uid)){
			notifyItemChanged(getPositionByUid(uid), OPEN_WAIT_VIDEO_FAIL);
		}
	}

	/**
	 * 为右侧移动 音频设备controller 设置UI
	 *
	 * @param holder UserListViewHolder
	 * @param user User
     */
	public void _setAudioStatus(final UserListViewHolder holder, final MtgUIUser user) {
		//设置loading动画 隐藏 ------开始动画 在 点击事件时
		_setAudioLoadingAnimationShow(holder, false);
		//麦克风状态 0: 未分配权限 1:开 2:关 3 禁止
		int status = mUserStatusModule.audioStatus(user);
		//设置音频图标
		switch (status) {
			case 0:
				holder.ivAudio.setVisibility(View.GONE);
				holder.audioVolumeView.setVisibility(View.GONE);
				return;
			case 1:
				holder.ivAudio.setVisibility(View.GONE);
				holder.audioVolumeView.setVisibility(View.VISIBLE);
				holder.ivAudio.setImageResource(R.drawable.mtgui_userlist_item_audio_enable);//开
				break;
			case 2:
				holder.ivAudio.setVisibility(View.VISIBLE);
				holder.audioVolumeView.setVisibility(View.GONE);
				holder.ivAudio.setImageResource(R.drawable.mtgui_userlist_item_audio_disable);//关
				break;
			case 3:
				holder.ivAudio.setVisibility(View.VISIBLE);
				holder.audioVolumeView.setVisibility(View.GONE);
				holder.ivAudio.setImageResource(R.drawable.mtgui_userlist_item_audio_forbid);//禁止
				break;
			default:
				break;
		}
		//点击事件
		audioClick(holder, holder.ivAudio, user);
		audioClick(holder, holder.audioVolumeView, user);
	}

	private void audioClick(final UserListViewHolder holder, View view, final MtgUIUser user) {
		//组成监听事件
		if (mMtgControlKit.isSelfHost()) { // 主持人
			view.setEnabled(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//本地用户
					if (MtgEngineMgr.getInstance().selfUserInfo() != null&&user.getUid() == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
						//if有音频权限 开/关音频设备
						if (user.hasPermissionAudio()) {
							_openOrCloseAudioDevice(user);
						//没有音频权限 则申请音频权限
						}else {
							_openAudioPermission(user, holder);
						}
					}else {
						//if 有音频权限 则撤销
						if (user.hasPermissionAudio()) {
							mMtgControlKit.removePermission(user.getUid(), MtgPermission.kMeetingPermissionAudio);
						}else {
							_openAudioPermission(user, holder);
						}
					}
				}
			});
		} else { // 普通用户
			//本地用户
			if (MtgEngineMgr.getInstance().selfUserInfo() != null && user.getUid() == MtgEngineMgr.getInstance().selfUserInfo().getUid()) {
				view.setEnabled(true);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_openOrCloseAudioDevice(user);
					}
				});
			} else {
				view.setEnabled(false);
			}
		}
	}

	/**
	 * 是否显示更多选项图标
	 *
	 * @param user
	 */
	public void _setMoreStatus(UserListViewHolder holder, final MtgUIUser user) {
		// Only the host sees the more-options icon. The shared popup is retargeted to this row's
		// user on each tap.
		if(mMtgControlKit.isSelfHost()) { // 如果自己是主持人
			holder.ivMore.setVisibility(View.VISIBLE);
			holder.ivMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mItemMoreView==null){
						mItemMoreView = new MtgUIItemMoreView();
					}
					mItemMoreView.setUserInfo(user);
					if (mItemMoreView != null) {
						mUserListItemListener.onPopupViewShow(mItemMoreView);
					}
				}
			});
		} else {
			holder.ivMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear scan of the displayed list that skips null entries. It returns -1 when the list is
	 * null or empty or the uid is absent, so in search mode a user outside the results is not
	 * found.
	 */
	private int getPositionByUid(int uid) {
		List<MtgUIUser> userList = getUserList();
		if (userList != null && userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				MtgUIUser user = userList.get(i);
				if (user != null && uid == user.getUid()) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	/**
	 * Returns null when isIndexOutOfBounds reports the position past the end of a non-empty list.
	 */
	private MtgUIUser getUserByPosition(int position) {
		MtgUIUser user = null;
		List<MtgUIUser> userList = getUserList();
		if (!isIndexOutOfBounds(position, userList)) {
			user = userList.get(position);
		}
		return user;
	}

	private List<MtgUIUser> getUserList() {
		return isSearchMode ? mSearchUserList : mAllUserList;
	}

	private boolean isIndexOutOfBounds(int position, List<MtgUIUser> mUserList) {
		// True only for a non-empty list when position is at or beyond its size. A null or empty
		// list gives false.
		return mUserList != null && mUserList.size() > 0 && position >= mUserList.size();
	}

}
