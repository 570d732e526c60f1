/*
 * Keeps a scrolling list of meeting notices for users who join, leave normally, leave abnormally
 * or leave after a call interruption. createView must run first: it inflates the layout, binds a
 * NoticeContentAdapter to the shared mlistRecvChatData list and makes the event methods stop
 * returning early. Each event builds a ReceiveChatData tagged with the user's uid, appends it to
 * that list, notifies the adapter and scrolls to the newest entry. Names for leave notices come
 * from mlistPartners, which initPartnerData rebuilds from the roster given through setUsersList
 * and setSelfUserInfo. A rename updates that cache and then rewrites the stored notice texts from
 * it.
 */
package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.view.chat.Partner;
import tb.mtguiengine.mtgui.view.chat.ReceiveChatData;
import tb.mtguiengine.mtgui.view.chat.adapter.NoticeContentAdapter;
import tb.mtguiengine.mtgui.view.chat.utils.ChatTimeUtils;

public class MtgUIMeetingNoticeView {
    private Context mContext;
    private View mNoticeTabView;
    private RecyclerView mrvNoticeContent;
    private NoticeContentAdapter mNoticeContentAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The adapter is built on this same list instance, so entries appended here show up after
     * notifyDataSetChanged; nothing in this class removes entries.
     */
    private List<ReceiveChatData> mlistRecvChatData = new ArrayList<>();
    /**
     * Snapshot of the roster without the local user and without uid 0, rebuilt by initPartnerData;
     * every name lookup by uid reads from here.
     */
    private List<Partner> mlistPartners = new ArrayList<>();

    private TextView mtvRefresh;
    private MtgUIUser mSelfUserInfo;
    private List<MtgUIUser> mlistConfUsers;

    //标记滚动状态
    private boolean mbRefreshScrollState;
    /**
     * Raised by one for each notice, then set back to 0 by scrollToBottom when the list has items.
     */
    private int newsCount = 0;
    /**
     * Set to -1 and 0 again after every notice by _updateNewMessageNotice.
     */
    private int preUnreadFirstPosition = -1;
    private int preUnreadCount = 0;
    /**
     * Starts true and only becomes false through setViewHidden, including the call from onShow.
     */
    private boolean isNoticeViewHidden = true;


    /**
     * Only stores the context; no notice is produced until createView has set mNoticeTabView.
     */
    public MtgUIMeetingNoticeView(Context context) {
        mContext = context;
    }

    /**
     * The context passed here replaces the one from the constructor. With a null parent, the
     * root's layout params are not applied until the caller attaches the view.
     */
    public View createView(Context context) {
        mContext = context;
        mNoticeTabView = LayoutInflater.from(context).inflate(R.layout.view_meeting_notice, null);
        mrvNoticeContent = mNoticeTabView.findViewById(R.id.chat_rv_notice_content);
        mtvRefresh = mNoticeTabView.findViewById(R.id.chat_tv_msg_new);

        initChatContentList();

        return mNoticeTabView;
    }

    /**
     * The layout manager is the default vertical one, so the newest notice sits at the last
     * position.
     */
    private void initChatContentList() {
        mNoticeContentAdapter = new NoticeContentAdapter(mContext, mlistRecvChatData);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mrvNoticeContent.setLayoutManager(mLinearLayoutManager);
        mrvNoticeContent.setAdapter(mNoticeContentAdapter);

    }

    public void setSelfUserInfo(MtgUIUser user) {
        mSelfUserInfo = user;
    }

    public void setUsersList(List<MtgUIUser> user) {
        mlistConfUsers = user;
    }

