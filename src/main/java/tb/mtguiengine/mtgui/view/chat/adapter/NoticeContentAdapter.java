/*
 * Shows notice entries in a single layout, each with its message text and an optional timestamp
 * header. The first row always shows its time; later rows show it only when the entry's own flag
 * is set, and otherwise the timestamp view is hidden and its text cleared.
 */
package tb.mtguiengine.mtgui.view.chat.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.chat.ReceiveChatData;
import tb.mtguiengine.mtgui.view.chat.base.BaseRecyclerAdapter;
import tb.mtguiengine.mtgui.view.chat.base.ChatViewHolder;
import tb.mtguiengine.mtgui.view.chat.utils.TimeUtils;

public class NoticeContentAdapter extends BaseRecyclerAdapter<ReceiveChatData> {

    private List<ReceiveChatData>   mData;

    public NoticeContentAdapter(Context context, List<ReceiveChatData> data) {
        super(context, data);
        mData = data;
    }

    @Override
    public void convert(final ChatViewHolder holder, final ReceiveChatData message, final int position) {
        setTime(holder,message,position);
        setTextView(holder,message,position);
    }

    @Override
    public int getItemViewType(int position){
        // All rows share one layout, so there is a single view type.
        return R.layout.mtgui_adapter_notice;
    }

    private void setTime(ChatViewHolder holder, ReceiveChatData message, int position) {
        ReceiveChatData chatData = mData.get(position);
        if(position == 0) {
            holder.setViewVisibility(R.id.notice_tv_timestamp, View.VISIBLE)
                    .setText(R.id.notice_tv_timestamp, TimeUtils.getMsgFormatTime(chatData.getTimeStamp()));
        } else if(chatData.getbShowTimeStamp())
        {
            holder.setViewVisibility(R.id.notice_tv_timestamp, View.VISIBLE)
                    .setText(R.id.notice_tv_timestamp, TimeUtils.getMsgFormatTime(chatData.getTimeStamp()));
        }else {
            // Hiding and clearing are both needed because a reused holder may still carry an
            // earlier row's timestamp.
            holder.setViewVisibility(R.id.notice_tv_timestamp,View.GONE)
                    .setText(R.id.notice_tv_timestamp,"");
        }
    }

    private void setTextView(ChatViewHolder holder,final ReceiveChatData message,int position){
        holder.setText(R.id.notice_tv_message,message.getMsg());
    }

}
