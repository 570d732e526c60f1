/*
 * Keeps the ordered list of MtgUIDataInfo tiles (camera sources, screen share, whiteboard and
 * empty placeholders) and mirrors each change into a MtgDataContainer, which is built at
 * construction, attached to the given parent and handed the same list object. Until
 * onMeetingReady, permission adds and removes only edit the list; after it, adds pick an insert
 * index from the syncer's MtgSyncLayout or from local priority rules and tell the container which
 * index changed. A nonzero layout type sets a slot count that is filled with placeholder items, 16
 * picks the layout from the real item count, and 0 keeps no padding. Index 0 of the list is the
 * main view, which a tile click or a presenter, audio or whiteboard change re-sorts by swapping
 * entries.
 */
package tb.mtguiengine.mtgui.module.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.sync.MtgSyncSubItem;
import tb.mtgengine.mtg.util.MtgLocalLog;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.video.view.DataWindowView;
import tb.mtguiengine.mtgui.module.video.view.MtgDataContainer;
import tb.mtguiengine.mtgui.utils.MtgUIClickUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;

public final class MtgVideoSort {

    /**
     * Renders the tiles; it reads mListMtgUIDataInfo directly, so each list edit here is followed
     * by a matching add, remove, update or refresh call on it.
     */
    private MtgDataContainer mMtgDataContainer;
    private RecycleVideoResListener mRecycleVideoResListener = null;
    /**
     * Layout applied by recoverVideoLayout; the default 18 gives 7 slots in
     * p_itemCountByLayouType.
     */
    private int mVideoLayoutRecover = 18;
    /**
     * Current layout type; 0 means the list holds no padding, and any other value means the list
     * is padded with placeholders up to that layout's slot count.
     */
    private int _videoLayout = 0;
    /**
     * True when a nonzero layout was set directly; false after 0 or after 16, which derives the
     * layout from the item count.
     */
    private boolean _bFixLayout = false;
    /**
     * Number of real items, raised by each granted permission and lowered by each removal, even
     * before the meeting is ready; placeholders are not counted.
     */
    private int mCurrentRealVideoItem = 0;
    /**
     * Slot count of the current layout; only p_itemCountByLayouType writes it, so it stays as it
     * was when the layout is set to 0.
     */
    private int mCurrentAllVideoItem = 0;

    /**
     * Gates sorting and placeholder handling; while false, items are only appended or removed and
     * onMeetingReady sorts them later.
     */
    private boolean mbMeetingReady = false;
    /**
     * Ordered tile list shared with the container; the entry at index 0 is treated as the main
     * view by p_swapView and the click handler.
     */
    private List<MtgUIDataInfo> mListMtgUIDataInfo = new ArrayList<>();
    private OnChangeMainDataViewListener mOnChangeMainDataViewListener;

    /**
     * When true, p_findInsertPos puts presenter and audio-permitted users ahead of the rest and
     * sortWhenAudioPermissionChanged re-sorts; set through setAudioSortPriority.
     */
    private boolean mIsAudioSortPriority = false;

