/*
 * Builds the share-tools panel shown inside a popup, with a whiteboard tile and a screen-share
 * tile, each paired with a "close" tile that replaces it. createView inflates the layout and
 * applies the visibility, icon and enabled rules; setMbWhiteBoardShowed and setMbScreenShareShowed
 * apply the same rules again later. Both read live whiteboard, host and screen-share state from
 * the MtgEngineMgr singleton. Those two setters may run before the view exists: they only store
 * their flags, and createView applies the stored flags when it inflates. Clicks go to the
 * IMtgUIViewClickListener as numeric codes, behind a DLG_ID_START_SHARE confirmation dialog when a
 * whiteboard or screen share already exists.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.macros.MtgUIDialogID;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

/*
 * 白板共享View
 * */
public class MtgUIMeetingToolShareView extends MtgUIBasePopupContent implements View.OnClickListener {
    /**
     * Each tile is paired with its close tile: the rules below show one and set the other to GONE.
     */
    private LinearLayout mLlWhiteBoard;
    private LinearLayout mLlWhiteBoardClose;
    private LinearLayout mLlScreenShare;
    private LinearLayout mLlScreenShareClose;

    private ImageView mIvScreenShare;
    private ImageView mIvWhiteBoard;
    private TextView mTvScreenShare;
    private TextView mTvWhiteBoard;

    /**
     * Receives the numeric action codes from onClick; while null, clicks do nothing.
     */
    private IMtgUIViewClickListener mViewClickListener;
    /**
     * Supplies the Activity for the confirmation dialog; while null, a start click made while a
     * share exists does nothing.
     */
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;

    /**
     * Kept so createView can apply a value set by setMbWhiteBoardShowed before the view was
     * inflated.
     */
    private boolean mWhiteBoardEnable;
    private boolean mWhiteBoardSelected;

    /**
     * Computed by setMbScreenShareShowed and read again by createView; mIsScreenShareOpen is only
     * stored by setScreenShareStatus.
     */
    private boolean mIsScreenShareEnable;
    private boolean mIsScreenShareOpen;

    public MtgUIMeetingToolShareView() {
    }

    public void setOnViewClickListener(IMtgUIViewClickListener listener) {
        this.mViewClickListener = listener;
    }

