/*
 * A list of video tiles that wraps MtgAdapter and changes its layout manager by layout type: type
 * 0 uses a linear manager with a set smooth-scroll speed, and every other type uses a grid manager
 * whose span count and per-position span sizes come from the type. setVideoListLayoutType runs one
 * pass that sets the adapter's type, reads the shown-tile count, recomputes the top margin,
 * installs the manager and sets the span count. A scroll listener tracks whether the list is
 * moving or was dragged; when scrolling stops in linear mode it recomputes the first and last
 * visible positions and smooth-scrolls so a half-cut tile comes fully into view. Most data calls
 * go straight to the adapter.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;

/**
 * 1.RecyclerView 控件
 * 1）layout manager 支持GridLayoutManager 与 LinearLayoutManager
 * 2.Item
 * 1）支持村塾EmptyItem 空控件
 * 2）支持动画效果
 */

public class MtgRecyclerView extends RecyclerView {
    private static final String TAG = MtgRecyclerView.class.getSimpleName();
    /**
     * Number of off-screen item views kept cached through setItemViewCacheSize in initialize.
     */
    public static final int LIST_ITEM_COUNT = 64;
    private MtgAdapter mAdapter;
    private MyGridLayoutManager mGridLayoutManager;
    private ScrollSpeedLinearLayoutManger mLayoutManger;
    /**
     * Set on the first onScrolled callback, so the visibility update with snapping runs once there
     * and afterwards only when scrolling goes idle.
     */
    private boolean mIsDataLoadedFirstTime = false;
    private boolean mIsScrolling = false;
    /**
     * Set on the first user drag and never cleared in this class; from then on addItem at index 0
     * no longer jumps the list back to the top.
     */
    private boolean mIsUserDragged = false;
    private int mFirstVisibleItemPosition;
    private int mLastVisibleItemPosition;
    private boolean mIsMobile = true;
    /**
     * Largest number of tiles the linear list should show; more visible positions than this mean
     * one end tile is only partly shown.
     */
    private int mDataWindowWidthCountMax = 5;
    /**
     * Tiles the current grid layout type shows, taken from the adapter; caps the visible range
     * computed in grid mode.
     */
    private int mCurLayoutShowCount;
    private int mVideoListLayoutType = 0;

    private Context mContext;

