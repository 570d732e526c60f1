/*
 * Keeps the meeting's participant list sorted for a user-list popup and passes each change to the
 * view module when one exists. Engine callbacks for joins, leaves, roles, permissions, media
 * status, hand-ups and server sort orders edit MtgUIUser objects in mListMeetingUsers. _addUser,
 * _removeUser and _updateUser then place the changed row by binary search under _compare and
 * report its position to the view as an add, delete, move or update. Pseudo-rows flagged as assist
 * toolbar or participant toolbar live in the same list and are ordered by the same comparator.
 * initModule must run before any callback because it creates the lists, and a full re-sort happens
 * only after onMeetingReady.
 */
package tb.mtguiengine.mtgui.module.userlist;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUserVideo;
import tb.mtguiengine.mtgui.module.userlist.view.MtgUIUserListViewModule;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public class MtgUIUserListModuleKitImpl implements 
		IMtgUIUserListModuleKit,
		MtgUIUserListViewModule.IMtgUIUserListViewListener {

	private Context mContext;

	private MtgControlKit mMtgControlKit; 
	private IMtgUIUserListModuleKit.IMtgUIUserListModuleListener mUserListModuleListener;
	private MtgUIUserListViewModule mUserListViewModule;

	private int mAudioNumber;
	private int mHostUid;
	private int mPresenterUid;
	/**
	 * Last value from onModifyGlobalPermission; it is stored so a view created later by
	 * getPopupContent starts with it.
	 */
	private int mGolbalPermission;
	/**
	 * Set true by a non-null server sort list; while true, _compare stops pinning the local user
	 * above other ordinary users.
	 */
	private boolean mServerQuerySortOpen;

	/**
	 * Gates _reloadUserList, so full re-sorts wait for onMeetingReady. Until then, only the
	 * incremental sorted inserts keep the order.
	 */
	private boolean mMeetingReady;

	/**
	 * onJoinMeetingSuccess inserts this same object into mListMeetingUsers, so edits made through
	 * either reference change one row.
	 */
	private MtgUIUser mSelfUserInfo;
	private List<MtgUIUser> mListMeetingUsers;
	/**
	 * Maps uid to weight from the last server sort list, so users that join after the query still
	 * get their weight in _addUser.
	 */
	private Map<Integer, Byte> mListSortedUsers;
	/**
	 * Uids that currently hold audio permission, kept by onUserAudioPermissionChanged and handed
	 * to the view.
	 */
	private List<Integer> mAudioUsers;
	/**
	 * Counts users whose isAssister() is true, except while such a user is host; the assist
	 * toolbar row exists while this is above zero.
	 */
	private int mAssistcount;

	public MtgUIUserListModuleKitImpl(Context context) {
		super();
		mContext = context;
	}
	
	@Override
	public void initModule() {
		// Every later callback depends on these lists existing, so this must run before any engine
		// event is delivered.
		mMtgControlKit = MtgEngineMgr.getInstance().mtgControlKit();
		mAudioUsers = new ArrayList<Integer>();
		mListMeetingUsers = new ArrayList<MtgUIUser>();
		mListSortedUsers = new HashMap<Integer, Byte>();
		mSelfUserInfo = new MtgUIUser();
		mAssistcount = 0;
	}

	@Override
	public void unInitModule() {
		mMtgControlKit = null;
		mSelfUserInfo = null;
		mListMeetingUsers = null;
		mListSortedUsers = null;
		mAudioUsers = null;
		mAssistcount = 0;
		mMeetingReady = false;
	}

	@Override
	public void setUserListModuleListener(IMtgUIUserListModuleKit.IMtgUIUserListModuleListener listener) {
		mUserListModuleListener = listener;
	}

	@Override
	public void setAudioNumber(int audioNumber) {
		mAudioNumber = audioNumber;
	}

	@Override
	public void setOption(int key, Object option) {

	}

	@Override
	public MtgUIBasePopupContent getPopupContent() {
		// The view is created lazily on first show and seeded with the current state. destroyView
		// drops it, and the next call builds a fresh one.
		if (mUserListViewModule == null) {
			mUserListViewModule = new MtgUIUserListViewModule();
			mUserListViewModule.setAudioUsers(mAudioUsers);
			mUserListViewModule.setAudioNumber(mAudioNumber);
			mUserListViewModule.setUserInfo(mSelfUserInfo);
			mUserListViewModule.updateAssistCount(mAssistcount);
			mUserListViewModule.setListMeetingUsers(mListMeetingUsers);
			mUserListViewModule.onGlobalPermissionChange(mGolbalPermission);
			mUserListViewModule.setUserListViewListener(this);
		}
		return mUserListViewModule;
	}

	@Override
	public MtgUIUser getSelfUserInfo() {
		return mSelfUserInfo;
	}

	@Override
	public List<MtgUIUser> getUsersList() {
		return mListMeetingUsers;
	}
	
	@Override
	public List<String> getTalkingUsersNames(int[] uids) {
		// Uids not found in the list are skipped, so the result can be shorter than the input. An
		// empty array gives an empty list.
		List<String> talkingUserNames = new ArrayList<String>();
		for (int i = 0; i < uids.length; ++i) {
			MtgUIUser user = _getUserByUid(uids[i]);
			if (user != null) {
				talkingUserNames.add(user.getDisplayName());
			}
		}
		return talkingUserNames;
	}

	@Override
	public MtgUIUser getUserInfoByUid(int uid) {
		return _getUserByUid(uid);
	}

	@Override
	public boolean isHost(int uid) {
		// A zero host uid means no host, so isHost(0) is false even for rows whose uid is 0.
		return mHostUid != 0 && mHostUid == uid;
	}

	@Override
	public boolean isPresenter(int uid) {
		return mPresenterUid != 0 && mPresenterUid == uid;
	}

	@Override
	public void destroyView() {
		if (mUserListViewModule != null) {
			// The list references and the listener are detached before destroyView, so the view no
			// longer holds this module's state once it is discarded.
			mUserListViewModule.setAudioUsers(null);
			mUserListViewModule.setListMeetingUsers(null);
			mUserListViewModule.setUserListViewListener(null);
			mUserListViewModule.destroyView();
			mUserListViewModule = null;
		}
	}

	@Override
	public void onJoinMeetingSuccess(int uid, byte clientType,
			String userDisplayName, String userName, byte userType) {
		// user type 2: assistant
		if (userType == 2) {
			++mAssistcount;
			if (mUserListViewModule != null){
				mUserListViewModule.updateAssistCount(mAssistcount);
			}
			MtgUIUser toolUser = _findAssistToolbar();
			if (toolUser == null) {
				toolUser = new MtgUIUser();
				toolUser.isAssistToolbar = true;
				_addUser(toolUser);
			}
		}
		// Self is filled in before _addUser because the insert position is computed from uid, type
		// and name.
		mSelfUserInfo.setUid(uid);
		mSelfUserInfo.setClientType(clientType);
		mSelfUserInfo.setDisplayName(userDisplayName);
		mSelfUserInfo.setUserName(userName);
		mSelfUserInfo.setUserType(userType);
		_addUser(mSelfUserInfo);
		{
			// Adds the participant toolbar row, which _compare places after all assisters and
			// before ordinary users.
			MtgUIUser toolUser = new MtgUIUser();
			toolUser.isParticipantToolbar = true;
			_addUser(toolUser);
		}
	}

	@Override
	public void onLeaveMeeting() {
		// Resetting the host and presenter uids to 0 means isHost and isPresenter match no one
		// after leaving.
		mHostUid = 0;
		mPresenterUid = 0; 
		mGolbalPermission = 0;
		mAssistcount = 0;
		mListMeetingUsers.clear();
		mAudioUsers.clear();
		mSelfUserInfo.clear();
		if (mUserListViewModule != null) {
			mUserListViewModule.refreshListMeetingUsers();
		}
	}

	@Override
	public void onUserJoin(int uid, byte clientType, String userDisplayName,
			String userName, byte userType) {
		MtgUIUser userTemp = _getUserByUid(uid);
		// Only a new assister raises the count. A repeated join for a known uid leaves
		// mAssistcount unchanged.
		if (userType == 2 && userTemp == null) {
			++mAssistcount;
			if (mUserListViewModule != null){
				mUserListViewModule.updateAssistCount(mAssistcount);
			}
			MtgUIUser toolUser = _findAssistToolbar();
			if (toolUser == null) {
				toolUser = new MtgUIUser();
				toolUser.isAssistToolbar = true;
				_addUser(toolUser);
			}
		}
		// A uid already in the list is not added twice, and its assister count is not raised again.
		if (userTemp == null) {
			MtgUIUser user = new MtgUIUser(uid);
			user.setClientType(clientType);
			user.setDisplayName(userDisplayName);
			user.setUserName(userName);
			user.setUserType(userType);
			_addUser(user);
		}
		// The toolbar rows are redrawn in place and not re-sorted, since membership changes can
		// alter what they show.
		_updateParticipantToolbar();
	}

	@Override
	public void onUserLeave(int uid, long cause) {
		MtgUIUser userTemp = _getUserByUid(uid);
		if (userTemp != null) {
			// An assister who is host was never counted, so only a non-host assister lowers the
			// count.
			if (userTemp.isAssister() && !isHost(uid)) {
				--mAssistcount;
				if (mUserListViewModule != null){
					mUserListViewModule.updateAssistCount(mAssistcount);
				}
			}
			_removeUser(userTemp);
			// The user is taken out of the list before userLeave() is called on it.
			userTemp.userLeave();
		}
		// Dropping to zero removes the assist toolbar row. The check runs even for an unknown uid,
		// so a stale toolbar row is cleared as well.
		if (mAssistcount == 0){
			MtgUIUser toolUser = _findAssistToolbar();
			if (toolUser != null) {
				_removeUser(toolUser);
			}
		}
		_updateParticipantToolbar();
	}

	@Override
	public void onModifyHost(int oldUid, int newUid) {
		// mHostUid must change before the _updateUser calls below, because _compare reads isHost.
		// Otherwise the rows would be placed under the old host.
		mHostUid = newUid;
		MtgUIUser oldHostUser = _getUserByUid(oldUid);
		MtgUIUser newHostUser = _getUserByUid(newUid);
		if (oldHostUser != null) {
			// A former host who is an assister joins the assister count again, and the assist
			// toolbar row is created if it was missing.
			if (oldHostUser.isAssister()){
				++mAssistcount;
				if (mUserListViewModule != null){
					mUserListViewModule.updateAssistCount(mAssistcount);
				}
				if (mAssistcount > 0){
					MtgUIUser toolUser = _findAssistToolbar();
					if (toolUser == null) {
						toolUser = new MtgUIUser();
						toolUser.isAssistToolbar = true;
						_addUser(toolUser);
					}
				}
			}
			_updateUser(oldHostUser);
		}
		if (newHostUser != null) {
			// A new host who is an assister leaves the count. When that empties the count, the
			// assist toolbar row is removed.
			if (newHostUser.isAssister()){
				--mAssistcount;
				if (mUserListViewModule != null){
					mUserListViewModule.updateAssistCount(mAssistcount);
				}
				if (mAssistcount <= 0){
					MtgUIUser toolUser = _findAssistToolbar();
					if (toolUser != null) {
						_removeUser(toolUser);
					}
				}
			}
			_updateUser(newHostUser);
		}
		// When the local user gains or loses host, every row is redrawn, since host status affects
		// what the view offers for each row.
		if (oldUid == mSelfUserInfo.getUid() || newUid == mSelfUserInfo.getUid()) {
			if (mUserListViewModule != null) {
				mUserListViewModule.onSelfHostChange();
				mUserListViewModule.updateAllItem();
			}
		}
		_updateParticipantToolbar();
	}

	@Override
	public void onModifyPresenter(int oldUid, int newUid) {
		// Set before the re-placement so _compare ranks the new presenter second, right after the
		// host.
		mPresenterUid = newUid; 
		MtgUIUser oldUser = _getUserByUid(oldUid);
		MtgUIUser newUser = _getUserByUid(newUid);
		if (oldUser != null) {
			_updateUser(oldUser);
		}
		if (newUser != null) {
			_updateUser(newUser);
		}
		if (oldUid == mSelfUserInfo.getUid() || newUid == mSelfUserInfo.getUid()) {
			if (mUserListViewModule != null) {
				mUserListViewModule.onSelfPresenterChange();
			}
		}
		_updateParticipantToolbar();
	}

	@Override
	public void onModifyDisplayName(int uid, String oldDisplayName,
			String newDisplayName) {
		MtgUIUser user = _getUserByUid(uid);
		if (user == null) return;

		if (newDisplayName == null) return;

		// An unchanged or null name returns early, so no re-sort or redraw happens.
		if (newDisplayName.equals(user.getDisplayName())) return;

		user.setDisplayName(newDisplayName);
		_updateUser(user);
	}

	@Override
	public void onModifyGlobalPermission(int olGlobalPermission,
			int newGlobalPermission) {
		mGolbalPermission = newGlobalPermission;
		if (mUserListViewModule != null){
			mUserListViewModule.onGlobalPermissionChange(newGlobalPermission);
			mUserListViewModule.refreshItemmoreViewStatus();
		}
		_updateParticipantToolbar();
	}

	@Override
	public void onModifyPermission(int uid, int oldPermission, int newPermission) {
		MtgUIUser user = _getUserByUid(uid);
		if (user != null) {
			if (newPermission != user.getPermission()) {
				user.setPermission(newPermission);
				_updateUser(user);
				// Changing permission also keeps mAudioUsers in step with the user's audio
				// permission.
				onUserAudioPermissionChanged(uid, user.hasPermissionAudio());
			}
		}
		if (mUserListViewModule != null){
			mUserListViewModule.refreshItemmoreViewStatus();
		}
	}
	public void onUserAudioPermissionChanged(int uid, boolean hasAudioPermission){
		if (mAudioUsers != null){
			if (hasAudioPermission){
				// contains boxes the uid, so this compares uid values.
				if (!mAudioUsers.contains(uid)){
					mAudioUsers.add(uid);
				}
			}else{
				if (mAudioUsers.contains(uid)){
					// The element is removed by index from indexOf. A plain remove(uid) with an
					// int argument would be read as an index.
					mAudioUsers.remove(mAudioUsers.indexOf(uid));
				}
				if (mUserListViewModule != null){
					// Only a loss of audio permission asks the view to recheck users whose audio
					// is not open.
					mUserListViewModule.checkUnOpenedAudioUser();
				}
			}
		}
	}

	@Override
	public void onModifyVideoPermission(int uid, String sourceID, int oldVideoPermission, int newVideoPermission) {
		MtgUIUser user = _getUserByUid(uid);
		if (user == null) return;
		// Both the user and the video source must already exist; a permission for an unknown
		// source is dropped.
		MtgUIUserVideo userVideo = (MtgUIUserVideo) user.getVideoInfoBySourceId(sourceID);
		if (userVideo == null) return;
		if (newVideoPermission != userVideo.getPermission()) {
			userVideo.setPermission(newVideoPermission);
			_updateUser(user);
		}
	}

	@Override
	public void onModifyReqPermission(int uid, int oldReqPermission, int newPermission) {
		MtgUIUser user = _getUserByUid(uid);
		if (user != null) {
			if (newPermission != user.getReqPermission()) {
				user.setReqPermission(newPermission);
				_updateUser(user);
			}
		}
	}

	@Override
	public void onModifyReqVideoPermission(int uid, String sourceID, int oldReqVideoPermission, int newReqVideoPermission) {
		MtgUIUser user = _getUserByUid(uid);
		if (user == null) return;
		MtgUIUserVideo userVideo = (MtgUIUserVideo)user.getVideoInfoBySourceId(sourceID);
		if (userVideo == null) return;
		// Requested video permission counts in _compare through hasReqPermissionVideo, so the row
		// may move.
		if (newReqVideoPermission != userVideo.getReqPermission()) {
			userVideo.setReqPermission(newReqVideoPermission);
			_updateUser(user);
		}
	}

	@Override
	public void onAudioOpenFailedByAudioMax(int uid) {
		if (mUserListViewModule != null) mUserListViewModule.onAudioOpenFailedByAudioMax(uid);
	}

	@Override
	public void onVideoOpenFailedByVideoMax(int uid) {
		if (mUserListViewModule != null) mUserListViewModule.onVideoOpenFailedByVideoMax(uid);
	}
	
	@Override
	public void onLocalAudioStatus(int status) {
		if (mSelfUserInfo != null) {
			int newUserStatus = mSelfUserInfo.getStatus();
			// Status values other than 0, 1 and 3 leave the bits unchanged, but the row is still
			// refreshed.
			switch (status) {
				case 0: {
					newUserStatus &= ~4;
					newUserStatus &= ~0x10;
				}
				break;

				case 1: {
					newUserStatus |= 4;
					newUserStatus &= ~0x10;
				}
				break;

				case 3: {
					newUserStatus |= 4;
					newUserStatus |= 0x10;
				}
				break;
			}
			_onLocalStatusChanged(mSelfUserInfo.getStatus(), newUserStatus);
		}
	}

	@Override
	public void onLocalVideoStatus(String sourceID, int status) {
		MtgUIUser user = mSelfUserInfo;
		MtgUserVideo userVideo = user.getVideoInfoBySourceId(sourceID);
		// Status 0 drops the video source entry. Any other status creates it on first use, then
		// sets its bits.
		if (status == 0) {
			if (userVideo != null) {
				user.removeVideoInfo(userVideo);
				// _updateUser needs the user to be present in the list. This guard covers a video
				// stop that arrives before self has been inserted.
				if (mListMeetingUsers.contains(user)) {
					_updateUser(user);
				}
			}
		} else {
			if (userVideo == null) {
				userVideo = new MtgUIUserVideo();
				userVideo.setSourceID(sourceID);
				user.addVideoInfo(userVideo);
			}
			// A status other than 1 or 3 keeps the existing bits. A newly created entry then keeps
			// its default status.
			int newUserStatus = userVideo.getStatus();
			switch (status) {
				case 1: {
					newUserStatus |= 8;
					newUserStatus &= ~0x20;
				}
				break;

				case 3: {
					newUserStatus |= 8;
					newUserStatus |= 0x20;
				}
				break;
			}
			_onLocalVideoStatusChanged(sourceID, userVideo.getStatus(), newUserStatus);
		}
	}

	@Override
	public void onRemoteAudioStatus(int uid, int status) {
		MtgUser user = _getUserByUid(uid);
		if (user != null) {
			int newUserStatus = user.getStatus();
			switch (status) {
				case 0: {
					newUserStatus &= ~4;
					newUserStatus &= ~0x10;
				}
				break;

				case 1: {
					newUserStatus |= 4;
					newUserStatus &= ~0x10;
				}
				break;

				case 3: {
					newUserStatus |= 4;
					newUserStatus |= 0x10;
				}
				break;
			}
			// Only newUserStatus is applied by _onRemoteStatusChanged; the old-status argument is
			// not read there.
			_onRemoteStatusChanged(uid, mSelfUserInfo.getStatus(), newUserStatus);
		}
	}

	@Override
	public void onRemoteVideoStatus(int uid, String sourceID, int status) {
		MtgUIUser user = _getUserByUid(uid);
		if (user != null) {
			MtgUserVideo userVideo = user.getVideoInfoBySourceId(sourceID);
			if (status == 0) {
				if (userVideo != null) {
					user.removeVideoInfo(userVideo);
					_updateUser(user);
				}
			} else {
				if (userVideo == null) {
					userVideo = new MtgUIUserVideo();
					userVideo.setSourceID(sourceID);
					user.addVideoInfo(userVideo);
				}
				int newUserStatus = userVideo.getStatus();
				switch (status) {
				case 1: {
					newUserStatus |= 8;
					newUserStatus &= ~0x20;
				}
				break;

				case 3: {
					newUserStatus |= 8;
					newUserStatus |= 0x20;
				}
				break;
				}
				_onRemoteVideoStatusChanged(uid, sourceID, userVideo.getStatus(),
						newUserStatus);
			}
		}
	}

	@Override
	public void onRecordVolumeIndication(int recordVolume) {
		if (mUserListViewModule != null) {
			// Volume is forwarded only while a view exists, since only visible rows use it.
			_updateVisibleItemVolume(mSelfUserInfo, recordVolume);
		}
	}

	@Override
	public void onUserAudioVolumeIndication(int uid, int volume) {
		if (mUserListViewModule != null) {
			_updateVisibleItemVolume(getUserInfoByUid(uid), volume);
		}
	}

	private void _updateVisibleItemVolume(MtgUIUser user, int newVolume) {
		if (user == null) return;
		if (mUserListViewModule != null) {
			mUserListViewModule.updateVisibleItemVolume(user, newVolume);
		}
	}
	
	private void _onLocalStatusChanged(int oldStatus, int newStatus) {
		// Self is looked up in the list by uid, so the status only changes once
		// onJoinMeetingSuccess has inserted self.
		MtgUIUser user = _getUserByUid(mSelfUserInfo.getUid());
		if (user != null) {
			user.setStatus(newStatus);
			_updateUser(user);
		}
	}

	private void _onLocalVideoStatusChanged(String sourceID, int oldStatus, int newStatus) {
		MtgUIUser user = _getUserByUid(mSelfUserInfo.getUid());
		if (user == null) return;

		MtgUIUserVideo userVideo = (MtgUIUserVideo)user.getVideoInfoBySourceId(sourceID);
		if (userVideo != null) {
			userVideo.setStatus(newStatus);
			_updateUser(user);
		}
	}

	private void _onRemoteStatusChanged(int uid, int oldStatus, int newStatus) {
		MtgUIUser user = _getUserByUid(uid);
		if (user != null) {
			user.setStatus(newStatus);
			_updateUser(user);
		}
	}

	private void _onRemoteVideoStatusChanged(int uid, String sourceID, int oldStatus, int newStatus) {
		MtgUIUser user = _getUserByUid(uid);
		if (user == null) return;

		MtgUIUserVideo userVideo = (MtgUIUserVideo)user.getVideoInfoBySourceId(sourceID);
		if (userVideo != null) {
			userVideo.setStatus(newStatus);
			_updateUser(user);
		}
	}

	@Override
	public void onModifyVideoSourceName(int uid, String sourceID, String oldSourceName, String newSourceName) {
		MtgUIUser user = _getUserByUid(uid);
		if (user == null) return;
		MtgUIUserVideo userVideo = (MtgUIUserVideo) user.getVideoInfoBySourceId(sourceID);
		if (userVideo == null) return;
		// A name change does not call _updateUser, so the row is neither moved nor redrawn.
		userVideo.setSourceName(newSourceName);
	}

	@Override
	public void onLocalModifyVideoSourceName(String sourceID, String oldSourceName, String newSourceName) {
		MtgUIUserVideo userVideo = (MtgUIUserVideo) mSelfUserInfo.getVideoInfoBySourceId(sourceID);
		if (userVideo != null) userVideo.setSourceName(newSourceName);
	}
	
	@Override
	public void onHandsUpStatus(int uid, boolean handup, long timeStamp) {
		MtgUIUser user = _getUserByUid(uid);
		if (user != null) {
			int userStatus = user.getStatus();
			if (handup) {
				// Bit 0x80 holds the hand-up flag; the timestamp is stored with it because
				// _compare sorts raised hands by time.
				userStatus |= 0x80;
			} else {
				userStatus &= ~0x80;
			}
			user.setStatus(userStatus);
			user.setHandUpTime(timeStamp);
			_updateUser(user);
		} 
	}

	@Override
	public void onMeetingReady() {
		mMeetingReady = true;
		_reloadUserList();
	}
	
	@Override
	public void onQuerySortedUserList(String userlist) {
		LocalTRCLOG.error("MtgUIUserListModuleKitImpl onQuerySortedUserList json list = " + userlist);
		try {
			mListSortedUsers.clear();
			// Both a null value and the literal text "null" turn server sorting off. In that case
			// weights are kept, but self returns to the top of the ordinary users.
			if (userlist == null || userlist.equals("null")) {
				mServerQuerySortOpen = false;
			} else {
				mServerQuerySortOpen = true;
				JSONArray jsonArray = new JSONArray(userlist);
				{
					// The first matched uid gets the highest weight. For example, three entries
					// with all uids present give weights 3, 2 and 1, and a later join for a fourth
					// uid keeps weight 0.
					byte weight = (byte)jsonArray.length();
					for (MtgUIUser user : mListMeetingUsers) {
						// Every weight is cleared first, so users missing from the new list fall
						// back to 0.
						user.setWeight((byte)0);
					}
					for (int index = 0; index < jsonArray.length(); ++index) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(index);
						MtgUIUser user = _getUserByUid(jsonObject.getInt("uid")); 
						if (user != null) {
							mListSortedUsers.put(user.uid, weight);
							user.setWeight(weight);
							// The weight only decreases when a uid is found, so unknown uids do
							// not leave gaps.
							--weight;
						}
					}
				}
			}
			_reloadUserList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPopupViewShow(MtgUIBasePopupContent popupViewContent) {
		if (mUserListModuleListener != null) {
			mUserListModuleListener.onPopupViewShow(popupViewContent);
		}
	}

	private void _reloadUserList() {
		if (!mMeetingReady) return;
		if (!mListMeetingUsers.isEmpty()) {
			// A full sort is needed here because weights or the self-pinning rule can change the
			// order of many rows at once.
			Collections.sort(mListMeetingUsers, new Comparator<MtgUIUser>() {
	            @Override  
	            public int compare(MtgUIUser lhs, MtgUIUser rhs) {  
	                return  _compare(lhs, rhs);  
	            }  
	        });  
			if (mUserListViewModule != null) {
				mUserListViewModule.updateAllItem();
			}
		}
	}
	
	private MtgUIUser _getUserByUid(int uid) {
		for (int pos = 0; pos < mListMeetingUsers.size(); ++pos) {
			MtgUIUser user = mListMeetingUsers.get(pos);
			// A linear scan that returns the first row with a matching uid, or null.
			if (mListMeetingUsers.get(pos).getUid() == uid) {
				return user;
			}
		}
		return null;
	}
	
	private void _addUser(MtgUIUser newUser) {
		// The list is kept sorted, so binary search gives the insert position and the view
		// receives the same index.
		int newItemPos = _findNewIndexForUser(newUser);
		mListMeetingUsers.add(newItemPos, newUser);
		if (mUserListViewModule != null) {
			mUserListViewModule.addItem(newItemPos, newUser);
		}
		// A weight from an earlier server sort is applied after insertion, then _updateUser moves
		// the row if the new weight changes its place.
		if (mListSortedUsers.containsKey(newUser.uid)) {
			newUser.weight = mListSortedUsers.get(newUser.uid);
			_updateUser(newUser);
		}
	}

	private void _removeUser(MtgUIUser user) {
		int removeItemPos = mListMeetingUsers.indexOf(user);
		mListMeetingUsers.remove(removeItemPos);
		if (mUserListViewModule != null) {
			mUserListViewModule.deleteItem(removeItemPos, user.uid);
		}
	}

	private void _updateUser(MtgUIUser user) {
		// Only the neighbours are checked. If the row is already ordered against both, it stays
		// put and is only redrawn.
		int updateItemPos = mListMeetingUsers.indexOf(user);
		if (updateItemPos != 0) {
			MtgUIUser previousUser = mListMeetingUsers.get(updateItemPos - 1);
			// Out of order with the row above: for example, a row at index 4 that now outranks
			// index 3 is taken out, re-inserted by binary search, and reported as a move from 4 to
			// the new index.
			if (_compare(previousUser, user) > 0) {
				mListMeetingUsers.remove(updateItemPos);
				int newItemPos = _findNewIndexForUser(user);
				mListMeetingUsers.add(newItemPos, user);
				if (mUserListViewModule != null) {
					mUserListViewModule.moveItem(updateItemPos, newItemPos);
					mUserListViewModule.updateItem(newItemPos);
				}
				return;
			}
		}
		// The last row has no next neighbour, so the downward check is skipped for it.
		if (updateItemPos != mListMeetingUsers.size() - 1) {
			MtgUIUser nextUser = mListMeetingUsers.get(updateItemPos + 1);
			if (_compare(user, nextUser) > 0) {
				mListMeetingUsers.remove(updateItemPos);
				int newItemPos = _findNewIndexForUser(user);
				mListMeetingUsers.add(newItemPos, user);
				if (mUserListViewModule != null) {
					mUserListViewModule.moveItem(updateItemPos, newItemPos);
					mUserListViewModule.updateItem(newItemPos);
				}
				return;
			}
		}
		if (mUserListViewModule != null) {
			mUserListViewModule.updateItem(updateItemPos);
		}
	}

	private void _updateParticipantToolbar() {
		if (mUserListViewModule != null) {
			for (int pos = 0; pos < mListMeetingUsers.size(); ++pos) {
				// Toolbar rows show counts and roles, so they are redrawn after every change to
				// these.
				if (mListMeetingUsers.get(pos).isParticipantToolbar 
						|| mListMeetingUsers.get(pos).isAssistToolbar) {
					mUserListViewModule.updateItem(pos);
				}
			}
		}
	}

	private MtgUIUser _findAssistToolbar() {
		if (mListMeetingUsers != null) {
			for (MtgUIUser user : mListMeetingUsers) {
				if (user.isAssistToolbar) {
					return user;
				}
			}
		}
		return null;
	}
	
	private int _findNewIndexForUser(MtgUIUser newUser) {
		// A binary search over the sorted list. For size 3 with the new row ranking after all
		// rows, startPos climbs to 3, which appends it. An equal comparison inserts at that middle
		// index.
		int startPos = 0;
		int endPos = mListMeetingUsers.size() - 1;
		while (startPos <= endPos) {
			int middlePos = (startPos + endPos) / 2;
			MtgUIUser middleUser = mListMeetingUsers.get(middlePos);
			int result = _compare(newUser, middleUser);
			if (result < 0) {
				endPos = middlePos - 1;
			} else if (result > 0) {
				startPos = middlePos + 1;
			} else {
				return middlePos;
			}
		}
		return startPos;
	}
	
	/**
	 * Returns a negative value when user1 ranks higher, so it sorts first. The order is host,
	 * presenter, assist toolbar, assisters, participant toolbar, then ordinary users.
	 */
	private int _compare(MtgUIUser user1, MtgUIUser user2) {
		//host has top priority
		if (isHost(user1.getUid())) {
			return -1;
		} else if (isHost(user2.getUid())){
			return 1;
		} 

		//presenter has second priority
		else if (isPresenter(user1.getUid())) {
			return -1;
		}
		else if (isPresenter(user2.getUid())) {
			return 1;
		}
		
		//assist toolbar
		else if (user1.isAssistToolbar) {
			return -1;
		} else if (user2.isAssistToolbar) {
			return 1;
		} 
		
		//assisters
		else if (user1.isAssister() && user2.isAssister()) {
			// Among assisters, the local user comes first and the rest follow by name bytes.
			if (user1.uid == mSelfUserInfo.uid) {
				return -1;
			}
			if (user2.uid == mSelfUserInfo.uid) {
				return 1;
			}
			return _byteCmp(user1.gbkName, user2.gbkName);
		}
		else if (user1.isAssister()) {
			return -1;
		} else if (user2.isAssister()) {
			return 1;
		} 
		
		//participant toolbar
		else if (user1.isParticipantToolbar) {
			return -1;
		} else if (user2.isParticipantToolbar) {
			return 1;
		} 
		
		//if server has open query sorted list, dont arrange ourself on the top of list 
		else if (!mServerQuerySortOpen && user1.getUid() == mSelfUserInfo.getUid()) {
			return -1;
		} else if (!mServerQuerySortOpen && user2.getUid() == mSelfUserInfo.getUid()) {
			return 1;
		} 

		//handup > 
		else if (user1.isHandUp() && user2.isHandUp()) {
			if (user1.getHandUpTime() != user2.getHandUpTime()) {
				// A later hand-up time ranks higher. For example, times 200 and 100 make the 200
				// row return -1, so it sorts first.
				return user1.getHandUpTime() > user2.getHandUpTime() ? -1 : 1;
			}
			return _byteCmp(user1.gbkName, user2.gbkName);
		} else if (user1.isHandUp()) {
			return -1;
		} else if (user2.isHandUp()) {
			return 1;
		}

		//request permission
		else if ((user1.hasReqPermissionAudio() || user1.hasReqPermissionVideo())
			&& !(user2.hasReqPermissionAudio() || user2.hasReqPermissionVideo())) {
			return -1;
		} else if ((user2.hasReqPermissionAudio() || user2.hasReqPermissionVideo())
			&& !(user1.hasReqPermissionAudio() || user1.hasReqPermissionVideo())) {
			return 1;
		}
		
		//weight
		else if (user1.getWeight() > user2.getWeight()) {
			return -1;
		} else if (user1.getWeight() < user2.getWeight()) {
			return 1;
		} 
		
		//permission for audio > 
		else if (user1.hasPermissionAudio() && !user2.hasPermissionAudio()) {
			return -1;
		} else if (!user1.hasPermissionAudio() && user2.hasPermissionAudio()) {
			return 1;
		}

		//permission for video > 
		else if (user1.hasPermissionVideo() && !user2.hasPermissionVideo()) {
			return -1;
		} else if (!user1.hasPermissionVideo() && user2.hasPermissionVideo()) {
			return 1;	
		}

		//by ABC
		return _byteCmp(user1.gbkName, user2.gbkName);
	}

	// compares the bytes as unsigned values; equal arrays give 0
	public int _byteCmp(byte[] bs1, byte[] bs2)
	{
		// A strict prefix sorts first; for example, {0x41} against {0x41, 0x42} returns -1 when
		// the first array runs out.
		for (int pos1 = 0, pos2 = 0; pos1 < bs1.length || pos2 < bs2.length; ++pos1, ++pos2) {
			if (pos1 == bs1.length) {
				return -1;
			}
			if (pos2 == bs2.length) {
				return 1;
			}
			// Masking the sign-extended byte keeps negative bytes above 0x7F, so 0x80 sorts after
			// 0x7F.
			long n1 = bs1[pos1] & 0xffffffffL;
			long n2 = bs2[pos1] & 0xffffffffL;
			if (n1 < n2) {
				return -1;
			}
			if (n1 > n2) {
				return 1;
			}
		}
		return 0;
	}
}
