/*
 * Drives the meeting whiteboard UI on top of the engine's whiteboard kit. It keeps an ordered
 * local list of pages and a separate list of pages the current user created, and tracks which page
 * is shown by a 1-based position (mWbIndex) and an engine id (mCurrentWbId). Engine callbacks and
 * toolbar clicks both go through the private p_ helpers, which update these lists, point the
 * canvas at a page, refresh toolbar buttons and, when the user is presenter, publish sync info.
 * The canvas and annotation tool are set up by p_createWB, which onMeetingReady, showWhiteBoard
 * and the first page-add callback after ready invoke. They are torn down by p_removeWB when the
 * last page goes, or by p_clearData on leave, disconnect or close. initModule must run before any
 * other method, because it creates the container and installs the engine handler.
 */
package tb.mtguiengine.mtgui.module.ant.whiteboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.mtgengine.mtg.wb.IMtgWBEvHandler;
import tb.mtgengine.mtg.wb.MtgWhiteBoardKit;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusTypeOnAddWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnHideWhiteBoard;
import tb.mtguiengine.mtgui.event.EventBusTypeOnShowWhiteBoard;
import tb.mtguiengine.mtgui.macros.MtgUIDialogID;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.whiteboard.PaintBoardContainer;
import tb.mtguiengine.mtgui.view.whiteboard.util.SccPhotoUtil;
import tb.sccengine.annotation.SccAnnotationKit;

/**
 * Acts both as the module interface and as a plain View click listener; plain clicks reach
 * p_onClick with an empty string as data.
 */
public final class MtgUIWhiteBoardModuleKitImpl implements IMtgUIWhiteBoardModuleKit, View.OnClickListener {
    private Context mContext;
    /**
     * Tool codes passed to SccAnnotationKit.setCurType; elsewhere setCurType(0) is used wherever
     * the user lacks annotation permission.
     */
    private final static int ANT_BRUSH = 1;    // 画笔
    private final static int ANT_State = 2;    // 高亮
    private final static int ANT_ERASER = 3;    // 橡皮擦

    private IMtgUICreateWbBtnStatusListener mCreateWbBtnStatusListener;

    private PaintBoardContainer mWhiteBoardContainer;
    private SccAnnotationKit mAnnotationKit;
    private MtgWhiteBoardKit mWhiteBoardKit;
    private MtgSyncInfo mSaveSyncInfo;
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;

    /**
     * Engine id of the page on the canvas, 0 when none is shown; delete-button logic, sync
     * publishing and page removal compare against it.
     */
    private long mCurrentWbId = 0;
    // 当前wb位置序号
    private int mWbIndex = 0;
    // 总wb页数
    private int mTotalWBIndex = 0;
    /**
     * Page limit read on join; p_clearData resets it to 0, and while it is 0 the add-page button
     * stays disabled because size < 0 never holds.
     */
    private int mMaxPageCount = 0;
    // 自己创建的wb页
    private List<Long> mOwnPagesArr = new ArrayList<>();
    // 当前所有wb页
    private List<WBPageInfo> mAllPageIds = new ArrayList<>();

    /**
     * Guards p_initWhiteBoard and p_uninitWhiteBoard so the canvas is added to the engine once,
     * and lets p_clearData call removeCanvas only when it was added.
     */
    private boolean mbHasInitWB = false;
    /**
     * Until this is set, page-add callbacks only record pages; onMeetingReady then creates the UI
     * if pages arrived earlier.
     */
    private boolean mbHasMeetingReady = false;
    /**
     * The participant annotation permission; the host ignores it through hasAntPermission.
     */
    private boolean mbHasAntPermission = false;
    private boolean mbHasSharePermission = false;
    /**
     * Last chosen tool, reapplied through setCurType when permission returns or the host role is
     * gained.
     */
    private int mCurAnnoType = 0;
    /**
     * True once the show event has been posted, so repeated p_createWB calls post it only once.
     */
    private boolean mbShowWB = false;
    /**
     * True while the container is attached to a data window; image insertion is refused while it
     * is false.
     */
    private boolean mbShouldShowAntView = false;

