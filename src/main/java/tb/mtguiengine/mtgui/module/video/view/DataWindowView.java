/*
 * Shows one data item (video, screen share or whiteboard) as a FrameLayout around an inflated
 * layout. That layout holds a container for the render view, the display name, an audio bar, an
 * only-audio label and placeholder backgrounds. Callers put the renderer into getDataContainer and
 * move the view between slots with addMainView, removeMainView and setWindowMode. Each layout pass
 * posts the new width to a handler. The handler compares the width with half the screen width to
 * choose small or main styling, then reapplies borders, visibility, margins and screen-share text.
 * refreshAvStats updates the audio and video indicators of video items from an MtgUIDataInfo.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.utils.NotchInScreenUtils;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

public class DataWindowView extends FrameLayout {
    public static final int WINDOW_MODE_UNKNOW = -1;
    public static final int WINDOW_MODE_SMALL = 0;
    public static final int WINDOW_MODE_MAIN = 1;

    public interface IDataWindowViewZOrderChangeListener{
        void onOrderChangeListener( MtgUIDataInfo dataInfo  );
    }

    /**
     * Called from setWindowMode only when the mode actually changes.
     */
    public IDataWindowViewZOrderChangeListener zOrderChangeListner = null;

    // 0:视频 1:屏幕共享 2:白板
    private int dataType;
    private ImageView mIvPersonImage;
    private View mContentView;
    private FrameLayout mflDataContainer;
    private TextView mtvDisplayName;
    private TextView mtvOnlyAudio;
    private MtgAudioVolumeView mwbpAudioPower;
    /**
     * Kept so the layout handler can reapply the screen-share mute text after _updateDataUIVisible
     * overwrites it.
     */
    private boolean mMute;

    private ImageView mivAudioStatus;
    private View mivBackground;
    private View mVideoBlackBack;
    /**
     * Remembers the current border state so showVideoViewBorder skips repeated drawable swaps.
     */
    private boolean mBorderShowed;
    /**
     * Starts as UNKNOW so the first setWindowMode call with SMALL or MAIN always passes the change
     * check.
     */
    private int mWindowMode = WINDOW_MODE_UNKNOW;
    /**
     * Forces the first _updateMainOrSmallUI call to apply, even though mIsSmallWindowUI already
     * defaults to false.
     */
    private boolean mIsFirstLayout = true;
    private View mTopAudioBar;
    private boolean mIsSmallWindowUI;
    /**
     * Stays true until refreshAvStats runs for a video item; it gates the background in
     * _updateTopBarVisibility and is part of the layout state key.
     */
    private boolean mIsVideoClosed = true;
    /**
     * Null at first, so the first layout message always applies.
     */
    private String mAppliedLayoutState;

    public DataWindowView( @NonNull Context context) {
        super(context);
        _initView( context );
    }

    /**
     * Until this is called, dataType is 0 and the view behaves as a video window when the layout
     * handler branches on it.
     */
    public void setDataType(int dataType){
        this.dataType = dataType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event ) {
        // In main mode the touch is not consumed, so it reaches the parent; small and unknown
        // modes use normal FrameLayout handling.
        if( WINDOW_MODE_MAIN == mWindowMode ){
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void updateScreenShareMute( boolean mute){
        // Only screen-share windows react. Muting forces the background visible, while unmuting
        // leaves its visibility as it was. The muted text has a small and a main variant chosen by
        // mIsSmallWindowUI.
        if ( dataType == 1 ){
            mMute = mute;
            mivBackground.setVisibility( mMute ? View.VISIBLE : mivBackground.getVisibility() );
            mtvOnlyAudio.setText( getResources().getString( mMute ? ( mIsSmallWindowUI ? R.string.mtgui_ant_screen_share_mute : R.string.mtgui_ant_screen_share_mute_main ) : R.string.mtgui_ant_screen_share_un_mute ) );
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The view updates are not done inside onLayout; the width is posted as a message and
        // applied later on the handler's thread. For example, left 0 and right 540 send 540.
        Message message = new Message();
        message.obj = right - left;
        mDataWindowHandler.sendMessage(message);
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Messages
     * that arrive while the view has no parent are dropped.
     */
    private Handler mDataWindowHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if ( DataWindowView.this.getParent() != null ){
                int layoutWidth = (int)msg.obj;
                // The updates below lay this view out again, which sends another message. With
                // the same inputs they change nothing, so that repeat is skipped and layout settles.
                String layoutState = layoutWidth + "," + MtgUIScreenUtils.getScreenWidth() + "," + mWindowMode + ","
                        + mIsVideoClosed + "," + mMute + "," + getContext().getApplicationContext().getResources().getConfiguration().orientation;
                if ( layoutState.equals( mAppliedLayoutState ) ){
                    return;
                }
                mAppliedLayoutState = layoutState;
                // The border uses <= while the other steps use <. On a 1080-pixel-wide screen, a
                // width of 540 gets a border, but it keeps the main styling because 540 < 540 is
                // false.
                DataWindowView.this.showVideoViewBorder( layoutWidth <= MtgUIScreenUtils.getScreenWidth() / 2);
                // Shows the top bar, then applies the per-type overrides.
                DataWindowView.this._updateDataUIVisible( layoutWidth < MtgUIScreenUtils.getScreenWidth() / 2 );
                // Must run before _updateNotchInScreenSize, which edits the layout params this
                // step installs.
                DataWindowView.this._updateMainOrSmallUI( layoutWidth < MtgUIScreenUtils.getScreenWidth() / 2 );
                DataWindowView.this._updateNotchInScreenSize( layoutWidth < MtgUIScreenUtils.getScreenWidth() / 2 );
                // _updateDataUIVisible has just reset the screen-share label, so the stored mute
                // state is applied again on top.
                DataWindowView.this.updateScreenShareMute( DataWindowView.this.mMute );
            }
        }
    };

    public void setTVDisplayName(String diaplayName ){
        mtvDisplayName.setText( diaplayName );
    }

    public FrameLayout getDataContainer(){
        return mflDataContainer;
    }

    public void setWindowMode( MtgUIDataInfo dataInfo , int windowMode ){
        // Runs only on a change of mode. Stats are refreshed first so the poor-network text
        // matches the new mode. The border follows SMALL, and the top bar is hidden until the next
        // layout message shows it again. The listener is notified last.
        if ( mWindowMode != windowMode ){
            mWindowMode = windowMode;
            refreshAvStats( dataInfo );
            showVideoViewBorder(mWindowMode == WINDOW_MODE_SMALL);
            _updateTopBarVisibility(false);
            if ( zOrderChangeListner != null ){
                zOrderChangeListner.onOrderChangeListener( dataInfo );
            }
        }

    }

    public boolean isMainWindowMode(){
        return mWindowMode  == WINDOW_MODE_MAIN;
    }

    private void _updateTopBarVisibility(boolean enable ){
        mTopAudioBar.setVisibility(enable ? VISIBLE : GONE );
        mtvDisplayName.setVisibility(enable ? VISIBLE : GONE );
        // The background shows only while the video is closed and the bar is enabled.
        mivBackground.setVisibility( mIsVideoClosed && enable ? VISIBLE : GONE );
    }

    private void _updateDataUIVisible( boolean isSmallWindow ){

        _updateTopBarVisibility(true );

        // Screen share hides the audio indicators and shows the name and a screen-share label; the
        // background is visible only in a small window.
        if( dataType == 1 ){
            mivAudioStatus.setVisibility(View.GONE);
            mwbpAudioPower.setVisibility(View.GONE);
            mtvOnlyAudio.setVisibility(VISIBLE);
            mtvDisplayName.setVisibility(VISIBLE);
            mivBackground.setVisibility( isSmallWindow ?  VISIBLE : View.GONE);
            mtvOnlyAudio.setText( getResources().getString( R.string.mtgui_ant_screen_share) );
        }else if (dataType == 2 ){
            mivAudioStatus.setVisibility(View.GONE);
            mwbpAudioPower.setVisibility(View.GONE);
            mtvDisplayName.setVisibility(View.GONE);
            mtvOnlyAudio.setVisibility(VISIBLE);
            mivBackground.setVisibility( isSmallWindow ?  VISIBLE : View.GONE);
            mtvOnlyAudio.setText( getResources().getString( R.string.mtgui_ant_white_board) );
        }else{
            mtvDisplayName.setVisibility(VISIBLE);
        }
    }

    private void _updateNotchInScreenSize( boolean isUserSmallDataUI){

        RelativeLayout.LayoutParams displayNameLayoutParams = (RelativeLayout.LayoutParams) mtvDisplayName.getLayoutParams();
        RelativeLayout.LayoutParams topAudioLayoutParams = (RelativeLayout.LayoutParams) mTopAudioBar.getLayoutParams();

        // Small windows get 0 dp and 5 dp top margins, the same values _updateMainOrSmallUI
        // already set.
        if ( isUserSmallDataUI ) {
            displayNameLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 0);
            topAudioLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 5);
        } else {
             // A full-size portrait window on a notched screen moves the name and audio bar down
             // by 8 dp more (25 and 30 instead of 17 and 22).
             if ( getContext().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                     && NotchInScreenUtils.hasNotchInScreen(getContext()) ){
                displayNameLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 25);
                topAudioLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 30);
            }else{
                displayNameLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 17);
                topAudioLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 22);
            }
        }

        mtvDisplayName.setLayoutParams( displayNameLayoutParams );
        mTopAudioBar.setLayoutParams( topAudioLayoutParams );
    }

    private void _updateMainOrSmallUI( boolean isUserSmallDataUI ){
        // Layout params are rebuilt only on the first call or when the size class flips. The main
        // window is disabled and small windows are enabled.
        if ( mIsFirstLayout || mIsSmallWindowUI != isUserSmallDataUI ){
            mIsFirstLayout = false;
            mIsSmallWindowUI = isUserSmallDataUI;
            this.setEnabled( isUserSmallDataUI );

            // Fresh params objects are used because rules added with addRule would otherwise carry
            // over from the other mode.
            RelativeLayout.LayoutParams onlyAudioLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams displayNameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams topAudioLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );

            if (isUserSmallDataUI) {
                topAudioLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 5);
                topAudioLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                displayNameLayoutParams.leftMargin = MtgUIScreenUtil.dp2px(getContext(), 10);
                displayNameLayoutParams.bottomMargin = MtgUIScreenUtil.dp2px(getContext(), 3 );
                displayNameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                displayNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM );

                onlyAudioLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mtvOnlyAudio.setPadding( MtgUIScreenUtil.dp2px(getContext(), 14),
                        MtgUIScreenUtil.dp2px(getContext(), 6),
                        MtgUIScreenUtil.dp2px(getContext(), 14),
                        MtgUIScreenUtil.dp2px(getContext(), 6 ) );
            } else {
                topAudioLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 22);
                topAudioLayoutParams.leftMargin = MtgUIScreenUtil.dp2px(getContext(), 20);
                displayNameLayoutParams.leftMargin = MtgUIScreenUtil.dp2px(getContext(), 60);
                displayNameLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 17);
                displayNameLayoutParams.rightMargin = MtgUIScreenUtil.dp2px(getContext(), 50);

                onlyAudioLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The label is placed below the person image, which relies on that image keeping
                // its id from the inflated layout.
                onlyAudioLayoutParams.addRule(RelativeLayout.BELOW, mIvPersonImage.getId());
                onlyAudioLayoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 5);
                mtvOnlyAudio.setPadding( 0 , 0 , 0,  0);
            }

            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it a second time.
            mtvOnlyAudio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getContext().getResources().getDimension( isUserSmallDataUI ? R.dimen.sp_12 : R.dimen.sp_14));
            mtvOnlyAudio.setTextColor( getContext().getResources().getColor( isUserSmallDataUI ? R.color.white : R.color.mtgui_40percent_opaque_gray ));
            mtvOnlyAudio.setBackground( isUserSmallDataUI ? getContext().getResources().getDrawable( R.drawable.mtgui_data_small_window_only_audio ) : null );
            mtvOnlyAudio.setLayoutParams( onlyAudioLayoutParams );

            mtvDisplayName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getContext().getResources().getDimension( isUserSmallDataUI ? R.dimen.sp_10 : R.dimen.sp_14));
            mtvDisplayName.setLayoutParams(displayNameLayoutParams);

            mTopAudioBar.setLayoutParams(topAudioLayoutParams);


            ViewGroup.LayoutParams layoutParams = mIvPersonImage.getLayoutParams();
            // The person image is 50 dp in a small window and 100 dp in the main window.
            layoutParams.width = (int)getContext().getResources().getDimension(isUserSmallDataUI ? R.dimen.dp_50 : R.dimen.dp_100);
            layoutParams.height = (int)getContext().getResources().getDimension(isUserSmallDataUI ? R.dimen.dp_50 : R.dimen.dp_100);
            mIvPersonImage.setLayoutParams( layoutParams );
        }
    }

    public void addMainView( ViewGroup newParentView , MtgUIDataInfo mainDataInfo ){
        // A null parent does nothing. A view that still has a parent cannot be added to another,
        // so it is detached first. The mode is set before the view joins the new parent.
        if ( newParentView != null ){
            ViewGroup parentView = (ViewGroup) this.getParent();
            if ( parentView != null ) {
                parentView.removeView( this );
            }
            setWindowMode( mainDataInfo ,  WINDOW_MODE_MAIN );
            newParentView.addView( this  , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) );
        }
    }

    /**
     * Throws IllegalStateException if the view is still attached after removal, for example when
     * oldParentView was not its parent or was null while another parent held it.
     */
    public void removeMainView( ViewGroup oldParentView ){
        if ( oldParentView != null ){
            oldParentView.removeView( this );
        }
        ViewGroup selfParentView = (ViewGroup) this.getParent();
        if ( selfParentView != null){
            throw new IllegalStateException("removeMainView( ViewGroup oldParentView ) filed. self has unbind parentView！");
        }
    }

    public void refreshAvStats( MtgUIDataInfo dataInfo ){
        // Only video items are updated. A missing video entry counts as closed and not on a poor
        // network.
        if (  dataInfo.dataType == 0 ) {
            MtgUserVideo findVideo = dataInfo.getVideoInfo();
            boolean isPoorNet = findVideo == null ? false : findVideo.isVideoCloseWithPoolNetwork();
            boolean isVideoClosed = findVideo == null ? true : (!findVideo.isVideoEnabled());
            boolean isAudioClosed = !dataInfo.userInfo.isAudioEnabled();
            mIsVideoClosed = isVideoClosed;
            // The only-audio label shows when video is closed and either the network is poor or
            // audio is on. Video off, audio on, good network shows it; video off, audio off, good
            // network hides it.
            mtvOnlyAudio.setVisibility( isVideoClosed && ( isPoorNet || !isAudioClosed ) ? View.VISIBLE : View.GONE );
            mtvOnlyAudio.setText( getResources().getString( isPoorNet ? ( ((mWindowMode == WINDOW_MODE_SMALL) ?  R.string.mtgui_data_small_window_only_audio_poor_network : R.string.mtgui_data_main_window_only_audio_poor_network )) : R.string.mtgui_data_small_window_only_audio) );

            mtvDisplayName.setVisibility( View.VISIBLE );
            mwbpAudioPower.setVisibility( isAudioClosed ? View.GONE : View.VISIBLE );
            // INVISIBLE rather than GONE keeps the icon's space when audio is on. The icon
            // drawable depends on whether the user has audio permission.
            mivAudioStatus.setVisibility( isAudioClosed ? View.VISIBLE : View.INVISIBLE );
            mivAudioStatus.setImageDrawable( getResources().getDrawable( dataInfo.userInfo.hasPermissionAudio() ? R.drawable.mtgui_userlist_item_audio_disable : R.drawable.mtgui_userlist_item_audio_forbid ) );
        }
    }

    public void hideDataVideoPlaceholder(){
        // Visibility is set only when it differs from the target.
        if( mVideoBlackBack.getVisibility() != View.GONE ) {
            mVideoBlackBack.setVisibility(View.GONE);
        }
    }

    public void showDataVideoPlaceholder(){
        if( mVideoBlackBack.getVisibility() != View.VISIBLE ){
            mVideoBlackBack.setVisibility( View.VISIBLE );
        }
    }
    /**
     * Forwards the volume to the audio power bar.
     */
    public void setAudioPower( int volume  ){
        mwbpAudioPower.startProgress( volume );
    }

    /*
    * 初始化视图，抽取WindowView，封装成功一个类，对外来，用户只需要操作DataWindowView的ViewGroup容器DataContainer，便可以实现画面的添加。
    * */
    private void _initView(Context context) {
        // The layout is inflated without attaching it, then added explicitly as the single child
        // of this frame.
        mContentView = LayoutInflater.from( context ).inflate(R.layout.view_data_small_window, this, false);
        mTopAudioBar = mContentView.findViewById( R.id.rl_top_audio_bar );
        mIvPersonImage = mContentView.findViewById(R.id.iv_data_window_bg);
        mVideoBlackBack = mContentView.findViewById( R.id.view_video_black_back );
        mivBackground = mContentView.findViewById( R.id.rl_data_window_bg );
        mivAudioStatus = mContentView.findViewById( R.id.iv_main_audio_status );
        mtvDisplayName = mContentView.findViewById( R.id.tv_main_displayName );
        mtvOnlyAudio = mContentView.findViewById( R.id.tv_data_main_window_only_audio );
        mwbpAudioPower = mContentView.findViewById( R.id.wbp_audio_power );
        mflDataContainer = mContentView.findViewById( R.id.fl_data_small_data_container );
        this.addView( mContentView );
    }

    private void showVideoViewBorder(boolean enable) {
        // A 1-pixel padding over the white shape drawable draws the border; disabling it restores
        // zero padding and a solid background colour.
        if (mflDataContainer == null || mBorderShowed == enable) {
            return;
        }
        mBorderShowed = enable;
        if (enable) {
            mivBackground.setPadding(1,1,1,1);
            mivBackground.setBackground( getContext().getResources().getDrawable( R.drawable.mtgui_meeting_small_video_white_shape ));
            mflDataContainer.setPadding( 1 , 1 , 1 , 1);
            mflDataContainer.setBackground( getContext().getResources().getDrawable( R.drawable.mtgui_meeting_small_video_white_shape ));
        } else {
            mivBackground.setPadding(0, 0, 0, 0);
            mivBackground.setBackgroundColor( getContext().getResources().getColor( R.color.mtgui_data_main_no_man_bg_color ));
            mflDataContainer.setPadding( 0 , 0 , 0 , 0);
            mflDataContainer.setBackgroundColor( getContext().getResources().getColor( R.color.mtgui_data_main_no_man_bg_color ));
        }
    }

    /**
     * Only the person image changes: one drawable while the app is in the background, another when
     * it returns.
     */
    public void onAppEnterBackgroundStatus( boolean isEnterBackground ){
        if ( isEnterBackground ){
            mIvPersonImage.setImageResource( R.drawable.mtgui_data_window_bg_while_app_background );
        }else{
            mIvPersonImage.setImageResource(R.drawable.mtgui_data_bg_small_audio_video_closed);
        }
    }



}
