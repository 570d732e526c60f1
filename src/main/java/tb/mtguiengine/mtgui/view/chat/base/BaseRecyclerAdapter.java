package tb.mtguiengine.mtgui.view.chat.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A chat list's adapter over the caller's list: each subclass gives a row's layout id as its view
 * type and binds the row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ChatViewHolder> {
    protected final Context mContext;
    protected final List<T> mDatas;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public abstract void convert(ChatViewHolder holder, T item, int position);

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