    public void onChatUserJoin(int uid, String userDisplayName, boolean isHidden, boolean mMeetingReady) {
        // Runs before the early returns, so the partner cache is refreshed even when the view is
        // missing or the meeting is not ready.
        initPartnerData();

        if (mNoticeTabView == null) {
            return;
        }

        // Joins before the meeting is ready add no notice and leave newsCount unchanged.
        if (!mMeetingReady)
            return;

        // The join text uses the display name passed in, not the partner cache, followed by the
        // meeting name string.
        String userJoinStr = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_enter), userDisplayName,
                mContext.getResources().getString(R.string.mtgui_public_meeting_name));
        ReceiveChatData chatData = new ReceiveChatData();
        // Marks the entry as a join or leave notice owned by uid; the leave check and rename
        // rewrite both match on this uid.
        chatData.setIsUserJoinLeft(true, uid);
        chatData.setMsg(userJoinStr);
        chatData.setTimeStamp(System.currentTimeMillis());
        chatData.setbShowTimeStamp(true);

        mlistRecvChatData.add(chatData);
        if (mNoticeContentAdapter != null) {
            mNoticeContentAdapter.notifyDataSetChanged();
        }

        ++newsCount;
        _updateNewMessageNotice(isHidden);
    }


    /**
     * cause 0 is handled as a normal leave and any other value as an abnormal one. The partner
     * cache is rebuilt only at the end, so the leaving user's name can still be looked up from the
     * earlier snapshot.
     */
    public void onChatUserLeft(int uid, long cause, boolean isHidden) {

        LocalTRCLOG.info("onChatUserLeft , uid = " + uid + ", cause = " + cause);
        if (mNoticeTabView == null) {
            return;
        }

        if (cause == 0) {
            // The literal text "null" is used when the uid is not in the partner cache, for
            // example the local user or uid 0.
            String userLeftName = getPartnerByUid(uid) == null ? "null" : getPartnerByUid(uid).getUserName();
            String userLeftStrCallInterrupted = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_call_interruption), userLeftName,
                    mContext.getResources().getString(R.string.mtgui_public_meeting_name));
            boolean callInterruptedLeft = false;
            int listSize = mlistRecvChatData.size();
            // Caps the backward scan at the last 100 entries: with 250 entries, i runs from 249
            // down to 150.
            int MAX_VISIBLE_DATA = 100;
            // Only the latest message involving this user decides whether a call-interruption notice was already shown
            for (int i = listSize - 1; i >= (listSize > MAX_VISIBLE_DATA ? listSize - MAX_VISIBLE_DATA : 0); i--) {
                ReceiveChatData receiveChatData = mlistRecvChatData.get(i);
                // Join or leave notices of other users are skipped; the first notice of this user
                // ends the loop whether or not its text matches.
                if (receiveChatData.getIsUserJoinLeft()) {
                    if (receiveChatData.getJoinLeftUserUid() != uid) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(receiveChatData.getMsg())) {
                        if (receiveChatData.getMsg().equals(userLeftStrCallInterrupted)) {
                            callInterruptedLeft = true;
                            LocalTRCLOG.info("find callInterruptedLeft message, message = " + receiveChatData.getMsg() + ", time = " + ChatTimeUtils.getChatTimeStr(receiveChatData.getTimeStamp()) + ", uid = " + uid);
                        }
                    }
                } else {
                    // Chat entries from other senders are skipped; a chat message from this user
                    // ends the search first, so no earlier interruption notice is found.
                    if (receiveChatData.getSenderUid() != uid) {
                        continue;
                    }
                }
                break;
            }
            // When the user's latest entry is already a call-interruption notice, the normal leave
            // notice is left out so the departure shows once.
            if (!callInterruptedLeft) {
                String userLeftStr = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left), userLeftName,
                        mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                ReceiveChatData chatData = new ReceiveChatData();
                chatData.setIsUserJoinLeft(true, uid);
                chatData.setMsg(userLeftStr);
                chatData.setTimeStamp(System.currentTimeMillis());
                chatData.setbShowTimeStamp(true);

                mlistRecvChatData.add(chatData);
                if (mNoticeContentAdapter != null) {
                    mNoticeContentAdapter.notifyDataSetChanged();
                }

                ++newsCount;
                _updateNewMessageNotice(isHidden);
            } else {
                LocalTRCLOG.info("do not show user left message cause has find callInterruptedLeft message, userLeftName = " + userLeftName + ", uid = " + uid + ", reason = " + cause);
            }
        } else {
            // Abnormal leaves are always recorded, without checking for an earlier
            // call-interruption notice.
            String userLeftName = getPartnerByUid(uid) == null ? "null" : getPartnerByUid(uid).getUserName();
            String userLeftStr = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_abnormally), userLeftName,
                    mContext.getResources().getString(R.string.mtgui_public_meeting_name));
            ReceiveChatData chatData = new ReceiveChatData();
            chatData.setIsUserJoinLeft(true, uid);
            chatData.setMsg(userLeftStr);
            chatData.setTimeStamp(System.currentTimeMillis());
            chatData.setbShowTimeStamp(true);

            mlistRecvChatData.add(chatData);
            if (mNoticeContentAdapter != null) {
                mNoticeContentAdapter.notifyDataSetChanged();
            }

            ++newsCount;
            _updateNewMessageNotice(isHidden);
        }

        initPartnerData();
    }

    /**
     * The entry is added at once, but the adapter refresh, counter and scroll are posted to the
     * list's message queue and run later on the UI thread. This path does not rebuild the partner
     * cache.
     */
    public void onChatCallInterruptionLeft(final int uid, final boolean isHidden) {
        if (mNoticeTabView == null) {
            return;
        }

        String userLeftName = getPartnerByUid(uid) == null ? "null" : getPartnerByUid(uid).getUserName();
        String userLeftStr = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_call_interruption), userLeftName,
                mContext.getResources().getString(R.string.mtgui_public_meeting_name));
        ReceiveChatData chatData = new ReceiveChatData();
        chatData.setIsUserJoinLeft(true, uid);
        chatData.setMsg(userLeftStr);
        chatData.setTimeStamp(System.currentTimeMillis());
        chatData.setbShowTimeStamp(true);

        LocalTRCLOG.info("receive callInterruptedLeft message, userLeftName = " + userLeftName + ", uid = " + uid);

        mlistRecvChatData.add(chatData);
        mrvNoticeContent.post(new Runnable() {
            @Override
            public void run() {
                if (mNoticeContentAdapter != null) {
                    mNoticeContentAdapter.notifyDataSetChanged();
                }

                ++newsCount;
                _updateNewMessageNotice(isHidden);
            }
        });
    }

    /**
     * setSelfUserInfo must have been called before a non-empty roster is used here, because getUid
     * is read from it for every user.
     */
    private void initPartnerData() {
        mlistPartners.clear();
        if (mlistConfUsers != null) {
            for (int i = 0; i < mlistConfUsers.size(); i++) {
                if (mlistConfUsers.get(i).getUid() != mSelfUserInfo.getUid() &&
                        mlistConfUsers.get(i).getUid() != 0) {
                    Partner p = new Partner();
                    p.setUid(mlistConfUsers.get(i).getUid());
                    p.setUserDisplayName(mlistConfUsers.get(i).getDisplayName());
                    mlistPartners.add(p);
                }
            }
        }
    }

    /**
     * The cached partner name and the existing notices for this user change here; the list is
     * redrawn so the adapter can pick up new names.
     */
    public void onModifyDisplayName(int uid, String strDisplayNameFrom,
                                    String strDisplayNameTo) {
        // The cache is updated first because the text rewrite on the next line reads the name back
        // through getPartnerByUid.
        _updatePartnerDisplayName(uid, strDisplayNameTo);
        _updateReceiveDataUserDisplayName(uid, strDisplayNameTo);

        if (mNoticeContentAdapter != null) {
            mNoticeContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every partner with this uid gets the new name, not only the first one.
     */
    private void _updatePartnerDisplayName(int uid, String strDisplayNameTo) {
        int nPartnerCount = mlistPartners.size();
        for (int nIndex = 0; nIndex < nPartnerCount; ++nIndex) {
            Partner partner = mlistPartners.get(nIndex);
            if (partner.getUid() == uid) {
                partner.setUserDisplayName(strDisplayNameTo);
            }
        }
    }

    /**
     * Walks every entry from newest to oldest. In chat entries the sender name is updated, or else
     * the receiver name, so an entry sent and received by the same uid only changes the sender.
     */
    private void _updateReceiveDataUserDisplayName(int uid, String strDisplayNameTo) {
        int nRecvDataCount = mlistRecvChatData.size();
        for (int nIndex = nRecvDataCount - 1; nIndex >= 0; --nIndex) {
            ReceiveChatData receivechatData = mlistRecvChatData.get(nIndex);
            if (!receivechatData.getIsUserJoinLeft()) {
                if (receivechatData.getSenderUid() == uid) {
                    receivechatData.setSenderName(strDisplayNameTo);
                } else if (receivechatData.getReceiverUid() == uid) {
                    receivechatData.setReceiverName(strDisplayNameTo);
                }
            } else {
                if (receivechatData.getJoinLeftUserUid() == uid) {

                    String msg = receivechatData.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        // The new text takes its name from the partner cache, not from
                        // strDisplayNameTo, so a uid that is not cached is rewritten with "null".
                        String userLeftName = getPartnerByUid(uid) == null ? "null" : getPartnerByUid(uid).getUserName();
                        // The kind of notice is found by looking for each template fragment,
                        // filled with the meeting name, inside the stored text; the first matching
                        // branch wins, so the order of these checks decides the result.
                        if (msg.contains(String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_content_enter),
                                mContext.getResources().getString(R.string.mtgui_public_meeting_name)))) {
                            String userLeftStr = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_enter), userLeftName,
                                    mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                            receivechatData.setMsg(userLeftStr);
                        } else if (msg.contains(String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_content_left_abnormally),
                                mContext.getResources().getString(R.string.mtgui_public_meeting_name)))) {
                            String userLeftStr = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_abnormally), userLeftName,
                                    mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                            receivechatData.setMsg(userLeftStr);
                        } else if (msg.contains(String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_content_left_call_interruption),
                                mContext.getResources().getString(R.string.mtgui_public_meeting_name)))) {
                            String userLeftStr = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_call_interruption), userLeftName,
                                    mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                            receivechatData.setMsg(userLeftStr);
                        } else if (msg.contains(String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_content_left),
                                mContext.getResources().getString(R.string.mtgui_public_meeting_name)))) {
                            String userLeftStr = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left), userLeftName,
                                    mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                            receivechatData.setMsg(userLeftStr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the first partner with this uid, or null when none matches.
     */
    private Partner getPartnerByUid(int uid) {
        if (mlistPartners != null) {
            for (int i = 0; i < mlistPartners.size(); i++) {
                if (uid == mlistPartners.get(i).getUid())
                    return mlistPartners.get(i);
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Each notice scrolls to the newest entry and clears the unread markers.
     */
    private void _updateNewMessageNotice(boolean isHidden) {
        scrollToBottom();
        preUnreadCount = 0;
        preUnreadFirstPosition = -1;
    }

    /**
     * Needs createView first, since the adapter is read before any null check. With 5 items it
     * scrolls smoothly to position 4, sets the scroll flag and resets newsCount.
     */
    public void scrollToBottom() {
        if (mNoticeContentAdapter.getItemCount() == 0)
            return;

        if (mrvNoticeContent != null) {
            mrvNoticeContent.smoothScrollToPosition(mNoticeContentAdapter.getItemCount() - 1);
            mbRefreshScrollState = true;
            newsCount = 0;
        }
    }

    /**
     * Only stores the flag; nothing in this class reads it apart from isNoticeViewHidden.
     */
    public void setViewHidden(boolean noticeViewHidden) {
        isNoticeViewHidden = noticeViewHidden;

    }

    public boolean isNoticeViewHidden() {
        return isNoticeViewHidden;
    }

    /**
     * Marks the view as visible.
     */
    public void onShow() {
        setViewHidden(false);
    }
}
