/*
 * Shows one asked question and lets the user type and send a reply to it. setAskMessage records
 * the question, fills the header text, and focuses the input with the soft keyboard. The send
 * button and the keyboard send/enter action both trim the input and reject empty text with a
 * toast; otherwise they call answerTheQuestion. That method wraps the question in an AskAttachment
 * and sends the reply as a type-19 room message through Jupiter. The back button and a successful
 * send both clear the input, hide the keyboard and return to the chat home through the
 * AnswerBackInterface, passing false and true respectively.
 */
package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.chat.jupiter.AnswerBackInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.AskAttachment;

public class MtgUIMeetingAnswerView extends LinearLayout {
    public static final int ANSWER_TYPE = 19;       //问答的消息类型;
    private Context mContext;
    private AnswerBackInterface mAnswerBackInterface;
    private View mRlBack;
    private TextView mAnswerContent;
    private EditText mAnswerEditText;
    private Button mAnswerSendButton;
    /**
     * Question being answered, set by setAskMessage and dereferenced by answerTheQuestion, so
     * setAskMessage must run before any reply is sent.
     */
    private WDRoomMessage mCurrRoomMessage;

    public MtgUIMeetingAnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_meeting_chat_answer, this);
        mRlBack = findViewById(R.id.rl_back);
        mAnswerContent = (TextView) findViewById(R.id.answer_tv_content);
        mAnswerEditText = (EditText) findViewById(R.id.answer_et_input_msg);
        mAnswerSendButton = (Button) findViewById(R.id.answer_bt_send);
        initListener();
    }

    public void setAnswerBackInterface(AnswerBackInterface answerBackInterface) {
        this.mAnswerBackInterface = answerBackInterface;
    }

    public void setAskMessage(WDRoomMessage roomMessage) {
        mCurrRoomMessage = roomMessage;
        mAnswerContent.setText(roomMessage.content);
        // Making the input focusable and requesting focus before showSoftMenu gives the keyboard a
        // focused target to open for.
        if (mAnswerEditText != null) {
            mAnswerEditText.setFocusable(true);//可编辑
            mAnswerEditText.setFocusableInTouchMode(true);//可编辑
            mAnswerEditText.requestFocus();
        }
        showSoftMenu();
    }

    private void initListener() {
        mRlBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the draft and passes false to goToqChatHome; with no
                // AnswerBackInterface set, the tap does nothing, keyboard hiding included.
                if (mAnswerBackInterface != null) {
                    MtgKeyboardManager.getInstance().hideKeyBoard(mContext, mAnswerEditText);
                    mAnswerEditText.setText("");
                    mAnswerBackInterface.goToqChatHome(false);
                }
            }
        });
        mAnswerSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an AnswerBackInterface nothing is sent, since the success path of
                // answerTheQuestion calls back into it.
                if (mAnswerBackInterface != null) {
                    String content = mAnswerEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_answer_content_null));
                    } else {
                        answerTheQuestion(content);
                    }
                }
            }
        });
        mAnswerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean flag = false;
                // Matches the IME send action or a hardware Enter key-down; the key-up of the same
                // press falls through and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
//按下发送键
                    if (mAnswerBackInterface != null) {
                        String content = mAnswerEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_answer_content_null));
                        } else {
                            answerTheQuestion(content);
                        }
                    }
                    // The event is consumed whenever it matched, even when the text was empty or
                    // no interface was set.
                    flag = true;
                }
                return flag;
            }
        });

    }

    /**
     * Builds the reply. The attachment carries the question's sender nickname, its id in string
     * form, its text and the marker type "ask", serialized to JSON. The typed reply is the message
     * content, sent at Normal priority to the room returned by getAskId.
     */
    private void answerTheQuestion(String content) {
        AskAttachment askAttachment = new AskAttachment();
        askAttachment.sendUser = mCurrRoomMessage.senderUserProfile.getNickName();
        askAttachment.id = mCurrRoomMessage.id + "";
        askAttachment.content = mCurrRoomMessage.content;
        askAttachment.type = "ask";

        WDRoomMessage roomMessage = WDRoomMessage.WDRoomMessageBuilder.build(
                Jupiter.get().getAskId(),
                ANSWER_TYPE,
                content, askAttachment.getJsonString(),
                WDRoomMessage.WDRoomMessagePriority.Normal);
        Jupiter.get().sendRoomMessage(roomMessage, new ModuleCallBack<RoomSendMessageResponse>() {
            @Override
            public void onModuleCallBackSuccess(RoomSendMessageResponse response) {
                // Only on success is the draft cleared; on failure a toast appears and the text
                // stays for another try.
                MtgKeyboardManager.getInstance().hideKeyBoard(mContext, mAnswerEditText);
                mAnswerEditText.setText("");
                mAnswerBackInterface.goToqChatHome(true);
            }

            @Override
            public void onModuleCallBackFailed(int i, String s) {
                MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_answer_falied));
            }
        });
    }

    private void showSoftMenu() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only while the input method manager reports itself active.
        if (imm.isActive()) {
            imm.showSoftInput(mAnswerEditText, 0);
        }
    }
}