    @Override
    public void initModule(Context context) {
        mContext = context;
        // Installing the handler here means pages announced by the engine feed the local lists
        // from the start.
        mWhiteBoardKit = (MtgWhiteBoardKit) MtgEngine.shareInstance().getInterface(7);
        mWhiteBoardKit.setEventHandler(new IMtgWBEvHandler() {

            @Override
            public void onWhiteboardAdd(int uid, long wbId, int width, int height, String name, boolean transparent, boolean syncFirstPage, String showPageId, String extInfo) {
                super.onWhiteboardAdd(uid, wbId, width, height, name, transparent, syncFirstPage, showPageId, extInfo);
                // Every addition is recorded first, even before the meeting is ready, so
                // onMeetingReady can find the pages later.
                p_updateWBIndexWhenAddWBPage(wbId, uid, name, false);
                if (mbHasMeetingReady) {
                    // The first page creates and shows the whiteboard; later pages only post an
                    // add event for users not following the syncer, and followers are moved
                    // instead by onMtgSyncInfo.
                    if (mAllPageIds.size() == 1) {
                        p_createWB();
                    } else if (!MtgEngineMgr.getInstance().isFollowSyncer()) {
                        EventBus.getDefault().post(new EventBusTypeOnAddWhiteBoard());
                    }
                }
                p_updateTopToolbarBtbsStatus();
            }

            @Override
            public void onWhiteboardRemove(long wbId) {
                super.onWhiteboardRemove(wbId);
                // The id leaves both lists, and if it was the shown page the canvas moves to
                // whatever now sits at mWbIndex. Example: pages [A,B,C] showing B at 2; B removed
                // leaves [A,C], mWbIndex drops to 1 and the canvas switches to A.
                mTotalWBIndex--;
                p_isOwnPage(wbId, true);
                p_updateWBIndexWhenRemoveWBPage(wbId);
                if (mCurrentWbId == wbId) {
                    p_removeCurrentWBPage();
                }
                // With no page left the canvas is detached and the whiteboard hidden.
                if (mAllPageIds.size() == 0) {
                    p_removeWB();
                }
                p_updateTopToolbarBtbsStatus();
            }

            @Override
            public void onMtgSyncInfo(MtgSyncInfo syncInfo) {
                super.onMtgSyncInfo(syncInfo);
                // The info is kept so a later p_initWhiteBoard can open the synced page;
                // p_syncToPresenter jumps right away if the page is already known.
                mSaveSyncInfo = syncInfo;
                p_syncToPresenter();
            }

            @Override
            public boolean onCanStrokeDelete(int uid, int strokeId) {
                // The host may delete any stroke; everyone else only strokes whose uid is their
                // own.
                return MtgEngineMgr.getInstance().isSelfHost() || MtgEngineMgr.getInstance().isSelfUid(uid);
            }

            @Override
            public void onStrokeCountChange(long wbId, long wbPageId, int canUndoCount, int canRedoCount) {
                super.onStrokeCountChange(wbId, wbPageId, canUndoCount, canRedoCount);
                // Undo and redo buttons follow the counts the engine reports, e.g. canUndoCount 0
                // disables undo.
                mWhiteBoardContainer.setUndoRedoBtnEnable(canUndoCount > 0, canRedoCount > 0);
            }

            @Override
            public void onAntError(long whiteBoardId, long whiteBoardPageId, int errorCode) {
                super.onAntError(whiteBoardId, whiteBoardPageId, errorCode);
                // Only error code 801 produces a tip; other codes are ignored.
                if (errorCode == 801) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_stroke_count_maxed);
                }
            }
        });

        // Every method except initModule dereferences this container, and unInitModule sets it to
        // null.
        mWhiteBoardContainer = new PaintBoardContainer(context);
        mWhiteBoardContainer.setDataType(2);
        mWhiteBoardContainer.setClickCallBack(new PaintBoardContainer.IAntToolbarClickListener() {
            @Override
            public void onClick(View v, Object data) {
                // Toolbar clicks carry a payload, a colour string or a brush width, that p_onClick
                // casts by button id.
                p_onClick(v, data);
            }
        });
    }

    @Override
    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener) {
        mUIChangeListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        mWhiteBoardContainer.setOrientation(orientation);
    }

    @Override
    public void notifyCreateWbBtnStatus(IMtgUICreateWbBtnStatusListener listener) {
        mCreateWbBtnStatusListener = listener;
    }

    @Override
    public void onJoinMeetingSuccess() {
        // The page limit is read once per meeting, with 50 passed as the fallback value.
        mMaxPageCount = MtgEngineMgr.getInstance().mtgControlKit().findParamInt("wbNumber", 50);
    }

    @Override
    public void onMeetingReady() {
        mbHasMeetingReady = true;
        // Pages may have arrived before the meeting was ready; the UI is created for them now.
        if (mAllPageIds.size() > 0) {
            p_createWB();

            // A non-host participant who already holds permission is told so once the whiteboard
            // exists.
            if (MtgEngineMgr.getInstance().whiteBoardInfo().isExist() && !MtgEngineMgr.getInstance().isSelfHost() && mbHasAntPermission) {
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_get_annotate_permission);
            }
        }
    }

    @Override
    public void onLeaveMeeting() {
        // Leave, disconnect and close all reset the same state through p_clearData.
        p_clearData();
    }

    @Override
    public void onDisconnect() {
        p_clearData();
    }

    @Override
    public void onCloseMeeting() {
        p_clearData();
    }

    @Override
    public void showWhiteBoard() {
        // Acts only when no page exists: it stops any screen share, creates a first page owned by
        // self and shows it; with pages present it does nothing.
        if (mAllPageIds.size() == 0) {
            // 停止屏幕共享
            p_sendMsgToScreenShare();

            String defName = MtgEngineMgr.getInstance().selfUserInfo().displayName;
            // A positive id means the engine created the page; otherwise nothing is recorded, yet
            // p_createWB still runs with an empty list.
            long wbId = mWhiteBoardKit.addWhiteboard(defName, true);
            if (wbId > 0) {
                p_updateWBIndexWhenAddWBPage(wbId, MtgEngineMgr.getInstance().selfUid(), defName, false);
                // Positions are 1-based, so the list size is the position of the newly appended
                // page.
                p_showPage(mAllPageIds.size(), wbId);
            }
            p_createWB();
        }
    }

    @Override
    public void hideWhiteBoard() {
        // Only the host can close; after confirmation the dialog deletes the shown page
        // repeatedly.
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            MtgUIDialogMgr.getInstance().showWBDialog(MtgUIDialogID.DLG_ID_WB_CLOSE, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each pass deletes the shown page; the loop stops when the count does not
                    // shrink, meaning the engine refused a removal. Example: three pages shrink 3,
                    // 2, 1, 0, and the last removal calls p_removeWB.
                    while (mAllPageIds.size() > 0) {
                        int count = mAllPageIds.size();
                        p_delePage();
                        if (mAllPageIds.size() == count) {
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 reads the static SccPhotoUtil.path_photo, code 3 resolves a path from the
        // returned intent; any other code leaves path null and nothing happens.
        String path = null;
        switch (requestCode) {
            case 2:
                if (SccPhotoUtil.path_photo != null) {
                    path = SccPhotoUtil.path_photo;
                }
                break;
            case 3:
                if (data != null) {
                    path = SccPhotoUtil.getImagePathFromUri(mContext, data);
                }
                break;
        }
        if (!TextUtils.isEmpty(path)) {
            // Insertion needs the container attached to a data window.
            if (!mbShouldShowAntView) {
                // 显示标注失败
                MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_insert_picture_fail);
            } else {
                // The suffix check is case-sensitive, so only lowercase .png and .jpg paths pass.
                if (!path.endsWith(".png") && !path.endsWith(".jpg")) {
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_insert_picture_format_error);
                } else {
                    File file = new File(path);
                    if (!file.exists()) {
                        MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_insert_file_not_exist);
                    } else if (!file.isFile()) {
                        MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_insert_fail_not_file);
                    } else {
                        if (mAnnotationKit != null) {
                            // A result of 802 shows the image-count tip; other results are silent.
                            int ret = mAnnotationKit.addImage(path, null);
                            if (ret == 802) {
                                MtgUICustomToastUtils.showCenterToast(mContext, R.string.wb_toast_stroke_image_count_maxed);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean setTouchEvent(MotionEvent ev) {
        // Touches go to the engine together with the container canvas, and the engine's result is
        // returned.
        return mWhiteBoardKit.setTouchEvent(mWhiteBoardContainer.getCanvas(), ev);
    }

    @Override
    public void unInitModule() {
        // Releases the container once; a second call skips it because the field is then null.
        if (mWhiteBoardContainer != null) {
            mWhiteBoardContainer.unInitModule();
            mWhiteBoardContainer = null;
        }
        // The handler is cleared so engine callbacks no longer reach this module.
        mWhiteBoardKit.setEventHandler(null);
        mContext = null;
        mUIChangeListener = null;
    }

    @Override
    public void onModifyMeetingAntPermission(boolean isModifySelf) {
        // The flag carries the new permission state for the current user.
        mbHasAntPermission = isModifySelf;
        // 主持人不受参与者标注权限影响
        if (!MtgEngineMgr.getInstance().isSelfHost()) {
            if (MtgEngineMgr.getInstance().whiteBoardInfo().isExist()) {
                if (mbHasAntPermission) {
                    // 您已获得标注权限
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_get_annotate_permission);

                } else {
                    // 您已失去标注权限
                    MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_lose_annotate_permission);
                }
            }
            // Revoking switches the tool to 0 and closes any pending clear-all confirmation so it
            // cannot run afterwards; restoring reapplies mCurAnnoType.
            if (mAnnotationKit != null) {
                if (mbHasAntPermission) {
                    mAnnotationKit.setCurType(mCurAnnoType);
                } else {
                    mAnnotationKit.setCurType(0);
                    p_hiddenClearScreenAlert();
                }
            }
            p_hideOrShowToolBar(isModifySelf);
            p_updateTopToolbarBtbsStatus();
        }
    }

    @Override
    public void onModifyMeetingShareDataPermission(boolean isModifySelf) {
        // The share permission gates the add-page button and the create-whiteboard button.
        mbHasSharePermission = isModifySelf;
        p_updateTopToolbarBtbsStatus();
        p_updateMtgToolbarAnnotation();
    }

    @Override
    public void onModifyHost(int oldUid, int newUid) {
        // A new host regains the last tool; the old host loses drawing unless the participant
        // permission is also held.
        p_updateTopToolbarBtbsStatus();
        if (MtgEngineMgr.getInstance().selfUid() == newUid && mAnnotationKit != null) {
            mAnnotationKit.setCurType(mCurAnnoType);
        } else if (MtgEngineMgr.getInstance().selfUid() == oldUid && mAnnotationKit != null && !mbHasAntPermission) {
            mAnnotationKit.setCurType(0);
        }
        p_hideOrShowToolBar(hasAntPermission());
        mWhiteBoardContainer.updateAntPermission(mbHasAntPermission);
        // Only the new host gets an enabled close button.
        mWhiteBoardContainer.setWhiteBoardCloseButtonEnable(MtgEngineMgr.getInstance().selfUid() == newUid);
        p_updateMtgToolbarAnnotation();
    }

    @Override
    public void onReceiveViewChanged(MtgUIDataInfo dataInfo, boolean bShow) {
        // Showing attaches the container to the data window; hiding removes every child of its
        // current parent, not only the container.
        mbShouldShowAntView = bShow;
        if (mbShouldShowAntView) {
            dataInfo.dataWindowView.getDataContainer().addView(mWhiteBoardContainer);
        } else {
            ViewGroup parent = (ViewGroup) mWhiteBoardContainer.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    @Override
    public void onOrderChanged(MtgUIDataInfo dataInfo) {
        // Becoming the main window makes this kit active; the z-order flag is true when the window
        // is not the main one.
        if (dataInfo.dataWindowView.isMainWindowMode()) {
            mWhiteBoardKit.setActive();
        }
        mWhiteBoardKit.setZOrderCanvas(mWhiteBoardContainer.getCanvas(), !dataInfo.dataWindowView.isMainWindowMode());
    }

    @Override
    public boolean isShowOnMainView() {
        return mbShouldShowAntView;
    }

    @Override
    public void onClick(View v) {
        p_onClick(v, "");
    }

    /**
     * The host can always annotate; others need the participant permission.
     */
    private boolean hasAntPermission() {
        return MtgEngineMgr.getInstance().isSelfHost() || mbHasAntPermission;
    }

    /**
     * Picks the page to show: the synced doc if it is in the list, else the first page. Example:
     * pages [A,B] with sync docId B gives index 1, so position 2; an unknown docId gives -1 + 1 =
     * 0, which falls back to position 1.
     */
    private void p_initWhiteBoard() {
        if (mbHasInitWB) {
            TRCLOG.debug(" p_initWhiteBoard,has init wb");
        } else {
            TRCLOG.debug("p_initWhiteBoard");
            mbHasInitWB = true;

            // 添加标注
            mWhiteBoardKit.addCanvas(mWhiteBoardContainer.getCanvas());
            // 初始化标注工具类
            mAnnotationKit = mWhiteBoardKit.annotationInstance(mWhiteBoardContainer.getCanvas());
            if (mAllPageIds.size() != 0) {
                long wbId = 0;
                int showPageIndex = 0;
                WBPageInfo info;
                if (mSaveSyncInfo != null) {
                    wbId = mSaveSyncInfo.docId;
                    showPageIndex = p_findPageIdx(wbId, false) + 1;
                }
                if (showPageIndex == 0) {
                    info = mAllPageIds.get(0);
                    wbId = info.wbId;
                    showPageIndex = 1;
                }
                p_showPage(showPageIndex, wbId);
            }
            // The total is recounted from the list, since callbacks may have added pages before
            // initialisation.
            mTotalWBIndex = mAllPageIds.size();

            // 默认笔触并设置大小
            mCurAnnoType = ANT_BRUSH;
            // Every initialisation starts with the brush tool at width 4.
            mAnnotationKit.setBrushWidth(4);
            if (MtgEngineMgr.getInstance().isSelfHost()) {
                mAnnotationKit.setCurType(mCurAnnoType);
            } else {
                mAnnotationKit.setCurType(mbHasAntPermission ? mCurAnnoType : 0);
            }

            // 按标注权限显示或隐藏底部工具条
            p_hideOrShowToolBar(hasAntPermission());
        }
    }

    private void p_uninitWhiteBoard() {
        if (mbHasInitWB) {
            LocalTRCLOG.debug("p_uninitWhiteBoard");
            mbHasInitWB = false;
            // The bottom toolbar is hidden before the container values are reset.
            p_hideOrShowToolBar(false);

            mWhiteBoardContainer.initToolbarValue();
            // 隐藏清空白板提示
            p_hiddenClearScreenAlert();

            // Detaches the container from whichever view holds it by clearing that parent.
            ViewGroup parent = (ViewGroup) mWhiteBoardContainer.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * 显示或隐藏底部工具条
     */
    private void p_hideOrShowToolBar(boolean bSelfHasAnnoPermisstion) {
        mWhiteBoardContainer.setBottomToolbarVisibility(bSelfHasAnnoPermisstion);
    }

    /**
     * The listener is told on every call, even when already shown; p_initWhiteBoard is idempotent,
     * and the show event and whiteboard info with the current page id are sent only once.
     */
    private void p_createWB() {
        if (mCreateWbBtnStatusListener != null) {
            mCreateWbBtnStatusListener.onWhiteboardCreated();
        }
        p_initWhiteBoard();
        TRCLOG.debug("p_createWB,has screenData=" + MtgEngineMgr.getInstance().screenShareInfo().isExist());
        if (!mbShowWB) {
            EventBus.getDefault().post(new EventBusTypeOnShowWhiteBoard());
            MtgEngineMgr.getInstance().modifyWhiteBoardInfo(true, 0, mCurrentWbId);
            mbShowWB = true;
            p_updateMtgToolbarAnnotation();
        }
    }

    /**
     * Relies on p_updateWBIndexWhenRemoveWBPage having already adjusted mWbIndex, so the page now
     * at that position takes the canvas.
     */
    private void p_removeCurrentWBPage() {
        if (mAllPageIds.size() > 0) {
            WBPageInfo info = mAllPageIds.get(mWbIndex - 1);
            mCurrentWbId = info.wbId;
            mWhiteBoardKit.setCanvasWhiteborad(mWhiteBoardContainer.getCanvas(), mCurrentWbId, "red");
            p_sendSyncInfoForWb();
        }
        // 隐藏清空白板提示
        p_hiddenClearScreenAlert();
    }

    /**
     * The canvas leaves the engine first, then mAnnotationKit is nulled so later guarded calls
     * skip it; position resets to 1 and both lists empty.
     */
    private void p_removeWB() {
        EventBus.getDefault().post(new EventBusTypeOnHideWhiteBoard());
        MtgEngineMgr.getInstance().modifyWhiteBoardInfo(false, 0, 0);
        mWhiteBoardKit.removeCanvas(mWhiteBoardContainer.getCanvas());
        mAnnotationKit = null;
        p_uninitWhiteBoard();
        mWbIndex = 1;
        mCurrentWbId = 0;
        mbShouldShowAntView = false;

        mOwnPagesArr.clear();
        mAllPageIds.clear();
        mbShowWB = false;
        p_updateMtgToolbarAnnotation();
    }

    /**
     * Only the presenter publishes; pageId is fixed to 1 with an empty Rect, and the info is saved
     * only when the engine returns 0, so p_syncToPresenter will not jump back.
     */
    private void p_sendSyncInfoForWb() {
        if (MtgEngineMgr.getInstance().isSelfPresenter()) {
            MtgSyncInfo mtgSyncInfo = new MtgSyncInfo();
            mtgSyncInfo.module = 2;
            mtgSyncInfo.docId = mCurrentWbId;
            mtgSyncInfo.pageId = 1;
            mtgSyncInfo.showRc = new Rect();
            int ret = mWhiteBoardKit.setMtgSyncInfo(mtgSyncInfo);
            if (ret == 0) {
                mSaveSyncInfo = mtgSyncInfo;
            }
        }
    }

    /**
     * Follows the published doc only when it differs from the shown page and is in the local list;
     * an unknown id gives position 0 and is ignored.
     */
    private void p_syncToPresenter() {
        if (mSaveSyncInfo != null) {
            if (mSaveSyncInfo.docId != mCurrentWbId) {
                int showPageIndex = p_findPageIdx(mSaveSyncInfo.docId, false) + 1;
                if (showPageIndex > 0) {
                    p_showPage(showPageIndex, mSaveSyncInfo.docId);
                }
            }
        }
    }

    /**
     * A meeting controller sees the button held while shown and enabled while shown or with no
     * pages. Others see it disabled while shown, otherwise enabled only with no pages and share
     * permission. Example: participant with share permission and no pages gives hold false, enable
     * true.
     */
    private void p_updateMtgToolbarAnnotation() {
        boolean bHold = false;
        boolean bEnable = false;
        if (MtgEngineMgr.getInstance().isSelfMeetingController()) {
            bHold = mbShowWB;
            bEnable = mbShowWB || mAllPageIds.size() == 0;
        } else {
            if (mbShowWB) {
                bHold = false;
                bEnable = false;
            } else {
                bHold = false;
                bEnable = mAllPageIds.size() == 0 && mbHasSharePermission;
            }
        }
        if (mCreateWbBtnStatusListener != null) {
            mCreateWbBtnStatusListener.onShareWhiteBtnStatus(bHold, bEnable);
        }
    }

    private void p_updateTopToolbarBtbsStatus() {
        // ownname
        WBPageInfo info = p_findPageInfo(mCurrentWbId);
        // The owner label shows the name stored with the current page; with no match it keeps its
        // last text.
        if (info != null) {
            mWhiteBoardContainer.updateOwnName(info.name);
        }
        // 添加
        if (mAllPageIds.size() < mMaxPageCount && (mbHasSharePermission || MtgEngineMgr.getInstance().isSelfHost())) {
            mWhiteBoardContainer.setAddPageEnable(true);
        } else {
            mWhiteBoardContainer.setAddPageEnable(false);
        }
        // 删除
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            mWhiteBoardContainer.setDeletePageEnable(true);
        } else {
            if (mCurrentWbId != 0) {
                if (mOwnPagesArr.size() > 0 && p_isOwnPage(mCurrentWbId, false)) {
                    mWhiteBoardContainer.setDeletePageEnable(true);
                } else {
                    mWhiteBoardContainer.setDeletePageEnable(false);
                }
            } else {
                mWhiteBoardContainer.setDeletePageEnable(false);
            }
        }
        // 重做撤销
        if (!MtgEngineMgr.getInstance().isSelfHost()) {
            // For non-hosts undo and redo just mirror permission; the host's buttons follow
            // onStrokeCountChange.
            mWhiteBoardContainer.setUndoRedoBtnEnable(mbHasAntPermission, mbHasAntPermission);
        }
        // 前后翻页
        mWhiteBoardContainer.setChangePageBtnEnable(mWbIndex > 1, mWbIndex < mAllPageIds.size());
    }

    /**
     * Linear search; with delete set it removes the first match and breaks at once, so the list is
     * never iterated after being changed, which would otherwise throw
     * ConcurrentModificationException.
     */
    private boolean p_isOwnPage(long wbId, boolean delete) {
        boolean bOwnPage = false;
        for (Long element : mOwnPagesArr) {
            if (wbId != element) {
                continue;
            }
            bOwnPage = true;
            if (delete) {
                mOwnPagesArr.remove(element);
            }
            break;
        }
        return bOwnPage;
    }

    /**
     * Returns the 0-based index or -1; callers add 1 to get a 1-based position where 0 means
     * absent. With delete set the matching entry is also removed.
     */
    private int p_findPageIdx(long wbId, boolean delete) {
        int index = -1;
        for (int i = 0; i < mAllPageIds.size(); ++i) {
            if (mAllPageIds.get(i).wbId != wbId) {
                continue;
            }
            index = i;
            break;
        }
        if (delete) {
            if (mAllPageIds.size() > 0 && index >= 0) {
                mAllPageIds.remove(mAllPageIds.get(index));
            }
        }
        return index;
    }

    /**
     * Returns null when absent, for example while mCurrentWbId is 0.
     */
    private WBPageInfo p_findPageInfo(long wbId) {
        WBPageInfo pageInfo = null;
        for (WBPageInfo info : mAllPageIds) {
            if (info.wbId == wbId) {
                pageInfo = info;
                break;
            }
        }
        return pageInfo;
    }

    /**
     * New pages are always appended last; the label keeps the current position, e.g. showing 1 of
     * 2 then adding gives 1/3 until p_showPage moves to the new page.
     */
    private void p_updateWBIndexWhenAddWBPage(long wbId, int wbOwnUid, String name, boolean isUpdateSelf) {
        if (wbOwnUid == MtgEngineMgr.getInstance().selfUid()) {
            mOwnPagesArr.add(wbId);
        }
        mAllPageIds.add(new WBPageInfo(wbOwnUid, wbId, name));
        if (mAllPageIds.size() == 1) {
            mTotalWBIndex = 1;
        } else {
            mTotalWBIndex++;
        }
        mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" + mAllPageIds.size());
    }

    /**
     * Removing a page at or before the shown one shifts the position down. Example: [A,B,C]
     * showing C at 3; removing A (position 1) gives 2, still C. Removing the shown page at
     * position 1 keeps 1, so the next page slides in.
     */
    private void p_updateWBIndexWhenRemoveWBPage(long wbId) {
        int pageIndex = p_findPageIdx(wbId, true) + 1;
        if (mCurrentWbId == wbId) {
            if (mWbIndex == 1) {
                mWbIndex = 1;
            } else {
                mWbIndex--;
            }
        } else {
            if (pageIndex <= mWbIndex) {
                mWbIndex--;
            }
        }
        mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" + mAllPageIds.size());
    }

    private void p_onClick(View v, Object data) {
        if (v.getId() == R.id.circle_button_paint_color) {
            // Colour payloads arrive as strings; brush and mark payloads must be boxed integers
            // for the casts below.
            mAnnotationKit.setBrushColor(data.toString());
        } else if (v.getId() == R.id.tv_wb_clear_all) {
            p_showClearScreenAlert();
        } else if (v.getId() == R.id.tv_wb_participant_annotation_permission) {
            // Toggles the participant permission on the engine and the button at once;
            // mbHasAntPermission itself changes only through onModifyMeetingAntPermission.
            MtgEngineMgr.getInstance().mtgControlKit().setAnnotationPermission(2, !mbHasAntPermission);
            mWhiteBoardContainer.updateAntPermission(!mbHasAntPermission);

        } else if (v.getId() == R.id.iv_wb_brush) {
            mAnnotationKit.setCurType(ANT_BRUSH);
            mCurAnnoType = ANT_BRUSH;
            mAnnotationKit.setBrushWidth((int) data);
        } else if (v.getId() == R.id.iv_wb_mark) {
            mAnnotationKit.setCurType(ANT_State);
            mCurAnnoType = ANT_State;
            mAnnotationKit.setBrushWidth((int) data);
        } else if (v.getId() == R.id.iv_wb_eraser) {
            mAnnotationKit.setCurType(ANT_ERASER);
            // The eraser always uses width 32, whatever payload came with the click.
            mAnnotationKit.setBrushWidth(32);
            mCurAnnoType = ANT_ERASER;
        } else if (v.getId() == R.id.iv_wb_save_ant_bg) {
            p_saveAntBg();
        } else if (v.getId() == R.id.tv_wb_redo) {
            mAnnotationKit.redo();
        } else if (v.getId() == R.id.tv_wb_undo) {
            mAnnotationKit.undo();
        } else if (v.getId() == R.id.tv_wb_page_add) {
            p_addPage();
        } else if (v.getId() == R.id.tv_wb_page_delete) {
            delePage();
        } else if (v.getId() == R.id.tv_wb_page_forward) {
            // The forward button calls p_backward, which moves to the next position, and the
            // backward button calls p_forward, which moves to the previous one.
            p_backward();
        } else if (v.getId() == R.id.tv_wb_page_backward) {
            p_forward();
        } else if (v.getId() == R.id.tv_wb_insert_image) {
            if (mUIChangeListener != null) {
                SccPhotoUtil.chooseFromGallery(mUIChangeListener.getActivity());
            }
        } else if (v.getId() == R.id.tv_wb_close) {
            hideWhiteBoard();
        }
    }

    private void p_showClearScreenAlert() {
        MtgUIDialogMgr.getInstance().showWBDialog(MtgUIDialogID.DLG_ID_WB_CLEAR_ALL, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After confirmation every stroke is cleared through clear(0).
                mAnnotationKit.clear(0);
            }
        });
    }

    private void p_hiddenClearScreenAlert() {
        MtgUIDialogMgr.getInstance().closeDlg(MtgUIDialogID.DLG_ID_WB_CLEAR_ALL);
    }

    private void delePage() {
        if (mAllPageIds.size() != 0) {
            p_delePage();
        }
    }

    /**
     * Moves one page back. Example: position 3 with the current id at index 2 shows index 1 as
     * position 2.
     */
    private void p_forward() {
        if (mWbIndex != 1) {
            int index = p_findPageIdx(mCurrentWbId, false);
            if (-1 != index) {
                p_showPage(mWbIndex - 1, mAllPageIds.get(index - 1).wbId);
            }
        }
    }

    /**
     * Moves one page on; it does nothing at the last position.
     */
    private void p_backward() {
        if (mWbIndex != mAllPageIds.size()) {
            int index = p_findPageIdx(mCurrentWbId, false);
            if (-1 != index) {
                p_showPage(mWbIndex + 1, mAllPageIds.get(index + 1).wbId);
            }
        }
    }

    private void p_delePage() {
        // The page leaves the own list only once the engine accepts the removal.
        if (MtgEngineMgr.getInstance().isSelfHost() || p_isOwnPage(mCurrentWbId, false)) {
            // The target is chosen before removal: the previous page, or position 1 when deleting
            // the first. Example: [A,B,C] deleting B shows A; deleting A shows position 1, which
            // after removal is B.
            int nowPageIndex = p_findPageIdx(mCurrentWbId, false) + 1;
            int showPageIndex = nowPageIndex <= 1 ? 1 : nowPageIndex - 1;
            // Local lists change only when the engine returns 0; otherwise the page stays and
            // hideWhiteBoard's loop stops.
            int ret = mWhiteBoardKit.removeWhiteboard(mCurrentWbId);
            if (ret == 0) {
                p_isOwnPage(mCurrentWbId, true);
                p_findPageIdx(mCurrentWbId, true);
                mTotalWBIndex--;
                if (showPageIndex > 0 && mAllPageIds.size() > 0) {
                    p_showPage(showPageIndex, mAllPageIds.get(showPageIndex - 1).wbId);
                }
                if (mAllPageIds.size() == 0) {
                    p_removeWB();
                }
            }
        }
    }

    private void p_addPage() {
        // At the limit the label is just redrawn and no page is created.
        if (mAllPageIds.size() > mMaxPageCount) {
            mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" + mAllPageIds.size());
        } else {
            if (mbHasSharePermission || MtgEngineMgr.getInstance().isSelfHost()) {
                String defName = MtgEngineMgr.getInstance().selfUserInfo().displayName;
                long wbId = mWhiteBoardKit.addWhiteboard(defName, true);
                if (wbId > 0) {
                    // The page belongs to self, so it joins the own list and can be deleted by its
                    // creator.
                    p_updateWBIndexWhenAddWBPage(wbId, MtgEngineMgr.getInstance().selfUid(), defName, true);
                    p_showPage(mAllPageIds.size(), wbId);
                }
            } else {
                mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" + mAllPageIds.size());
            }
        }
    }

    /**
     * Every page switch runs through here: it sets position and id, closes any clear-all
     * confirmation, points the canvas, refreshes toolbar and label, and publishes sync info when
     * presenter.
     */
    private void p_showPage(int pageIndex, long wbId) {
        mWbIndex = pageIndex;
        mCurrentWbId = wbId;

        // 隐藏清空白板提示
        p_hiddenClearScreenAlert();
        mWhiteBoardKit.setCanvasWhiteborad(mWhiteBoardContainer.getCanvas(), mCurrentWbId, "#000000");
        p_updateTopToolbarBtbsStatus();

        mWhiteBoardContainer.updateWbPageIndex(mWbIndex + "/" + mAllPageIds.size());
        p_sendSyncInfoForWb();
    }

    private void p_saveAntBg() {
        // Saves under external storage with a timestamp file name; on success a media scan
        // broadcast lets the gallery index the file.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String subPath = "examplevendor/wb/";
        File appDir = new File(dirPath, subPath);
        // Missing folders are created before the save.
        if (!appDir.exists()) appDir.mkdirs(); // 创建文件夹
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String displayTime = sdf1.format(new Date(currentTimeMillis)); //显示格式
        String fileName = displayTime + ".png";
        File file = new File(appDir, fileName);
        int ret = mAnnotationKit.saveAnnotation(file.getPath());
        if (ret == 0) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_save_wb_success);
            // 更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(file.getPath()));
            intent.setData(contentUri);
            mContext.sendBroadcast(intent);
        }
    }

    private void p_sendMsgToScreenShare() {
        // Asks the current screen sharer to stop through a JSON text message; if building the JSON
        // throws, nothing is sent.
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist()) {
            JSONObject json = new JSONObject();
            try {
                json.putOpt("action", "stopScreenShare");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            String text = json.toString();
            MtgEngine.shareInstance().sendMessage(MtgEngineMgr.getInstance().screenShareInfo().getUid(), text);
        }
    }

    private void p_clearData() {
        // Checked before p_uninitWhiteBoard clears the flag, so removeCanvas runs only when the
        // canvas was added.
        if (mbHasInitWB) {
            mWhiteBoardKit.removeCanvas(mWhiteBoardContainer.getCanvas());
        }
        mWhiteBoardContainer.clear();
        p_uninitWhiteBoard();
        mCurrentWbId = 0;
        mWbIndex = 1;
        mTotalWBIndex = 0;
        mMaxPageCount = 0;
        mbHasAntPermission = false;
        mbHasSharePermission = false;
        mbShowWB = false;
        mbShouldShowAntView = false;

        mbHasMeetingReady = false;
        mCurAnnoType = 0;

        mAllPageIds.clear();
        mOwnPagesArr.clear();
        mSaveSyncInfo = null;
    }

    /**
     * One page entry: owner uid, engine id and the name shown as the owner label.
     */
    final class WBPageInfo {
        int ownUid;
        long wbId;
        String name;

        public WBPageInfo(int ownUid, long wbId, String name) {
            this.ownUid = ownUid;
            this.wbId = wbId;
            this.name = name;
        }
    }
}