    public void setIMtgUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener) {
        this.mUIChangeListener = listener;
    }

    @Override
    protected View createView(Context context, ViewGroup parentView) {
        // attachToRoot is false, so the root is only returned here and is not added to parentView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_meeting_tool_share, parentView, false);
        mLlWhiteBoard = (LinearLayout) rootView.findViewById(R.id.ll_meeting_whiteboard);
        mLlScreenShare = (LinearLayout) rootView.findViewById(R.id.ll_meeting_toolbar_screen_share);
        mIvScreenShare = (ImageView) rootView.findViewById(R.id.iv_meeting_screen_share);
        mIvWhiteBoard = (ImageView) rootView.findViewById(R.id.iv_meeting_whiteboard);
        mTvScreenShare = (TextView) rootView.findViewById(R.id.tv_meeting_screen_share);
        mTvWhiteBoard = (TextView) rootView.findViewById(R.id.tv_name_whiteboard);
        mLlWhiteBoardClose = (LinearLayout) rootView.findViewById(R.id.ll_meeting_whiteboard_close);
        mLlScreenShareClose = (LinearLayout) rootView.findViewById(R.id.ll_meeting_screen_share_close);
        mLlScreenShareClose.setOnClickListener(this);
        mLlWhiteBoardClose.setOnClickListener(this);
        mLlWhiteBoard.setOnClickListener(this);
        mLlScreenShare.setOnClickListener(this);
        // Set before the branches because the "exists but not host" branch below can override it
        // to false.
        mLlWhiteBoard.setEnabled(mWhiteBoardEnable);
        // State is read only when the view is built; later engine changes show up only through the
        // setters.
        boolean whiteBoardExist = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();
        boolean isSelfHost = MtgEngineMgr.getInstance().isSelfHost();
        //白板存在并是主持人时才显示底部白板关闭UI
        if (whiteBoardExist && isSelfHost) {
            mLlWhiteBoardClose.setVisibility(View.VISIBLE);
            mLlWhiteBoard.setVisibility(View.GONE);
        } else {
            mLlWhiteBoardClose.setVisibility(View.GONE);
            mLlWhiteBoard.setVisibility(View.VISIBLE);
            if (mWhiteBoardEnable) {
                if (whiteBoardExist && !isSelfHost) {
                    mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_no_icon);
                    mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
                    mLlWhiteBoard.setEnabled(false);
                } else {
                    mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_icon);
                    mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_no_icon);
                mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
            }
        }
        // Screen-share tile, built by the same rules that setMbScreenShareShowed applies.
        boolean isScreenShareExist = MtgEngineMgr.getInstance().screenShareInfo().isExist();
        mLlScreenShare.setEnabled(mIsScreenShareEnable);
        int sharedUser = MtgEngineMgr.getInstance().screenShareInfo().getUid();
        // Example: enabled, a share exists and its uid equals selfUid, so the close tile shows.
        // Someone else is sharing, so the normal white tile shows and stays enabled. Not enabled,
        // so a greyed tile shows.
        if (mIsScreenShareEnable) {
            //屏幕共享已开启并且是当前用户共享时才显示底部屏幕共享关闭UI
            if (sharedUser == MtgEngineMgr.getInstance().selfUid() && isScreenShareExist) {
                mLlScreenShareClose.setVisibility(View.VISIBLE);
                mLlScreenShare.setVisibility(View.GONE);
            } else {
                mLlScreenShareClose.setVisibility(View.GONE);
                mLlScreenShare.setVisibility(View.VISIBLE);
                mIvScreenShare.setImageResource(R.drawable.mtgui_toolbar_screen_share_icon);
                mTvScreenShare.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            mLlScreenShareClose.setVisibility(View.GONE);
            mLlScreenShare.setVisibility(View.VISIBLE);
            mIvScreenShare.setImageResource(R.drawable.mtgui_toolbar_screen_share_no_icon);
            mTvScreenShare.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
        }
        return rootView;
    }

    @Override
    public void onShow() {
    }

    /**
     * Stores both flags (mWhiteBoardSelected is only stored). The views are touched only after
     * createView, and the check on mLlWhiteBoard stands for that. The rules then run again with
     * bEnable in place of the field.
     */
    public void setMbWhiteBoardShowed(boolean bEnable, boolean bSelected) {
        mWhiteBoardEnable = bEnable;
        mWhiteBoardSelected = bSelected;
        if (mLlWhiteBoard != null) {
            mLlWhiteBoard.setEnabled(bEnable);
            boolean whiteBoardExist = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();
            boolean isSelfHost = MtgEngineMgr.getInstance().isSelfHost();
            //白板存在并是主持人时才显示底部白板关闭UI
            if (whiteBoardExist && isSelfHost) {
                mLlWhiteBoardClose.setVisibility(View.VISIBLE);
                mLlWhiteBoard.setVisibility(View.GONE);
            } else {
                mLlWhiteBoardClose.setVisibility(View.GONE);
                mLlWhiteBoard.setVisibility(View.VISIBLE);
                if (bEnable) {
                    if (whiteBoardExist && !isSelfHost) {
                        mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_no_icon);
                        mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
                        mLlWhiteBoard.setEnabled(false);
                    } else {
                        mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_icon);
                        mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                } else {
                    mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_no_icon);
                    mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
                }
            }
        }
    }

    /**
     * Unlike the other setters, it uses the views without a null check, so createView must run
     * first. It swaps only visibility; icons and enabled state are left as they are.
     */
    public void setScreenShareStatus(boolean isScreenShareOpen) {
        mIsScreenShareOpen = isScreenShareOpen;
        mLlScreenShareClose.setVisibility(mIsScreenShareOpen ? View.VISIBLE : View.GONE);
        mLlScreenShare.setVisibility(mIsScreenShareOpen ? View.GONE : View.VISIBLE);
    }

    /**
     * Enabled when the engine reports self as meeting controller or hasSharePermission is true;
     * the isSelfHost argument takes no part in that decision.
     */
    public void setMbScreenShareShowed(boolean isSelfHost, boolean hasSharePermission) {
        if (MtgEngineMgr.getInstance().isSelfMeetingController() || hasSharePermission) {
            mIsScreenShareEnable = true;
        } else {
            mIsScreenShareEnable = false;
        }
        // Before createView only the flag is stored, and createView applies it.
        if (mLlScreenShare != null) {
            boolean isScreenShareExist = MtgEngineMgr.getInstance().screenShareInfo().isExist();
            mLlScreenShare.setEnabled(mIsScreenShareEnable);
            int sharedUser = MtgEngineMgr.getInstance().screenShareInfo().getUid();
            if (mIsScreenShareEnable) {
                //屏幕共享已开启并且是当前用户共享时才显示底部屏幕共享关闭UI
                if (sharedUser == MtgEngineMgr.getInstance().selfUid() && isScreenShareExist) {
                    mLlScreenShareClose.setVisibility(View.VISIBLE);
                    mLlScreenShare.setVisibility(View.GONE);
                } else {
                    mLlScreenShareClose.setVisibility(View.GONE);
                    mLlScreenShare.setVisibility(View.VISIBLE);
                    mIvScreenShare.setImageResource(R.drawable.mtgui_toolbar_screen_share_icon);
                    mTvScreenShare.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                mLlScreenShareClose.setVisibility(View.GONE);
                mLlScreenShare.setVisibility(View.VISIBLE);
                mIvScreenShare.setImageResource(R.drawable.mtgui_toolbar_screen_share_no_icon);
                mTvScreenShare.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
            }
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
    }

    /**
     * One listener serves all four tiles and branches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_meeting_whiteboard) {
            boolean isScreenShareExist = MtgEngineMgr.getInstance().screenShareInfo().isExist();
            boolean isWhiteBoardExist = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();
            // If any share already exists, the forward to the listener moves into the dialog's
            // click callback, so it happens only when that dialog button is pressed. It is skipped
            // entirely when the Activity is destroyed or finishing.
            if (isScreenShareExist || isWhiteBoardExist) {
                if (mUIChangeListener != null && !mUIChangeListener.getActivity().isDestroyed() && !mUIChangeListener.getActivity().isFinishing()) {
                    MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_START_SHARE, mUIChangeListener.getActivity(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewClickListener != null) {
                                // Action code 15 with a null argument; both the direct path and
                                // the dialog path use this.
                                mViewClickListener.onToolBarAndMoreViewClick(15, null);
                            }
                        }
                    }, null);
                }
            } else {
                if (mViewClickListener != null) {
                    mViewClickListener.onToolBarAndMoreViewClick(15, null);
                }
            }
        } else if (v.getId() == R.id.ll_meeting_toolbar_screen_share) {
            boolean isScreenShareExist = MtgEngineMgr.getInstance().screenShareInfo().isExist();
            boolean isWhiteBoardExist = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();
            // Same gate as the whiteboard tile: an existing whiteboard also triggers the dialog.
            if (isScreenShareExist || isWhiteBoardExist) {
                if (mUIChangeListener != null && !mUIChangeListener.getActivity().isDestroyed() && !mUIChangeListener.getActivity().isFinishing()) {
                    MtgUIDialogMgr.getInstance().showDialog(MtgUIDialogID.DLG_ID_START_SHARE, mUIChangeListener.getActivity(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewClickListener != null) {
                                // Code 16 with true; the screen-share close tile sends the same
                                // code with false.
                                mViewClickListener.onToolBarAndMoreViewClick(16, true);
                            }
                        }
                    }, null);
                }
            } else {
                if (mViewClickListener != null) {
                    mViewClickListener.onToolBarAndMoreViewClick(16, true);
                }
            }
        } else if (v.getId() == R.id.ll_meeting_whiteboard_close) {
            if (mViewClickListener != null) {
                // Code 12 with false.
                mViewClickListener.onToolBarAndMoreViewClick(12, false);
            }
        } else if (v.getId() == R.id.ll_meeting_screen_share_close) {
            if (mViewClickListener != null) {
                // Code 16 with false.
                mViewClickListener.onToolBarAndMoreViewClick(16, false);
            }
        }
    }
}
