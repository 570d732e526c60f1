/*
 * Binds room messages into one of three row layouts chosen by message type: type 19 rows show an
 * answer with the question it quotes, announcement rows show a notice, and every other type is
 * treated as a question. getItemViewType and convert apply the same type test in the same order,
 * so each row is bound with the view ids of the layout it was given. Collapsed or expanded state
 * for the quoted question and notice texts lives in mMessageExpanded, which every bind reads.
 * setSelfHost decides whether question rows offer the ask button.
 */
package tb.mtguiengine.mtgui.view.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.chat.base.BaseRecyclerAdapter;
import tb.mtguiengine.mtgui.view.chat.base.ChatViewHolder;
import tb.mtguiengine.mtgui.view.chat.base.OnItemClickListener;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.AskAttachment;
import tb.mtguiengine.mtgui.view.chat.utils.TimeUtils;

public class AnswerContentAdapter extends BaseRecyclerAdapter<WDRoomMessage> {

    /**
     * getItemViewType returns one of these layout resource ids as the view type, so the three
     * values must stay distinct.
     */
    private static final int ASK_CONTENT    = R.layout.mtgui_adapter_answer_txt_ask;
    private static final int ANSWER_CONTENT = R.layout.mtgui_adapter_answer_txt_answer;
    private static final int NOTICE_CONTENT = R.layout.mtgui_adapter_answer_txt_notice;

    private Context mContext;
    private List<WDRoomMessage>   mData;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keyed by message hashCode and only ever set to true by a click, so a present key means
     * expanded and an absent key means two lines; messages with equal hash codes share one state.
     */
    private HashMap<Integer,Boolean> mMessageExpanded = new HashMap<>();
    private boolean mIsSelfHost = false;

    public AnswerContentAdapter(Context context, List<WDRoomMessage> data) {
        super(context, data);
        mContext = context;
        mData = data;
    }

    public void setSelfHost(boolean selfHost) {
        mIsSelfHost = selfHost;
        // The ask button's visibility is set only while binding, so every row must be rebound for
        // the new flag to show.
        notifyDataSetChanged();
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The branch order must match getItemViewType, or a row would be bound with view ids that are
     * missing from its layout.
     */
    @Override
    public void convert(final ChatViewHolder holder, final WDRoomMessage message, final int position) {
        // type 19 is an answer message
        if(message.type == 19) {
            setAnswerTextView(holder, message, position);
        } else if (message.type == MsgType.TYPE_ANNOUNCE.getValue()) {
            setNoticeTextView(holder, message, position);
        } else {
            setAskTextView(holder, message, position);
        }
    }

    @Override
    public int getItemViewType(int position){
        WDRoomMessage message = mData.get(position);
        return message.type == 19 ? ANSWER_CONTENT :
                message.type == MsgType.TYPE_ANNOUNCE.getValue() ? NOTICE_CONTENT :
                    ASK_CONTENT;
    }

    /**
     * The quoted question's sender and text come from the JSON attachment parsed into
     * AskAttachment; an empty attachment skips parsing.
     */
    private void setAnswerTextView(final ChatViewHolder holder,final WDRoomMessage message, final int position) {
        AskAttachment askAttachment = new AskAttachment();
        // A malformed attachment jumps straight to the catch, so none of this row's fields are set
        // for that message.
        try {
            if(!TextUtils.isEmpty(message.attachment)){
                askAttachment.parserByJson(new JSONObject(message.attachment));
            }
            holder.setText(R.id.answer_tv_item_name,message.senderUserProfile.getNickName());
            holder.setText(R.id.answer_tv_item_time,TimeUtils.getMsgFormatTime(message.ts));
            holder.setText(R.id.answer_tv_item_content,message.content);
            holder.setText(R.id.answer_tv_item_ask_name,askAttachment.sendUser+":");
            // Max lines are set on every bind, not only on click, because holders are reused: a
            // row that was expanded for one message goes back to two lines when it shows a message
            // with no entry.
            if(mMessageExpanded.containsKey(message.hashCode()))
                ((TextView)holder.getView(R.id.answer_tv_item_ask_content)).setMaxLines(mMessageExpanded.get(message.hashCode()) ? Integer.MAX_VALUE : 2);
            else
                ((TextView)holder.getView(R.id.answer_tv_item_ask_content)).setMaxLines(2);
            holder.setText(R.id.answer_tv_item_ask_content,askAttachment.content);
            // A click expands in place and records it so later rebinds keep the text expanded; no
            // path collapses it again.
            holder.getView(R.id.answer_tv_item_ask_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView)holder.getView(R.id.answer_tv_item_ask_content)).setMaxLines(Integer.MAX_VALUE);
                    mMessageExpanded.put(message.hashCode(),true);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Question rows show the ask button only when mIsSelfHost is true; a click passes the position
     * captured at bind time and the message to the listener, if one is set.
     */
    private void setAskTextView(ChatViewHolder holder,final WDRoomMessage message, final int position) {
        holder.setText(R.id.answer_tv_item_name,message.senderUserProfile.getNickName());
        holder.setText(R.id.answer_tv_item_time, TimeUtils.getMsgFormatTime(message.ts));
        holder.setText(R.id.answer_tv_item_content,message.content);
        holder.getView(R.id.answer_bt_item_ask).setVisibility(mIsSelfHost ? View.VISIBLE : View.GONE);
        holder.getView(R.id.answer_bt_item_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position,message);
            }
        });
    }
    
    private void setNoticeTextView(final ChatViewHolder holder,final WDRoomMessage message, final int position){
        // Wraps the sender's nickname in a fixed label and full-width parentheses.
        holder.setText(R.id.answer_notice_tv_item_name,"主持人（"+message.senderUserProfile.getNickName()+"）");
        holder.setText(R.id.answer_notice_tv_item_time,TimeUtils.getMsgFormatTime(message.ts));
        // Same two-line rule as the quoted question, sharing mMessageExpanded.
        if(mMessageExpanded.containsKey(message.hashCode()))
            ((TextView)holder.getView(R.id.answer_notice_tv_item_content)).setMaxLines(mMessageExpanded.get(message.hashCode()) ? Integer.MAX_VALUE : 2);
        else
            ((TextView)holder.getView(R.id.answer_notice_tv_item_content)).setMaxLines(2);
        holder.setText(R.id.answer_notice_tv_item_content,message.content);
        holder.getView(R.id.answer_notice_tv_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView)holder.getView(R.id.answer_notice_tv_item_content)).setMaxLines(Integer.MAX_VALUE);
                mMessageExpanded.put(message.hashCode(),true);
            }
        });
    }
}
