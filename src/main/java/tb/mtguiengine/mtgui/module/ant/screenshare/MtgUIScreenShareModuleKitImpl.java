/*
 * Runs screen sharing for the meeting UI. It starts local capture through the system
 * screen-capture consent screen, reacts to engine callbacks for share start and stop, annotation
 * and remote control, and places either the live stream canvas or the annotation board into the
 * data window chosen by the UI. It also forwards gestures to an engine-backed zoom helper. Methods
 * share state: mCurrentScreenShareUid (0 means no active share), mbHasStartAnnotation,
 * mbShouldShowAntView and the engine manager's screenShareInfo. initModule must run before
 * anything else because it creates the views, the button and the gesture helper, and p_clearData
 * resets the shared state when a share or the meeting ends.
 */
package tb.mtguiengine.mtgui.module.ant.screenshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tb.mtgengine.mtg.IMtgScreenShareEvHandler;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareFirstFrame;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareMute;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareStart;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareStop;
import tb.mtguiengine.mtgui.event.EventBusTypeOnScreenShareUnMute;
import tb.mtguiengine.mtgui.macros.MtgUIDialogID;
import tb.mtguiengine.mtgui.model.MtgScreenShareGesture;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.meetingui.MtgGesture;
import tb.mtguiengine.mtgui.module.video.MtgUIDataInfo;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.whiteboard.PaintBoardContainer;
import tb.sccengine.annotation.SccAnnotationKit;

/**
 * Besides the module interface, it acts as the gesture listener; each gesture except onScaleEnd is
 * passed to the zoom helper only while a share is active.
 */
public class MtgUIScreenShareModuleKitImpl implements IMtgUIScreenShareModuleKit, MtgGesture.MtgGestureListener {

    /**
     * Supplies the Activity that launches the capture consent screen; startScreenShare
     * dereferences it without a check, so it must be set first.
     */
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
    /**
     * Told when the local share starts or stops and how the share button should look; when it is
     * null those updates are skipped.
     */
    private IMtgUICreateScreenShareBtnStatusListener mCreateScreenShareBtnStatusListener;
    /**
     * Set by initModule and cleared by unInitModule; used for toasts and the media-scan broadcast.
     */
    private Context mContext;
    // To Stream
    private FrameLayout mScreenShareContainerView; // = ScreenShareContainer, screenshare view
    /**
     * The fl_content child of the inflated layout; the engine renders the subscribed stream into
     * it, and every zoom, move and stream z-order call targets it.
     */
    private FrameLayout mStreamCanvas; // canvas for stream
    /**
     * onActivityResult acts only on results carrying this code.
     */
    public static final int SCREEN_RECORD_REQUEST_CODE = 101;
    /**
     * A value of 0 means no share is tracked; the gesture handlers, onOrderChanged and
     * p_addScreenStreamView all check it before acting.
     */
    private int mCurrentScreenShareUid; // current screenshare uid, remove screenshare view when onUserLeave or mtgScreenShareKit().stopScreenShare()
    /**
     * Its visibility comes from p_isHiddenEnterAntBtn, and it is disabled while any remote-control
     * session is recorded.
     */
    private ImageView mEnterAntStatusIvBtn; // btn AnnotationBtn over screenshare
    /**
     * Read for its window mode when the z-order of the stream or annotation canvas is set.
     */
    private MtgUIDataInfo mCurrentScreenShareVideoItem; // current screenshare item, reset to null when onUserLeave or mtgScreenShareKit().stopScreenShare()

    // To Annotation
    private PaintBoardContainer mScreenShareContainer; // = AntContainer,annotation view in Annotation mode
    /**
     * The last parent passed to p_addScreenAntView or p_removeScreenAntView; engine annotation
     * callbacks carry no view, so they reuse it.
     */
    private ViewGroup mAntParentView; // view parent
    /**
     * Translates double taps, scrolls and pinches into engine zoom and move calls on the stream
     * canvas.
     */
    private MtgScreenShareGesture mScreenShareGesture; //zoom

    /**
     * Whether a non-host may annotate; only p_clearData(true) resets it to false.
     */
    private boolean mbHasAntPermission=false;
    /**
     * Passed as-is to the share-button status callback.
     */
    private boolean mbHasSharePermission=false;
    /**
     * Set from onReceiveViewChanged; it gates both adding the annotation board and showing the
     * enter-annotation button.
     */
    private boolean mbShouldShowAntView=false; //true when selected and not full
    /**
     * Id from onStartAnnotation, 0 when no annotation runs; onOrderChanged uses it to choose
     * between the annotation canvas and the stream canvas.
     */
    private long mAntID =0; // currentAntID
    /**
     * Assigned only when an annotation starts, so it stays null until then; p_onClick and the
     * clear dialog call it without a check.
     */
    private SccAnnotationKit mAnnotationKit;
    /**
     * The toolbar sets 1 for brush, 2 for mark and 3 for eraser; 0 is applied to the kit when
     * annotation permission is absent, and the stored value is restored when permission returns.
     */
    private int mCurAnnoType=0;
    /**
     * True between the engine's start- and stop-annotation callbacks; it decides whether the board
     * or the stream view is shown and which action p_startOrStopAnnoMsg sends.
     */
    private boolean mbHasStartAnnotation=false;
    /**
     * Remote-control sessions reported by the engine; while it is non-empty the enter-annotation
     * button is disabled.
     */
    private Set<ScreenShareControlSession> mScreenShareControlSessionList =new HashSet<>(); // enter Ann , update Btn

