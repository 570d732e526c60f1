/*
 * Caches each child view in a SparseArray the first time getView finds it by id, so later binds of
 * a recycled row skip findViewById. setText and setViewVisibility return the holder so that calls
 * can be chained.
 */
package tb.mtguiengine.mtgui.view.chat.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A chat row's holder: its views by id, found once.
 */
public class ChatViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ChatViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment.
        return (V) view;
    }

    public ChatViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public ChatViewHolder setViewVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    /**
     * A hidden row takes no room in the list.
     */
    public void setRelativeLayoutItemVisibility(boolean visible) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // A row with no layout params yet only has its visibility changed, not its height.
        if (params != null) {
            params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
