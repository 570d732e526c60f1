/*
 * Feeds a RecyclerView from a list of MtgUIDataInfo entries, each carrying a prebuilt
 * dataWindowView that is moved into the holder's container instead of being inflated per row. In
 * layout type 0, entry 0 is kept out of the list: getItemCount drops one row and onBindViewHolder
 * shifts every position up by one. Other types treat position 0 as the main window, hiding its
 * container while its view keeps its own parent, and show only the count cached by
 * setVideoListLayoutType. Each bind sizes the view from the screen size and layout type, so new
 * types or float sizes apply only to rows rebound afterwards.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.util.MtgLocalLog;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;

public class MtgAdapter extends RecyclerView.Adapter<MtgAdapter.MyViewHolder> {

    private static final String TAG = MtgAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * setDataList stores the caller's list object itself, so clear() empties that same list.
     */
    private List<MtgUIDataInfo> mDataList = new ArrayList<>();
    // 0: all windows floating
    private int mVideoListLayoutType = 0;
    /**
     * Returned by getItemCount for every type except 0 and computed only in
     * setVideoListLayoutType, so a count that depends on list size does not follow later list
     * changes until that method runs again.
     */
    private int mCurLayoutShowCount;

    /**
     * 悬浮显示时,单个画面大小（宽）
     */
    private int mFloatDataWidth;
    /**
     * 悬浮显示时,单个画面大小（高）
     */
    private int mFloatDataHeight;


    public MtgAdapter(Context context) {
        mContext = context;
    }

   public void setDataList(List<MtgUIDataInfo> dataList){
        mDataList = dataList;
   }

   public List<MtgUIDataInfo> getDataList(){
        return mDataList;
   }

    /**
     * For type 0 or an unlisted type, call this after the list is in place, because those counts
     * read the current list size.
     */
    public void setVideoListLayoutType(int videoListLayoutType) {
        mVideoListLayoutType = videoListLayoutType;
        mCurLayoutShowCount = _getCurVideoLayoutShowCount(videoListLayoutType);
    }
    
    public int getCurVideoLayoutShowCount(int videoListLayoutType){
        return _getCurVideoLayoutShowCount(videoListLayoutType);
    }

    /**
     * Fixed counts per known type, e.g. type 5 gives 5 rows. Type 0 gives one less than the list
     * size (4 entries give 3, an empty list gives 0), and an unlisted type gives the full size.
     */
    private int _getCurVideoLayoutShowCount(int videoListLayoutType) {
        switch (videoListLayoutType) {
            case 0:
                return mDataList.isEmpty() ? 0 :mDataList.size()-1;
            case 1:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 5;
            case 7:
                return 4;
            case 8:
                return 6;
            case 18:
                return 7;
            default:
                return mDataList.size();
        }
    }

    public void refreshAllData() {
        notifyDataSetChanged();
    }

    /**
     * 交换成员
     * @param fromPosition fromPosition
     * @param toPosition toPosition
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Negative or identical positions are ignored without any notification.
        if (fromPosition < 0 || toPosition < 0 || fromPosition == toPosition) {
            return;
        }
        notifyItemMoved(fromPosition, toPosition);

        // In a non-float type, a move counts as a visible move only when both ends lie within the
        // shown count; otherwise only the end that is shown is rebound. Example: with shown count
        // 3, moving 1 to 5 rebinds only row 1.
        if (mVideoListLayoutType == 0
                || (fromPosition < mCurLayoutShowCount && toPosition < mCurLayoutShowCount)) {
            notifyItemMoved(fromPosition, toPosition);
        } else {
            if (fromPosition < mCurLayoutShowCount) {
                notifyItemChanged(fromPosition);
            }
            if (toPosition < mCurLayoutShowCount) {
                notifyItemChanged(toPosition);
            }
        }
    }

    /**
     * 删除画面
     * @param position position
     */
    public void removeItem(int position) {
        // Rows after the removed one shift, so the rest are rebound up to the adapter's end, which
        // in type 0 is one row short of the list: size 6 and position 2 give 3 rows.
        notifyItemRemoved(position);
        if (mVideoListLayoutType == 0) {
            notifyItemRangeChanged(position, mDataList.size() - 1 - position);
        } else {
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    /**
     * 插入一组画面数据
     * @param position  position
     * @param data data
     * @param parms parms
     */
    public void addItem(int position, MtgUIDataInfo data, LinearLayout.LayoutParams parms) {
        // The view is detached from any earlier parent so _updateContainerView can add it on bind;
        // the non-float main window at position 0 keeps its parent and params.
        if (data.dataWindowView != null) {
            if (!_isNonFloatMainWindowItem(data, position)) {
                ViewGroup parent = (ViewGroup) data.dataWindowView.getParent();
                if (parent != null) {
                    parent.removeView(data.dataWindowView);
                }
                data.dataWindowView.setLayoutParams(parms);
            }
        }
        notifyItemInserted(position);
        if (mVideoListLayoutType == 0) {
            notifyItemRangeChanged(position, mDataList.size() - 1 - position);
        } else {
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    /**
     * 刷新某个画面数据
     * @param position position
     * @param newData newData
     * @param parms parms
     * @return boolean
     */
    public boolean updateItemData(int position,  MtgUIDataInfo newData,
                                  LinearLayout.LayoutParams parms) {
        // Returns false without notifying for a position outside the list; parms are applied only
        // in type 0.
        if (position >= 0 && position < mDataList.size()) {
            if (mVideoListLayoutType == 0) {
                if (newData.dataWindowView != null && !_isNonFloatMainWindowItem(newData, position)) {
                    ViewGroup parent = (ViewGroup) newData.dataWindowView.getParent();
                    if (parent != null) {
                        parent.removeView(newData.dataWindowView);
                    }
                    newData.dataWindowView.setLayoutParams(parms);
                }
            }
            notifyItemChanged(position);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public MtgUIDataInfo getItemDataAt(int position) {
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Entries flagged isEmptyItem are skipped; _updateFirstDataWindowSize uses this count to widen
     * a main window that stands alone.
     */
    public int getNonEmptyItemCount() {
        int itemCountAll = 0;
        for (MtgUIDataInfo dataInfo : mDataList) {
            if (!dataInfo.isEmptyItem) {
                itemCountAll++;
            }
        }
        return itemCountAll;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same item layout, matching the single view type from
        // getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // In type 0, row 0 shows list entry 1, because entry 0 is never part of the floating list.
        if (mVideoListLayoutType == 0) {
            position += 1;
        }

        // The cached show count can exceed the list size, so rows past its end stay unbound.
        if (position < mDataList.size()) {
            bindItemChildView(myViewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (mVideoListLayoutType == 0) {
            return mDataList.size() > 0 ? mDataList.size() - 1 : 0;
        }else{
            return mCurLayoutShowCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.layout_container);
        }
    }

    private void bindItemChildView(MyViewHolder myViewHolder, int position) {
        MtgUIDataInfo dataInfo = mDataList.get(position);
        // Placeholder entries, and entries without a view, hide the recycled container so it shows
        // no stale window.
        if (dataInfo.dataWindowView == null || dataInfo.isEmptyItem) {
            MtgLocalLog.info(TAG + ":bindItemChildView dataWindowView is empty, position = " + position);
            myViewHolder.container.setVisibility(View.GONE);
            return;
        }
        myViewHolder.container.setVisibility(View.VISIBLE);

        _updateContainerView(myViewHolder, dataInfo, position);
        _updateVideoWindowLayout(position, dataInfo, myViewHolder);
    }


    private void _updateContainerView(MyViewHolder holder, MtgUIDataInfo dataInfo,
                                      int position) {
        if (_isNonFloatMainWindowItem(dataInfo, position)) {
            holder.container.setVisibility(View.GONE);
        } else {
            ViewGroup oldParentView = (ViewGroup) dataInfo.dataWindowView.getParent();
            // A view already in this container is left in place. Otherwise it leaves its old
            // parent and the container is cleared, so a recycled holder never holds two windows.
            if (oldParentView != holder.container) {
                if (oldParentView != null) {
                    oldParentView.removeView(dataInfo.dataWindowView);
                }
                holder.container.removeAllViews();
                holder.container.addView(dataInfo.dataWindowView);
            }
        }
    }

    private boolean _isNonFloatMainWindowItem(MtgUIDataInfo dataInfo, int position) {
        // position here is the list index, which equals the adapter row in every non-zero type.
        return position == 0 && mVideoListLayoutType != 0;
    }

    /**
     * 更新画面的布局
     */
    private void _updateVideoWindowLayout(int position, MtgUIDataInfo dataInfo, MyViewHolder holder) {
        int viewWidth = 0;
        int viewHeight = 0;

        final int mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        final int mScreenHeight = MtgUIScreenUtils.getScreenHeight();

        if (mVideoListLayoutType == 0) {
            // 如果原来是FrameLayout.LayoutParams，需要改成LinearLayout.LayoutParams
            viewWidth = mFloatDataWidth;
            viewHeight = mFloatDataHeight;
            holder.container.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
        } else if (mVideoListLayoutType == 18) {
            if (position == 0) {
                viewWidth = mScreenWidth * 5 / 6;
                viewHeight = mScreenHeight;
            } else {
                viewWidth = mScreenWidth * 1 / 6;
                viewHeight = mScreenHeight * 1 / 6;
            }
        } else if (mVideoListLayoutType == 1) {
            // Type 1 shows only the main window full screen; any other position gets zero size.
            if (position == 0) {
                viewWidth = mScreenWidth;
                viewHeight = mScreenHeight;
            } else {
                viewWidth = 0;
                viewHeight = 0;
            }
        } else if (mVideoListLayoutType == 3) {
            viewWidth = mScreenWidth / 2;
            viewHeight = mScreenHeight;
        } else if (mVideoListLayoutType == 4) {
            viewWidth = mScreenWidth / 2;
            viewHeight = mScreenHeight / 2;
        } else if (mVideoListLayoutType == 7) {
            viewWidth = mScreenWidth / 2;
            viewHeight = mScreenHeight / 2;
        } else if (mVideoListLayoutType == 5) {
            if (position == 0) {
                viewWidth = mScreenWidth * 3 / 4;
                viewHeight = mScreenHeight;
            } else {
                viewWidth = mScreenWidth * 1 / 4;
                viewHeight = mScreenHeight * 1 / 4;
            }
        } else if (mVideoListLayoutType == 8) {
            if (position == 0) {
                viewWidth = mScreenWidth * 2 / 3;
                viewHeight = mScreenHeight * 2 / 3;
            } else {
                viewWidth = mScreenWidth * 1 / 3;
                viewHeight = mScreenHeight * 1 / 3;
            }
        } else {
            if (position == 0) {
                viewWidth = mScreenWidth * 2 / 3;
                viewHeight = mScreenHeight * 2 / 3;
            } else {
                viewWidth = mScreenWidth * 1 / 3;
                viewHeight = mScreenHeight * 1 / 3;
            }
        }

        // The main window gets FrameLayout params; every other window gets RelativeLayout params
        // aligned to the parent's right edge.
        if (position == 0) {
            int leftMargin = 0;
            // In type 4 the half-width main window is centred: a 1200 px screen gives a 600 px
            // view with a 300 px left margin.
            if (mVideoListLayoutType == 4) {
                leftMargin = mScreenWidth /4;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            params.leftMargin = leftMargin;
            dataInfo.dataWindowView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            dataInfo.dataWindowView.setLayoutParams(params);
        }

        // Runs on every bind, so in type 18 it overrides the size just set for entry 0.
        _updateFirstDataWindowSize();
    }

    private void _updateFirstDataWindowSize() {
        final int mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        final int mScreenHeight = MtgUIScreenUtils.getScreenHeight();

        // Reads entry 0 without a check; binding only reaches here for an index inside the list,
        // so the list is non-empty.
        MtgUIDataInfo firstDataInfo = mDataList.get(0);
        if (mVideoListLayoutType == 18
                && !firstDataInfo.isEmptyItem) {

            int viewWidth = mScreenWidth * 5 / 6;
            // With a single non-empty entry, the main window takes the full screen width instead
            // of five sixths.
            if (getNonEmptyItemCount() == 1) {
                viewWidth = mScreenWidth;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, mScreenHeight);
            firstDataInfo.dataWindowView.setLayoutParams(params);
        }
    }

    /**
     * Read only by type 0 binds; rows already shown keep their old size until rebound, e.g. by
     * refreshAllData.
     */
    public void setFloatDataWindowSize(int cellWidth, int cellHeight) {
        mFloatDataWidth = cellWidth;
        mFloatDataHeight = cellHeight;
    }

    /**
     * Zeroing the cached count along with the list makes getItemCount return 0 in every type.
     */
    public void clear() {
        mCurLayoutShowCount = 0;
        mDataList.clear();
    }
}