    /**
     * Acts only when this client is the one sharing; p_clearData(false) then stops the engine
     * share and resets share and annotation state, but keeps permissions.
     */
    @Override
    public void stopScreenShare() {
        if (MtgEngineMgr.getInstance().isSelfStartScreener()){
            p_clearData(false);
        }

    }

    /**
     * Only reached through p_clearData. It stops the engine share, posts the stop event, clears
     * the manager's share info, brings the app back from the floating window and tells the button
     * listener. The guard makes a repeated call a logged no-op.
     */
    private void p_stopScreenShare(){
        if (!MtgEngineMgr.getInstance().isSelfStartScreener()){
            TRCLOG.info("stopScreenShare already stopped ");
            return;
        }
        int ret = MtgEngineMgr.getInstance().mtgScreenShareKit().stopScreenShare();
        // The uid posted here is still the sharer's, because p_clearData zeroes
        // mCurrentScreenShareUid only after this call returns.
        EventBus.getDefault().post(new EventBusTypeOnScreenShareStop(mCurrentScreenShareUid));
        MtgEngineMgr.getInstance().modifyScreenShareInfo(false,0,0,0);

        // While the floating window is showing, it switches back into the app so the user sees
        // that the share ended.
        if (MtgFloatWindowManager.getInstance().isFloatWindowShow()){
            MtgFloatWindowManager.getInstance().intentToApp();

        }
        if(mCreateScreenShareBtnStatusListener!=null)
        {
            mCreateScreenShareBtnStatusListener.onScreenShareStop();
        }
        TRCLOG.info("call stopScreenShare ret = " + ret);

    }

    /**
     * Only starts the consent flow. The share itself begins in onActivityResult, so the host
     * Activity must forward its result there.
     */
    @Override
    public void startScreenShare() {
        // The MediaProjection API used below first appeared in Lollipop, so older devices get a
        // tip instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MtgUICustomToastUtils.showCustomTips(mContext,R.string.mtgui_tips_screen_share_not_support);
            return;
        }

        // Prevents a second consent request while the local share is already running.
        if (MtgEngineMgr.getInstance().isSelfStartScreener()){
            TRCLOG.info("has already started ");
            return;
        }

