/*
 * A RelativeLayout that shows one main data window in a full-size FrameLayout and the other
 * windows as small tiles in a scrollable list, with a handle view that slides the list in and out.
 * Item size and list placement come from the screen's short and long sides, the orientation and
 * the list show mode. In layout type 0, position 0 lives only in the main container, so list
 * indexes are the caller's position minus one; other layout types keep every item in the list and
 * mirror the first one into the main container. Pure-audio and screen-share overlays hide the
 * handle while they are shown. setOrientation and setVideoListLayoutType recompute sizes and
 * rebuild list and handle placement, and layout-changing calls funnel through them.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.video.IMtgVideoModuleKit;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIClickUtils;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.view.MtgUIPromotionView;

public class MtgDataContainer extends RelativeLayout {

    /**
     * Height-to-width ratio for tiles when the list holds five per row, used by
     * _getCurrentDataItemHeight.
     */
    public static final double DATA_HORIZONTAL_ITEM_RATE = 0.6;

    /**
     * Tiles per screen side: the long side is split by the horizontal count and the short side by
     * the vertical count when sizing tiles.
     */
    public static final int DATA_WINDOW_HORIZONTAL_COUNT_MAX = 5;
    public static final int DATA_WINDOW_VERTICAL_COUNT_MAX = 3;
    /**
     * List show modes: a bottom row in landscape, or a column on the right or left side; the two
     * column modes slide along Y when collapsing, the row along X.
     */
    public static final int List_Horizontal_Left_On_Land_Scape_Mode = 0;
    public static final int List_Vertical_Right = 1;
    public static final int List_Vertical_Left = 2;

    /**
     * Slide duration in milliseconds for animated expand and collapse; non-animated calls pass 0
     * instead.
     */
    public static final int VIDEO_VIEW_IN_OUT_TIME = 300;

    private FrameLayout mflMainContainer;

    /**
     * The code treats isHandleIn() as "list expanded": a click while it is true collapses, and
     * _expandedView only runs while it is false.
     */
    private MtgHandleView mivHandleView;
    private HelpBubble mHelpBubble;

    private MtgRecyclerView mRecyclerView;
    private onDataListCollapsedListener mDataListCollapsedListener;

    private ValueAnimator mValueAnimator;

    /**
     * Overlays in the inflated layout: the slogan shows when the main container is empty, the
     * other two are the pure-audio and screen-share mode screens.
     */
    private ViewGroup mflMainNoManSlogan;
    private ViewGroup mflMainPureAudio;
    private ViewGroup mflMainStopScreenShare;

    /**
     * Set to true only when a collapse animation reaches its end value and to false when an expand
     * animation does; the container rebuilds read it to size the list to zero or full.
     */
    private boolean mbActivCollapsed = false;
    /**
     * Starts true so that the first restore through setDataListViewForceCollapse(true) expands the
     * list.
     */
    private boolean mIsListVisibleBeforSetViewShow = true;
    private boolean mSettingViewVisible = false;//setting view是否可见
    /**
     * Written only through setHandleViewInvisibilityPureAudioMode; while true the handle stays
     * hidden.
     */
    private boolean mIsPureAudioMode = false;

    /**
     * Left-column preference recorded by switchListLayoutPosition; _updateScreenSize turns it into
     * List_Vertical_Left, and otherwise chooses the portrait or landscape default.
     */
    private boolean mIsScreenLeft = false;

    /**
     * Portrait also stores List_Vertical_Left here, but placement checks orientation first, so in
     * portrait the list is still built as a bottom row.
     */
    private int mListShowMode  = List_Horizontal_Left_On_Land_Scape_Mode;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * Tile width for row layouts or tile width for column layouts, set from
     * mDataWindowWidthVertical or mDataWindowWidthHorizontal depending on the show mode.
     */
    private int mDataWindowItemDimension = 0;//水平大小，或者垂直大小
    private int mDataWindowWidthVertical = 0;
    private int mDataWindowWidthHorizontal = 0;
    /**
     * Tile count that fills the list; reaching it moves the handle over the list's end instead of
     * beside it, and a value of 5 switches tile height to the 0.6 ratio.
     */
    private int mDataWindowWidthCountMax = DATA_WINDOW_HORIZONTAL_COUNT_MAX;

    /**
     * 0 selects the layout with a separate main window and a collapsible list; any other value is
     * passed to the recycler, which supplies the show count, and the handle is removed.
     */
    private int mVideoListLayoutType = 0;

    private IMtgVideoModuleKit.IMtgUILayoutChangeListener mOnLayoutChangeListener;
    private PureAudioModeChangeCallBack mPureAudioCallBack;
    private ScreenShareModeChangeCallBack mScreenShareCallBack;
    private boolean mShowPromotionExitPureAudio;
    private MtgUIPromotionView mMtgUIPromotionView;
    /**
     * Guard flags so that showing or dismissing either overlay twice does nothing; each one also
     * decides whether the handle may appear.
     */
    private boolean mbScreenShareModeViewShowed;
    private boolean mbPureAudioModeViewShowed;

    public MtgDataContainer(@NonNull Context context) {
        this(context, null);
    }

    public MtgDataContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: _intData creates the handle, help bubble and recycler that _initView assigns
     * an id to, and _initViewListener needs the views that _initView inflated.
     */
    public MtgDataContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _intData(context);
        _initView(context);
        _initViewListener();

    }

    /**
     * Picks the initial show mode from the current configuration and creates the child views
     * before any sizing, because _updateScreenSize passes sizes to the recycler.
     */
    private void _intData(Context context){
        mOrientation = context.getResources().getConfiguration().orientation;
        mListShowMode = mOrientation == Configuration.ORIENTATION_PORTRAIT ? List_Vertical_Left : List_Horizontal_Left_On_Land_Scape_Mode;
        mHelpBubble = new HelpBubble(context);
        mivHandleView = new MtgHandleView(context);
        mRecyclerView = new MtgRecyclerView(context);
        _updateScreenSize();
    }

    /**
     * Recomputes show mode, tile dimension and tile count from the current screen, then pushes
     * size and count to the recycler. Example, 1080x1920 portrait: vertical 1080/3 = 360 and
     * horizontal 1920/5 = 384; the mode is vertical-left, so the tile is 360 wide, the count is 3
     * and the height is 360.
     */
    private void _updateScreenSize(){
        // This rewrites mListShowMode on every size update, so only vertical-left or the landscape
        // row can come out of here.
        if(mIsScreenLeft || mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mListShowMode = List_Vertical_Left;
        }else {
            mListShowMode = List_Horizontal_Left_On_Land_Scape_Mode;;
        }
        mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        mScreenHeight = MtgUIScreenUtils.getScreenHeight();

        // Uses the smaller side for the three-per-side size and the larger side for the
        // five-per-side size, so both values stay the same when width and height swap on rotation.
        mDataWindowWidthVertical = mScreenWidth < mScreenHeight ? mScreenWidth / DATA_WINDOW_VERTICAL_COUNT_MAX :  mScreenHeight / DATA_WINDOW_VERTICAL_COUNT_MAX;
        mDataWindowWidthHorizontal = mScreenWidth < mScreenHeight ? mScreenHeight / DATA_WINDOW_HORIZONTAL_COUNT_MAX :  mScreenWidth / DATA_WINDOW_HORIZONTAL_COUNT_MAX;

        // Example, 1920x1080 landscape without the left preference: the row mode picks 1920/5 =
        // 384, and with a count of 5 the height becomes (int)(384 * 0.6) = 230.
        mDataWindowItemDimension = (mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode) ? mDataWindowWidthHorizontal :  mDataWindowWidthVertical;


        // Only layout type 0 uses the fixed counts; other types ask the recycler how many tiles
        // that layout shows.
        if(mVideoListLayoutType == 0){
            mDataWindowWidthCountMax = mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode ? DATA_WINDOW_HORIZONTAL_COUNT_MAX : DATA_WINDOW_VERTICAL_COUNT_MAX;
        }else {
            mDataWindowWidthCountMax = mRecyclerView.getCurVideoLayoutShowCount(mVideoListLayoutType);
        }
        // Height is computed after mDataWindowWidthCountMax is set because
        // _getCurrentDataItemHeight depends on the count.
        mRecyclerView.setFloatDataWindowSize(mDataWindowItemDimension, _getCurrentDataItemHeight());
        mRecyclerView.setDataWindowWidthCountMax(mDataWindowWidthCountMax);
    }

    /**
     * Inflates the main layout into this view with attachToRoot true, so the returned view is this
     * container and the lookups below search its children.
     */
    private void _initView(Context context){
        // The id is required because the handle and help bubble position themselves with
        // RelativeLayout rules that reference the recycler by id.
        mRecyclerView.setId(R.id.recyclerscrollview);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_main_data_layout, this, true);
        mflMainContainer = (FrameLayout)contentView.findViewById(R.id.fl_main_display);

        // The handle starts GONE; _setHandlerViewVisible reads GONE as "no list shown yet" and
        // expands the list when the first small tile arrives.
        mivHandleView.setVisibility(GONE);

        mflMainNoManSlogan = contentView.findViewById(R.id.fl_main_slogan);
        mflMainPureAudio = contentView.findViewById(R.id.fl_main_pure_audio);
        mflMainStopScreenShare = contentView.findViewById(R.id.fl_main_stop_screen_share);
        // The promotion view is created against this container; showScreenShareGestureView shows
        // or hides it and destroy tears it down.
        mMtgUIPromotionView = new MtgUIPromotionView();
        mMtgUIPromotionView.createView(context, this);

        //为了接收event
        addView(new View(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Wires the handle toggle, help-bubble cancelling on scroll idle, and the exit buttons of the
     * two mode overlays.
     */
    private void _initViewListener(){
        mivHandleView.setHandleViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated clicks are dropped; the handle is also disabled while a slide
                // runs, so toggles cannot overlap.
                if (!MtgUIClickUtils.isFastClick()){
                    if (mivHandleView.isHandleIn()) {
                        _collapsedView(mOrientation, true);
                    }else{
                        // Scrolls to the first tile before expanding so the list always slides in
                        // showing its start.
                        mRecyclerView.scrollToFirstPosition();
                        _expandedView(mOrientation, true);
                    }
                }

            }
        });

        // When a scroll settles, any pending help bubble on this container is cancelled.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    mHelpBubble.cancelShowHelpBubble(MtgDataContainer.this);
                }
            }
        });

        // Only notifies the callback; the pure-audio overlay stays up until
        // dismissPureAudioModeView is called.
        mflMainPureAudio.findViewById(R.id.btn_pure_audio_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPureAudioCallBack) {
                    mPureAudioCallBack.buttonClickToExitPureAudioMode();
                }
            }
        });

        // Unlike the pure-audio exit, this also hides the screen-share overlay right away after
        // notifying the callback.
        mflMainStopScreenShare.findViewById(R.id.btn_stop_screen_share_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mScreenShareCallBack) {
                    mScreenShareCallBack.buttonClickToExitScreenShareMode();
                }
                dismissScreenShareModeView();
            }
        });
    }

    /**
     * Returns the container to its empty state: the main window is detached, the slogan is shown,
     * the handle is hidden, a running slide is cancelled, and the promotion view and the list are
     * cleared.
     */
    public void destroy(){
        mflMainContainer.removeAllViews();
        mflMainNoManSlogan.setVisibility(VISIBLE);
        mivHandleView.setVisibility(GONE);
        _updateHelpBubbleShow(mOrientation);
        if(mValueAnimator != null){
            mValueAnimator.cancel();
        }
        mMtgUIPromotionView.destroyView();
        mRecyclerView.clear();
    }

    public void setDataSourceList(List<MtgUIDataInfo> dataSourceList){
        mRecyclerView.setDataSourceList(dataSourceList);
    }

    /**
     * Delegates to the recycler, so the position is a list index and carries no main-window
     * offset.
     */
    public void scrollToPosition(int position){
        mRecyclerView.scrollToSettledPosition(position);
    }

    /**
     * Collapses without animation, then re-evaluates the help bubble for the new state.
     */
    public void collapseDataListView(){
        _collapsedView(mOrientation, false);
        _updateHelpBubbleShow(mOrientation);
    }

    /**
     * The arguments only detect a change against the cached size; the new size is read again from
     * MtgUIScreenUtils inside _updateScreenSize.
     */
    public void onScreenWidthOrHeightChanged(int screenWidth, int screenHeight){

        if (mScreenWidth != screenWidth || mScreenHeight != screenHeight) {
            _updateScreenSize();
            refreshAllItems(mVideoListLayoutType);
            setOrientation(mOrientation);
        }
    }

    /**
     * Ignored outside layout type 0. In portrait the left preference is still recorded but takes
     * effect only after a later landscape update.
     */
    public void switchListLayoutPosition(int mode){
        if(mVideoListLayoutType != 0){
            return;
        }
        mIsScreenLeft = mode == List_Vertical_Left;
        // Nothing else to do in portrait or when the mode is already active.
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT || mListShowMode == mode){
            return;
        }
        mListShowMode = mode;

        // Recomputes only tile size and count without reading the screen again; the setOrientation
        // call below then runs _updateScreenSize and rebuilds the placement.
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT || mListShowMode != List_Horizontal_Left_On_Land_Scape_Mode){
            mDataWindowItemDimension = mDataWindowWidthVertical;
            mDataWindowWidthCountMax = DATA_WINDOW_VERTICAL_COUNT_MAX;
        }else{
            mDataWindowItemDimension = mDataWindowWidthHorizontal;
            mDataWindowWidthCountMax = DATA_WINDOW_HORIZONTAL_COUNT_MAX;
        }
        mRecyclerView.setFloatDataWindowSize(mDataWindowItemDimension, _getCurrentDataItemHeight());
        mRecyclerView.setDataWindowWidthCountMax(mDataWindowWidthCountMax);

        refreshAllItems(mVideoListLayoutType);
        setOrientation(mOrientation);
    }


    /**
     * Puts the recycler's main item into the main container: attached through addMainView in
     * layout type 0, and mirrored through _updateNonFloatFirstDataWindow otherwise. Nothing
     * happens when there is no main item.
     */
    private void _refreshMainDataWindow(){
        if(mRecyclerView.getMainDataInfo() != null){
            if(mVideoListLayoutType == 0) {
                addMainView(mRecyclerView.getMainDataInfo());
            }else{
                _updateNonFloatFirstDataWindow(mRecyclerView.getMainDataInfo());
            }
        }
    }

    private void _updateDataListLayout(){
        _refreshMainDataWindow();
        mRecyclerView.refreshAllData();
    }

    /**
     * For layout types other than 0. An empty placeholder item only shows the slogan; a real
     * window is moved from its current parent into the main container and switched to window mode
     * 1. A window already in the main container is left untouched.
     */
    private void _updateNonFloatFirstDataWindow(MtgUIDataInfo dataViewInfo){
        if(dataViewInfo.isEmptyItem){
            mflMainNoManSlogan.setVisibility(VISIBLE);
        }else{
            // The window must be detached from its old parent first, because a view cannot be
            // added to a second parent.
            ViewGroup oldMainContainer = (ViewGroup)dataViewInfo.dataWindowView.getParent();
            if (oldMainContainer != mflMainContainer) {

                if(dataViewInfo.dataWindowView.getParent() != null){
                    ((ViewGroup) dataViewInfo.dataWindowView.getParent()).removeView(dataViewInfo.dataWindowView);
                }
                mflMainContainer.removeAllViews();
                mflMainContainer.addView(dataViewInfo.dataWindowView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mflMainNoManSlogan.setVisibility(View.GONE);

                // Mode 1 is used for a window in the main container, and mode 0 for a window in
                // the list, as addItem and removeMainView set it.
                dataViewInfo.dataWindowView.setWindowMode(dataViewInfo, 1);
            }
        }
    }

    /**
     * In layout type 0 this recomputes sizes, refreshes data, rebuilds list and handle placement
     * and updates the help bubble. Other types go through setVideoListLayoutType, which calls back
     * here only for type 0, so the two methods do not loop.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;

        if(mVideoListLayoutType == 0) {
            _updateScreenSize();
            _updateDataListLayout();
            _updateBottomVideoViewOrientation(mOrientation);
            _updateHelpBubbleShow(mOrientation);
        }else{
            setVideoListLayoutType(mVideoListLayoutType);
        }
    }

    /**
     * Recomputes sizing for the new type before refreshing data, so the recycler lays out tiles
     * with the new size and count; type 0 then also rebuilds placement through setOrientation.
     */
    public void setVideoListLayoutType(int layoutType){
       mVideoListLayoutType = layoutType;
       _updateScreenSize();
       _setHandlerViewVisible();
       _refreshMainDataWindow();
       mRecyclerView.setVideoListLayoutType(layoutType);
       mRecyclerView.refreshAllData();
       if(mVideoListLayoutType == 0){
           setOrientation(mOrientation);
           refreshAllItems(mVideoListLayoutType);
       }
    }

    public boolean isDataListScrolling(){
        return mRecyclerView.isScrolling();
    }

    /**
     * Inserts a window at a caller position and returns the resulting index. In layout type 0,
     * position 0 replaces the main window and other positions go to list index position - 1,
     * returning the recycler's index; other types insert at the same list position.
     */
    public int addItem(int position, MtgUIDataInfo dataViewInfo){
        if(mVideoListLayoutType == 0){
            // The item at data index 1 is treated as the previous main window: it is detached from
            // the main container and inserted as the first list tile before the new window becomes
            // main.
            if(position == 0){
                MtgUIDataInfo oldDataViewInfo = mRecyclerView.getDataInfoByIndex(1);
                if(oldDataViewInfo != null){
                    removeMainView(oldDataViewInfo);
                    mRecyclerView.addItem(0, oldDataViewInfo, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
                }
                addMainView(dataViewInfo);
            }else{
                // Puts the window in list mode before inserting it as a tile, at list index
                // position - 1 because position 0 is the main window.
                dataViewInfo.dataWindowView.setWindowMode(dataViewInfo, 0);
                position = mRecyclerView.addItem(position - 1, dataViewInfo, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
            }

        }else{
            // Other layout types mirror a new first item into the main container and also add it
            // to the list at the same position.
            if(position == 0){
                _updateNonFloatFirstDataWindow(dataViewInfo);
            }

            position = mRecyclerView.addItem(position, dataViewInfo, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
        }

        // Adding an item can make the list appear for the first time, so handle visibility and
        // position are updated afterwards.
        _setHandlerViewVisible();
        _updateHandlerPostion(mOrientation);

        // The help bubble is not repositioned during a slide; the end of the animation calls
        // _updateHelpBubbleShow itself.
        if(mValueAnimator == null || !mValueAnimator.isRunning()) {
            _updateHelpBubbleShow(mOrientation);
        }
        return position;
    }

    /**
     * Mirrors addItem: position 0 in layout type 0 empties the main container and promotes the
     * next window, other positions remove list index position - 1, and other types remove at the
     * same index.
     */
    public int removeItem(int position, MtgUIDataInfo dataViewInfo){
        if(mVideoListLayoutType == 0){
            // After detaching the main window, list index 0 is dropped and the window now at data
            // index 0 becomes main; with an empty data list the slogan stays visible.
            if(position == 0 ){
                removeMainView(dataViewInfo);
                if(mRecyclerView.getDataSourceList().size() > 0){
                    mRecyclerView.removeItem(position);
                    addMainView(mRecyclerView.getDataInfoByIndex(0));
                }
            }else{
                mRecyclerView.removeItem(position - 1);
            }
        }else{
            // The main container is refreshed from the recycler's current main item before the
            // list removal runs.
            if(position == 0 ){
                _updateNonFloatFirstDataWindow(mRecyclerView.getMainDataInfo());
            }

            mRecyclerView.removeItem(position);
        }
        _setHandlerViewVisible();
        _updateHandlerPostion(mOrientation);
        _updateHelpBubbleShow(mOrientation);
        return position;
    }

    /**
     * Returns true when something was updated; a null item updates nothing. In layout type 0
     * position 0 re-attaches the main window (a no-op if it is already there) and always reports
     * true.
     */
    public boolean updateItemData(int position, MtgUIDataInfo dataViewInfo){
        boolean updated = false;
        if(dataViewInfo != null){
            if(position == 0){//firstItem

                if(mVideoListLayoutType == 0) {
                    addMainView(dataViewInfo);
                    updated = true;
                }else{
                    _updateNonFloatFirstDataWindow(dataViewInfo);
                    updated = mRecyclerView.updateItemData(0, dataViewInfo, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
                }
            }else{

                // A list tile is put back into mode 0 in case it was last shown as the main
                // window.
                if(dataViewInfo.dataWindowView != null){
                    dataViewInfo.dataWindowView.setWindowMode(dataViewInfo, 0);
                }

                // Example in layout type 0: caller position 3 updates list index 2; other types
                // use 3 directly.
                updated = mRecyclerView.updateItemData(mVideoListLayoutType == 0 ? position - 1 : position, dataViewInfo, new LinearLayout.LayoutParams(mDataWindowItemDimension, _getCurrentDataItemHeight()));
            }

        }
        return updated;
    }


    public int getFirstVisible(){
        return mRecyclerView.getFirstVisibleItemPosition();
    }

    /**
     * Acts only when the window is not already a child of the main container, so repeated calls
     * with the current main item do nothing. The window attaches itself to the container and the
     * slogan is hidden.
     */
    public void addMainView(MtgUIDataInfo newMainDataInfo){
        ViewGroup oldMainContainer = (ViewGroup)newMainDataInfo.dataWindowView.getParent();
        if (oldMainContainer != mflMainContainer) {
            if(newMainDataInfo.isScreenShare()) {
                LocalTRCLOG.debug("[screens]addMainView" + newMainDataInfo.userInfo.uid);
            }
            mflMainNoManSlogan.setVisibility(View.GONE);
            // The window attaches itself through its own addMainView, so the container only resets
            // its own layout to match the parent.
            newMainDataInfo.dataWindowView.addMainView(mflMainContainer, newMainDataInfo);
            mflMainContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Switches the window back to list mode and clears every child of the main container, showing
     * the slogan in its place.
     */
    public void removeMainView(MtgUIDataInfo dataInfo){
        if(dataInfo.isScreenShare()) {
            LocalTRCLOG.debug("[screens]removeMainView" + dataInfo.userInfo.uid);
        }
        dataInfo.dataWindowView.setWindowMode(dataInfo, 0);
        mflMainNoManSlogan.setVisibility(View.VISIBLE);
        if(mflMainContainer != null) {
            mflMainContainer.removeAllViews();
        }
    }

    /**
     * Refreshes the main window and list data, then re-evaluates handle visibility, handle
     * position and the help bubble; the layoutType argument is not read here.
     */
    public void refreshAllItems(int layoutType){
        _updateDataListLayout();
        _setHandlerViewVisible();
        _updateHandlerPostion(mOrientation);
        _updateHelpBubbleShow(mOrientation);
    }

    /**
     * Sends the volume level only to the main window, and only when the recycler has a main item.
     */
    public void setAudioPower(int volume){
        if(mRecyclerView.getMainDataInfo() != null){
            mRecyclerView.getMainDataInfo().dataWindowView.setAudioPower(volume);
        }
    }

    public void setLayoutChangeListener(IMtgVideoModuleKit.IMtgUILayoutChangeListener listener){
        mOnLayoutChangeListener = listener;
    }

    /**
     * Passing false records whether the list is expanded and then collapses it; passing true
     * expands it again only if it was expanded at that earlier point. The collapse and expand
     * calls are no-ops if the list is already in that state.
     */
    public void setDataListViewForceCollapse(boolean forceCollapse){
        mSettingViewVisible = !forceCollapse;

        if(forceCollapse){
            if(mIsListVisibleBeforSetViewShow) {
                _expandedView(mOrientation, true);
            }
        }else{
            // Must be read before collapsing, because the collapse changes the handle state that
            // this saves.
            mIsListVisibleBeforSetViewShow = mivHandleView.isHandleIn();
            _collapsedView(mOrientation, true);
        }
    }

    public boolean getDataListViewExpand(){
        return mivHandleView.isHandleIn();
    }

    /**
     * Keeps the handle in step with the tile count in layout type 0. The first tiles expand the
     * list unless it was collapsed by the user or the saved flag is set; with no tiles the handle
     * is collapsed and hidden. Other layout types remove the handle entirely.
     */
    private void _setHandlerViewVisible(){

        if(mVideoListLayoutType == 0) {
            if (mRecyclerView.getSmallItemListCount() > 0) {
                // GONE here means the list has just gone from no tiles to some tiles.
                if (mivHandleView.getVisibility() == View.GONE) {
                    if (mbActivCollapsed) {
                        Log.e("", "_setHandlerViewVisible, collpased");
                    } else {
                        if (!mSettingViewVisible) {
                            mRecyclerView.scrollToFirstPosition();
                            _expandedView(mOrientation, false);
                        }
                    }

                    if (!mIsPureAudioMode && !mbScreenShareModeViewShowed) {//隐藏掉数据列表,如果是纯音频模式，那么不显示任何数据列表
                        mivHandleView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reports "full" only while expanded and when the tiles reach the per-screen
                    // count. Example: 3 tiles with a max of 3 reports true, 2 tiles reports false.
                    boolean bShowThirdItem = (mivHandleView.isHandleIn() && mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax);
                    _notifyMtgListViewFullShow(bShowThirdItem);

                    // When the saved flag is set, a list that is already showing is collapsed
                    // again.
                    if (mSettingViewVisible) {
                        _collapsedView(mOrientation, true);
                    }
                }
            } else {
                // With no tiles left, a visible handle is collapsed and hidden; otherwise the
                // listener is only told the list is not full.
                if (mivHandleView.getVisibility() == View.VISIBLE) {
                    mivHandleView.collapsed();
                    _collapsedView(mOrientation, true);

                    mivHandleView.setVisibility(View.GONE);
                } else {
                    _notifyMtgListViewFullShow(false);
                }
            }
        }else{//如果是这几种布局的时候，不显示handleview
            // In these layouts the handle is removed from this container instead of hidden, and
            // the container rebuilds add it back.
            removeView(mivHandleView);
        }

    }

    /**
     * Passes the tile dimension with the full-show flag so the listener can work out the space the
     * list takes.
     */
    private void _notifyMtgListViewFullShow(boolean show){
        if(mOnLayoutChangeListener != null){
            mOnLayoutChangeListener.onMtgListViewFullShow(show, mDataWindowItemDimension);
        }
    }

    /**
     * Gives the handle the layout facts it needs to place itself: row or column, tile count limit,
     * orientation, tile height, the recycler id and the current tile count.
     */
    private void _updateHandlerPostion(int orientation){
        mivHandleView.updateHandlerPosition(mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode, mDataWindowWidthCountMax, orientation, _getCurrentDataItemHeight(), mRecyclerView.getId(), mRecyclerView.getSmallItemListCount());
    }

    /**
     * Only in layout type 0 and only when collapsed. Bottom rows (portrait, or the landscape row)
     * slide along X through _expandedViewVertical; side columns slide along Y through
     * _expandedViewHorizontal.
     */
    private void _expandedView(int orientation, boolean bAnimaton){

        if(mVideoListLayoutType == 0 && !mivHandleView.isHandleIn()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT || mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode) {
                _expandedViewVertical(bAnimaton ? VIDEO_VIEW_IN_OUT_TIME : 0);
            } else {
                _expandedViewHorizontal(bAnimaton ? VIDEO_VIEW_IN_OUT_TIME : 0);
            }
        }else{
            Log.e("", "has _expandedView");
        }
    }

    /**
     * Counterpart of _expandedView: runs only while expanded, with the same row/column split; a
     * false bAnimation gives a zero-length slide.
     */
    private void _collapsedView(int orientation, boolean bAnimation){
        if(mVideoListLayoutType == 0 && mivHandleView.isHandleIn()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT || mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode) {
                _collapsedViewVertical(bAnimation ? VIDEO_VIEW_IN_OUT_TIME : 0);
            } else {
                _collapsedViewHorizontal(bAnimation ? VIDEO_VIEW_IN_OUT_TIME : 0);
            }
        }else{
            Log.e("", "has _collapsedView");
        }
    }

    /**
     * Portrait placement: a row pinned to bottom-left above a dp_15 margin, sized to zero when
     * collapsed, with the handle either pinned to the same corner (collapsed) or attached to the
     * row.
     */
    private void _updateContainerViewPortrait(){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mDataWindowItemDimension);

        // A collapsed list stays attached at zero size so later expand code can reuse its layout
        // params.
        if(mbActivCollapsed){
            params.width = 0;
            params.height = 0;
        }

        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.dp_15));
        addView(mRecyclerView, params);
        mRecyclerView.setOrientation(2);

        RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mDataWindowItemDimension);
        if(mbActivCollapsed){
            paramsHandleViw.addRule(ALIGN_PARENT_LEFT);
            paramsHandleViw.addRule(ALIGN_PARENT_BOTTOM);
            paramsHandleViw.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.dp_15));
        }else {
            // Aligning top and bottom to the recycler keeps the handle exactly as tall as the tile
            // row.
            paramsHandleViw.addRule(ALIGN_TOP, mRecyclerView.getId());
            paramsHandleViw.addRule(ALIGN_BOTTOM, mRecyclerView.getId());

            // A full row fills the width, so the handle sits over its right end; a shorter row
            // leaves room and the handle sits just to its right.
            if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) {
                paramsHandleViw.addRule(ALIGN_RIGHT, mRecyclerView.getId());
            } else {
                paramsHandleViw.addRule(RIGHT_OF, mRecyclerView.getId());
            }
        }
        mivHandleView.setPadding((int)getResources().getDimension(R.dimen.dp_5), 0, (int)getResources().getDimension(R.dimen.dp_5), 0);
        addView(mivHandleView, paramsHandleViw);
        // Clears offsets left by an earlier slide, since the new layout params already express the
        // collapsed or expanded state.
        mRecyclerView.setTranslationX(0f);
        mRecyclerView.setTranslationY(0f);
        mivHandleView.setOrientation(LinearLayout.HORIZONTAL);
        _setHandlerViewVisible();

    }

    /**
     * Landscape row placement: same structure as the portrait version, but the tile height comes
     * from _getCurrentDataItemHeight (0.6 of the width at five tiles) and the row has no bottom
     * margin.
     */
    private void _updateContainerViewLandscapeBottomLeft(){

        // The row mode in landscape runs at five tiles, so this height is smaller than the tile
        // width.
        int height = _getCurrentDataItemHeight();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);

        if(mbActivCollapsed){
            params.width = 0;
            params.height = 0;
        }

        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 0);
        addView(mRecyclerView, params);
        mRecyclerView.setOrientation(2);

        RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        if(mbActivCollapsed){
            paramsHandleViw.addRule(ALIGN_PARENT_LEFT);
            paramsHandleViw.addRule(ALIGN_PARENT_BOTTOM);
            paramsHandleViw.setMargins(0, 0, 0, (int)getResources().getDimension(mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode ? R.dimen.dp_0 : R.dimen.dp_15));
        }else {
            paramsHandleViw.addRule(ALIGN_TOP, mRecyclerView.getId());
            paramsHandleViw.addRule(ALIGN_BOTTOM, mRecyclerView.getId());

            if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) {
                paramsHandleViw.addRule(ALIGN_RIGHT, mRecyclerView.getId());
            } else {
                paramsHandleViw.addRule(RIGHT_OF, mRecyclerView.getId());
            }
        }
        mivHandleView.setPadding((int)getResources().getDimension(R.dimen.dp_5), 0, (int)getResources().getDimension(R.dimen.dp_5), 0);
        addView(mivHandleView, paramsHandleViw);
        mRecyclerView.setTranslationX(0f);
        mRecyclerView.setTranslationY(0f);
        mivHandleView.setOrientation(LinearLayout.HORIZONTAL);
        _setHandlerViewVisible();

    }

    /**
     * Right-column placement in landscape: the recycler is a column of tile width pinned
     * bottom-right with a dp_15 right margin; the handle sits above it or over its top when the
     * column is full.
     */
    private void _updateContainerViewLandscapeBottomRight(){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mDataWindowItemDimension, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        if(mbActivCollapsed){
            params.width = 0;
            params.height = 0;
        }
        params.setMargins(0, 0, (int)getResources().getDimension(R.dimen.dp_15), 0);
        addView(mRecyclerView, params);
        // Column layouts pass 1 here, while the bottom-row layouts pass 2.
        mRecyclerView.setOrientation(1);

        RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(mDataWindowItemDimension, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(mbActivCollapsed){
            paramsHandleViw.addRule(ALIGN_PARENT_RIGHT);
            paramsHandleViw.addRule(ALIGN_PARENT_BOTTOM);
            paramsHandleViw.setMargins(0, 0, (int)getResources().getDimension(R.dimen.dp_15), 0);
        }else {
            paramsHandleViw.addRule(ALIGN_RIGHT, mRecyclerView.getId());
            paramsHandleViw.addRule(ALIGN_LEFT, mRecyclerView.getId());
            if(mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) {
                paramsHandleViw.addRule(ALIGN_TOP, mRecyclerView.getId());
            }else {
                paramsHandleViw.addRule(ABOVE, mRecyclerView.getId());
            }
        }
        mivHandleView.setPadding(0, (int)getResources().getDimension(R.dimen.dp_5), 0, (int)getResources().getDimension(R.dimen.dp_5));
        addView(mivHandleView, paramsHandleViw);

        mRecyclerView.setTranslationX(0f);
        mRecyclerView.setTranslationY(0f);
        mivHandleView.setOrientation(LinearLayout.VERTICAL);
        _setHandlerViewVisible();
    }

    /**
     * Left-column placement in landscape: the same as the right column but pinned bottom-left with
     * no margins.
     */
    private void _updateContainerViewListVerticalLeft(){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mDataWindowItemDimension, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_LEFT);
        if(mbActivCollapsed){
            params.width = 0;
            params.height = 0;
        }
        params.setMargins(0, 0, 0, 0);
        addView(mRecyclerView, params);
        mRecyclerView.setOrientation(1);

        RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(mDataWindowItemDimension, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(mbActivCollapsed){
            paramsHandleViw.addRule(ALIGN_PARENT_LEFT);
            paramsHandleViw.addRule(ALIGN_PARENT_BOTTOM);
            paramsHandleViw.setMargins(0, 0, 0, 0);
        }else {
            paramsHandleViw.addRule(ALIGN_RIGHT, mRecyclerView.getId());
            paramsHandleViw.addRule(ALIGN_LEFT, mRecyclerView.getId());
            if (mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax) {
                paramsHandleViw.addRule(ALIGN_TOP,mRecyclerView.getId());
            } else {
                paramsHandleViw.addRule(ABOVE, mRecyclerView.getId());
            }
        }
        mivHandleView.setPadding(0, (int)getResources().getDimension(R.dimen.dp_5), 0, (int)getResources().getDimension(R.dimen.dp_5));
        addView(mivHandleView, paramsHandleViw);

        mRecyclerView.setTranslationX(0f);
        mRecyclerView.setTranslationY(0f);
        mivHandleView.setOrientation(LinearLayout.VERTICAL);
        _setHandlerViewVisible();
    }

    /**
     * Rebuilds list and handle placement for the orientation and show mode: a running slide is
     * stopped, the handle state is synced to mbActivCollapsed, both views are detached, and the
     * matching placement method re-adds them.
     */
    private void _updateBottomVideoViewOrientation(int orientation){

        // Cancelling first keeps a running slide from rewriting translation after the reset below.
        if(mValueAnimator != null){
            mValueAnimator.cancel();
        }

        if(mbActivCollapsed){
            mivHandleView.collapsed();
        }else {
            mivHandleView.expanded();
        }
        mivHandleView.setEnabled(true);
        mivHandleView.setTranslationX(0f);
        mivHandleView.setTranslationY(0f);

        mRecyclerView.scrollToFirstPosition();

        // Both views must be detached before the placement methods call addView, because a view
        // that still has a parent cannot be added again.
        removeView(mRecyclerView);
        removeView(mivHandleView);

        // Orientation is checked before the show mode, so portrait always gets the bottom row
        // whatever mode is stored.
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            _updateContainerViewPortrait();
        }else if(mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode){//default show
            _updateContainerViewLandscapeBottomLeft();
        }else if(mListShowMode == List_Vertical_Right){
            _updateContainerViewLandscapeBottomRight();
        }else if (mListShowMode == List_Vertical_Left) {
            _updateContainerViewListVerticalLeft();
        }
    }

    /**
     * Restores the row's size and visibility, re-anchors the handle, then slides row and handle
     * from off-screen left to 0; the handle stays disabled until the value reaches 0.
     */
    private void _expandedViewVertical(int showTime){
        final int height = _getCurrentDataItemHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRecyclerView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = height;
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutParams(params);

        mHelpBubble.setHelpBubbleShowVisibility(true);
        RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        paramsHandleViw.addRule(ALIGN_TOP, mRecyclerView.getId());
        paramsHandleViw.addRule(ALIGN_BOTTOM, mRecyclerView.getId());
        if(mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax){
            paramsHandleViw.addRule(ALIGN_RIGHT, mRecyclerView.getId());
        }else {
            paramsHandleViw.addRule(RIGHT_OF, mRecyclerView.getId());
        }
        mivHandleView.setLayoutParams(paramsHandleViw);

        // Read right after the size change, before any new layout pass, so it is the last measured
        // width and sets how far off-screen the slide starts.
        int contentWidth = mRecyclerView.getMeasuredWidth();
        mivHandleView.setEnabled(false);
        // Example: a measured width of 1080 slides the row from -1080 (fully left of the
        // container) to 0.
        mValueAnimator = ValueAnimator.ofInt(-contentWidth, 0);
        mValueAnimator.setDuration(showTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                mRecyclerView.setTranslationX(currentValue);
                if(currentValue <= 0) {
                    mivHandleView.setTranslationX(currentValue);
                }
                // The int animator ends exactly on its end value, so this block runs when the
                // slide completes, including an immediate zero-duration slide.
                if(currentValue == 0){
                    mbActivCollapsed = false;
                    mivHandleView.expanded();
                    mivHandleView.setEnabled(true);
                    _updateHelpBubbleShow(mOrientation);
                }
            }
        });
        mValueAnimator.start();
        _notifyMtgListViewFullShow(false);

    }

    /**
     * Slides row and handle from 0 to minus the measured width, then sizes the row to zero, hides
     * it, pins the handle to bottom-left and notifies listeners that the list collapsed.
     */
    private void _collapsedViewVertical(int showTime){
        mHelpBubble.setHelpBubbleShowVisibility(false);
        mivHandleView.setEnabled(false);
        final int rvWidth = mRecyclerView.getMeasuredWidth();//必须是跟translate方向一致的宽和高，否则动画效果（结果楚）又问题
        int contentWidth = mRecyclerView.getMeasuredWidth();
        // The start and end values must match the translation axis (width for X), otherwise the
        // slide stops short of or past the edge.
        mValueAnimator = ValueAnimator.ofInt(0, -contentWidth);
        mValueAnimator.setDuration(showTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                mRecyclerView.setTranslationX(currentValue);
                if(currentValue <= rvWidth) {
                    mivHandleView.setTranslationX(currentValue);
                }
                // At the end value the translation is replaced by real layout: zero size for the
                // row, and the handle moved to the parent corner with its translation reset to 0.
                if(currentValue == -contentWidth){
                    mbActivCollapsed = true;
                    mivHandleView.collapsed();
                    mivHandleView.setEnabled(true);
                    _updateHelpBubbleShow(mOrientation);

                    // The params are changed in place so the recycler keeps its alignment rules
                    // for the next expand.
                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                    params.width = 0;
                    params.height = 0;
                    mRecyclerView.setLayoutParams(params);
                    mRecyclerView.setVisibility(GONE);
                    RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, _getCurrentDataItemHeight());
                    paramsHandleViw.addRule(ALIGN_PARENT_BOTTOM);
                    paramsHandleViw.addRule(ALIGN_PARENT_LEFT);
                    paramsHandleViw.setMargins(0, 0, 0, (int)getResources().getDimension(mListShowMode == List_Horizontal_Left_On_Land_Scape_Mode ? R.dimen.dp_0 : R.dimen.dp_15));
                    mivHandleView.setLayoutParams(paramsHandleViw);
                    mivHandleView.setTranslationX(0f);
                    _notifyMtgListViewFullShow(false);
                    if(mDataListCollapsedListener != null){
                        mDataListCollapsedListener.onDataListCollapsed(true);
                    }
                }
            }
        });
        mValueAnimator.start();
    }

    /**
     * Column version of the expand: restores the column's width, re-anchors the handle above or
     * over its top, and slides both up from the measured height to 0.
     */
    private void _expandedViewHorizontal(int showTime){
        boolean fullShow = false;
        // Despite the name this is the measured height, the distance a column travels when it
        // slides along Y.
        final int contentWidth = mRecyclerView.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRecyclerView.getLayoutParams();
        params.width = mDataWindowItemDimension;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutParams(params);
        mHelpBubble.setHelpBubbleShowVisibility(true);
        RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(mDataWindowItemDimension, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(mRecyclerView.getSmallItemListCount() >= mDataWindowWidthCountMax){
            paramsHandleViw.addRule(ALIGN_TOP, mRecyclerView.getId());
        }else {
            paramsHandleViw.addRule(ABOVE, mRecyclerView.getId());
        }
        paramsHandleViw.addRule(ALIGN_RIGHT, mRecyclerView.getId());
        paramsHandleViw.addRule(ALIGN_LEFT, mRecyclerView.getId());
        mivHandleView.setLayoutParams(paramsHandleViw);
        mivHandleView.setEnabled(false);
        // Example: a measured height of 900 starts the column 900 px below its place and moves it
        // up to 0.
        mValueAnimator = ValueAnimator.ofInt(contentWidth, 0);
        mValueAnimator.setDuration(showTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                mRecyclerView.setTranslationY(currentValue);
                if(contentWidth >= 0) {
                    mivHandleView.setTranslationY(currentValue);
                }
                if(currentValue == 0){
                    mbActivCollapsed = false;
                    mivHandleView.expanded();
                    mivHandleView.setEnabled(true);
                    _updateHelpBubbleShow(mOrientation);
                }
            }
        });
        mValueAnimator.start();

        // Unlike the row expand, which always reports false, a column reports full as soon as the
        // slide starts if its tiles reach the per-screen count.
        fullShow = (mRecyclerView.getSmallItemListCount() < mDataWindowWidthCountMax) ? false : true;
        _notifyMtgListViewFullShow(fullShow);
    }

    /**
     * Column version of the collapse: slides the column and handle down by the measured height,
     * then shrinks the column to zero and pins the handle to the bottom-left or bottom-right
     * corner of the parent.
     */
    private void _collapsedViewHorizontal(int showTime){
        mHelpBubble.setHelpBubbleShowVisibility(false);
        mivHandleView.setEnabled(false);
        mRecyclerView.getMeasuredHeight();
        final int contentHeight = mRecyclerView.getMeasuredHeight();
        // Example: a measured height of 900 moves the column from 0 to 900, fully below its
        // resting place.
        mValueAnimator = ValueAnimator.ofInt(0, contentHeight);
        mValueAnimator.setDuration(showTime);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                mRecyclerView.setTranslationY(currentValue);
                if(currentValue <= contentHeight) {
                    mivHandleView.setTranslationY(currentValue);
                }

                // Completion branch, the same as the row collapse, except that the handle's corner
                // and margin depend on the show mode.
                if(currentValue == contentHeight){
                    mbActivCollapsed = true;
                    mivHandleView.collapsed();
                    mivHandleView.setEnabled(true);
                    _updateHelpBubbleShow(mOrientation);
                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                    params.width = 0;
                    params.height = 0;
                    mRecyclerView.setLayoutParams(params);
                    mRecyclerView.setVisibility(GONE);
                    // The handle keeps the column's width so it stays aligned with where the
                    // column was.
                    RelativeLayout.LayoutParams paramsHandleViw = new RelativeLayout.LayoutParams(mDataWindowItemDimension, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsHandleViw.addRule(ALIGN_PARENT_BOTTOM);
                    if (mListShowMode == List_Vertical_Left) {
                        paramsHandleViw.addRule(ALIGN_PARENT_LEFT);
                        paramsHandleViw.setMargins(0, 0, 0, 0);
                    }else{
                        paramsHandleViw.addRule(ALIGN_PARENT_RIGHT);
                        paramsHandleViw.setMargins(0, 0, (int)getResources().getDimension(R.dimen.dp_15), 0);
                    }
                    mivHandleView.setLayoutParams(paramsHandleViw);
                    mivHandleView.setTranslationY(0f);
                    _notifyMtgListViewFullShow(false);
                    if(mDataListCollapsedListener != null){
                        mDataListCollapsedListener.onDataListCollapsed(true);
                    }
                }
            }
        });
        mValueAnimator.start();
    }

    /**
     * Hands the help bubble the same layout facts as the handle, plus whether the list is
     * expanded, so it can place or hide itself against this container.
     */
    private void _updateHelpBubbleShow(int orientation){
        mHelpBubble.updateHelpBubbleShow(MtgDataContainer.this, mDataWindowWidthCountMax, mListShowMode, mivHandleView.isHandleIn(), orientation, mDataWindowItemDimension, mRecyclerView.getId(), mRecyclerView.getSmallItemListCount());
    }

    /**
     * Five-per-side lists use 0.6 of the tile width as height, and other counts use square tiles.
     * Example: 384 wide at a count of 5 gives (int)(230.4) = 230; 360 at a count of 3 gives 360.
     */
    private int _getCurrentDataItemHeight(){
        return mDataWindowWidthCountMax == DATA_WINDOW_HORIZONTAL_COUNT_MAX ? (int)(mDataWindowItemDimension * DATA_HORIZONTAL_ITEM_RATE) : mDataWindowItemDimension;
    }

    public int getDataWindowWidthCountMax(){
        return mDataWindowWidthCountMax;
    }

    public void setDataListCollapsedListener(onDataListCollapsedListener dataListCollapsedListener) {
        this.mDataListCollapsedListener = dataListCollapsedListener;
    }

    /**
     * Does nothing unless the overlay is shown. Hiding it restores the handle, unless the
     * screen-share overlay still hides it, and shows the promotion if a request was deferred while
     * this overlay was up.
     */
    public void dismissPureAudioModeView() {
        if (mbPureAudioModeViewShowed) {
            mbPureAudioModeViewShowed = false;
            mflMainPureAudio.setVisibility(GONE);
            setHandleViewInvisibilityPureAudioMode(false, mbScreenShareModeViewShowed);
            // mShowPromotionExitPureAudio holds a show request that arrived while the pure-audio
            // overlay was visible.
            showScreenShareGestureView(mShowPromotionExitPureAudio);
        }
    }

    /**
     * 显示纯音频模式ui
     */
    public void showPureAudioModeView(boolean isHandledByAuto) {
        // The pure-audio overlay is not shown while the screen-share overlay is up, and a second
        // call while it is shown does nothing.
        if (!mbScreenShareModeViewShowed && !mbPureAudioModeViewShowed) {
            mbPureAudioModeViewShowed = true;
            mflMainPureAudio.setVisibility(VISIBLE);
            setHandleViewInvisibilityPureAudioMode(true, mbScreenShareModeViewShowed);
        }
    }

    /**
     * Hides the screen-share overlay and re-evaluates the handle with the stored pure-audio flag.
     */
    public void dismissScreenShareModeView() {
        if (mbScreenShareModeViewShowed) {
            mbScreenShareModeViewShowed = false;
            mflMainStopScreenShare.setVisibility(GONE);
            setHandleViewInvisibilityPureAudioMode(mIsPureAudioMode, false);
        }
    }

    /**
     * Collapses the list without animation before the overlay appears, so the list is tucked away
     * under the stop-screen-share screen.
     */
    public void showScreenShareModeView() {
        if (!mbScreenShareModeViewShowed) {
            collapseDataListView();
            mbScreenShareModeViewShowed = true;
            mflMainStopScreenShare.setVisibility(VISIBLE);
            setHandleViewInvisibilityPureAudioMode(mIsPureAudioMode, true);
        }
    }

    /**
     * A show request while the pure-audio overlay is visible is only remembered and replayed by
     * dismissPureAudioModeView; any other call shows or dismisses the promotion and clears the
     * remembered request.
     */
    public void showScreenShareGestureView(boolean show) {
        if (show) {
            if (mbPureAudioModeViewShowed) {
                mShowPromotionExitPureAudio = true;
                return;
            }
            mMtgUIPromotionView.show();
        } else {
            mMtgUIPromotionView.dismiss();
        }
        mShowPromotionExitPureAudio = false;
    }

    /**
     * Stores the pure-audio flag and shows the handle only when neither mode applies and the list
     * has at least one small tile; otherwise the handle is disabled and hidden.
     */
    private void setHandleViewInvisibilityPureAudioMode(boolean isPureAudioMode, boolean isShowSreenShare) {
        mIsPureAudioMode = isPureAudioMode;
        if (mIsPureAudioMode || isShowSreenShare || mRecyclerView.getSmallItemListCount() <= 0) {
            mivHandleView.setEnabled(false);
            mivHandleView.setVisibility(View.GONE);
        } else {
            mivHandleView.setEnabled(true);
            mivHandleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 纯音频模式退出回调
     */
    public void setPureAudioCallBack(PureAudioModeChangeCallBack callBack) {
        mPureAudioCallBack = callBack;
    }

    /**
     * 屏幕共享模式退出回调
     */
    public void setScreenShareCallBack(ScreenShareModeChangeCallBack screenShareCallBack){
        mScreenShareCallBack = screenShareCallBack;
    }

    /**
     * Called with true when a collapse slide finishes, in both the row and column forms.
     */
    public interface onDataListCollapsedListener{
        void onDataListCollapsed(boolean collapsed);
    }

    /**
     * Implemented by the owner to leave pure-audio mode when the overlay's exit button is tapped.
     */
    public interface PureAudioModeChangeCallBack {
        void buttonClickToExitPureAudioMode();
    }

    /**
     * Implemented by the owner to stop screen sharing when the overlay's stop button is tapped.
     */
    public interface ScreenShareModeChangeCallBack {
        void buttonClickToExitScreenShareMode();
    }

}