    public MtgRecyclerView(@NonNull Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    public MtgRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    public MtgRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    public void setVideoListLayoutType(int videoListLayoutType){
        mVideoListLayoutType = videoListLayoutType;
        mAdapter.setVideoListLayoutType(videoListLayoutType);
        // The adapter gets the new type first so its show count matches; _updateLayoutManager must
        // run before _updateVideoLayout, because the grid manager that gets the span count is only
        // created there.
        mCurLayoutShowCount = mAdapter.getCurVideoLayoutShowCount(videoListLayoutType);
        //1.更新列表位置
        _updatePosition();
        //2.更新LayoutManager
        _updateLayoutManager();
        //3.更新视频布局
        _updateVideoLayout();

    }

    public int getCurVideoLayoutShowCount(int videoListLayoutType){
        return mAdapter.getCurVideoLayoutShowCount(videoListLayoutType);
    }

    /**
     * 设置浮动窗口大小
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setFloatDataWindowSize(int width, int height) {
        mAdapter.setFloatDataWindowSize(width, height);
    }

    public void setDataWindowWidthCountMax(int dataWindowWidthCountMax) {
        mDataWindowWidthCountMax = dataWindowWidthCountMax;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    public int getFirstVisibleItemPosition() {
        // Recomputes the visible range without snapping, so the value reflects the current scroll
        // position rather than the last idle state.
        updateListVisibleView(this, false);
        return mFirstVisibleItemPosition;
    }

    public int getLastVisibleItemPosition() {
        updateListVisibleView(this, false);
        return mLastVisibleItemPosition;
    }

    /**
     * 设置数据源
     *
     * @param dataSourceList 数据源列表
     */
    public void setDataSourceList(List<MtgUIDataInfo> dataSourceList) {
        mAdapter.setDataList(dataSourceList);
    }

    /**
     * 获取数据源
     *
     */
    public List<MtgUIDataInfo> getDataSourceList() {
        return mAdapter.getDataList();
    }

    /**
     * 刷新数据
     *
     */
    public void refreshAllData() {
        mAdapter.refreshAllData();

        // Refreshes the cached visible range after the data change, again without scrolling.
        updateListVisibleView(this, false);
    }

    /**
     * 移动指定位置item
     *
     * @param fromPosition  开始位置
     * @param toPosition    目标位置
     */
    public void moveItem(int fromPosition, int toPosition) {
        mAdapter.moveItem(fromPosition, toPosition);
    }

    /**
     * 删除指定位置item
     *
     * @param position  位置
     */
    public void removeItem(int position) {
        mAdapter.removeItem(position);
    }

    private void _updatePosition() {
        // Skipped before the view has layout params and a parent, so a type set before attachment
        // changes no margins.
        if (this.getLayoutParams() == null || this.getParent() == null)
            return;

    // New params replace whatever rules and size the parent layout held, leaving wrap-content size
    // plus the top margin.
    RelativeLayout.LayoutParams paramsMtgRecyclerView = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (mVideoListLayoutType == 18) {
            // Centres the tiles vertically at a sixth of the screen height per non-main tile: on a
            // 1200 px screen with 4 such tiles, 600 - 200*4/2 = 200; with 8 tiles it is -200 and
            // is clamped to 0.
            int RecyclerViewMarginTop = MtgUIScreenUtils.getScreenHeight() / 2 - MtgUIScreenUtils.getScreenHeight() / 6 * getSmallNotEmptyItemListCount()/2;
            if (RecyclerViewMarginTop < 0)
                RecyclerViewMarginTop = 0;
            paramsMtgRecyclerView.setMargins(0,RecyclerViewMarginTop, 0, 0);
        } else if (mVideoListLayoutType == 4) {
            // This type starts the list halfway down the screen.
            paramsMtgRecyclerView.setMargins(0, MtgUIScreenUtils.getScreenHeight()/2, 0, 0);
        } else {
            paramsMtgRecyclerView.setMargins(0, 0, 0, 0);
        }

        this.setLayoutParams(paramsMtgRecyclerView);
    }

    private void _updateVideoLayout() {
        // Type 0 uses the linear manager, so no span count applies.
        if (mVideoListLayoutType != 0) {
            if (mVideoListLayoutType == 18) {
                mGridLayoutManager.setSpanCount(6);
            } else if (mVideoListLayoutType == 1) {
                mGridLayoutManager.setSpanCount(1);
            } else if (mVideoListLayoutType == 3) {
                mGridLayoutManager.setSpanCount(2);
            } else if (mVideoListLayoutType == 4) {
                mGridLayoutManager.setSpanCount(2);
            } else if (mVideoListLayoutType == 7) {
                mGridLayoutManager.setSpanCount(2);
            } else if (mVideoListLayoutType == 5) {
                mGridLayoutManager.setSpanCount(4);
            } else if (mVideoListLayoutType == 8) {
                mGridLayoutManager.setSpanCount(3);
            }else{
                mGridLayoutManager.setSpanCount(3);
            }
            // Forces a new layout pass so the new span count and span sizes take effect.
            mGridLayoutManager.requestLayout();
        }

    }

    /**
     * Span-size lookup for the grid, read on every layout. Type 4 with 2 spans gives position 0 a
     * full row and pairs after it; type 7 gives positions 0 and 1 full rows; type 8 and other
     * types give positions 0 to 2 full rows of 3; types 18, 1, 3 and 5 match their span count, so
     * each item gets its own row.
     */
    private int _getCurrentSpanSize(int position) {
        int mTempSpanCount = 1;

        if (mVideoListLayoutType == 18) {
            mTempSpanCount = 6;
        } else if (mVideoListLayoutType == 1) {
            mTempSpanCount = 1;
        } else if (mVideoListLayoutType == 3) {
            mTempSpanCount = 2;
        } else if (mVideoListLayoutType == 4) {
            if (position == 0)
                mTempSpanCount = 2;
        } else if (mVideoListLayoutType == 7) {
            if (position == 0 || position == 1)
                mTempSpanCount = 2;
        } else if (mVideoListLayoutType == 5) {
            mTempSpanCount = 4;
        } else if (mVideoListLayoutType == 8) {
            if (position == 0 || position == 1 || position == 2)
                mTempSpanCount = 3;
        } else {
            if (position == 0 || position == 1 || position == 2)
                mTempSpanCount = 3;
        }

        return mTempSpanCount;
    }

    /**
     * 添加数据到指定位置
     *
     * @param dataIndex 位置
     * @param dataInfo  数据
     */
    public int addItem(int dataIndex, MtgUIDataInfo dataInfo, LinearLayout.LayoutParams parms) {
        mAdapter.addItem(dataIndex, dataInfo, parms);

        // An insert at the top scrolls back to it unless the user has already dragged the list.
        if (dataIndex == 0 && !mIsUserDragged) {
            scrollToPosition(0);
        }

        // Returns the given index unchanged, whatever the adapter did with it.
        return dataIndex;
    }

    /**
     * 更新指定位置item的数据
     *
     * @param dataIndex 位置
     * @param dataInfo  数据
     * @return boolean  是否更新成功
     */
    public boolean updateItemData(int dataIndex, MtgUIDataInfo dataInfo, LinearLayout.LayoutParams parms) {
        return mAdapter.updateItemData(dataIndex, dataInfo, parms);
    }

    public int getSmallNotEmptyItemListCount() {
        int itemCountAll = 0;

        List<MtgUIDataInfo> dataList = mAdapter.getDataList();
        // Starts at index 1, so the main item is never counted: for [main, a, empty, b] the result
        // is 2.
        for (int index = 1; index < dataList.size(); index++) {
            if (!dataList.get(index).isEmptyItem) {
                itemCountAll++;
            }
        }

        return itemCountAll;
    }

    public int getSmallItemListCount() {
        int itemCountAll = mAdapter.getDataList().size();
        if (mIsMobile) {
            // In mobile mode the main item is excluded; an empty list gives 0 rather than -1.
            return itemCountAll > 0 ? itemCountAll - 1 : 0;
        } else {
            return itemCountAll;
        }
    }

    /**
     * 获取主数据
     *
     * @return MtgUIDataInfo 第一个位置的数据
     */
    public MtgUIDataInfo getMainDataInfo() {
        return mAdapter.getItemDataAt(0);
    }

    public MtgUIDataInfo getDataInfoByIndex(int dataIndex) {
        return mAdapter.getItemDataAt(dataIndex);
    }

    /**
     * 设置layoutmanager的方向
     *
     * @param orientation 方向
     */
    public void setOrientation(int orientation) {
        // Applies only to the linear manager; any value other than RecyclerView.VERTICAL makes it
        // horizontal.
        if (RecyclerView.VERTICAL == orientation) {
            mLayoutManger.setOrientation(RecyclerView.VERTICAL);
        } else {
            mLayoutManger.setOrientation(RecyclerView.HORIZONTAL);
        }
    }

    /**
     * 打开item的平移动画与view的回收与加载
     */
    public void openDefaultAnimator() {
        // Durations are in milliseconds; the SimpleItemAnimator cast holds for RecyclerView's
        // default item animator.
        getItemAnimator().setAddDuration(120);
        getItemAnimator().setChangeDuration(250);
        getItemAnimator().setMoveDuration(250);
        getItemAnimator().setRemoveDuration(120);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(true);
    }

    /**
     * 关闭item的平移动画与view的回收与加载
     */
    public void closeDefaultAnimator() {
        // Zero durations make item changes apply at once; initialize calls this before the adapter
        // is set.
        getItemAnimator().setAddDuration(0);
        getItemAnimator().setChangeDuration(0);
        getItemAnimator().setMoveDuration(0);
        getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }


    /**
     * Called from every constructor after mContext is assigned, since the manager and adapter are
     * built from it; the list starts in linear vertical mode.
     */
    private void initialize() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        mLayoutManger = new ScrollSpeedLinearLayoutManger(mContext);
        mLayoutManger.setOrientation(RecyclerView.VERTICAL);

        mAdapter = new MtgAdapter(mContext);
        closeDefaultAnimator();
        setAdapter(mAdapter);
        setLayoutManager(mLayoutManger);
        // Keeps up to 64 off-screen holders cached so scrolling back to them needs no rebinding.
        setItemViewCacheSize(LIST_ITEM_COUNT);

        //1)监听滚动
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!mIsDataLoadedFirstTime) {
                    mIsDataLoadedFirstTime = true;
                    updateListVisibleView(recyclerView, true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case SCROLL_STATE_IDLE:
                        mIsScrolling = false;
                        // Once motion stops, recompute the visible range and snap a half-cut tile
                        // into view.
                        updateListVisibleView(recyclerView, true);
                        break;
                    case SCROLL_STATE_DRAGGING:
                        mIsScrolling = true;
                        // Only a touch drag reaches this state; programmatic smooth scrolls go
                        // straight to SETTLING and leave the flag alone.
                        mIsUserDragged = true;
                        break;
                    case SCROLL_STATE_SETTLING:
                        mIsScrolling = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void _updateLayoutManager() {
        if (mVideoListLayoutType == 0) {
            if (mLayoutManger == null) {
                mLayoutManger = new ScrollSpeedLinearLayoutManger(mContext);
                mLayoutManger.setOrientation(RecyclerView.VERTICAL);
            }

            // Clears the children this manager still holds before it is attached to the list
            // again.
            mLayoutManger.removeAllViews();
            setLayoutManager(mLayoutManger);
        } else {
            if (mGridLayoutManager == null) {
                // Created once with span count 1; _updateVideoLayout sets the real count
                // afterwards, and the lookup reads mVideoListLayoutType on each call, so it
                // follows later type changes.
                mGridLayoutManager = new MyGridLayoutManager(mContext, 1);
                mGridLayoutManager.setOrientation(MtgRecyclerView.VERTICAL);
                mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return _getCurrentSpanSize(position);
                    }
                });
            }

            mGridLayoutManager.removeAllViews();
            setLayoutManager(mGridLayoutManager);
        }
    }

    /**
     * 计算该View所包含的Item是否可见，为了开发需要对View进行操作
     *
     * @param recyclerView  列表
     */
    private void updateListVisibleView(RecyclerView recyclerView, boolean isNeedNestedScroll) {
        // Grid mode does not query the manager: the range starts at 0 and ends at the smaller of
        // data size and show count, minus 2. With 10 items and a show count of 5 the last position
        // is 3; with 3 items it is 1; with 0 or 1 items both are -1.
        if (mVideoListLayoutType != 0) {
            int dataCount = mAdapter.getDataList().size();
            if (dataCount > 1) {
                mFirstVisibleItemPosition = 0;
                mLastVisibleItemPosition = (dataCount > mCurLayoutShowCount ? mCurLayoutShowCount : dataCount) - 2;
            } else {
                mFirstVisibleItemPosition = -1;
                mLastVisibleItemPosition = -1;
            }
        } else {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                //获取可视的第一个view
                LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
                //获取可视的最后一个view
                int lastVisibleItemPosition = linearManager.findLastVisibleItemPosition();
                //获取可见item数
                int itemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                // With a maximum of 5: positions 3 to 8 give 6 visible; if 8 is fully shown the
                // cut tile is the first, so the range becomes 4 to 8, otherwise 3 to 7.
                if (itemCount > mDataWindowWidthCountMax) {//可见数超过最大窗口数，说明有item被截断
                    if ((linearManager.findLastCompletelyVisibleItemPosition() == lastVisibleItemPosition)) {
                        firstVisibleItemPosition++;
                    } else {
                        lastVisibleItemPosition--;
                    }
                }
                // With the main item alone or no data the stored range is -1, yet the adjusted
                // positions are still passed on for snapping.
                if (mAdapter.getDataList().size() <= 1){
                    mFirstVisibleItemPosition = -1;
                    mLastVisibleItemPosition  = -1;
                }else{
                    mFirstVisibleItemPosition = firstVisibleItemPosition;
                    mLastVisibleItemPosition = lastVisibleItemPosition;
                }

                if (isNeedNestedScroll) {
                    scrollItem(firstVisibleItemPosition, lastVisibleItemPosition);
                }
            }
        }
    }

    /**
     * 滚动列表
     *
     * @param firstItemPosition 起始位置
     * @param lastItemPosition 最后位置
     */
    private void scrollItem(int firstItemPosition, int lastItemPosition) {
        // Checking against the adapter count keeps -1 (no visible item) and positions past the end
        // from being scrolled to.
        if ((firstItemPosition >= 0) && (lastItemPosition >= 0)
                && (firstItemPosition <= mAdapter.getItemCount() - 1)
                && (lastItemPosition <= mAdapter.getItemCount() - 1)) {
            // When the range reaches the last item, scroll toward it so the end of the list is
            // fully shown; otherwise bring the first item fully into view.
            if (lastItemPosition == mAdapter.getItemCount() - 1) {
                smoothScrollToPosition(lastItemPosition);
            } else {
                smoothScrollToPosition(firstItemPosition);
            }
        }
    }

    /**
     * 列表滚动到最top位置
     *
     */
    public void scrollToFirstPosition() {
        // Does nothing on an empty list.
        if (mAdapter.getItemCount() > 0) {
            scrollToPosition(0);
        }
    }

    /**
     * 列表滚动到指定位置
     *
     * @param position 滚动位置
     */
    public void scrollToSettledPosition(int position) {
        if (position >= 0 && position < mAdapter.getItemCount()) {
            scrollToPosition(position);
        }
    }

    /**
     * 列表清空
     *
     */
    public void clear() {
        mCurLayoutShowCount = 0;
        mAdapter.clear();
    }

    /**
     * Linear manager whose smooth scrolls take a fixed time per pixel; MILLISECONDS_PER_INCH
     * starts at 0.03 but the constructor replaces it through setSpeedSlow.
     */
    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager{
        //控制速度变量
        private float MILLISECONDS_PER_INCH = 0.03F;
        private Context mContext;
        public ScrollSpeedLinearLayoutManger(Context context){
            super(context);
            mContext = context;
            setSpeedSlow();
        }

        /**
         * 修改滑动速度，需要动态去获取设备的dpi系数，不能通过固定值，不然在不同的dpi设备会出现滚动速度太快或者太慢
         *
         */
        public void setSpeedSlow(){
            // Multiplying by density here and dividing by it in calculateSpeedPerPixel cancels out
            // to 0.3 ms per pixel: at density 3, 0.9 / 3 = 0.3, so a 1000 px scroll takes about
            // 300 ms.
            MILLISECONDS_PER_INCH = mContext.getResources().getDisplayMetrics().density * 0.3f;
        }

        /**
         * 修改滑动速度，需要动态去获取设备的dpi系数，不能通过固定值，不然在不同的dpi设备会出现滚动速度太快或者太慢
         *
         */
        public void setSpeedFast(){
            // Same scheme at a tenth of the time, 0.03 ms per pixel.
            MILLISECONDS_PER_INCH = mContext.getResources().getDisplayMetrics().density * 0.03f;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException during layout is logged and swallowed, so that layout
            // pass ends instead of throwing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                LocalTRCLOG.error("LinearLayoutManager:onLayoutChildren Exception ");
                e.printStackTrace();
            }
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // A new scroller is built for each call, so the speed it uses comes from
            // MILLISECONDS_PER_INCH as it stands when that scroll starts.
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // The direction comes from this manager, so the scroller follows its
                            // orientation.
                            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                        }
                        //这里返回每像素的滑动耗时
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return MILLISECONDS_PER_INCH / displayMetrics.density;
                        }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
        }
    }

    public class MyGridLayoutManager extends GridLayoutManager{

        public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Same guard as the linear manager: an IndexOutOfBoundsException in layout is logged
            // and that pass is dropped.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                LocalTRCLOG.error("GridLayoutManager:onLayoutChildren Exception ");
                e.printStackTrace();
            }
        }
    }
}