        Activity activity = mUIChangeListener.getActivity();
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_RECORD_REQUEST_CODE);

    }

    @Override
    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener){
        mUIChangeListener = listener;
    }

    /**
     * On acceptance, any share still recorded is torn down locally, the capture Intent is handed
     * to the engine, and on success the local uid becomes the current sharer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //OnActivityResult = send stop or send start+stop(exist)
        if (requestCode == SCREEN_RECORD_REQUEST_CODE) {
            // A result code of 0 is Activity.RESULT_CANCELED; the user declined, so only the float
            // utility's flag is set and no share starts.
            if (resultCode == 0) {
                TBVideoFloatUtils.getInstance().isShowOverlayPermissionPage = true;
                return;
            }

            // Only one share is tracked at a time, so a remote share still recorded is stopped
            // locally before this one is registered.
            if (MtgEngineMgr.getInstance().screenShareInfo().isExist()){
                int oldUid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
                LocalTRCLOG.info("onActivityResult,startScreenShare,old screen not stop, uid="+oldUid+",now to call onScreenShareStop");
                p_onScreenShareStop(oldUid);
            }
            // media project
            int ret = MtgEngineMgr.getInstance().mtgScreenShareKit().startScreenShare(data, 4, 3);
            // The uid, start event, manager info and button callback are recorded only when the
            // engine returns 0 and a button listener is registered.
            if (ret == 0 && mCreateScreenShareBtnStatusListener != null) {
                mCurrentScreenShareUid = MtgEngineMgr.getInstance().selfUid();
                EventBus.getDefault().post(new EventBusTypeOnScreenShareStart(mCurrentScreenShareUid,System.currentTimeMillis()));
                MtgEngineMgr.getInstance().modifyScreenShareInfo(true,mCurrentScreenShareUid,0,0);
                mCreateScreenShareBtnStatusListener.onScreenShareStart();

            }
            TRCLOG.info("call startScreenShare error ret = " + ret);
        }


    }

    /**
     * Order matters: the board and the stream layout must exist before the engine handler and
     * gesture helper refer to them, and p_initEnterAntBtn looks its button up in the inflated
     * layout.
     */
    @Override
    public void initModule(Context context){

        mContext = context;

        // init annotation, hook listener

        mScreenShareContainer = new PaintBoardContainer(context);
        mScreenShareContainer.setDataType(1);
        // Every toolbar click on the annotation board is dispatched by view id in p_onClick.
        mScreenShareContainer.setClickCallBack(new PaintBoardContainer.IAntToolbarClickListener() {
            @Override
            public void onClick(View v, Object value) {

                p_onClick(v,value);
            }
        });

        // Starts with no share tracked.
        p_initForStream();



        mScreenShareContainerView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_screen_share,null,false);
        mStreamCanvas = (FrameLayout) mScreenShareContainerView.findViewById(R.id.fl_content);

        // Each engine callback below either posts an EventBus event or delegates to a p_ handler
        // that updates the views and the shared state.
        MtgEngineMgr.getInstance().mtgScreenShareKit().setMtgScreenShareHandler(new IMtgScreenShareEvHandler() {
            @Override
            public void onScreenShareMute(int uid) {
                LocalTRCLOG.error("[screens]onScreenShareMute,");
                EventBus.getDefault().post(new EventBusTypeOnScreenShareMute(uid));
            }

            @Override
            public void onScreenShareUnmute(int uid) {
                LocalTRCLOG.error("[screens]onScreenShareUnmute,");
                EventBus.getDefault().post(new EventBusTypeOnScreenShareUnMute(uid));
            }

            @Override
            public void onScreenShareStart(int uid, long timestampStart) {
                p_onScreenShareStart(uid,timestampStart);
            }

            @Override
            public void onScreenShareStop(int uid) {
                p_onScreenShareStop(uid);
            }

            @Override
            public void onScreenShareScaleReset(float scale, ViewGroup videoContainer) {
                // The engine reports its own scale reset, so the helper's scale is updated to stay
                // in step with it.
                super.onScreenShareScaleReset(scale, videoContainer);

                if (mScreenShareGesture != null){
                    mScreenShareGesture.onScreenShareScaleReset(scale);
                }
            }

            // annotation
            @Override
            public void onStartAnnotation(int uid, long antId) {
                super.onStartAnnotation(uid, antId);
                // Switches the data window from the stream view to the annotation board.
                p_onStartAnnotationForAnnotation(uid,antId);
            }

            @Override
            public void onStopAnnotation(int uid, long antId) {
                super.onStopAnnotation(uid, antId);
                p_onStopAnnotationForAnnotation(uid,antId);
            }

            @Override
            public void onStrokeCountChange(long docId, long pageId, int canUndoCount, int canRedoCount) {
                super.onStrokeCountChange(docId, pageId, canUndoCount, canRedoCount);
                // Keeps the undo and redo buttons in line with the engine's stroke counts.
                p_onStrokeCountChangeForAnnotation(docId,pageId, canUndoCount, canRedoCount);
            }


            @Override
            public void onStartScreenControl(int uidMaster, int uidControlled) {
                super.onStartScreenControl(uidMaster, uidControlled);
                p_onStartScreenControlForAnnotation(uidMaster,uidControlled);
            }

            @Override
            public void onStopScreenControl(int uidMaster, int uidControlled) {
                super.onStopScreenControl(uidMaster, uidControlled);
                p_onStopScreenControlForAnnotation(uidMaster,uidControlled);
            }

            @Override
            public void onFirstVideoFrame(int uid, int width, int height) {
                super.onFirstVideoFrame(uid, width, height);
                // Only posts an event; the layout is not changed here.
                EventBus.getDefault().post(new EventBusTypeOnScreenShareFirstFrame());
            }

        });


        // The helper reaches the engine only through this listener, and every call is applied to
        // mStreamCanvas.
        mScreenShareGesture = new MtgScreenShareGesture();
        mScreenShareGesture.setGLListener(new MtgScreenShareGesture.GLListener() {
            // gl
            @Override
            public int zoom(float scale, float focusX, float focusY) {
                return MtgEngineMgr.getInstance().mtgScreenShareKit().zoom(mStreamCanvas, scale, focusX, focusY);
            }
            @Override
            public int zoomCenter(float scale) {
                return MtgEngineMgr.getInstance().mtgScreenShareKit().zoomCenter(mStreamCanvas, scale);
            }
            @Override
            public int move(float distanceX, float distanceY) {
                return MtgEngineMgr.getInstance().mtgScreenShareKit().move(mStreamCanvas, distanceX, distanceY);
            }
            @Override
            public float getCurrentScale() {
                return MtgEngineMgr.getInstance().mtgScreenShareKit().getCurrentScale(mStreamCanvas);
            }
        });

        // Must follow the inflation above, because the button lives inside
        // mScreenShareContainerView.
        p_initEnterAntBtn();
    }
    /**
     * Stops any local share first and then drops the view, context and listener references;
     * initModule must run again before the module is used.
     */
    @Override
    public void unInitModule(){
        stopScreenShare();
        mContext = null;
        mScreenShareContainerView = null;
        mStreamCanvas=null;
        mEnterAntStatusIvBtn=null;
        mUIChangeListener=null;
        mCreateScreenShareBtnStatusListener=null;
    }

    @Override
    public void onJoinMeetingSuccess() {

    }

    @Override
    public void onMeetingReady() {

    }

    /**
     * A disconnect, close or leave resets everything, including both permission flags.
     */
    @Override
    public void onDisconnect(int errorCode){
        p_clearData(true);
    }
    @Override
    public void onCloseMeeting() {
        p_clearData(true);
    }

    @Override
    public void onLeaveMeeting(int reason) {
        p_clearData(true);
    }

    /**
     * Order matters: the annotation step compares uid with mCurrentScreenShareUid, and the stream
     * step then sets that field to 0.
     */
    @Override
    public void onUserLeave(int uid){
        // for annotation
        p_onUserLeaveForAnnotation(uid);
        // for stream
        p_onUserLeaveForStream(uid);

        // p_clearData clears the manager's share info only when this client is the sharer, so a
        // remote sharer's leave is cleared here.
        if (MtgEngineMgr.getInstance().screenShareInfo().getUid() ==  uid){

            MtgEngineMgr.getInstance().modifyScreenShareInfo(false,0,0,0);
            p_updateMtgToolbarStatus();
        }

    }

    /**
     * A new host gets back the last chosen tool. A former host without annotation permission has
     * the tool set to 0. Afterwards the button, toolbar, permission display and share-button
     * status are all refreshed, because each depends on isSelfHost.
     */
    @Override
    public void onModifyHost(int oldUid, int newUid){
        if (MtgEngineMgr.getInstance().selfUid() == newUid && mAnnotationKit != null) {
            mAnnotationKit.setCurType(mCurAnnoType);
        } else if (MtgEngineMgr.getInstance().selfUid() == oldUid && mAnnotationKit != null && !mbHasAntPermission) {
            mAnnotationKit.setCurType(0);
        }
        p_isHiddenEnterAntBtn();
        p_hideOrShowToolBar(hasAntPermission());
        mScreenShareContainer.updateAntPermission(mbHasAntPermission);

        p_updateMtgToolbarStatus();
    }
    /**
     * Hosts only update the flag and the button. Non-hosts also get a toast while a share exists,
     * have their tool enabled or disabled, lose any open clear-all dialog and have undo and redo
     * turned on or off.
     */
    @Override
    public void onModifyMeetingAntPermission(boolean hasAntPermission){
        mbHasAntPermission=hasAntPermission;
        p_isHiddenEnterAntBtn();

        if (!MtgEngineMgr.getInstance().isSelfHost()){
            if (MtgEngineMgr.getInstance().screenShareInfo().isExist()){
                if (mbHasAntPermission){
                    MtgUICustomToastUtils.showCustomTips(mContext,R.string.wb_toast_get_annotate_permission);
                }else{
                    MtgUICustomToastUtils.showCustomTips(mContext,R.string.wb_toast_lose_annotate_permission);
                }
            }

            if (mAnnotationKit != null) {
                if (mbHasAntPermission) {
                    mAnnotationKit.setCurType(mCurAnnoType);
                } else {
                    mAnnotationKit.setCurType(0);
                    p_hiddenClearScreenAlert();
                }
            }

            // Both buttons follow the permission here, not the stroke counts; the next
            // stroke-count callback sets them again.
            mScreenShareContainer.setUndoRedoBtnEnable(mbHasAntPermission,mbHasAntPermission);
            p_hideOrShowToolBar(hasAntPermission);
        }
    }

    @Override
    public void onModifyMeetingShareDataPermission(boolean hasSharePermission){
        mbHasSharePermission = hasSharePermission;
        p_updateMtgToolbarStatus();
    }

    /**
     * The item's data container is where views go. With annotation running, the stream view is
     * always removed and the board is added only when subscribed. Otherwise the board is removed
     * and the stream view changes only when the subscription flag flips; for example, false to
     * true subscribes and adds the stream, and true to true only logs.
     */
    @Override
    public void onReceiveViewChanged(MtgUIDataInfo item, boolean isSubscribe){
        // The old value is kept so that a repeated notification with the same flag does not re-add
        // or resubscribe the stream.
        boolean bOldSubscribe = mbShouldShowAntView;
        mbShouldShowAntView = isSubscribe;
        // Stored before any view is added, because p_addScreenStreamView reads its window mode.
        mCurrentScreenShareVideoItem=item;
        if(mbHasStartAnnotation) {

            p_removeScreenStreamView();
            if(isSubscribe){
                p_addScreenAntView(item.dataWindowView.getDataContainer(), item.userInfo.getUid());
            }else{
                p_removeScreenAntView(item.dataWindowView.getDataContainer(), isSubscribe);
            }
        }
        else
        {
            p_removeScreenAntView(item.dataWindowView.getDataContainer(), isSubscribe);
            if (mbShouldShowAntView == bOldSubscribe){
                if (isSubscribe){
                    LocalTRCLOG.error("[screens]onReceiveViewChanged,not change");
                }
            }else{
                if(isSubscribe){
                    p_addScreenStreamView(item.dataWindowView.getDataContainer(), item.userInfo.getUid(), isSubscribe);
                }else{
                    p_removeScreenStreamView();
                }
            }
        }
    }

    /**
     * The first argument is isSelfHost and the second is the share permission; the listener
     * decides what to show from them.
     */
    private void p_updateMtgToolbarStatus(){

        boolean hideButton = MtgEngineMgr.getInstance().isSelfHost();

        if (mCreateScreenShareBtnStatusListener != null){
            mCreateScreenShareBtnStatusListener.onScreenShareBtnStatus(hideButton,mbHasSharePermission);
        }

    }


    /**
     * Acts only while a share is tracked. With annotation running it orders the annotation canvas,
     * otherwise the stream canvas, and places it on top when the window is not in main-window
     * mode.
     */
    @Override
    public void onOrderChanged(MtgUIDataInfo item) {
        // for stream
        if (mCurrentScreenShareUid != 0) {
            if (0L != mAntID) {
                if (item.dataWindowView.isMainWindowMode()) {
                    // In main-window mode the annotation canvas is also made active before its
                    // z-order is set.
                    MtgEngineMgr.getInstance().mtgScreenShareKit().setActive();
                }
                // set ZOrderForAnnotationCanvas, isOnTop
                MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderForAnnotationCanvas(mScreenShareContainer.getCanvas(), item.dataWindowView.isMainWindowMode() ? false : true);
            }else{
                // video, videoCanvas, isOnTop
                MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderCanvas(mStreamCanvas, item.dataWindowView.isMainWindowMode() ? false : true);
            }
        }
    }

    @Override
    public boolean isShowOnMainView() {
        return mbShouldShowAntView;
    }

    //return true 处理了就不需要再传递
    @Override
    public boolean setTouchEvent(MotionEvent event) {
        return MtgEngineMgr.getInstance().mtgScreenShareKit().setTouchEvent(mScreenShareContainer.getCanvas(), event);
    }

    @Override
    public void setOrientation(int orientation) {
        mScreenShareContainer.setOrientation(orientation);
    }


    @Override
    public void notifyCreateScreenShareBtnStatus(IMtgUICreateScreenShareBtnStatusListener listener) {
        mCreateScreenShareBtnStatusListener = listener;
    }


    /**
     * The only gesture whose result is passed back; a double tap zooms only while a share is
     * tracked.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // DoubleTap zoom for annotation or screen
        boolean ret = false;
        if (mCurrentScreenShareUid != 0){
            if (mScreenShareGesture != null){
                ret = mScreenShareGesture.onDoubleTap(e);
            }
        }
        return ret;
    }
    /**
     * Forwarded only during a share and always returns false, so the tap still reaches other
     * listeners.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mCurrentScreenShareUid != 0){
            if (mScreenShareGesture != null){
                mScreenShareGesture.onSingleTapConfirmed(e);
            }
        }
        return false;
    }


    /**
     * Pans through the helper during a share; returning false leaves the scroll unconsumed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if (mCurrentScreenShareUid != 0){
            if (mScreenShareGesture != null){
                mScreenShareGesture.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return false;
    }

    /**
     * Pinch zoom during a share; the detector result is not consumed here.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mCurrentScreenShareUid != 0) {
            if (mScreenShareGesture != null) {
                mScreenShareGesture.onScale(detector);
            }
        }
        return false;
    }

    /**
     * Unlike the other gestures, this is forwarded whether or not a share is tracked.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        if (mScreenShareGesture != null)
        {
            mScreenShareGesture.onScaleEnd(detector);
        }
    }

    /***************************************************************************************************
     ***************************************************************************************************
     *共享
     ***************************************************************************************************
     ***************************************************************************************************/
    private void p_onScreenShareStart(int uid,long timestampStart){
        // If a share is already recorded, it is closed first: a start for this client's own uid
        // goes through stopScreenShare, and any other uid stops the old sharer locally. For
        // example, with uid 7 recorded and a start for uid 9, the stop for 7 is posted before 9 is
        // recorded with its start time.
        TRCLOG.info("onScreenShareStart,uid="+uid+",time="+timestampStart);
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist()){
            int oldUid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
            TRCLOG.info("onScreenShareStart,old screen not stop, uid="+oldUid+",now to call onScreenShareStop");
            if (MtgEngineMgr.getInstance().isSelfUid(uid)){
                stopScreenShare();
            }else{
                p_onScreenShareStop(oldUid);
            }
            // Clears the info even when stopScreenShare did nothing because this client was not
            // the screener.
            MtgEngineMgr.getInstance().modifyScreenShareInfo(false,0,0,0);
        }
        EventBus.getDefault().post(new EventBusTypeOnScreenShareStart(uid,timestampStart));
        MtgEngineMgr.getInstance().modifyScreenShareInfo(true,uid,0,timestampStart);
        p_onScreenShareStartForStream(uid,timestampStart);
        p_onScreenShareStartForAnnotation();

        p_updateMtgToolbarStatus();
    }
    /**
     * A stop for a uid other than the recorded sharer is only logged. For example, with 9
     * recorded, a late stop for 7 leaves 9's share and views untouched.
     */
    private void p_onScreenShareStop(int uid){
        TRCLOG.info("onScreenShareStop,uid="+uid);
        int oldUid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
        if (oldUid != uid){
            TRCLOG.info("onScreenShareStop,old screen has stop, uid="+oldUid);
        }else{
            TRCLOG.info("onScreenShareStop,uid="+uid);
            EventBus.getDefault().post(new EventBusTypeOnScreenShareStop(uid));
            // The stream teardown runs p_clearData(false), and the annotation step then re-enables
            // the button and clears the control sessions.
            p_onScreenShareStopForStream();
            p_onScreenShareStopForAnnotation();

            MtgEngineMgr.getInstance().modifyScreenShareInfo(false,0,0,0);
            p_updateMtgToolbarStatus();
        }

    }
    private void p_checkCloseScreenRecord(){
    }

    /***************************************************************************************************
     ***************************************************************************************************
     *****************************一些公共tool bar，UI处理，等等****************************************
     ***************************************************************************************************
     ***************************************************************************************************/
    private void p_onClick(View v,Object value){
        // Dispatches by view id. Most branches call mAnnotationKit, which is assigned only once an
        // annotation has started.
        if (v.getId() == R.id.circle_button_paint_color){
            // For the color button, the toolbar passes a value whose string form is handed to the
            // kit as the brush color.
            mAnnotationKit.setBrushColor(value.toString());
        }
        else if (v.getId() == R.id.tv_wb_clear_all){
            p_showClearScreenAlert();

        }else if (v.getId() == R.id.tv_wb_participant_annotation_permission){
            // Toggles the meeting-wide permission and updates the board's display at once;
            // mbHasAntPermission itself changes only when onModifyMeetingAntPermission arrives.
            MtgEngineMgr.getInstance()
                    .mtgControlKit()
                    .setAnnotationPermission(1, !mbHasAntPermission);
            mScreenShareContainer.updateAntPermission(!mbHasAntPermission);

        }else if (v.getId() == R.id.tv_exit_annotation){
            // Sends the same start/stop toggle message as the button over the shared screen.
            p_startOrStopAnnoMsg();

        }else if (v.getId() == R.id.iv_wb_brush){
            mAnnotationKit.setCurType(1);
            mCurAnnoType =1;
            // For the brush and mark buttons the value must be an Integer width, otherwise the
            // unboxing cast throws ClassCastException.
            mAnnotationKit.setBrushWidth((int)value);

        }else if (v.getId() == R.id.iv_wb_mark){
            mAnnotationKit.setCurType(2);
            mCurAnnoType =2;
            mAnnotationKit.setBrushWidth((int)value);

        }else if (v.getId() == R.id.iv_wb_eraser){
            // The eraser ignores the passed value and always uses width 32.
            mAnnotationKit.setCurType(3);
            mAnnotationKit.setBrushWidth(32);
            mCurAnnoType =3;

        }else if (v.getId() == R.id.tv_more){

        }else if (v.getId() == R.id.iv_wb_save_ant_bg){
            p_saveAntBg();

        }else if (v.getId() == R.id.tv_wb_redo){
            mAnnotationKit.redo();
        }else if (v.getId() == R.id.tv_wb_undo){
            mAnnotationKit.undo() ;
        }
    }



    /**
     * Saves the annotation as a PNG in a subfolder of external storage, named from the current
     * time with one-second resolution, so two saves within the same second produce the same path.
     * On a 0 result it shows a toast and broadcasts a media-scan request so gallery apps can index
     * the file.
     */
    private void p_saveAntBg(){
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirName = "dorraria/wb/";
        File appDir = new File(root, dirName);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        long timeStamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String name = sdf.format(new Date(timeStamp));

        String fileName = name + ".png";

        File file = new File(appDir, fileName);

        int ret = mAnnotationKit.saveAnnotation(file.getPath());

        if (ret == 0) {
            MtgUICustomToastUtils.showCustomTips(mContext, R.string.wb_toast_save_wb_success);

            mContext.sendBroadcast(
                    new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(file.getPath()))));
        }
    }

    private void p_showClearScreenAlert(){
        // Clearing happens only after the user confirms the dialog.
        MtgUIDialogMgr.getInstance().showWBDialog(MtgUIDialogID.DLG_ID_WB_CLEAR_ALL, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnnotationKit.clear(0);
            }
        });
    }
    private void p_hiddenClearScreenAlert(){
        // Used when annotation ends or permission is lost, so a stale confirm cannot clear the
        // board.
        MtgUIDialogMgr.getInstance().closeDlg(MtgUIDialogID.DLG_ID_WB_CLEAR_ALL);
    }

    /***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     *************************** equate early、for stream窄版、disappear late***************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************/

    private void p_initForStream() {
        mCurrentScreenShareUid = 0;
    }

    /**
     * When the sharer leaves, the stream is unsubscribed before the uid is zeroed, because the
     * unsubscribe needs that uid.
     */
    private void p_onUserLeaveForStream(int uid){
        if (uid == mCurrentScreenShareUid) {
            MtgEngineMgr.getInstance().doUnsubscribeSSStream(mStreamCanvas, uid);
            mCurrentScreenShareUid = 0;

            p_clearData(false);
        }
    }

    private void p_onScreenShareStartForStream(int uid, long timestampStart) {
        mCurrentScreenShareUid = uid;
    }
    private void p_onScreenShareStopForStream() {

        // Must run before the uid is reset below, because it unsubscribes by that uid.
        MtgEngineMgr.getInstance().doUnsubscribeSSStream(mStreamCanvas, mCurrentScreenShareUid);

        mCurrentScreenShareUid = 0;


        p_removeScreenStreamView();
        // Uses the last known annotation parent, because the stop callback carries no view.
        p_removeScreenAntView(mAntParentView,false);


        p_clearData(false);
    }
    private void p_onFirstVideoFrameForStream() {

    }
    private void p_onScreenSizeChangedForStream(){

    }

    /**
     * Needs a tracked share and a parent. The container is first detached from any previous
     * parent, because Android throws IllegalStateException when adding a view that already has
     * one. With isSubscribe false the view is still attached but the stream is unsubscribed.
     */
    private void p_addScreenStreamView(ViewGroup parentView, int uid, boolean isSubscribe) {
        if (mCurrentScreenShareUid == 0) {
            TRCLOG.debug("p_addScreenStreamView, _currentScreenShareUid=0");
            return;
        }

        if (parentView == null) {
            LocalTRCLOG.error("p_addScreenStreamView, parentView null");
            return;
        }
        p_removeScreenStreamView();

        parentView.addView(mScreenShareContainerView);


        if (isSubscribe) {
            MtgEngineMgr.getInstance().doSubscribeSSStream(mStreamCanvas, uid, 4);
            // Relies on onReceiveViewChanged having stored mCurrentScreenShareVideoItem; the
            // stream goes on top only outside main-window mode.
            MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderCanvas(mStreamCanvas, mCurrentScreenShareVideoItem.dataWindowView.isMainWindowMode() ? false : true);
            TRCLOG.info("p_addScreenStreamView,uid=" + uid + ",subscribeScreenShare");
        } else {
            MtgEngineMgr.getInstance().doUnsubscribeSSStream(mStreamCanvas, uid);
            TRCLOG.info("p_addScreenStreamView,uid=" + uid + ",unsubscribeScreenShare result");
        }

        // The enter-annotation button lives in this container, so its visibility is refreshed once
        // the container is placed.
        p_isHiddenEnterAntBtn();
    }

    private void p_removeScreenStreamView(){
        if (mScreenShareContainerView != null){
            ViewGroup viewGroup= (ViewGroup) mScreenShareContainerView.getParent();
            if (viewGroup != null){
                viewGroup.removeView(mScreenShareContainerView);
            }
        }
    }

    /***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     *************************** equate early、for ant、disappear late***************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************
     ***************************************************************************************************/

    private boolean hasAntPermission() {
        // Hosts may always annotate; others need the meeting permission.
        return MtgEngineMgr.getInstance().isSelfHost() || mbHasAntPermission;
    }
    private void p_onUserLeaveForAnnotation(int uid) {
        // Runs only when the leaving user is the sharer and an annotation parent is already known.
        if (uid == mCurrentScreenShareUid && mAntParentView != null) {
            TRCLOG.debug("p_onUserLeaveForAnnotation, remove ant view");
            p_removeScreenAntView(mAntParentView, mbShouldShowAntView);
        }
    }

    /**
     * Records the annotation id in the manager's share info, swaps the stream view for the board,
     * registers the board canvas with the engine and then fetches that canvas's annotation kit
     * before applying the default tool.
     */
    private void p_onStartAnnotationForAnnotation(int uid, long antId){
        mAntID = antId;
        MtgEngineMgr.getInstance().modifyScreenShareInfoDocId(uid,mAntID);

        mbHasStartAnnotation = true;

        p_removeScreenStreamView();
        // With no parent known yet, the board is added on the next onReceiveViewChanged.
        if( mAntParentView != null) {
            p_addScreenAntView(mAntParentView, uid);
        }

        // Registering the canvas comes first, because the annotation kit is then requested for
        // that same canvas.
        MtgEngineMgr.getInstance().mtgScreenShareKit().addAnnotationCanvas(mScreenShareContainer.getCanvas(), mAntID);
        mAnnotationKit = MtgEngineMgr.getInstance().mtgScreenShareKit().annotationInstance(mScreenShareContainer.getCanvas());
        if(null != mCurrentScreenShareVideoItem) {
            MtgEngineMgr.getInstance().mtgScreenShareKit().setZOrderForAnnotationCanvas(mScreenShareContainer.getCanvas(), mCurrentScreenShareVideoItem.dataWindowView.isMainWindowMode()?false:true);
        }
        p_initAnnotation();
    }

    /**
     * Detaches the canvas, resets the id and flag, and clears the document id in the manager only
     * if uid is still the recorded sharer. It then swaps the board back for the stream view, whose
     * subscription follows mbShouldShowAntView.
     */
    private void p_onStopAnnotationForAnnotation(int uid, long antId){
        MtgEngineMgr.getInstance().mtgScreenShareKit().removeAnnotationCanvas(mScreenShareContainer.getCanvas());

        mbHasStartAnnotation=false;
        mAntID=0;
        if (MtgEngineMgr.getInstance().screenShareInfo().getUid() == uid){
            MtgEngineMgr.getInstance().modifyScreenShareInfoDocId(uid,mAntID);
        }

        p_uninitAnnotation();

        p_removeScreenAntView(mAntParentView,mbShouldShowAntView);
        p_addScreenStreamView(mAntParentView,uid, mbShouldShowAntView);

    }

    /**
     * Called right after the share is recorded, so a non-host who already holds annotation
     * permission is reminded of it.
     */
    private void p_onScreenShareStartForAnnotation() {
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist()){
            if (!MtgEngineMgr.getInstance().isSelfHost() && mbHasAntPermission){
                MtgUICustomToastUtils.showCustomTips(mContext,R.string.wb_toast_get_annotate_permission);
            }
        }
    }
    /**
     * A new share starts with the button enabled and no control sessions.
     */
    private void p_onScreenShareStopForAnnotation()
    {
        mEnterAntStatusIvBtn.setEnabled(true);
        mScreenShareControlSessionList.clear();
    }

    /**
     * Any active control session disables the enter-annotation button.
     */
    private void p_onStartScreenControlForAnnotation(int uidMaster, int uidControlled){
        ScreenShareControlSession screenShareControlSession = new ScreenShareControlSession(uidMaster,uidControlled);
        mScreenShareControlSessionList.add(screenShareControlSession);
        p_updateEnterAntBtnStatus();

    }

    private void p_onStopScreenControlForAnnotation(int uidMaster, int uidControlled){
        // The break right after remove is required: continuing to iterate the HashSet after a
        // structural change would throw ConcurrentModificationException.
        for (ScreenShareControlSession element : mScreenShareControlSessionList) {
            if (element.getUidMaster() == uidMaster && element.getUidControlled() == uidControlled) {
                mScreenShareControlSessionList.remove(element);
                break;
            }
        }
        p_updateEnterAntBtnStatus();
    }

    private void p_onStrokeCountChangeForAnnotation(long docId, long pageId, int canUndoCount, int canRedoCount){
        // Each button is enabled only while its count is above 0.
        mScreenShareContainer.setUndoRedoBtnEnable(canUndoCount > 0,canRedoCount > 0);
    }

    // ant
    private void p_addScreenAntView(ViewGroup parentView, int uid){

        // The parent is recorded only once annotation has started, but before the visibility
        // check, so a later show can reuse it.
        if(!mbHasStartAnnotation){
            TRCLOG.debug("p_addScreenAntView, mbHasStartAnnotation=false");
            return;
        }
        mAntParentView = parentView;

        if(!mbShouldShowAntView){
            TRCLOG.debug("p_addScreenAntView, mbShouldShowAntView=false");
            return;
        }
        // Adds the board only when it has no parent, which prevents adding it twice.
        if (mScreenShareContainer.getParent() == null)
        {
            parentView.addView(mScreenShareContainer);
        }

    }
    private void p_removeScreenAntView(ViewGroup parentView, boolean full) {

        // Records the parent even though the board is detached from its current parent, so a later
        // add or stop can use it.
        mAntParentView = parentView;

        ViewGroup viewGroup = (ViewGroup) mScreenShareContainer.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mScreenShareContainer);
        }

    }


    /**
     * Every new annotation starts with tool 1 at width 4. The host always gets that tool, while
     * others get 0 without permission, and the toolbar follows the permission.
     */
    private void p_initAnnotation(){
        mCurAnnoType=1;
        mAnnotationKit.setBrushWidth(4);
        if (MtgEngineMgr.getInstance().isSelfHost()){
            mAnnotationKit.setCurType(mCurAnnoType);
        }else{
            mAnnotationKit.setCurType(mbHasAntPermission?mCurAnnoType:0);
        }
        p_hideOrShowToolBar(hasAntPermission());
    }

    private void p_uninitAnnotation(){

        // Hides the toolbar, resets its values and closes any clear-all dialog.
        p_hideOrShowToolBar(false);
        mScreenShareContainer.initToolbarValue();
        p_hiddenClearScreenAlert();
    }

    private void p_hideOrShowToolBar(boolean needShow){
        mScreenShareContainer.setBottomToolbarVisibility(needShow);
    }

    /**
     * The button sits over the shared screen and sends the same toggle message as the toolbar's
     * exit item.
     */
    private void p_initEnterAntBtn() {
        mEnterAntStatusIvBtn = (ImageView) mScreenShareContainerView.findViewById(R.id.iv_annotation);

        mEnterAntStatusIvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_startOrStopAnnoMsg();
            }
        });
    }
    private void p_isHiddenEnterAntBtn(){
        // For example, a host whose view is not selected gets GONE, and a permitted viewer with
        // the view selected gets VISIBLE.
        boolean isShowAnnoBtn =hasAntPermission()&&
                mbShouldShowAntView;
        mEnterAntStatusIvBtn.setVisibility((isShowAnnoBtn) ? View.VISIBLE : View.GONE);
    }

    private void p_updateEnterAntBtnStatus(){
        if(mEnterAntStatusIvBtn!=null) {
            // Disabled while any remote-control session is recorded, enabled when none remain.
            if (mScreenShareControlSessionList.size() > 0) {
                mEnterAntStatusIvBtn.setEnabled(false);
            } else {
                mEnterAntStatusIvBtn.setEnabled(true);
            }
        }
    }

    /**
     * Sends {"action": "startScreenShareAnt"} or {"action": "stopScreenShareAnt"} to the current
     * sharer through the engine; nothing local changes here, because the state updates when
     * onStartAnnotation or onStopAnnotation comes back.
     */
    private void p_startOrStopAnnoMsg(){
        JSONObject jsonObject = new JSONObject();
        try {
            if (mbHasStartAnnotation) {
                jsonObject.putOpt("action", "stopScreenShareAnt");
            } else {
                jsonObject.putOpt("action", "startScreenShareAnt");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String s = jsonObject.toString();
        MtgEngine.shareInstance().sendMessage(mCurrentScreenShareUid, s);
    }


    /**
     * With all true it also drops both permissions, which the meeting-level exits use; share-level
     * stops pass false and keep them. The local share is stopped first so its stop event still
     * carries the sharer's uid, and every share and annotation field is then reset.
     */
    private void p_clearData(boolean all){
        if (MtgEngineMgr.getInstance().isSelfStartScreener()){

            p_stopScreenShare();

        }
        if (all){

            mbHasAntPermission=false;
            mbHasSharePermission=false;
        }
        // annotation
        if (mbHasStartAnnotation){
            // The canvas is detached from the engine only if an annotation was running.
            MtgEngineMgr.getInstance().mtgScreenShareKit().removeAnnotationCanvas(mScreenShareContainer.getCanvas());
        }
        p_uninitAnnotation();

        mbShouldShowAntView=false;//true when selected and not full
        mCurAnnoType=0;
        mScreenShareControlSessionList.clear();
        mAntID=0;
        mbHasStartAnnotation=false;

        mCurrentScreenShareUid = 0;
        mCurrentScreenShareVideoItem=null;
    }
}
