/*
 * Builds and drives the question tab of the meeting chat. createView inflates the layout,
 * registers a soft-keyboard listener and sets up a RecyclerView whose adapter is fed from
 * mListLiveRoomData; tapping an item hands that message to the AnswerQuestionInterface.
 * enterLiveRoomSuccess loads history, which replaces the list. onMessagePush appends live messages
 * and scrolls to the end when refresh() was called or the list already sat at the bottom. Host
 * changes update the adapter's host flag, and the login and loading methods swap the connection
 * view and the list. createView must run first, and destroyView removes the listener it
 * registered.
 */
package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.chat.adapter.AnswerContentAdapter;
import tb.mtguiengine.mtgui.view.chat.base.OnItemClickListener;
import tb.mtguiengine.mtgui.view.chat.jupiter.AnswerQuestionInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.RoomMessage;

public class MtgUIMeetingAskView implements View.OnClickListener {
    private Context mContext;
    private MtgUIUser mSelfUserInfo;
    /**
     * Uid of the host; it is 0 until onModifyHost first runs, so setSelfUserInfo called before
     * that compares against 0.
     */
    private int mHostUid;
    private MtgUIMeetingConnectView mConnectView;
    private RecyclerView mrvAnswerContent;
    private LinearLayout mLLInputLayout;
    private LinearLayout answerLinearInput;
    private EditText answerEditText;
    private Button answerButton;
    private MtgKeyboardManager.OnSoftKeyBoardChangeListener mKeyBoardListener;
    /**
     * Messages shown by the adapter, ordered for display; each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<WDRoomMessage> mListLiveRoomData = new ArrayList<>();
    private AnswerContentAdapter answerContentAdapter;
    private View mAskTabView;
    private AnswerQuestionInterface mAnswerQuestionInterface;

    /**
     * Written only through setViewHidden and onShow and read through isAskViewHidden; starts true.
     */
    private boolean isAskViewHidden = true;

    public MtgUIMeetingAskView(Context context) {
        mContext = context;
    }

    public void setSelfUserInfo(MtgUIUser selfUserInfo) {
        mSelfUserInfo = selfUserInfo;
        // Calls made before createView leave the adapter and input bar untouched, because both are
        // still null.
        boolean isHost = (mSelfUserInfo.getUid() == mHostUid);
        if (answerContentAdapter != null) {
            answerContentAdapter.setSelfHost(isHost);
        }
        if (isHost) {
            if (answerLinearInput != null) {
                answerLinearInput.setVisibility(View.VISIBLE);
            }
        } else {
            if (answerLinearInput != null) {
                answerLinearInput.setVisibility(View.GONE);
            }
        }
        // 问答输入栏始终隐藏
        if (answerLinearInput != null) {
            answerLinearInput.setVisibility(View.GONE);
        }
    }

    public void onModifyHost(int from, int to) {
        mHostUid = to;
        boolean isHost = false;
        // With no self user set yet, the user is treated as not being host.
        if (mSelfUserInfo == null) {
            isHost = false;
        } else {
            isHost = (mSelfUserInfo.getUid() == mHostUid);
        }
        if (answerContentAdapter != null) {
            answerContentAdapter.setSelfHost(isHost);
        }
        if (isHost) {
            if (answerLinearInput != null) {
                answerLinearInput.setVisibility(View.VISIBLE);
            }
        } else {
            if (answerLinearInput != null) {
                answerLinearInput.setVisibility(View.GONE);
            }
        }
        // 问答输入栏始终隐藏
        if (answerLinearInput != null) {
            answerLinearInput.setVisibility(View.GONE);
        }
    }

    public View createView(Context context) {
        mContext = context;
        // Inflated with a null root, so the view is returned detached. The connection view starts
        // in its connecting state until a login or loading method changes it.
        mAskTabView = LayoutInflater.from(context).inflate(R.layout.view_meeting_ask, null);
        mLLInputLayout = (LinearLayout) mAskTabView.findViewById(R.id.ll_input_layout);
        mrvAnswerContent = (RecyclerView) mAskTabView.findViewById(R.id.answer_rv_content);
        answerLinearInput = (LinearLayout) mAskTabView.findViewById(R.id.answer_ll_input);
        answerEditText = (EditText) mAskTabView.findViewById(R.id.answer_et_input_msg);
        answerButton = (Button) mAskTabView.findViewById(R.id.answer_bt_send);
        mConnectView = (MtgUIMeetingConnectView) mAskTabView.findViewById(R.id.chat_connect_view);
        mConnectView.showConnectView();
        answerButton.setOnClickListener(this);
        initListener();
        initAnswerContentList();
        return mAskTabView;
    }

