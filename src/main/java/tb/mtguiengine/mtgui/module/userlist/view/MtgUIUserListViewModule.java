/*
 * Provides the popup content that lists meeting users in a RecyclerView, with a collapsible search
 * bar, a request-host-permission button and live volume updates. The adapter owns both the full
 * user list and the filtered search list; this module drives it through notify calls when the list
 * is in full mode, and reruns the search when it is in search mode. Text edits and list changes
 * made while searching are debounced through a Handler that runs searchUserList once input
 * settles. A scroll listener records the visible position range and a scrolling flag, which
 * together decide whether a volume update reaches the adapter.
 */
package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIPopupViewListener;
import tb.mtguiengine.mtgui.module.userlist.adapter.MtgUIUserListAdapter;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public class MtgUIUserListViewModule extends MtgUIBasePopupContent implements MtgUIUserListAdapter.IMtgUIUserListItemListener {

    public interface IMtgUIUserListViewListener extends IMtgUIPopupViewListener {
    }

    private IMtgUIUserListViewListener mUserListViewListener;

    /**
     * UI
     */
    private RecyclerView mRlvUserList;
    private EditText mSearchUserEt;
    private View mTopSearch;
    private View mSearchButrton;
    private View mSearchButrtonCancel;
    private View mSearchResultNullTips;
    private View mViewNullResult;
    private View mTvRequestPermisson;
    private MtgUIRequestPermissionView mRequestPermissionView;
    private View mTvInvitation;
    private MtgUIUserListAdapter mUserListAdapter;
    private MtgKeyboardManager.OnSoftKeyBoardChangeListener mKeyBoardListener;

    public MtgUIUserListViewModule() {
        mUserListAdapter = new MtgUIUserListAdapter();
    }

    /**
     * Debounce delay: each text change, and each add or update while searching, cancels any
     * pending search and schedules a new one this far ahead.
     */
    private static final long SEARCH_DELAY = 500;
    private static final int SEARCH_MSG = 0x11;

    /**
     * True while the list is being dragged or settling; updateVisibleItemVolume does nothing then.
     */
    private boolean mIsScrolling = false;

    @Override
    public void onShowWithAnimationEnd() {
        super.onShowWithAnimationEnd();
        if (mSearchUserEt.getVisibility() == View.VISIBLE) {
            mTopSearch.setVisibility(View.GONE);
            mViewNullResult.setVisibility(View.GONE);
            mSearchResultNullTips.setVisibility(View.GONE);
            mSearchUserEt.setVisibility(View.GONE);
            mSearchButrtonCancel.setVisibility(View.GONE);
            mSearchButrton.setVisibility(View.VISIBLE);
            mSearchUserEt.setText("");
            mUserListAdapter.resetSearchMode();
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this module, so construction
     * has to happen on a Looper thread, and searches run on that same thread.
     */
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == SEARCH_MSG) {
                // Blank or whitespace-only text becomes an empty query, which leaves search mode;
                // otherwise the untrimmed text is passed on, and matching itself reads the field's
                // text directly.
                searchUserList(mSearchUserEt.getText() != null && !TextUtils.isEmpty(mSearchUserEt.getText().toString().trim())
                        ? mSearchUserEt.getText().toString() : "");
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected View createView(final Context context, ViewGroup container) {
        View userListView = LayoutInflater.from(context).inflate(R.layout.view_meeting_userlist, container, false);
        mRlvUserList = userListView.findViewById(R.id.rlv_userlist);
        mSearchButrton = userListView.findViewById(R.id.rl_search_button);
        mSearchButrtonCancel = userListView.findViewById(R.id.rl_search_button_cancel);
        mSearchResultNullTips = userListView.findViewById(R.id.tv_search_result_null);
        mViewNullResult = userListView.findViewById(R.id.view_null_result);
        mSearchUserEt = userListView.findViewById(R.id.userlist_search_et);
        mTopSearch = userListView.findViewById(R.id.ll_top_search);
        mSearchUserEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MtgKeyboardManager.getInstance().hideKeyBoard(mContext,  mSearchUserEt);
                }
                return false;
            }
        });
        mSearchUserEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus drives the keyboard: gaining focus shows it with a visible cursor, and
                // losing focus hides both.
                if (hasFocus) {
                    mSearchUserEt.setCursorVisible(true);
                    MtgKeyboardManager.getInstance().showKeyBoard(context, mSearchUserEt);
                } else {
                    mSearchUserEt.setCursorVisible(false);
                    MtgKeyboardManager.getInstance().hideKeyBoard(context, mSearchUserEt);
                }
            }
        });

        // Keeps the cursor in step with keyboard changes reported by the shared
        // MtgKeyboardManager; because that manager is a singleton, destroyView must unregister
        // this listener.
        mKeyBoardListener = new MtgKeyboardManager.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow() {
                mSearchUserEt.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide() {
                mSearchUserEt.setCursorVisible(false);
            }
        };
        MtgKeyboardManager.getInstance().registerKeyBoardListener(mKeyBoardListener);
        mSearchButrtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text below also fires the TextWatcher; the resulting empty search
                // sets the null-result view to the cancel button's visibility, which is GONE by
                // then, so the collapsed state holds.
                mTopSearch.setVisibility(View.GONE);
                mViewNullResult.setVisibility(View.GONE);
                mSearchResultNullTips.setVisibility(View.GONE);
                mSearchUserEt.setVisibility(View.GONE);
                mSearchButrtonCancel.setVisibility(View.GONE);
                mSearchButrton.setVisibility(View.VISIBLE);
                mSearchUserEt.setText("");
                mUserListAdapter.resetSearchMode();
                mRlvUserList.scrollToPosition(0);
                MtgKeyboardManager.getInstance().hideKeyBoard(context, mSearchUserEt);
            }
        });

        mSearchButrton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopSearch.setVisibility(View.VISIBLE);
                mViewNullResult.setVisibility(View.VISIBLE);
                mSearchButrtonCancel.setVisibility(View.VISIBLE);
                mSearchButrton.setVisibility(View.GONE);
                mSearchUserEt.setVisibility(View.VISIBLE);

                // The field is made focusable before requestFocus, because requestFocus has no
                // effect on a view that cannot take focus.
                mSearchUserEt.setFocusable(true);
                mSearchUserEt.setFocusableInTouchMode(true);
                mSearchUserEt.requestFocus();
                MtgKeyboardManager.getInstance().showKeyBoard(context, mSearchUserEt);
            }
        });

        mSearchUserEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MtgKeyboardManager.getInstance().hideKeyBoard(context, mSearchUserEt);
                }
                return false;
            }
        });

        mSearchUserEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editContent) {
                // For example, typing "a", "ab" and "abc" within 500 ms leaves only the last
                // message pending, so a single search runs, for "abc".
                if (searchHandler.hasMessages(SEARCH_MSG)) {
                    searchHandler.removeMessages(SEARCH_MSG);
                }
                searchHandler.sendEmptyMessageDelayed(SEARCH_MSG, SEARCH_DELAY);
            }
        });

        /* RecycleView 设置 */
        SimpleItemAnimator animator = (SimpleItemAnimator) mRlvUserList.getItemAnimator();
        // Change animations are turned off so that notifyItemChanged, such as for volume updates,
        // redraws a row in place without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        mUserListAdapter.create(context);
        mUserListAdapter.setUserListItemListener(this);
        // IndexOutOfBoundsException during layout is caught and logged instead of propagating, so
        // the rows of that pass may be left as they were.
        mRlvUserList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    LocalTRCLOG.error("an RecyclerView inner exception bug occurred when onLayoutChildren ( layout: LinearLayoutManager )!");
                }
            }
        });
        mRlvUserList.setAdapter(mUserListAdapter);

        mRlvUserList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visible range is recomputed on every scroll step, so volume filtering
                // follows the list as it moves.
                getVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mIsScrolling = false;
                        getVisibleItemPosition();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mIsScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mIsScrolling = true;
                        break;
                    default:
                        break;
                }
            }
        });

        /* 申请主持人权限界面设置 */
        mTvRequestPermisson = userListView.findViewById(R.id.tv_userlist_request_permission);
        mTvRequestPermisson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission view is built on first click and reused afterwards; user info is
                // bound only when it is built.
                if (mRequestPermissionView == null) {
                    mRequestPermissionView = new MtgUIRequestPermissionView();
                    mRequestPermissionView.setUserInfo(mUserInfo);
                }
                if (mUserListViewListener != null) {
                    mUserListViewListener.onPopupViewShow(mRequestPermissionView);
                }
            }
        });

        /* 邀请卡片界面设置 */
        mTvInvitation = userListView.findViewById(R.id.tv_userlist_invitation);
        mTvInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return userListView;
    }

    private void searchUserList(String searchContent) {
        // Does nothing while the adapter has no users, so the search UI keeps its current state.
        if (mUserListAdapter.getAllUserList() != null && mUserListAdapter.getAllUserList().size() > 0) {
            if (TextUtils.isEmpty(searchContent)) {
                // With an empty query the null-result view follows the cancel button: it is
                // visible while the search bar is open and hidden once it is collapsed.
                mViewNullResult.setVisibility(mSearchButrtonCancel.getVisibility());
                mSearchResultNullTips.setVisibility(View.GONE);
                mUserListAdapter.resetSearchMode();
            } else {
                mViewNullResult.setVisibility(View.GONE);
                List<MtgUIUser> vctSearchUserList = new ArrayList<>();
                vctSearchUserList.clear();
                for (MtgUIUser userItem : mUserListAdapter.getAllUserList()) {
                    // Entries flagged as toolbar rows are never part of search results, whatever
                    // their name.
                    if (!userItem.isAssistToolbar && !userItem.isParticipantToolbar && isNameContainsSearchKey(userItem.getDisplayName())) {
                        vctSearchUserList.add(userItem);
                    }
                }
                mUserListAdapter.setSearchUserList(vctSearchUserList);
                // The "no result" tip appears only when a non-empty query matches nobody.
                mSearchResultNullTips.setVisibility(vctSearchUserList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onShow() {
        // Add, delete, update and move notifications are skipped while the view is hidden, so the
        // whole list and the permission button are refreshed on each show.
        mUserListAdapter.notifyDataSetChanged();
        _requestPermissionViewShow();
    }

    @Override
    public void setOrientation(int orientation) {
        /* 竖屏时父布局高度铺满 */
        if (orientation == Configuration.ORIENTATION_PORTRAIT && mRootView != null && mRootView.getParent() != null) {
            // Changes the parent's existing LayoutParams object in place, so the new height
            // applies at its next layout.
            ViewGroup.LayoutParams params = ((View) mRootView.getParent()).getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    @Override
    public void destroyView() {
        super.destroyView();
        // Runs after the base teardown; the listener is detached before the adapter is destroyed
        // so that no item callback reaches this module during teardown.
        mContext = null;
        mUserListAdapter.setUserListItemListener(null);
        mUserListAdapter.destroy();
        MtgKeyboardManager.getInstance().unRegisterKeyBoardListener(mKeyBoardListener);
    }

    /**
     * 刷新会议用户列表
     */
    public void refreshListMeetingUsers() {
        mUserListAdapter.notifyDataSetChanged();
    }

    public void setUserListViewListener(IMtgUIUserListViewListener userListViewListener) {
        mUserListViewListener = userListViewListener;
    }

    public void setListMeetingUsers(List<MtgUIUser> listMeetingUser) {
        mUserListAdapter.setListMeetingUsers(listMeetingUser);
    }

    public void checkUnOpenedAudioUser() {
        mUserListAdapter.checkUnOpenedAudioUser();
    }

    public void setAudioNumber(int audioNum) {
        mUserListAdapter.setAudioNumber(audioNum);
    }

    public void setAudioUsers(List<Integer> audioUserList) {
        mUserListAdapter.setAudioUsers(audioUserList);
    }

    /**
     * 当前自己主持人发生改变
     */
    public void onSelfHostChange() {
        mUserListAdapter.onSelfHostChange();
        // The button is refreshed right away only while the view is shown; otherwise onShow
        // refreshes it.
        if (!isHidden()) {
            _requestPermissionViewShow();
        }
        if (mRequestPermissionView != null) {
            mRequestPermissionView.onSelfHostChange();
        }
    }


    /**
     * 当前自己展台发生改变
     */
    public void onSelfPresenterChange() {
        mUserListAdapter.onSelfPresenterChange();
    }


    /**
     * 当前会议全局权限发生改变
     */
    public void onGlobalPermissionChange(int gPermission) {
        mUserListAdapter.onGlobalPermissionChange(gPermission);
    }

    public void refreshItemmoreViewStatus() {
        mUserListAdapter.refreshItemmoreViewStatus();
    }

    public void updateAssistCount(int newAssistCount) {
        mUserListAdapter.updateAssistCount(newAssistCount);
    }

    public void addItem(int pos, MtgUIUser user) {
        if (!isHidden()) {
            // pos indexes the full list and only holds outside search mode; while searching, the
            // filter is rerun after the debounce delay.
            if (!mUserListAdapter.isSearchMode()) {
                mUserListAdapter.notifyItemInserted(pos);
            } else {
                if (searchHandler.hasMessages(SEARCH_MSG)) {
                    searchHandler.removeMessages(SEARCH_MSG);
                }
                searchHandler.sendEmptyMessageDelayed(SEARCH_MSG, SEARCH_DELAY);
            }
        }
    }

    public void deleteItem(int pos, int uid) {
        if (!isHidden()) {
            if (!mUserListAdapter.isSearchMode()) {
                mUserListAdapter.notifyItemRemoved(pos);
            } else {
                // In search mode pos does not match the filtered rows, so the user is found by uid
                // in the search list, removed there and notified at that index; a uid absent from
                // the results changes nothing.
                int searchIndex = indexOfInSearch(uid);
                if (searchIndex >= 0) {
                    mUserListAdapter.getSearchUserList().remove(searchIndex);
                    mUserListAdapter.notifyItemRemoved(searchIndex);
                }
            }
        }
    }

    public void updateItem(int pos) {
        if (!isHidden()) {
            if (!mUserListAdapter.isSearchMode()) {
                mUserListAdapter.notifyItemChanged(pos);
            } else {
                if (searchHandler.hasMessages(SEARCH_MSG)) {
                    searchHandler.removeMessages(SEARCH_MSG);
                }
                searchHandler.sendEmptyMessageDelayed(SEARCH_MSG, SEARCH_DELAY);
            }
        }
    }

    /**
     * Returns -1 when the search list is null or empty or no entry has the uid; null entries are
     * skipped.
     */
    private int indexOfInSearch(int uid) {
        List<MtgUIUser> vctSearchUser = mUserListAdapter.getSearchUserList();
        if (vctSearchUser == null || vctSearchUser.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < vctSearchUser.size(); i++) {
            MtgUIUser user = vctSearchUser.get(i);
            if (user != null && uid == user.getUid()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Last recorded visible range; both are 0 until the first scroll callback, so before any
     * scroll only position 0 counts as visible.
     */
    private int mFirstVisiblePosition;
    private int mLastVisiblePosition;

    private boolean isNameContainsSearchKey(String userDisplayName) {
        // An empty name or an empty field never matches, so unnamed users never appear in results.
        if (TextUtils.isEmpty(userDisplayName) || TextUtils.isEmpty(mSearchUserEt.getText())) {
            return false;
        }
        // Matching is a case-insensitive substring test using the default locale, so "Alice"
        // matches the query "LI".
        return userDisplayName.toLowerCase().contains(mSearchUserEt.getText().toString().toLowerCase());
    }

    public void updateVisibleItemVolume(MtgUIUser user, int volume) {
        // Volume changes while the list is hidden or moving are dropped, not queued.
        if (isHidden() || mIsScrolling) {
            return;
        }
        int userIdx = mUserListAdapter.getUserPosition(user);
        // For example, with 3 and 10 as the bounds, a user at position 12 gets no update, while
        // one at position 5 does.
        if (userIdx >= mFirstVisiblePosition && userIdx <= mLastVisiblePosition) {
            mUserListAdapter.setUserVolume(user.getUid(), volume);
        }
    }

    public void moveItem(int fromPos, int toPos) {
        if (!isHidden()) {
            mUserListAdapter.notifyItemMoved(fromPos, toPos);
        }
    }

    public void updateAllItem(){
        mUserListAdapter.notifyDataSetChanged();
    }

    private void _requestPermissionViewShow() {
        // mMtgControlKit comes from the base class; a host has no use for the request button, so
        // it is hidden for them.
        if (mMtgControlKit.isSelfHost()) {
            mTvRequestPermisson.setVisibility(View.GONE);
        } else {
            mTvRequestPermisson.setVisibility(View.VISIBLE);
        }
    }

    public void onAudioOpenFailedByAudioMax(int uid) {
        mUserListAdapter.onAudioOpenFailedByAudioMax(uid);
    }

    public void onVideoOpenFailedByVideoMax(int uid) {
        mUserListAdapter.onVideoOpenFailedByVideoMax(uid);
    }

    @Override
    public void onPopupViewShow(MtgUIBasePopupContent popupViewContent) {
        // Forwards popups opened from list items to the outer listener; with no listener set, the
        // request is dropped.
        if (mUserListViewListener != null) {
            mUserListViewListener.onPopupViewShow(popupViewContent);
        }
    }

    /**
     * 获取列表可视范围
     */
    private void getVisibleItemPosition() {
        // When the list has no items, LinearLayoutManager reports RecyclerView.NO_POSITION (-1)
        // for both ends.
        if (mRlvUserList.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRlvUserList.getLayoutManager();
            mFirstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            mLastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        }
    }
}