    public MtgVideoSort(ViewGroup parent) {

        // The container is given the list object itself, so it sees every later edit without it
        // being copied again.
        mMtgDataContainer = new MtgDataContainer(parent.getContext());
        mMtgDataContainer.setDataSourceList(mListMtgUIDataInfo);

        parent.addView(mMtgDataContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hands every entry, placeholders included, to the recycle listener before emptying the list,
     * then refreshes the now empty container before destroying it. The layout type and the audio
     * priority flag are kept.
     */
    public void clear() {
        for (MtgUIDataInfo i : mListMtgUIDataInfo) {
            if (mRecycleVideoResListener != null) {
                mRecycleVideoResListener.onRecycleVideoRes(i);
            }
        }
        mListMtgUIDataInfo.clear();
        mMtgDataContainer.refreshAllItems(_videoLayout);
        mMtgDataContainer.destroy();
        _bFixLayout = false;
        mbMeetingReady = false;
        mCurrentAllVideoItem = 0;
        mCurrentRealVideoItem = 0;
    }

    /**
     * Counts the new real item, then places it. When this user is a non-host follower of the
     * syncer, the index comes from the sync layout; otherwise it comes from the priority rules.
     * With a nonzero layout, the first placeholder is used up so that the list length stays at the
     * slot count.
     */
    public void onAddVideoPermission(int videoUid, String videoSourceID, MtgUIDataInfo newDataInfo, MtgSyncLayout syncLayout) {

        mCurrentRealVideoItem++;
        if (!mbMeetingReady) {
            // Appended unsorted; onMeetingReady orders the list once the meeting is ready.
            mListMtgUIDataInfo.add(newDataInfo);
            return;
        } else {
            int  insertIndex = 0;
            if (!MtgEngineMgr.getInstance().isSelfHost() && MtgEngineMgr.getInstance().isFollowSyncer()) {
                insertIndex = p_findInsertPosBySyncLayout(newDataInfo, syncLayout);
            } else {
                insertIndex = p_findInsertPos(newDataInfo);
            }
            MtgLocalLog.debug("onAddVideoPermission,insertPos="+insertIndex);

            if (_videoLayout != 0) {
                // Reuse the first empty placeholder slot if there is one
                int iTempIndex = 0;
                MtgUIDataInfo findItem = null;
                // Only the first placeholder is taken; if none is found, iTempIndex ends on the
                // last index, but findItem stays null and the branch below handles it.
                for (int i = 0; i < mListMtgUIDataInfo.size(); i++) {
                    MtgUIDataInfo videoinfo = mListMtgUIDataInfo.get(i);
                    iTempIndex = i;
                    if (videoinfo.isEmptyItem) {
                        findItem = videoinfo;
                        break;
                    }
                }

                // No free slot: the list grows, and the layout is applied again, either the fixed
                // one or 16, which recomputes the layout from the raised real count.
                if (findItem == null) {
                    mListMtgUIDataInfo.add(insertIndex, newDataInfo);
                    mMtgDataContainer.addItem(insertIndex, newDataInfo);
                    setVideoLayoutType(_bFixLayout ? _videoLayout : 16);
                    return;
                }
                if (_bFixLayout) {
                    setVideoLayoutType(_videoLayout);
                }
                // The placeholder already sits at the target index, so it is replaced in place and
                // the list length does not change.
                if (iTempIndex == insertIndex) {
                    mListMtgUIDataInfo.set(insertIndex, newDataInfo);
                    mMtgDataContainer.updateItemData(insertIndex, newDataInfo);
                } else {
                    mListMtgUIDataInfo.add(insertIndex, newDataInfo);
                    mMtgDataContainer.addItem(insertIndex, newDataInfo);
                    // Inserting ahead of the placeholder shifts it up by one. For example, with a
                    // placeholder at 3 and an insert at 1, it is found at 4 afterwards.
                    if (iTempIndex > insertIndex) {
                        mListMtgUIDataInfo.remove(iTempIndex + 1);
                        mMtgDataContainer.removeItem(iTempIndex + 1, findItem);
                    } else {
                        mListMtgUIDataInfo.remove(iTempIndex);
                        mMtgDataContainer.removeItem(iTempIndex, findItem);
                    }
                }
            } else {
                // Layout 0 keeps no placeholders, so this is a plain insert.
                mListMtgUIDataInfo.add(insertIndex, newDataInfo);
                mMtgDataContainer.addItem(insertIndex, mListMtgUIDataInfo.get(insertIndex));
            }
        }
    }

    /**
     * The counter is lowered before removeDataItem runs, because its automatic-layout branch
     * compares the layout for the new count with the layout for the current list size.
     */
    public void onRemoveVideoPermission(int uid, String sourceID, MtgUIDataInfo dataInfo) {
        mCurrentRealVideoItem--;
        if (!mbMeetingReady) {
            mListMtgUIDataInfo.remove(dataInfo);
        } else {
            removeDataItem(dataInfo);
        }
    }

    /**
     * Drops dataInfo from the list and keeps the placeholder padding consistent with the layout.
     * With layout 0 the entry is simply removed. With a fixed layout, the list is compacted and
     * re-padded. With an automatic layout, the layout is changed only when the real count crosses
     * into a different layout.
     */
    public void removeDataItem(MtgUIDataInfo dataInfo) {

        List<MtgUIDataInfo> arr = mListMtgUIDataInfo;
        if (_videoLayout == 0) {
            int nRemoveIndex = arr.indexOf(dataInfo);
            mListMtgUIDataInfo.remove(dataInfo);
            mMtgDataContainer.removeItem(nRemoveIndex, dataInfo);
        } else {
            int iTempIndex = arr.indexOf(dataInfo);


            if (_bFixLayout) {
                // The list is within the layout's slot count. For example, with 4 slots and
                // [A,B,C,D], removing B gives [A,P,C,D]; the trim pass drops P to give [A,C,D],
                // and the padding pass gives [A,C,D,P], so real items move forward and
                // placeholders collect at the end.
                if (mCurrentAllVideoItem >= mListMtgUIDataInfo.size()) {
                    dataInfo = new MtgUIDataInfo();
                    mListMtgUIDataInfo.set(iTempIndex, dataInfo);
                    boolean bLayoutTrim = true;
                    if (bLayoutTrim) {
                        // The scan stops at index 1, so a placeholder at index 0 is never trimmed
                        // here.
                        for (int i = mCurrentAllVideoItem - 1; i > 0; i--) {
                            MtgUIDataInfo videoInfo = mListMtgUIDataInfo.get(i);
                            if (videoInfo.isEmptyItem) {
                                mListMtgUIDataInfo.remove(videoInfo);
                            }
                        }
                        if (mListMtgUIDataInfo.size() < mCurrentAllVideoItem) {
                            for (int needCreate = mCurrentAllVideoItem - mListMtgUIDataInfo.size(); needCreate > 0; needCreate--) {
                                mListMtgUIDataInfo.add(new MtgUIDataInfo());
                            }
                        }
                        mMtgDataContainer.refreshAllItems(_videoLayout);
                    } else {
                        mMtgDataContainer.updateItemData(iTempIndex, mListMtgUIDataInfo.get(iTempIndex));
                    }
                    if (mCurrentRealVideoItem == 0) {
                        MtgLocalLog.debug("removeDataItem,defaultLayout,videoLayout=" + _videoLayout + ",fixLayout=" + _bFixLayout);
                    }
                } else {
                    // The list is longer than the slot count, so dropping one entry still leaves
                    // every slot filled and no placeholder is needed.
                    dataInfo = mListMtgUIDataInfo.get(iTempIndex);
                    mListMtgUIDataInfo.remove(iTempIndex);
                    mMtgDataContainer.removeItem(iTempIndex, dataInfo);
                }
            } else {
                // Compares the layout for the current list size with the layout for the already
                // lowered real count to decide whether the layout must change.
                int cuerrentLayoutType = p_layoutTypeByItemCount(mListMtgUIDataInfo.size());
                int newLayoutType = p_layoutTypeByItemCount(mCurrentRealVideoItem);
                // For example, going from 5 real items to 4 gives layout 5 against 7. The removed
                // slot becomes a placeholder, one trailing placeholder is dropped so the list
                // length equals 4, and then layout 7 is applied.
                if (cuerrentLayoutType != newLayoutType) {
                    MtgUIDataInfo info = new MtgUIDataInfo();
                    mListMtgUIDataInfo.set(iTempIndex, info);
                    // The view is refreshed only when the replaced index lies inside the current
                    // slot count.
                    if (mCurrentAllVideoItem - 1 >= iTempIndex) {
                        info = mListMtgUIDataInfo.get(iTempIndex);
                        mMtgDataContainer.updateItemData(iTempIndex, info);
                    }

                    // Drop surplus empty slots, from the end, down to the real item count
                    int nTotalCount = mListMtgUIDataInfo.size();
                    int nToDelete = nTotalCount - mCurrentRealVideoItem;
                    for (int i = nTotalCount - 1; i >= 0; i--) {
                        MtgUIDataInfo di = mListMtgUIDataInfo.get(i);
                        if (di.isEmptyItem) {
                            mListMtgUIDataInfo.remove(di);
                            nToDelete--;
                        }
                        if (nToDelete == 0) {
                            break;
                        }
                    }
                    MtgLocalLog.debug("removeDataItem,layout=" + newLayoutType + ",videoLayout=" + _videoLayout + ",fixLayout=" + _bFixLayout);
                    _videoLayout = newLayoutType;
                    p_updateLayoutType(newLayoutType);
                } else {
                    MtgUIDataInfo info = new MtgUIDataInfo();
                    mListMtgUIDataInfo.add(info);
                    mMtgDataContainer.addItem(mCurrentAllVideoItem, mListMtgUIDataInfo.get(mCurrentAllVideoItem));
                    mListMtgUIDataInfo.remove(iTempIndex);

                    dataInfo = mListMtgUIDataInfo.get(iTempIndex);
                    mMtgDataContainer.removeItem(iTempIndex, dataInfo);
                }
            }
        }
    }

    /**
     * Every tile of the user is collected first, because the list cannot be edited while it is
     * being iterated. The real counter is lowered once by the number of tiles found, and not
     * through onRemoveVideoPermission.
     */
    public void removeItemByUid(int uid) {

        List<MtgUIDataInfo> removeArray = new ArrayList<>();

        for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
            if (dataInfo.userInfo.uid == uid) {
                removeArray.add(dataInfo);
            }
        }

        mCurrentRealVideoItem = mCurrentRealVideoItem - removeArray.size();

        for (MtgUIDataInfo item : removeArray) {
            if (mbMeetingReady) {
                removeDataItem(item);
            } else {
                mListMtgUIDataInfo.remove(item);
            }
        }
    }

    /**
     * Builds a tile view for dataInfo and links the two both ways, since later updates reach the
     * view through dataInfo.dataWindowView. Clicking the tile swaps it into the main slot.
     */
    public DataWindowView generateSmallWindowView(Context context, final MtgUIDataInfo dataInfo, final DataWindowView.IDataWindowViewZOrderChangeListener zOrderChangeListner) {
        DataWindowView dataWindowView = new DataWindowView(context);
        dataWindowView.setDataType(dataInfo.dataType);
        if (dataInfo.userInfo != null) {
            dataWindowView.setTVDisplayName(dataInfo.userInfo.displayName);
            dataWindowView.onAppEnterBackgroundStatus(dataInfo.userInfo.isAppEnterBackGround());
        }

        dataInfo.dataWindowView = dataWindowView;
        dataInfo.dataWindowView.zOrderChangeListner = zOrderChangeListner;
        dataWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated clicks, and clicks when layout changes are not allowed, are
                // ignored.
                if (MtgUIClickUtils.isFastClick()) {
                    return;
                }
                if (!MtgEngineMgr.getInstance().isCanChangeVideoLayout()) {
                    return;
                }
                MtgEngineMgr.getInstance().iWantToBecomeSyncer();
                MtgUIDataInfo maindataInfo = mListMtgUIDataInfo.get(0);
                MtgUIDataInfo currentMtgUIDataInfo = dataInfo;
                // The index is looked up at click time because sorting may have moved the item
                // since the view was made.
                int oldValueIndex = mListMtgUIDataInfo.indexOf(dataInfo);
                int newValueIndex = 0;
                p_swapView(oldValueIndex, newValueIndex);
                if (mOnChangeMainDataViewListener != null) {
                    // The listener receives the clicked item and the item that was at index 0
                    // before the swap.
                    mOnChangeMainDataViewListener.onMainDataViewChanged(currentMtgUIDataInfo, maindataInfo);
                }
            }
        });

        return dataWindowView;
    }

    /**
     * Moves the new presenter's camera tiles, skipping placeholders, screen share and whiteboard,
     * to the positions p_findInsertPos gives. Nothing happens if the main tile already belongs to
     * that user. Moves are swaps, so the displaced tile takes the old slot.
     */
    public void sortDataInfoWhenChangePresenter(int uid) {
        if (!mbMeetingReady) {
            return;
        }
        int iSize = mListMtgUIDataInfo.size();
        if (iSize == 0) {
            return;
        }
        List<MtgUIDataInfo> reAddList = new ArrayList<>();
        MtgUIDataInfo mainItem = mListMtgUIDataInfo.get(0);
        for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
            if (dataInfo.isEmptyItem) {
                continue;
            }
            if (dataInfo.isWhiteBoard() || dataInfo.isScreenShare()) {
                continue;
            }
            if (uid == dataInfo.userInfo.uid && mainItem.userInfo.uid != dataInfo.userInfo.uid) {
                reAddList.add(dataInfo);
            }
        }
        for (MtgUIDataInfo item : reAddList) {
            int indexOld = mListMtgUIDataInfo.indexOf(item);
            int indexNew = p_findInsertPos(item);
            if (indexNew == indexOld) {
                continue;
            }
            p_swapView(indexOld, indexNew);
        }
    }

    /**
     * Finds the list entry that matches a sync entry. Sync type 2 matches any whiteboard tile,
     * sync type 1 matches the screen share of the same uid, and any other entry needs the same
     * uid, data type and source ID. Returns -1 when nothing matches.
     */
    private int p_findItemIndex(MtgSyncSubItem p_item) {
        int pItemCount = mListMtgUIDataInfo.size();
        for (int index = 0; index < pItemCount; index++) {
            MtgUIDataInfo videoInfoItem = mListMtgUIDataInfo.get(index);

            if (videoInfoItem.isWhiteBoard() && p_item.dataType == 2) {
                return index;
            } else if (videoInfoItem.isScreenShare() && p_item.dataType == 1 && p_item.uid == videoInfoItem.userInfo.uid) {
                return index;
            } else if (p_item.uid == videoInfoItem.userInfo.uid && p_item.dataType == videoInfoItem.dataType && p_item.sourceID.equals(videoInfoItem.sourceId)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Uses the item's position in the syncer's layout, matched by uid, type and source ID. If the
     * item is not found, syncLayout is null, or the position is past the list end, the priority
     * rules are used instead, so that the caller's add(index) stays within range. For example,
     * sync position 5 with 3 local items falls back.
     */
    private int p_findInsertPosBySyncLayout(MtgUIDataInfo item, MtgSyncLayout syncLayout) {

        int pos = mListMtgUIDataInfo.size();
        boolean bFind = false;
        if (syncLayout != null) {
            for (int index = 0; index < syncLayout.vctSyncSubItem.size(); index++) {
                MtgSyncSubItem syncItem = syncLayout.vctSyncSubItem.get(index);
                if (syncItem.uid == item.userInfo.uid && syncItem.dataType == item.dataType && syncItem.sourceID.equals(item.sourceId)) {
                    pos = index;
                    bFind = true;
                    break;
                }
            }
        }
        if (!bFind || pos > mListMtgUIDataInfo.size()) {
            pos = p_findInsertPos(item);
        }
        return pos;
    }

    // Screen share goes first, whiteboard right after it; presenter and audio users are placed ahead of the rest
    private int p_findInsertPos(MtgUIDataInfo item) {
        // An empty list has only one valid insert index.
        if (mListMtgUIDataInfo.size() == 0)
            return 0;
        int pos = 0;
        if (item.isScreenShare()) {
            pos = 0;
        } else if (item.isWhiteBoard()) {
            // Whether the share exists is asked of the engine, not found in the list, so the
            // whiteboard goes to 1 even before the share tile is in the list.
            if (MtgEngineMgr.getInstance().screenShareInfo().isExist()) {
                pos = 1;
            } else {
                pos = 0;
            }
        } else {
            if (mIsAudioSortPriority) {
                if (MtgEngineMgr.getInstance().isPresenterUid(item.userInfo.uid)) {
                    MtgUIDataInfo mainItem = mListMtgUIDataInfo.get(0);
                    // pos counts this user's other camera tiles met before the item's own source.
                    // The result becomes 0 as soon as one of this user's tiles is met while the
                    // main tile's user is not a presenter. Other users' tiles do not move pos.
                    for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
                        if (dataInfo.isScreenShare()) {
                            continue;
                        } else if (dataInfo.isWhiteBoard()) {
                            continue;
                        } else if (item.userInfo.uid == dataInfo.userInfo.uid) {
                            if (!MtgEngineMgr.getInstance().isPresenterUid(mainItem.userInfo.uid)) {
                                pos = 0;
                                break;
                            }
                            if (item.userInfo.uid == dataInfo.userInfo.uid && item.sourceId.equals(dataInfo.sourceId)) {
                                break;
                            }

                            pos++;
                        }
                    }
                } else {
                    // Walks the leading run of screen share, whiteboard, presenter and
                    // audio-permitted tiles, counting each except this user's own, and stops at
                    // the first other user without either. For example, with [share, presenter,
                    // audio user, silent user], an audio user gets 3.
                    for (MtgUIDataInfo videoinfo : mListMtgUIDataInfo) {
                        if (videoinfo.isScreenShare() ||
                                videoinfo.isWhiteBoard()) {
                            pos++;
                            continue;
                        }
                        boolean isMainOrAudioSelf = false;
                        if (videoinfo.userInfo.uid == item.userInfo.uid) {
                            isMainOrAudioSelf = true;
                        }
                        if (MtgEngineMgr.getInstance().isPresenterUid(videoinfo.userInfo.uid)) {
                            if (!isMainOrAudioSelf) {
                                pos++;
                            }
                            continue;
                        }

                        if (videoinfo.userInfo.hasPermissionAudio()) {
                            if (!isMainOrAudioSelf) {
                                pos++;
                            }
                            continue;
                        }

                        if (!isMainOrAudioSelf) {
                            break;
                        }
                    }
                }
            } else {

                if (MtgEngineMgr.getInstance().isPresenterUid(item.userInfo.uid)) {
                    // Counts the leading whiteboard, screen share and this presenter's
                    // other-source tiles. For example, [share, whiteboard, P cam1, X] gives 3 for
                    // P's second camera.
                    for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
                        if (dataInfo.isWhiteBoard()) {
                        } else if (dataInfo.isScreenShare()) {
                        } else if (dataInfo.userInfo.uid == item.userInfo.uid && !dataInfo.sourceId.equals(item.sourceId)) {
                        } else {
                            break;
                        }
                        pos++;
                    }
                } else {
                    // Non-presenters take the first placeholder slot, or go at the end when there
                    // is none.
                    for (int index = 0; index < mListMtgUIDataInfo.size(); index++) {
                        MtgUIDataInfo emptyItem = mListMtgUIDataInfo.get(index);
                        if (emptyItem.isEmptyItem) {
                            pos = index;
                            break;
                        }
                        pos = mListMtgUIDataInfo.size();
                    }
                }
            }
            return pos;
        }
        return pos;
    }

    /**
     * Exchanges two entries instead of shifting the list, so every other index stays put. When
     * either index is 0, the item that sat at index 0 before the swap is passed to removeMainView
     * before both indices are updated.
     */
    private void p_swapView(int oldValue, int newValue) {
        MtgUIDataInfo dataInfoOld = mListMtgUIDataInfo.get(oldValue);
        MtgUIDataInfo dataInfoNew = mListMtgUIDataInfo.get(newValue);
        mListMtgUIDataInfo.set(oldValue, dataInfoNew);
        mListMtgUIDataInfo.set(newValue, dataInfoOld);
        if (oldValue == 0) {
            mMtgDataContainer.removeMainView(dataInfoOld);
        }

        if (newValue == 0) {
            mMtgDataContainer.removeMainView(dataInfoNew);
        }

        mMtgDataContainer.updateItemData(oldValue, dataInfoNew);
        mMtgDataContainer.updateItemData(newValue, dataInfoOld);
    }

    public void setOnChangeMainDataViewListener(OnChangeMainDataViewListener onChangeMainDataViewListener) {
        mOnChangeMainDataViewListener = onChangeMainDataViewListener;
    }

    public void showScreenShareGestureView(boolean show) {
        mMtgDataContainer.showScreenShareGestureView(show);
    }

    public void dismissPureAudioModeView() {
        mMtgDataContainer.dismissPureAudioModeView();
    }

    public void showPureAudioModeView(boolean isHandledByAuto) {
        mMtgDataContainer.showPureAudioModeView(isHandledByAuto);
    }

    public void dismissScreenShareModeView() {
        mMtgDataContainer.dismissScreenShareModeView();
    }

    public void showScreenShareModeView() {
        mMtgDataContainer.showScreenShareModeView();
    }

    public void setPureAudioCallBack(MtgDataContainer.PureAudioModeChangeCallBack pureAudioCallBack) {
        mMtgDataContainer.setPureAudioCallBack(pureAudioCallBack);
    }

    public void setScreenShareCallBack(MtgDataContainer.ScreenShareModeChangeCallBack screenShareCallBack) {
        mMtgDataContainer.setScreenShareCallBack(screenShareCallBack);
    }

    public void onScreenWidthOrHeightChanged(int newWidth, int newHeight) {
        mMtgDataContainer.onScreenWidthOrHeightChanged(newWidth, newHeight);
    }

    /**
     * The ready flag is set first because sortWhenReceiveSyncLayout returns early without it.
     * Followers with a layout adopt the syncer's order and then pull a missing share or whiteboard
     * to the front; everyone else gets the local priority order.
     */
    public void onMeetingReady(MtgSyncLayout syncLayout) {
        mbMeetingReady = true;
        boolean followPresenter = MtgEngineMgr.getInstance().isFollowSyncer();
 {

            if (followPresenter && syncLayout != null) {
                mMtgDataContainer.refreshAllItems(_videoLayout);
                sortWhenReceiveSyncLayout(syncLayout);
                sortScreenShareOrWhiteboardWhenfollowForMeetingReady(syncLayout);
            } else {
                sortWhenUnfollowPresenterForMeetingReady();
            }
        }
    }

    /**
     * Ensures that a screen share or whiteboard the engine reports, but which the syncer's layout
     * lacks, is moved to index 0. The whiteboard is moved first and the share after it, so when
     * both are moved the share ends at 0 ahead of the whiteboard.
     */
    public void sortScreenShareOrWhiteboardWhenfollowForMeetingReady(MtgSyncLayout syncLayout) {

        boolean isScreenShareExistInSyncLayout = false;
        boolean isWhiteboardExistInSyncLayout = false;

        if (MtgEngineMgr.getInstance().whiteBoardInfo().isExist() || MtgEngineMgr.getInstance().screenShareInfo().isExist()) {

            ArrayList<MtgSyncSubItem> array = syncLayout.vctSyncSubItem;
            // The share flag reflects only the last type-1 entry, which is true if its uid equals
            // the engine's share uid.
            for (MtgSyncSubItem item : array) {
                if (item.dataType == 1) {
                    if (item.uid == MtgEngineMgr.getInstance().screenShareInfo().getUid()) {
                        isScreenShareExistInSyncLayout = true;
                    } else {
                        isScreenShareExistInSyncLayout = false;
                    }
                } else if (item.dataType == 2) {
                    isWhiteboardExistInSyncLayout = true;
                }
            }

            if (!(isWhiteboardExistInSyncLayout && isScreenShareExistInSyncLayout)) {
                MtgUIDataInfo screenShare = null;
                MtgUIDataInfo whiteboard = null;

                // When several tiles share a type, the last one in the list is the one kept.
                for (MtgUIDataInfo item : mListMtgUIDataInfo) {
                    if (item.dataType == 1) {
                        screenShare = item;
                    } else if (item.dataType == 2) {
                        whiteboard = item;
                    }
                }

                if (MtgEngineMgr.getInstance().whiteBoardInfo().isExist() && !isWhiteboardExistInSyncLayout) {
                    int nRemoveIndex = 0;
                    if (whiteboard == null) {
                        nRemoveIndex = 0;
                    } else {
                        nRemoveIndex = mListMtgUIDataInfo.indexOf(whiteboard);
                    }
                    // A tile that is missing, or already at 0, is left where it is.
                    if (nRemoveIndex != 0) {
                        mListMtgUIDataInfo.remove(nRemoveIndex);
                        mMtgDataContainer.removeItem(nRemoveIndex, whiteboard);
                        mListMtgUIDataInfo.add(0, whiteboard);
                        mMtgDataContainer.addItem(0, whiteboard);
                    }
                }

                if (MtgEngineMgr.getInstance().screenShareInfo().isExist() && !isScreenShareExistInSyncLayout) {
                    int nRemoveIndex = 0;
                    if (screenShare == null) {
                        nRemoveIndex = 0;
                    } else {
                        nRemoveIndex = mListMtgUIDataInfo.indexOf(screenShare);
                    }
                    if (nRemoveIndex != 0) {
                        mListMtgUIDataInfo.remove(nRemoveIndex);
                        mMtgDataContainer.removeItem(nRemoveIndex, screenShare);

                        mListMtgUIDataInfo.add(0, screenShare);
                        mMtgDataContainer.addItem(0, screenShare);
                    }
                }
            }
        }
    }

    /**
     * Reorders the list to follow the syncer's layout; it acts only when the meeting is ready,
     * this user follows the syncer and the layout is non-empty. Sync entries with no local tile
     * are skipped, and later targets are pulled forward by the number skipped. For example, with
     * [X,Y,Z] and X absent, Y targets 0 and Z targets 1.
     */
    public void sortWhenReceiveSyncLayout(MtgSyncLayout syncLayout) {
        if (!mbMeetingReady) {
            return;
        }
        if (syncLayout == null) {
            return;
        }
        boolean isLayoutFollowHost = MtgEngineMgr.getInstance().isFollowSyncer();
        if (!isLayoutFollowHost) {
            return;
        }

        int syncLayoutSize = syncLayout.vctSyncSubItem.size();
        if (syncLayoutSize == 0) {
            return;
        }

        ArrayList<MtgSyncSubItem> array = syncLayout.vctSyncSubItem;
        int skipCount = 0;
        for (int index = 0; index < array.size(); index++) {
            MtgSyncSubItem item = array.get(index);

            int oldIndex = p_findItemIndex(item);
            int newIndex = index - skipCount;
            if (oldIndex == -1) {
                skipCount++;
                continue;
            }
            if (newIndex != oldIndex) {
                // A target past the list end ends the whole pass, leaving the remaining entries
                // unsorted.
                if (newIndex >= mListMtgUIDataInfo.size()) {
                    TRCLOG.info("sortWhenReceiveSyncLayout,index out of bounds; newIndex= " + newIndex
                            + ",DataInfoSize = " + mListMtgUIDataInfo.size() + ",syncLayoutSize = " + array.size());
                    return;
                }
                MtgUIDataInfo dataInfoOld = mListMtgUIDataInfo.get(oldIndex);
                MtgUIDataInfo dataInfoNew = mListMtgUIDataInfo.get(newIndex);

                mListMtgUIDataInfo.set(oldIndex, dataInfoNew);
                mListMtgUIDataInfo.set(newIndex, dataInfoOld);
                mMtgDataContainer.updateItemData(oldIndex, dataInfoNew);
                mMtgDataContainer.updateItemData(newIndex, dataInfoOld);
            }
        }

    }

    /**
     * The remaining tiles keep their relative order. Re-insertion follows the original order, and
     * each position is computed against the partly rebuilt list, so earlier re-added tiles affect
     * later ones. The container gets one full refresh instead of per-index calls.
     */
    public void sortWhenUnfollowPresenterForMeetingReady() {
        // Screen share, whiteboard, presenter and audio items are taken out and re-inserted at their sorted positions
        List<MtgUIDataInfo> reAddList = new ArrayList<>();
        for (MtgUIDataInfo videoItem : mListMtgUIDataInfo) {
            if (videoItem.isScreenShare() || videoItem.isWhiteBoard()
                    || MtgEngineMgr.getInstance().isPresenterUid(videoItem.userInfo.uid)
                    || videoItem.userInfo.hasPermissionAudio()) {
                reAddList.add(videoItem);
            }
        }
        mListMtgUIDataInfo.removeAll(reAddList);
        for (MtgUIDataInfo item : reAddList) {
            int insertPos = p_findInsertPos(item);
            mListMtgUIDataInfo.add(insertPos, item);
        }
        mMtgDataContainer.refreshAllItems(_videoLayout);
    }

    public void scrollToCustomPosition(int position) {
        mMtgDataContainer.scrollToPosition(position);
    }

    /**
     * Re-sorts a user's tiles after an audio permission change, but only when the meeting is
     * ready, this user is not following the syncer and audio priority is on.
     */
    public void sortWhenAudioPermissionChanged(int uid) {
        if (!mbMeetingReady) {
            return;
        }

        if (MtgEngineMgr.getInstance().isFollowSyncer()) {
            return;
        }

        if (!mIsAudioSortPriority) {
            return;
        }
        List<MtgUIDataInfo> arr = new ArrayList<>();
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.userInfo.uid == uid) {
                arr.add(item);
            }
        }
        if (arr.size() == 0) {
            return;
        }

        for (MtgUIDataInfo item : arr) {
            int indexOld = mListMtgUIDataInfo.indexOf(item);
            int indexNew = p_findInsertPos(item);
            if (indexNew == indexOld) {
                continue;
            }
            p_swapView(indexOld, indexNew);
        }
    }

    public void onEventBusTypeOnScreenShareMute(int uid, boolean mute) {
        // Only the first matching screen share tile that has a view is updated.
        for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
            if (uid == dataInfo.userInfo.uid && dataInfo.isScreenShare() && dataInfo.dataWindowView != null) {
                dataInfo.dataWindowView.updateScreenShareMute(mute);
                return;
            }
        }
    }

    /**
     * Swaps each whiteboard tile to the position the priority rules give; this is skipped before
     * the meeting is ready and while following the syncer.
     */
    public void sortDataInfoWhenAddWhiteBoard() {
        if (!mbMeetingReady) {
            return;
        }
        if (MtgEngineMgr.getInstance().isFollowSyncer()) {
            return;
        }
        List<MtgUIDataInfo> list = new ArrayList<>();
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.isWhiteBoard()) {
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return;
        }
        for (MtgUIDataInfo item : list) {
            int indexOld = mListMtgUIDataInfo.indexOf(item);
            int indexNew = p_findInsertPos(item);
            if (indexNew == indexOld) {
                continue;
            }
            p_swapView(indexOld, indexNew);
        }
    }

    /**
     * Returns the tile with the given uid, data type and source ID, or null. sourceId must not be
     * null, because equals is called on it.
     */
    public MtgUIDataInfo getDataInfoByUid(int uid, String sourceId, int dataType) {

        for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
            if (uid == dataInfo.userInfo.getUid()&&dataType == dataInfo.dataType&& sourceId.equals(dataInfo.sourceId)) {
                return dataInfo;
            }
        }
        return null;
    }

    public void removeContainerView() {
        // Detaches the container only if it is currently attached to a parent.
        ViewGroup viewGroup = (ViewGroup) mMtgDataContainer.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mMtgDataContainer);
        }
    }

    public void switchContainerListPosition(int listShowMode) {
        mMtgDataContainer.switchListLayoutPosition(listShowMode);
    }

    public int getDataWindowWidthCountMax() {
        return mMtgDataContainer.getDataWindowWidthCountMax();
    }

    public int getFirstVisible() {
        return mMtgDataContainer.getFirstVisible();
    }

    public boolean isDataListScrolling() {
        return mMtgDataContainer.isDataListScrolling();
    }

    public void setOrientation(int orientation) {
        mMtgDataContainer.setOrientation(orientation);
    }

    public void collapseDataListView() {
        mMtgDataContainer.collapseDataListView();
    }

    public void setDataListViewForceCollapse(boolean collapse) {
        mMtgDataContainer.setDataListViewForceCollapse(collapse);
    }

    public boolean getDataListViewExpand() {
        return mMtgDataContainer.getDataListViewExpand();
    }

    public int getItemCount() {
        return mListMtgUIDataInfo.size();
    }

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public MtgUIDataInfo getItemByIndex(int index) {
        if (index < 0 || index >= mListMtgUIDataInfo.size()) {
            return null;
        }
        return mListMtgUIDataInfo.get(index);
    }

    public int indexOfDataInfo(MtgUIDataInfo dataInfo) {
        return mListMtgUIDataInfo.indexOf(dataInfo);
    }

    /**
     * Every tile of the user is refreshed, so each must already have a view from
     * generateSmallWindowView.
     */
    public void updateRemoteAudioState(int uid) {
        for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
            if(dataInfo.userInfo.getUid() == uid) {
                dataInfo.dataWindowView.refreshAvStats(dataInfo);
            }
        }
    }

    public void updateRemoteAudioVolume(int uid,int volume){
        for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
            if(dataInfo.userInfo.getUid() == uid) {
                dataInfo.dataWindowView.setAudioPower(volume);
            }
        }

    }

    /**
     * The name gets a suffix only for multi-route sources. For example, display name X with source
     * cam2 becomes X_cam2, and without multi-route it stays X.
     */
    public void updateSourceName(int uid, String sourceId, String sourceName, boolean bMultiVideoRoute){
        for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
            if (uid == dataInfo.userInfo.getUid() && sourceId.equals(dataInfo.sourceId)) {
                dataInfo.mIsMultiVideoRoute = bMultiVideoRoute;
                String videoName = "";
                if (dataInfo.mIsMultiVideoRoute) {
                    videoName += "_" + sourceName;
                }
                dataInfo.dataWindowView.setTVDisplayName(dataInfo.userInfo.displayName + videoName);
            }
        }
    }

    public void setRecycleVideoResListener(RecycleVideoResListener lisenter) {
        this.mRecycleVideoResListener = lisenter;
    }

    public void setDataListCollapsedListener(final MtgDataContainer.onDataListCollapsedListener listener) {
        mMtgDataContainer.setDataListCollapsedListener(listener);
    }

    public void setLayoutChangeListener(final IMtgVideoModuleKit.IMtgUILayoutChangeListener listener) {
        mMtgDataContainer.setLayoutChangeListener(listener);
    }

    /**
     * Like the audio updates, this expects each of the user's tiles to have a view.
     */
    public void onAppEnterBackgroundStatus(int uid, boolean isBackground) {
        for (MtgUIDataInfo dataInfo : mListMtgUIDataInfo) {
            if (uid == dataInfo.userInfo.getUid()) {
                dataInfo.dataWindowView.onAppEnterBackgroundStatus(isBackground);
            }
        }
    }

    public void setAudioSortPriority(boolean bEnable) {
        mIsAudioSortPriority = bEnable;
    }

    /**
     * Value 16 derives the layout from the real count and clears the fixed flag; 0 clears it; any
     * other value is fixed. Padding is redone only when the resulting layout differs. For example,
     * 16 with 3 real items gives layout 4, which pads to 3 slots.
     */
    public void setVideoLayoutType(int layout) {
        int videoLayout = layout;
        if (videoLayout == 16) {
            videoLayout = p_layoutTypeByItemCount(mCurrentRealVideoItem);
            _bFixLayout = false;
        } else {
            _bFixLayout = 0 != layout;
            videoLayout = layout;
        }

        MtgLocalLog.debug("setVideoLayoutType,layout=" + layout + ",videoLayout=" + _videoLayout + ",realVideoLayout=" + videoLayout + ",fixLayout=" + _bFixLayout);
        if (_videoLayout != videoLayout) {
            _videoLayout = videoLayout;
            p_updateLayoutType(_videoLayout);
        }
    }

    /**
     * Maps a real item count to a layout type. Counts of 7 or more, and anything not matched
     * (negative counts included), give 18.
     */
    private int p_layoutTypeByItemCount(int nCount) {
        if (nCount == 0) {
            return 17;
        } else if (nCount == 1) {
            return 1;
        } else if (nCount == 2) {
            return 3;
        } else if (nCount == 3) {
            return 4;
        } else if (nCount == 4) {
            return 7;
        } else if (nCount == 5) {
            return 5;
        } else if (nCount == 6) {
            return 8;
        } else {
            return 18;
        }
    }

    /**
     * Maps a layout type to its slot count and stores it in mCurrentAllVideoItem as a side effect.
     * Type 0 uses the current list size, types 2 and 3 both give 2, and unlisted types, 16
     * included, give 16.
     */
    public int p_itemCountByLayouType(int layouType) {
        int itemCount = 16;
        switch (layouType) {
            case 0:
                itemCount = mListMtgUIDataInfo.size();
                break;
            case 1:
                itemCount = 1;
                break;
            case 2:
                itemCount = 2;
                break;
            case 3:
                itemCount = 2;
                break;
            case 4:
                itemCount = 3;
                break;
            case 5:
                itemCount = 5;
                break;
            case 7:
                itemCount = 4;
                break;
            case 8:
                itemCount = 6;
                break;
            case 17:
                itemCount = 0;
                break;
            case 18:
                itemCount = 7;
                break;
            default:
                break;
        }
        mCurrentAllVideoItem = itemCount;
        return itemCount;
    }

    /**
     * Removes every placeholder from index 1 upward, then, for a nonzero layout, appends
     * placeholders until the list reaches that layout's slot count, and finally passes the type to
     * the container. A list longer than the slot count is kept as it is, and layout 0 leaves
     * mCurrentAllVideoItem unchanged.
     */
    private void p_updateLayoutType(int layout) {
        int itemCount = 0;
        int totalCount = mListMtgUIDataInfo.size();
        if(totalCount < 0)
        {
            return ;
        }

        for(int index = totalCount - 1 ;index>0;index--)
        {

            MtgUIDataInfo item = mListMtgUIDataInfo.get(index);
            if(item.isEmptyItem)
            {
                mListMtgUIDataInfo.remove(item);
            }
        }

        if (layout == 0) {
            mMtgDataContainer.setVideoListLayoutType(layout);
        } else {
            itemCount = p_itemCountByLayouType(layout);
            if (mListMtgUIDataInfo.size() < itemCount) {
                for (int needCreate = itemCount - mListMtgUIDataInfo.size(); needCreate > 0; needCreate--) {
                    mListMtgUIDataInfo.add(new MtgUIDataInfo());
                }
            }
            mMtgDataContainer.setVideoListLayoutType(layout);
        }
    }

    public int videoLayoutType() {
        return _videoLayout;
    }

    public boolean isFixLayout() {
        return _bFixLayout;
    }

    public void setVideoLayoutRecover(int defaultLayoutRecover) {
        mVideoLayoutRecover = defaultLayoutRecover;
    }

    public void recoverVideoLayout()
    {
        // Goes through setVideoLayoutType, so a stored value of 16 restores automatic sizing
        // instead of a fixed layout.
        setVideoLayoutType(mVideoLayoutRecover);
    }

    public interface OnChangeMainDataViewListener {
        /**
         * Called from a tile click with the clicked item and the item that was at index 0 before
         * the swap.
         */
        void onMainDataViewChanged(MtgUIDataInfo currentDataInfo, MtgUIDataInfo originDataInfo);
    }

    public interface RecycleVideoResListener {
        /**
         * Called by clear once for each list entry, placeholders included, before the list is
         * emptied.
         */
        void onRecycleVideoRes(MtgUIDataInfo dataInfo);
    }


}
