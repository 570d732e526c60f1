/*
 * Builds a popup menu of meeting actions and turns each click into a numeric event for a
 * registered IMtgUIViewClickListener. createView inflates the layout and hides entries switched
 * off by control-kit parameters or the token. It also applies orientation and local-video state
 * that may have arrived earlier through setOrientation and onLocalVideoStatus. Those two methods
 * store their input in fields and touch views only once they exist, so either call order works.
 * onShow and onModifyHost refresh the become-host entry, and the view-mode entry keeps a toggle
 * whose new value travels with its event.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public class MtgUIMeetingMoreView extends MtgUIBasePopupContent implements View.OnClickListener{

    public void setOnViewClickListener(IMtgUIViewClickListener listener){
        mViewClickListener = listener;
    }
    private ImageView mIvCameraSwitch;
    private TextView  mTvCameraSwitch;
    private ImageView  mIvViewSwitch;
    /**
     * True only for portrait. createView reads it to hide the view-mode entry, so its default
     * false leaves that entry visible when no orientation was set first.
     */
    private boolean mOrientation;
    private View mLineHorizontal_1;
    private View mLineHorizontal_2;
    private View mLineHorizontal_12;
    private View mllCameraSwitch;
    private View mllViewSwitch;
    private View mLlBeHost;
    private View mllMini;
    private View mIvBeHost;
    private TextView mTvBeHost;

    private View mLlShare;
    private View mLlInformation;
    private View mllSetting;
    /**
     * Starts at 0, which keeps the camera switch disabled until a status of 3 arrives.
     */
    private int mLocalVideoStatus;
    /**
     * Toggled on each view-mode click before being sent, so the first click sends false.
     */
    private boolean mbIsShowVideoListHorizontalLeft = true;
    private IMtgUIViewClickListener mViewClickListener;

    @Override
    protected View createView(Context context, ViewGroup rootView){
        View root = LayoutInflater.from(context).inflate(R.layout.view_meeting_more, rootView, false);

        String tvNameInvite;
        if (MtgUIScreenUtils.isLocalLanguageZh(context)){
            tvNameInvite = String.format(context.getResources().getString(R.string.mtgui_meeting_more_share),context.getResources().getString(R.string.mtgui_public_meeting_name));
        }
        else {
            tvNameInvite = context.getResources().getString(R.string.mtgui_meeting_more_share);
        }
        String tvNameInfo = String.format(context.getResources().getString(R.string.mtgui_meeting_more_information),context.getResources().getString(R.string.mtgui_public_meeting_name));

        ((TextView) root.findViewById(R.id.tv_name_invite)).setText(tvNameInvite);
        ((TextView) root.findViewById(R.id.tv_name_info)).setText(tvNameInfo);

        mLlBeHost = root.findViewById(R.id.ll_meeting_more_be_host);
        mIvBeHost = root.findViewById(R.id.iv_meeting_more_be_host);
        mTvBeHost = root.findViewById(R.id.tv_meeting_more_be_host);
        mLlShare = root.findViewById(R.id.ll_meeting_more_share);
        mLlInformation = root.findViewById(R.id.ll_meeting_more_information);
        mllSetting = root.findViewById(R.id.ll_meeting_more_setting);
        mllViewSwitch = root.findViewById(R.id.ll_meeting_more_switch_view_mode);
        mllCameraSwitch = root.findViewById(R.id.ll_meeting_more_switch_camera_mode);
        // Disabled up front; the status check further down sets the final state.
        mllCameraSwitch.setEnabled(false);
        mllMini = root.findViewById(R.id.ll_meeting_more_mini);
        mIvCameraSwitch = root.findViewById(R.id.iv_switch_camera_mode);
        mTvCameraSwitch = root.findViewById(R.id.tv_name_switch_camera_mode);
        mIvViewSwitch = root.findViewById(R.id.iv_meeting_more_switch_view_mode);
        mLineHorizontal_1 = root.findViewById(R.id.v_meeting_more_line_horizontal_1);
        mLineHorizontal_2 = root.findViewById(R.id.v_meeting_more_line_horizontal_2);
        mLineHorizontal_12 = root.findViewById(R.id.v_meeting_more_line_horizontal_12);
        mLlBeHost.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mLlInformation.setOnClickListener(this);
        mllSetting.setOnClickListener(this);
        mllCameraSwitch.setOnClickListener(this);
        mllViewSwitch.setOnClickListener(this);
        mllMini.setOnClickListener(this);
        // 用于是否显示会议信息和请求主持人功能的参数
        boolean isShowMeetingInfo = mMtgControlKit.findParamBool("showMeetingInfo" , false);
        boolean isShowReqHost = mMtgControlKit.findParamBool("reqHost" , false);
        // Sharing and its divider are hidden when the token says so.
        boolean isShowMeetingShare = MtgEngineMgr.getInstance().getMtgToken().isShowMeetingShare();
        if (!isShowMeetingShare){
            mLlShare.setVisibility(View.GONE);
            mLineHorizontal_1.setVisibility(View.GONE);
        }
        // mLineHorizontal_2 is hidden if either the information entry or the become-host entry is
        // hidden.
        if (!isShowMeetingInfo){
            mLlInformation.setVisibility(View.GONE);
            mLineHorizontal_2.setVisibility(View.GONE);
        }
        if (!isShowReqHost) {
            mLlBeHost.setVisibility(View.GONE);
            mLineHorizontal_2.setVisibility(View.GONE);
        }
        // Applies an orientation that was stored before the view existed.
        if (mOrientation){
            mllViewSwitch.setVisibility(View.GONE);
            mLineHorizontal_12.setVisibility(View.GONE);
        }else{
            mllViewSwitch.setVisibility(View.VISIBLE);
            mLineHorizontal_12.setVisibility(View.VISIBLE);
        }

        // Only a status of exactly 3 enables the camera switch, with the yes icon and white text;
        // every other value disables and dims it. This repeats onLocalVideoStatus for a status
        // that arrived before creation.
        if (mLocalVideoStatus == 3){
            mllCameraSwitch.setEnabled(true);
            mIvCameraSwitch.setImageResource(R.drawable.mtgui_meeting_switch_camera_yes_icon);
            mTvCameraSwitch.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            mllCameraSwitch.setEnabled(false);
            mIvCameraSwitch.setImageResource(R.drawable.mtgui_meeting_switch_camera_no_icon);
            mTvCameraSwitch.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
        }
        return root;
    }

    @Override
    public void setOrientation(int orientation) {
        // Stored even when the views are missing, so createView can apply it later.
        mOrientation = orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
        // Views exist only after createView; before that only the field is updated.
        if(mllViewSwitch != null ){
            if (orientation ==  Configuration.ORIENTATION_PORTRAIT) {
                mllViewSwitch.setVisibility(View.GONE);
                mLineHorizontal_12.setVisibility(View.GONE);
            } else {
                mllViewSwitch.setVisibility(View.VISIBLE);
                mLineHorizontal_12.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the same rule as createView. The status is stored first so that a later createView
     * applies it.
     */
    public void onLocalVideoStatus(int localVideoStatus){
        mLocalVideoStatus = localVideoStatus;
        if (mIvCameraSwitch != null){
            if (localVideoStatus == 3){
                mllCameraSwitch.setEnabled(true);
                mIvCameraSwitch.setImageResource(R.drawable.mtgui_meeting_switch_camera_yes_icon);
                mTvCameraSwitch.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                mllCameraSwitch.setEnabled(false);
                mIvCameraSwitch.setImageResource(R.drawable.mtgui_meeting_switch_camera_no_icon);
                mTvCameraSwitch.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
            }
        }
    }

    @Override
    public void onShow() {
        _updateUI();
    }
    @Override
    public void destroyView() {
        super.destroyView();
    }

    @Override
    public void onClick(View view) {
        // Each entry sends its own event code with no payload: become-host 7, share 8, information
        // 6, setting 1 and mini 13. With no listener the click does nothing.
        if (view.getId() == R.id.ll_meeting_more_be_host){
            if (mViewClickListener != null){
                mViewClickListener.onToolBarAndMoreViewClick(7,null);
            }
        }else if (view.getId() == R.id.ll_meeting_more_share){
            if (mViewClickListener != null){
                mViewClickListener.onToolBarAndMoreViewClick(8, null);
            }
        }else if (view.getId() == R.id.ll_meeting_more_information){
            if (mViewClickListener != null){
                mViewClickListener.onToolBarAndMoreViewClick(6, null);
            }
        }else if (view.getId() == R.id.ll_meeting_more_setting){
            if (mViewClickListener != null){
                mViewClickListener.onToolBarAndMoreViewClick(1, null);
            }
        }else if (view.getId() == R.id.ll_meeting_more_mini){
            if (mViewClickListener != null){
                mViewClickListener.onToolBarAndMoreViewClick(13, null);
            }
        }else if (view.getId() == R.id.ll_meeting_more_switch_view_mode){
            // The icon and the event payload both follow the new toggle value: true shows the
            // horizontal icon, false the vertical one.
            mbIsShowVideoListHorizontalLeft = !mbIsShowVideoListHorizontalLeft;
            if(mbIsShowVideoListHorizontalLeft){
                mIvViewSwitch.setImageResource(R.drawable.mtgui_meeting_switch_view_horizontal);
            }else{
                mIvViewSwitch.setImageResource(R.drawable.mtgui_meeting_switch_view_vertical);
            }
            if (mViewClickListener != null){
                mViewClickListener.onToolBarAndMoreViewClick(10, mbIsShowVideoListHorizontalLeft);
            }
        }else if (view.getId() == R.id.ll_meeting_more_switch_camera_mode){
            // The device switch is requested on the engine directly, before event 17 is sent, so
            // it happens even with no listener.
            MtgEngine.shareInstance().switchVideoDevice();
            if (mViewClickListener != null){
                mViewClickListener.onToolBarAndMoreViewClick(17, null);
            }
        }
    }

    /**
     * Host uids are not checked; any host change while shown rereads host state, and a hidden menu
     * is refreshed at the next onShow.
     */
    public void onModifyHost(int oldHostUid, int newHostUid){
        if (!isHidden()){
            boolean bIsHost = mMtgControlKit.isSelfHost();
            _updateBeHost(bIsHost);
        }
    }

    private void _updateUI(){
        boolean bIsHost = mMtgControlKit.isSelfHost();
        _updateBeHost(bIsHost);
    }

    /**
     * A host gets the entry and its icon disabled with dimmed text; anyone else gets them enabled
     * with white text.
     */
    private void _updateBeHost(boolean bIsHost){
        if (bIsHost){
            mLlBeHost.setEnabled(false);
            mIvBeHost.setEnabled(false);
            mTvBeHost.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
        }else {
            mLlBeHost.setEnabled(true);
            mIvBeHost.setEnabled(true);
            mTvBeHost.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }
}
