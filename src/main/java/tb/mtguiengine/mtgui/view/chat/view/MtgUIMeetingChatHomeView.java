/*
 * Builds the whole chat UI in the constructor from one inflated layout. Three tab labels map by
 * index to three panels: the notice and ask panels host their own views, the answer view lies over
 * them, and the chat panel has two RecyclerViews over lists held here. The module feeds this view
 * through setters, user events, IM login state and onMessagePush. Incoming chat messages only mark
 * the list as changed, and the screen updates when refreshChatMsg runs. Sending goes straight to
 * Jupiter and adds nothing to the list locally.
 */
package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.GetMessageListResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.chat.Partner;
import tb.mtguiengine.mtgui.view.chat.PartnerAdapter;
import tb.mtguiengine.mtgui.view.chat.adapter.ChatContentAdapter;
import tb.mtguiengine.mtgui.view.chat.jupiter.AnswerBackInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.AnswerQuestionInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.MtgUIToolBarRedInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatMessage;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.RoomMessage;

/**
 * The meeting chat in the popup: tabs for the notices (joins and leaves), the meeting's group
 * chat and the questions (Q&A), each shown as the meeting config allows, and the answer screen
 * over them. It is built with the module, so the notices and messages gather while it is closed;
 * a message or question that comes while it is closed raises the toolbar's red dot. The group
 * chat list grows from the server's pushes (the server sends the user's own messages back too)
 * and is redrawn by refreshChatMsg, which the module calls every second.
 */
public class MtgUIMeetingChatHomeView extends MtgUIBasePopupContent implements View.OnClickListener {
    /**
     * Tab constants are also indices into mTabs and mTabViews, so they must match the order in
     * which the constructor fills those arrays.
     */
    private static final int TAB_NOTICE = 0;
    private static final int TAB_CHAT = 1;
    private static final int TAB_ASK = 2;

    private final View mHomeView;
    private final MtgUIMeetingNoticeView mNoticeView;
    private final MtgUIMeetingAskView mAskView;
    private final MtgUIMeetingAnswerView mAnswerView;
    private final TextView[] mTabs = new TextView[3];
    private final View[] mTabViews = new View[3];
    private final MtgUIMeetingConnectView mChatConnectView;
    private final RecyclerView mrvChatContent;
    private final RecyclerView mrvPartner;
    private final TextView mtvTo;
    private final EditText mChatEditText;
    private final ChatContentAdapter mChatContentAdapter;
    private final PartnerAdapter mPartnerAdapter;
    /**
     * Chat rows given to ChatContentAdapter. It is changed by pushes and history, and the screen
     * shows the changes only after refreshChatMsg.
     */
    private final List<ChatMessage> mChatMessages = new ArrayList<>();
    /**
     * Rebuilt in place by _updatePartners, which then notifies the partner adapter.
     */
    private final List<Partner> mPartners = new ArrayList<>();

    private MtgUIToolBarRedInterface mMtgUIToolBarRedInterface;
    private MtgUIUser mSelfUserInfo;
    private List<MtgUIUser> mUsersList;
    /**
     * The partner the next message is addressed to, or null for everyone. It is cleared after each
     * send.
     */
    private Partner mAtPartner;
    /**
     * Stays -1 only until the constructor's _showTab picks the first allowed tab.
     */
    private int mCurrentTab = -1;
    private boolean mbMeetingReady;
    /**
     * Set by onChatPermission. Only _sendChatMsg checks it, and the host is exempt.
     */
    private boolean mbChatForbidden;
    /**
     * Dirty flag. It is set whenever the list changes or a redraw is wanted, and refreshChatMsg
     * clears it, so repeated refreshes with nothing new do no work.
     */
    private boolean mbChatChanged;

    public MtgUIMeetingChatHomeView(Context context) {
        mContext = context;
        // Inflated without a parent. createView returns this one instance every time, so state
        // built here survives reopening the popup.
        mHomeView = LayoutInflater.from(context).inflate(R.layout.view_meeting_chat_home, null);
        mTabs[TAB_NOTICE] = mHomeView.findViewById(R.id.chat_tv_tab_notice);
        mTabs[TAB_CHAT] = mHomeView.findViewById(R.id.chat_tv_tab_chat);
        mTabs[TAB_ASK] = mHomeView.findViewById(R.id.chat_tv_tab_ask);
        mTabViews[TAB_NOTICE] = mHomeView.findViewById(R.id.chat_fl_notice);
        mTabViews[TAB_CHAT] = mHomeView.findViewById(R.id.chat_ll_chat);
        mTabViews[TAB_ASK] = mHomeView.findViewById(R.id.chat_fl_ask);
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }

        mNoticeView = new MtgUIMeetingNoticeView(context);
        ((FrameLayout) mTabViews[TAB_NOTICE]).addView(mNoticeView.createView(context));
        mAskView = new MtgUIMeetingAskView(context);
        ((FrameLayout) mTabViews[TAB_ASK]).addView(mAskView.createView(context));
        // Opening a question makes the answer overlay visible and then hands it the question.
        mAskView.setAnswerQuestionInterface(new AnswerQuestionInterface() {
            @Override
            public void goToqAnswerQuestion(WDRoomMessage question) {
                mAnswerView.setVisibility(View.VISIBLE);
                mAnswerView.setAskMessage(question);
            }
        });
        // The listener above reads mAnswerView only on a later tap, after this assignment has run.
        mAnswerView = mHomeView.findViewById(R.id.chat_answer_view);
        mAnswerView.setAnswerBackInterface(new AnswerBackInterface() {
            @Override
            public void goToqChatHome(boolean answered) {
                mAnswerView.setVisibility(View.GONE);
                // Only a sent answer refreshes the question list. Backing out leaves the list as
                // it is.
                if (answered) {
                    mAskView.refresh();
                }
            }
        });

        mChatConnectView = mHomeView.findViewById(R.id.chat_home_connect_view);
        // The chat panel starts behind the connecting view until loginIMSuccess or hideIMLoading
        // hides it.
        mChatConnectView.showConnectView();
        mrvChatContent = mHomeView.findViewById(R.id.chat_rv_content);
        mChatContentAdapter = new ChatContentAdapter(context, mChatMessages);
        mrvChatContent.setLayoutManager(new LinearLayoutManager(context));
        mrvChatContent.setAdapter(mChatContentAdapter);
        mrvPartner = mHomeView.findViewById(R.id.chat_rv_partner);
        mPartnerAdapter = new PartnerAdapter(context);
        mPartnerAdapter.setData(mPartners);
        mPartnerAdapter.setPartnerSelectListener(new PartnerAdapter.PartnerSelectListener() {
            @Override
            public void onPartnerSelect(Partner partner) {
                // Tapping the partner who is already chosen resets the target to everyone. The
                // list closes either way.
                _setAtPartner(partner == mAtPartner ? null : partner);
                mrvPartner.setVisibility(View.GONE);
            }
        });
        mrvPartner.setLayoutManager(new LinearLayoutManager(context));
        mrvPartner.setAdapter(mPartnerAdapter);
        mtvTo = mHomeView.findViewById(R.id.chat_tv_to);
        mtvTo.setOnClickListener(this);
        mChatEditText = mHomeView.findViewById(R.id.chat_et_input_msg);
        mHomeView.findViewById(R.id.chat_bt_send).setOnClickListener(this);
        // Runs last because _showTab uses the hosted views, the chat adapter and the RecyclerView
        // set up above.
        _showTab(_firstTab());
    }

    @Override
    protected View createView(Context context, ViewGroup root) {
        return mHomeView;
    }

    @Override
    protected void onShow() {
        // Tells each hosted view whether its tab is the current one, so only that view treats
        // itself as visible.
        mNoticeView.setViewHidden(mCurrentTab != TAB_NOTICE);
        mAskView.setViewHidden(mCurrentTab != TAB_ASK);
        if (mCurrentTab == TAB_NOTICE) {
            mNoticeView.onShow();
        } else if (mCurrentTab == TAB_ASK) {
            mAskView.onShow();
        }
        // Forces a redraw so that messages which arrived while the popup was closed appear,
        // scrolled to the newest.
        mbChatChanged = true;
        refreshChatMsg();
    }

    @Override
    protected void onDismiss() {
        // Both hosted views count as hidden while the popup is closed, whatever tab is current.
        mNoticeView.setViewHidden(true);
        mAskView.setViewHidden(true);
    }

    @Override
    public void destroyView() {
        // The ask view gets its own teardown before the base class's destroyView runs.
        mAskView.destroyView();
        super.destroyView();
    }

    public void setMtgUIToolBarRedInterface(MtgUIToolBarRedInterface redInterface) {
        mMtgUIToolBarRedInterface = redInterface;
    }

    public void setIMConnectFailedListener(MtgUIMeetingConnectView.IMConnectFailedListener listener) {
        mAskView.setIMConnectFailedListener(listener);
        // One listener serves both the ask view and the chat connect view, so a failed IM
        // connection reaches it from either tab.
        mChatConnectView.setIMConnectFailedListener(listener);
    }

    public void setSelfUserInfo(MtgUIUser user) {
        mSelfUserInfo = user;
        mNoticeView.setSelfUserInfo(user);
        mAskView.setSelfUserInfo(user);
    }

    public void setUsersList(List<MtgUIUser> users) {
        mUsersList = users;
        mNoticeView.setUsersList(users);
        // Partners are rebuilt from this list, skipping the self user known at this moment.
        _updatePartners();
    }

    public void onMeetingReady() {
        mbMeetingReady = true;
    }

    public void onChatUserJoin(int uid, String userDisplayName) {
        // The notice view also receives whether the popup is hidden and whether onMeetingReady has
        // been called yet.
        mNoticeView.onChatUserJoin(uid, userDisplayName, isHidden(), mbMeetingReady);
        _updatePartners();
    }

    public void onChatUserLeft(int uid, long cause) {
        mNoticeView.onChatUserLeft(uid, cause, isHidden());
        _updatePartners();
    }

    public void onChatCallInterruptionLeft(int uid) {
        mNoticeView.onChatCallInterruptionLeft(uid, isHidden());
    }

    public void onModifyDisplayName(int uid, String oldDisplayName, String newDisplayName) {
        mNoticeView.onModifyDisplayName(uid, oldDisplayName, newDisplayName);
        _updatePartners();
    }

    public void onModifyHost(int oldUid, int newUid) {
        mAskView.onModifyHost(oldUid, newUid);
    }

    /**
     * A permission other than 0 turns the chat off for everyone but the host.
     */
    public void onChatPermission(int permission) {
        mbChatForbidden = permission != 0;
    }

    public void loginIMSuccess() {
        mAskView.loginIMSuccess();
        // Each IM state change updates the ask view and the chat connect view together.
        mChatConnectView.hideView();
    }

    public void loginIMFailed() {
        mAskView.loginIMFailed();
        mChatConnectView.showConnectFaliledView();
    }

    public void showIMLoading() {
        mAskView.showIMLoading();
        mChatConnectView.showConnectView();
    }

    public void hideIMLoading() {
        mAskView.hideIMLoading();
        mChatConnectView.hideView();
    }

    /**
     * The chat group is joined: its latest messages (at most 100) fill the chat.
     */
    public void enterChatRoomSuccess() {
        // Read once and captured, so the history is converted with the chat id that was current
        // when the request was made.
        final long chatId = Jupiter.get().getChatId();
        Jupiter.get().getGroupMessageList(1, 100, chatId, new ModuleCallBack<GetMessageListResponse>() {
            @Override
            public void onModuleCallBackSuccess(GetMessageListResponse response) {
                // A null list leaves the chat as it was.
                if (response.list == null) return;
                List<ChatMessage> history = new ArrayList<>();
                for (WDMessage message : response.list) {
                    // History messages are marked chat type 2 before conversion, the same type
                    // that live pushes are filtered on, so both kinds convert alike.
                    message.setChatType(2);
                    history.add(Jupiter.get().changeToChatMessage(message, chatId));
                }
                // The history replaces whatever the list held, including pushes that arrived
                // before this answer.
                mChatMessages.clear();
                mChatMessages.addAll(history);
                // Only marks the list as changed. The messages appear at the next refreshChatMsg.
                mbChatChanged = true;
            }

            @Override
            public void onModuleCallBackFailed(int errorCode, String errorMsg) {
                LocalTRCLOG.error("chat history failed: " + errorCode + " " + errorMsg);
            }
        });
    }

    public void enterLiveRoomSuccess() {
        mAskView.enterLiveRoomSuccess();
    }

    public void onMessagePush(BaseMessage message) {
        if (message instanceof RoomMessage) {
            mAskView.onMessagePush(message);
            // The red dot shows unless the popup is open on the questions tab.
            if (isHidden() || mCurrentTab != TAB_ASK) {
                _showRed();
            }
        } else if (message instanceof ChatMessage) {
            mChatMessages.add((ChatMessage) message);
            mbChatChanged = true;
            // The user's own messages, echoed back by the server with getIsSend true, never raise
            // the red dot.
            if (!((ChatMessage) message).getIsSend() && (isHidden() || mCurrentTab != TAB_CHAT)) {
                _showRed();
            }
        }
    }

    /**
     * Redraws the chat when messages came since the last refresh, at the newest one.
     */
    public void refreshChatMsg() {
        // For example, ten pushes between two refreshes cause one notifyDataSetChanged, not ten.
        if (!mbChatChanged) return;
        mbChatChanged = false;
        mChatContentAdapter.notifyDataSetChanged();
        if (!mChatMessages.isEmpty()) {
            // With 12 messages this scrolls to position 11, the newest one.
            mrvChatContent.scrollToPosition(mChatMessages.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_tv_tab_notice) {
            _showTab(TAB_NOTICE);
        } else if (id == R.id.chat_tv_tab_chat) {
            _showTab(TAB_CHAT);
        } else if (id == R.id.chat_tv_tab_ask) {
            _showTab(TAB_ASK);
        } else if (id == R.id.chat_tv_to) {
            mPartnerAdapter.notifyDataSetChanged();
            // Toggles the partner list. It stays closed while there is no one else to address.
            mrvPartner.setVisibility(mrvPartner.getVisibility() == View.VISIBLE || mPartners.isEmpty() ? View.GONE : View.VISIBLE);
        } else if (id == R.id.chat_bt_send) {
            _sendChatMsg();
        }
    }

    private void _sendChatMsg() {
        String content = mChatEditText.getText().toString().trim();
        // The content is trimmed first, so input made only of spaces counts as empty.
        if (content.isEmpty()) {
            MtgUIToastUtils.showShort(mContext, R.string.mtgui_chat_content_null);
            return;
        }
        // Checked after the empty test, so an empty message gets the empty toast even while chat
        // is forbidden.
        if (mbChatForbidden && !MtgEngineMgr.getInstance().isSelfHost()) {
            MtgUIToastUtils.showShort(mContext, R.string.mtgui_chat_forbidden);
            return;
        }
        List<Long> uList = null;
        String at = "";
        if (mAtPartner != null) {
            // The uid is widened to long for the SDK's uid list. With no partner, the list stays
            // null and the @ text empty.
            uList = Collections.singletonList((long) mAtPartner.getUid());
            at = mAtPartner.getUserName();
        }
        // The message is not added to mChatMessages here. It shows up when the server pushes it
        // back through onMessagePush.
        Jupiter.get().sendGroupMessage(Jupiter.get().getChatId(), MsgType.TYPE_TXT, content, uList,
                mAtPartner != null ? 1 : 0, mAtPartner != null, at, new OnSendMsgCallbackListener() {
                    @Override
                    public void onMessageCreated(WDMessage message) {
                    }

                    @Override
                    public void onSendStatusUpdate(int msgId, int status) {
                    }

                    @Override
                    public void onSendSuccess(WDMessage message) {
                    }

                    @Override
                    public void onSendFailed(WDMessage message, int code, String msg) {
                        // Only failure gets a toast. Creation, status and success callbacks do
                        // nothing.
                        if (mContext != null) {
                            MtgUIToastUtils.showShort(mContext, R.string.mtgui_chat_send_failed);
                        }
                    }
                });
        // The input and the addressee reset right after the send call, without waiting for the
        // server's answer.
        mChatEditText.setText("");
        _setAtPartner(null);
    }

    private void _setAtPartner(Partner partner) {
        mAtPartner = partner;
        mtvTo.setText(partner == null ? mContext.getString(R.string.mtgui_chat_to_everyone)
                : mContext.getString(R.string.mtgui_chat_to_partner, partner.getUserName()));
    }

    private void _showRed() {
        if (mMtgUIToolBarRedInterface != null) {
            mMtgUIToolBarRedInterface.showRed();
        }
    }

    private int _firstTab() {
        // The first tab is the first one the meeting token allows, in the order notice, chat, ask.
        // Ask is returned even when the token disallows it too.
        if (MtgEngineMgr.getInstance().getMtgToken().isShowNoticeView()) return TAB_NOTICE;
        if (MtgEngineMgr.getInstance().getMtgToken().isShowChatView()) return TAB_CHAT;
        return TAB_ASK;
    }

    private void _showTab(int tab) {
        mCurrentTab = tab;
        boolean[] allowed = {MtgEngineMgr.getInstance().getMtgToken().isShowNoticeView(),
                MtgEngineMgr.getInstance().getMtgToken().isShowChatView(),
                MtgEngineMgr.getInstance().getMtgToken().isShowAskView()};
        for (int i = 0; i < mTabs.length; i++) {
            // Labels follow the token, while the panel follows the chosen tab, so a chosen tab's
            // panel shows even when its label is hidden.
            mTabs[i].setVisibility(allowed[i] ? View.VISIBLE : View.GONE);
            mTabs[i].setSelected(i == tab);
            mTabViews[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        // While the popup is closed, both hosted views stay hidden whichever tab is chosen.
        mNoticeView.setViewHidden(isHidden() || tab != TAB_NOTICE);
        mAskView.setViewHidden(isHidden() || tab != TAB_ASK);
        if (tab == TAB_CHAT) {
            // Switching to chat forces a redraw, so the list is current and scrolled to the newest
            // message.
            mbChatChanged = true;
            refreshChatMsg();
        }
    }

    /**
     * The partners are the other users in the meeting.
     */
    private void _updatePartners() {
        mPartners.clear();
        if (mUsersList != null) {
            for (MtgUIUser user : mUsersList) {
                // Uid 0 and the self user are skipped. For example, users 0, 7 and 9, with self 9,
                // give one partner: 7.
                if (user.getUid() != 0 && (mSelfUserInfo == null || user.getUid() != mSelfUserInfo.getUid())) {
                    Partner partner = new Partner();
                    partner.setUid(user.getUid());
                    partner.setUserDisplayName(user.getDisplayName());
                    mPartners.add(partner);
                }
            }
        }
        mPartnerAdapter.notifyDataSetChanged();
    }
}
