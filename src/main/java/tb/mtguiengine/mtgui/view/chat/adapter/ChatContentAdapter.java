/*
 * Binds chat messages into sent or received text layouts, and gives non-text messages a fallback
 * layout with the row item hidden. convert hides non-text messages, received private messages not
 * addressed to the local video uid, and messages whose content holds a fixed marker text. Rows
 * that stay visible get a timestamp header when more than a minute has passed since the previous
 * message, a name line chosen by direction and by whether a private-chat attachment is present,
 * and a long-press that copies the text.
 */
package tb.mtguiengine.mtgui.view.chat.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talriro.jupiter.core.MsgType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.chat.base.BaseRecyclerAdapter;
import tb.mtguiengine.mtgui.view.chat.base.ChatViewHolder;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatAttachment;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatMessage;
import tb.mtguiengine.mtgui.view.chat.utils.ChatNameUtil;
import tb.mtguiengine.mtgui.view.chat.utils.TimeUtils;

public class ChatContentAdapter extends BaseRecyclerAdapter<ChatMessage> {

    private Context mContext;
    private List<ChatMessage>   mData;

    /**
     * Layout ids double as view types; getItemViewType picks SEND_TEXT or RECEIVE_TEXT by
     * direction for text messages, else NO_SUPPORT.
     */
    private static final int SEND_TEXT = R.layout.mtgui_adapter_chat_txt_send;
    private static final int RECEIVE_TEXT = R.layout.mtgui_adapter_chat_txt_receive;
    private static final int NO_SUPPORT = R.layout.mtgui_adapter_defalut;

    public ChatContentAdapter(Context context, List<ChatMessage> data) {
        super(context, data);
        mContext = context;
        mData = data;
    }

    @Override
    public void convert(final ChatViewHolder holder, final ChatMessage message, final int position) {
        if (message.getMessage().getType() != MsgType.TYPE_TXT.getValue()) {
            //非文字不显示
            setViewGone(holder,message,position);
            return;
        }
        ChatAttachment chatAttachment = null;
        String attachmentStr = message.getMessage().getAttachment();
        if (!TextUtils.isEmpty(attachmentStr)) {
            try {
                JSONObject data = new JSONObject(attachmentStr);
                chatAttachment = new ChatAttachment().parserByJson(data);
                // A parsed attachment marks a private message: a received one is shown only when
                // priviteId, as a string, equals the local video uid, while a sent one always
                // passes.
                if (!Jupiter.get().getVideoUid().equals("" + chatAttachment.priviteId) && !message.getIsSend()) {
                    setViewGone(holder,message,position);
                    return;
                }
                // Any message whose content contains this fixed text is hidden.
                if (message.getMessage().getContent().contains("移动端暂不支持查看文件")) {
                    setViewGone(holder,message,position);
                    return;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        setTime(holder,message,position);
        if (message.getMessage().getType() == MsgType.TYPE_TXT.getValue()) {
            setTextView(holder,message,chatAttachment);
        }
    }

    @Override
    public int getItemViewType(int position){
        ChatMessage message = mData.get(position);
        return message.getMessage().getType() == MsgType.TYPE_TXT.getValue() ?
                (message.getIsSend() ? SEND_TEXT : RECEIVE_TEXT) : NO_SUPPORT;
    }

    /**
     * The first row always shows its time; a later row shows it only when the gap exceeds 60 *
     * 1000 ms, for example 1,000,000 then 1,061,000 shows it, while 1,060,000 does not.
     */
    private void setTime(ChatViewHolder holder, ChatMessage message, int position) {
        long msgTime = message.getMessage().getTs();
        if (position > 0) {
            ChatMessage preMsg = mData.get(position - 1);
            long preMsgTime = preMsg.getMessage().getTs();
            if ((msgTime - preMsgTime) > 60 * 1000) {
                holder.setViewVisibility(R.id.chat_tv_timestamp,View.VISIBLE)
                        .setText(R.id.chat_tv_timestamp, TimeUtils.getMsgFormatTime(msgTime));
            } else
                holder.setViewVisibility(R.id.chat_tv_timestamp,View.GONE);
        } else {
            holder.setViewVisibility(R.id.chat_tv_timestamp,View.VISIBLE)
                    .setText(R.id.chat_tv_timestamp, TimeUtils.getMsgFormatTime(msgTime));
        }
    }

    private void setTextView(final ChatViewHolder holder,final ChatMessage message,ChatAttachment chatAttachment){
        // Restores the item that setViewGone may have hidden on this reused holder.
        holder.setRelativeLayoutItemVisibility(true);
        // With an attachment, sent rows name the private target and received rows name the sender;
        // a received row for another uid gets no name, but convert has already hidden those.
        // Without one, sent rows show the "me to everyone" string.
        if(chatAttachment != null) {
            if (message.getIsSend()) {
                holder.setText(R.id.chat_tv_name,ChatNameUtil.getSpecifyChatName(holder.getView(R.id.chat_tv_name),chatAttachment.priviteName,true));
            } else if (Jupiter.get().getVideoUid().equals("" + chatAttachment.priviteId)) {
                holder.setText(R.id.chat_tv_name,ChatNameUtil.getSpecifyChatName(holder.getView(R.id.chat_tv_name),message.getSendName(),false));
            }
        } else {
            if(message.getIsSend())
                holder.setText(R.id.chat_tv_name,holder.getView(R.id.chat_tv_name).getContext().getString(R.string.mtgui_meeting_chat_me_to_everyone));
            else
                holder.setText(R.id.chat_tv_name,message.getSendName());
        }
        holder.setText(R.id.chat_tv_message,message.getMessage().getContent());
        holder.getView(R.id.chat_tv_message).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the text currently shown in the view and shows a toast; returning false
                // leaves the long-press unconsumed.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(((TextView)holder.getView(R.id.chat_tv_message)).getText().toString());
                MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_chat_copy_success));
                return false;
            }
        });
    }

    /**
     * Only hides the row's item; the message and position arguments are not used.
     */
    private void setViewGone(ChatViewHolder holder,ChatMessage message,int position){
        holder.setRelativeLayoutItemVisibility(false);
    }
}