    private void initListener() {
        // Lifts the input layout above the soft keyboard by setting its bottom margin to the
        // keyboard height, and drops the margin back to 0 when the keyboard hides.
        mKeyBoardListener = new MtgKeyboardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow() {
                if (mLLInputLayout != null) {
                    LinearLayout.LayoutParams linearParams =
                            (LinearLayout.LayoutParams) mLLInputLayout.getLayoutParams();
                    linearParams.setMargins(0, 0, 0, MtgKeyboardManager.getInstance().getKeyboardHeight());
                    mLLInputLayout.setLayoutParams(linearParams);
                }
            }

            @Override
            public void keyBoardHide() {
                if (mLLInputLayout != null) {
                    LinearLayout.LayoutParams linearParams =
                            (LinearLayout.LayoutParams) mLLInputLayout.getLayoutParams();
                    linearParams.setMargins(0, 0, 0, 0);
                    mLLInputLayout.setLayoutParams(linearParams);
                }
            }
        };
        // Each createView registers a new listener and overwrites this field, so destroyView
        // unregisters only the latest one.
        MtgKeyboardManager.getInstance().registerKeyBoardListener(mKeyBoardListener);
    }

    private void initAnswerContentList() {
        // The adapter is built over mListLiveRoomData, which onMessagePush and the history
        // callback modify before calling notifyDataSetChanged.
        answerContentAdapter = new AnswerContentAdapter(mContext, mListLiveRoomData);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mrvAnswerContent.setLayoutManager(mLinearLayoutManager);
        mrvAnswerContent.setAdapter(answerContentAdapter);

        answerContentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, WDRoomMessage roomMessage) {
                if (mAnswerQuestionInterface != null) {
                    mAnswerQuestionInterface.goToqAnswerQuestion(roomMessage);
                }
            }
        });
    }

    public void setAnswerQuestionInterface(AnswerQuestionInterface answerQuestionInterface) {
        this.mAnswerQuestionInterface = answerQuestionInterface;
    }

    public void onMessagePush(BaseMessage message) {
        // Only messages whose type is 5 are handled, and they are cast to RoomMessage; any other
        // type is ignored, as is a null or empty list.
        if (message.messageType == 5) {
            RoomMessage roomMessage = (RoomMessage) message;
            List<WDRoomMessage> messageList = roomMessage.roomMessageList;
            if (messageList != null && messageList.size() > 0) {
                mListLiveRoomData.addAll(messageList);
                if (answerContentAdapter != null) {
                    answerContentAdapter.notifyDataSetChanged();
                    // After refresh() the next non-empty push always scrolls and clears the flag.
                    // Otherwise it scrolls only if the list is at the bottom, so a user reading
                    // older items is not moved.
                    if (isRefresh) {
                        scrollToBottom();
                        isRefresh = false;
                    } else {
                        if (isSlideToBottom(mrvAnswerContent)) {
                            scrollToBottom();
                        }
                    }
                }
            }
        }
    }

    public void scrollToBottom() {
        if (answerContentAdapter != null &&
                mrvAnswerContent != null && answerContentAdapter.getItemCount() != 0) {
            // Targets the last adapter position, e.g. 12 items scroll to position 11; an empty
            // adapter is skipped because 0 - 1 would give -1.
            mrvAnswerContent.smoothScrollToPosition(answerContentAdapter.getItemCount() - 1);
        }
    }

    /**
     * Set by refresh() and cleared only by the next non-empty push in onMessagePush; the history
     * callback never touches it.
     */
    private boolean isRefresh = false;
    private ModuleCallBack<GetRoomMessageListResponse> callBack = new ModuleCallBack<GetRoomMessageListResponse>() {
        @Override
        public void onModuleCallBackSuccess(GetRoomMessageListResponse response) {
            Log.d("getRoomMessageList", response.toString());
            final List<WDRoomMessage> lst = response.list;
            if (lst != null && lst.size() > 0) {
                // The response is reversed before it replaces the list, so its last element shows
                // first and its first element ends at the bottom, where scrollToBottom lands. A
                // null or empty result leaves the current list as it is.
                Collections.reverse(lst);
                mListLiveRoomData.clear();
                mListLiveRoomData.addAll(lst);
                if (answerContentAdapter != null) {
                    answerContentAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
            }
        }

        @Override
        public void onModuleCallBackFailed(int code, String message) {

            Log.d("getRoomMessageList", "onModuleCallBackFailed:" + message);
        }
    };

    public void enterLiveRoomSuccess() {
        // Requests history for the ask room with the arguments 0L and 100; the result arrives in
        // callBack.
        Jupiter.get().getRoomMessageList(Jupiter.get().getAskId(), 0L, 100, callBack);
    }

    public void onShow() {
        setViewHidden(false);
    }

    public void setViewHidden(boolean hidden) {
        this.isAskViewHidden = hidden;
    }

    public boolean isAskViewHidden() {
        return isAskViewHidden;
    }

    public void refresh() {
        isRefresh = true;
    }

    public void destroyView() {
        // Pairs with createView; without this call the keyboard manager keeps this view's listener
        // registered.
        MtgKeyboardManager.getInstance().unRegisterKeyBoardListener(mKeyBoardListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.answer_bt_send) {
            sendAskMsg();
        }
    }

    private void sendAskMsg() {
        String content = answerEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_notice_content_null));
        } else {
            // Posted to the same ask room as type MsgType.TYPE_ANNOUNCE with High priority and an
            // empty attachment. On success the draft is cleared and the keyboard hidden; on
            // failure the text stays and a toast shows.
            WDRoomMessage roomMessage = WDRoomMessage.WDRoomMessageBuilder.build(
                    Jupiter.get().getAskId(),
                    MsgType.TYPE_ANNOUNCE.getValue(),
                    content, "", WDRoomMessage.WDRoomMessagePriority.High);
            Jupiter.get().sendRoomMessage(roomMessage, new ModuleCallBack<RoomSendMessageResponse>() {
                @Override
                public void onModuleCallBackSuccess(RoomSendMessageResponse response) {
                    answerEditText.setText("");
                    hideSoftMenu();
                }

                @Override
                public void onModuleCallBackFailed(int i, String s) {
                    MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_answer_falied));
                }
            });
        }
    }

    private void hideSoftMenu() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(answerEditText.getWindowToken(), 0);
        }
    }

    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null)
            return false;
        // The list is at the bottom when visible extent plus scroll offset reaches the total
        // range. For example, extent 800 and offset 1200 against range 2000 gives 2000 ≥ 2000,
        // which is true; offset 1100 gives false. A null view returns false.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    public void loginIMSuccess() {
        // Login success hides the connection view and shows the list. loginIMFailed and
        // showIMLoading do the reverse, and the failed variant shows the connection failure state.
        if (mConnectView != null) {
            mConnectView.hideView();
        }
        if (mrvAnswerContent != null) {
            mrvAnswerContent.setVisibility(View.VISIBLE);
        }
    }

    public void loginIMFailed() {
        if (mConnectView != null) {
            mConnectView.showConnectFaliledView();
        }
        if (mrvAnswerContent != null) {
            mrvAnswerContent.setVisibility(View.GONE);
        }
    }

    public void showIMLoading() {
        if (mConnectView != null) {
            mConnectView.showConnectView();
        }
        if (mrvAnswerContent != null) {
            mrvAnswerContent.setVisibility(View.GONE);
        }
    }

    public void hideIMLoading() {
        if (mConnectView != null) {
            mConnectView.hideView();
        }
        if (mrvAnswerContent != null) {
            mrvAnswerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setIMConnectFailedListener(MtgUIMeetingConnectView.IMConnectFailedListener listener) {
        // Takes effect only after createView, since the connection view is found there.
        if (mConnectView != null) {
            mConnectView.setIMConnectFailedListener(listener);
        }
    }
}
