/*
 * Holds the four popup contents reached from the meeting's "more" and share entries: the more
 * menu, the tool/share panel, the meeting information view and the be-host view. initModule
 * creates them and wires the caller's listeners, and unInitModule destroys them, clears those
 * listeners and nulls the fields. Between those two calls, the meeting-event methods pass host
 * changes, the self user, screen-share state, orientation, local video state and host password
 * results to the views that show them. onViewClick turns a clicked view ID into a popup to open,
 * showing either a content view owned here or one returned by the meeting listener's
 * onNotification.
 */
package tb.mtguiengine.mtgui.module.meetingui;

import android.content.Context;

import tb.mtguiengine.mtgui.IMtgUIMeetingListener;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgLiveMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.view.MtgUIBeHostView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingInformationView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingMoreView;
import tb.mtguiengine.mtgui.view.MtgUIMeetingToolShareView;
import tb.mtguiengine.mtgui.view.MtgUIPopupView;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public class MtgMeetingMoreModule {

    private MtgUIMeetingToolShareView mMeetingToolShareView;
    private MtgUIMeetingInformationView mMeetingInformationView;
    private MtgUIMeetingMoreView mMeetingMoreView;
    private MtgUIBeHostView mMeetingBeHostView;
    /**
     * Used for one thing: the tip shown when view ID 7 is refused.
     */
    private Context mContext;

    public MtgMeetingMoreModule(Context context) {
        mContext = context;
    }

    /**
     * One host change goes to three views, so initModule must have run first; these fields are not
     * null-checked here.
     */
    public void onModifyHost(int oldUid, int newUid) {
        mMeetingMoreView.onModifyHost(oldUid,newUid);
        mMeetingInformationView.onModifyHost(oldUid,newUid);
        mMeetingBeHostView.onModifyHost(oldUid,newUid);
    }

    /**
     * The same self-user instance is handed to all three views that track host state.
     */
    public void onJoinMeetingSuccess(MtgUIUser mSelfUserInfo) {
        mMeetingMoreView.setUserInfo(mSelfUserInfo);
        mMeetingInformationView.setUserInfo(mSelfUserInfo);
        mMeetingBeHostView.setUserInfo(mSelfUserInfo);
    }

    public void setScreenShareStatus(boolean isScreenShareOpen) {
        mMeetingToolShareView.setScreenShareStatus(isScreenShareOpen);
    }

    /**
     * Listeners are detached before each field is nulled. After this, only setMbWhiteBoardShowed
     * and setMbScreenShareShowed check for the cleared fields.
     */
    public void unInitModule(){
        mMeetingMoreView.destroyView();
        mMeetingMoreView.setOnViewClickListener(null);
        mMeetingMoreView = null;
        mMeetingToolShareView.destroyView();
        mMeetingToolShareView.setOnViewClickListener(null);
        mMeetingToolShareView.setIMtgUIChangeListener(null);
        mMeetingToolShareView = null;
        mMeetingInformationView.destroyView();
        mMeetingInformationView = null;
        mMeetingBeHostView.destroyView();
        mMeetingBeHostView = null;
    }

    /**
     * One click listener feeds the more, tool/share and information views. The be-host view gets
     * none, and only the tool/share view receives the change listener.
     */
    public void initModule(IMtgUIViewClickListener uiViewClickListener, MtgUIEngineMainModule.IMtgUIChangeListener listener){
        mMeetingMoreView = new MtgUIMeetingMoreView();
        mMeetingMoreView.setOnViewClickListener(uiViewClickListener);

        mMeetingToolShareView = new MtgUIMeetingToolShareView();
        mMeetingToolShareView.setOnViewClickListener(uiViewClickListener);
        mMeetingToolShareView.setIMtgUIChangeListener(listener);

        mMeetingInformationView = new MtgUIMeetingInformationView();
        mMeetingInformationView.setOnViewClickListener(uiViewClickListener);

        mMeetingBeHostView = new MtgUIBeHostView();
    }

    public void onViewClick(int viewID,MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener,final IMtgUIMeetingListener mMeetingListener,
                            MtgUIPopupView firstPopView,MtgUIPopupView secondPopView,MtgUIPopupView threePopView){
        // IDs not listed here are ignored.
        switch (viewID) {
            case 2: {
                firstPopView.showView(mMeetingMoreView, 2);
                break;
            }
            case 6: {
                // An industry version of 0 opens the built-in information view in the second popup
                // with mode 1. Any other value, for example 3, asks the meeting listener for
                // content through notification 8 and shows what comes back with mode 2.
                final int industryVersion = MtgEngineMgr.getInstance().getMtgToken().getIndustryVersion();
                if (industryVersion == 0) {
                    secondPopView.showView(mMeetingInformationView, 1);
                } else {
                    MtgUIShareInfo mtgUIShareInfo = new MtgUIShareInfo();
                    mtgUIShareInfo.setMeetingConfig(MtgEngineMgr.getInstance().getMtgToken().getMeetingConfig());
                    // The activity is attached only when a change listener exists; otherwise the
                    // share info carries the meeting config alone.
                    if (mUIChangeListener != null)
                        mtgUIShareInfo.setActivity(mUIChangeListener.getActivity());
                    // The listener must return a MtgUIBasePopupContent or null. A null result
                    // leaves every popup unchanged.
                    MtgUIBasePopupContent contentView = (MtgUIBasePopupContent) mMeetingListener.onNotification(8, mtgUIShareInfo);
                    if (contentView != null) {
                        secondPopView.showView(contentView, 2);
                    }
                }

                break;
            }
            case 7: {
                // When the live status reads 2, a tip is shown and the break skips the be-host
                // view entirely.
                boolean isCanNotHost = MtgLiveMgr.getInstance().liveStatus() == 2;
                if (isCanNotHost) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.mtgui_meeting_more_can_not_be_host, false);
                    break;
                }
                secondPopView.showView(mMeetingBeHostView, 2);
                break;
            }
            case 8: {
                // IDs 8 and 9 follow the same pattern and do nothing without a meeting listener.
                // ID 8 sends notification 0 and shows the result in the second popup with mode 2.
                // ID 9 sends notification 1 and uses the third popup's single-argument showView.
                if (mMeetingListener != null) {
                    MtgUIShareInfo mtgUIShareInfo = new MtgUIShareInfo();
                    mtgUIShareInfo.setMeetingConfig(MtgEngineMgr.getInstance().getMtgToken().getMeetingConfig());
                    if (mUIChangeListener != null)
                        mtgUIShareInfo.setActivity(mUIChangeListener.getActivity());

                    MtgUIBasePopupContent contentView = (MtgUIBasePopupContent) mMeetingListener.onNotification(0, mtgUIShareInfo);
                    if (contentView != null) {
                        secondPopView.showView(contentView, 2);
                    }
                }
                break;
            }
            case 9: {
                if (mMeetingListener != null) {
                    MtgUIShareInfo mtgUIShareInfo = new MtgUIShareInfo();
                    mtgUIShareInfo.setMeetingConfig(MtgEngineMgr.getInstance().getMtgToken().getMeetingConfig());
                    if (mUIChangeListener != null)
                        mtgUIShareInfo.setActivity(mUIChangeListener.getActivity());

                    MtgUIBasePopupContent contentView = (MtgUIBasePopupContent) mMeetingListener.onNotification(1, mtgUIShareInfo);
                    if (contentView != null) {
                        threePopView.showView(contentView);
                    }
                }
                break;
            }
            case 14: {
                firstPopView.showView(mMeetingToolShareView, 2);
                break;
            }
        }
    }

    /**
     * Null-checked, so calls made before initModule or after unInitModule are ignored.
     */
    public void setMbWhiteBoardShowed(boolean enable,boolean selected) {
        if (mMeetingToolShareView != null){
            mMeetingToolShareView.setMbWhiteBoardShowed(enable, selected);
        }
    }

    public void setMbScreenShareShowed(boolean isSelfHost, boolean hasSharePermission) {
        if (mMeetingToolShareView != null){
            mMeetingToolShareView.setMbScreenShareShowed(isSelfHost, hasSharePermission);
        }
    }

    public void setOrientation(int orientation) {
        mMeetingMoreView.setOrientation(orientation);
    }

    public void onLocalVideoStatus(int status) {
        mMeetingMoreView.onLocalVideoStatus(status);
    }

    /**
     * Passes the host password check result to the be-host view, which is created in initModule.
     */
    public void onCheckHostPwdResult(int result) {
        mMeetingBeHostView.onCheckHostPwdResult(result);
    }
}
