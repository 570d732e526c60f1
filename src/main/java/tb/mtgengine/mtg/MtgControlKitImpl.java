/*
 * Wraps MtgControlBridge behind the MtgControlKit interface and gates each call on the
 * mbCreateEngine flag. Every public method other than destroy first calls MtgCheckUtil.check().
 * When the flag is false, it then returns a fallback: kErrorInvalidState for commands, and false,
 * 0, 2 or the caller's default for queries. Otherwise it forwards its arguments unchanged and
 * returns the bridge's result. handlerJNI is the one event wrapper the kit owns;
 * setMtgControlHandler creates it and releases it, and destroy also releases it.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.bridge.MtgControlBridge;
import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.core.mtgctrl.MtgControlEvHandlerJNIImpl;
import tb.mtgengine.mtg.macros.MtgErrorType;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.util.MtgCheckUtil;

public final class MtgControlKitImpl implements MtgControlKit {
    /**
     * 控制通道操作类
     */
    private MtgControlBridge bridge;

    /**
     * java端保存的IMtgControlEvHandlerJNI 便于释放资源
     */
    private IMtgControlEvHandlerJNI handlerJNI;

    /**
     * engine是否已创建，未创建时多数接口返回 6
     */
    boolean mbCreateEngine;

    /**
     * Starts with the flag false, so each gated method returns its fallback until mbCreateEngine
     * is set. The bridge is built once here and kept for the object's life.
     */
    MtgControlKitImpl() {
        mbCreateEngine = false;
        bridge = new MtgControlBridge();
    }

    /**
     * 创建engine
     *
     * @return 0：成功，8：已创建
     */
    private int markCreated() {
        if (mbCreateEngine) {
            return MtgErrorType.kErrorAlreadyInitialized;
        }
        mbCreateEngine = true;
        return 0;
    }

    /**
     * 释放engine
     */
    public final synchronized int destroy() {

        // Calling destroy on a kit that is not created, including a second destroy in a row,
        // returns kErrorInvalidState and touches neither the bridge nor handlerJNI.
        if (!mbCreateEngine) {
            return MtgErrorType.kErrorInvalidState;
        }

        // Detaches the handler from the bridge, then releases and resets the held handlerJNI.
        bridge.setMtgControlHandler(null);
        if (handlerJNI != null) {
            ((MtgControlEvHandlerJNIImpl) handlerJNI).destroyRes();
            handlerJNI = null;
        }
        // After this the gated methods return their fallbacks again, and a following destroy
        // returns kErrorInvalidState.
        mbCreateEngine = false;
        return 0;
    }

    /**
     * Installs, keeps or removes the JNI wrapper around the application's control event handler
     * and hands the result to the bridge. A null handler releases the current wrapper via
     * destroyRes and passes null to the bridge. A non-null handler creates a wrapper only when
     * none exists. Returns kErrorInvalidState without changing anything when the kit is not
     * created, otherwise 0.
     */
    @Override
    public final int setMtgControlHandler(IMtgControlEvHandler handler) {
        int ret = 0;
        // Runs before the created check, so it is called even when the method then returns
        // kErrorInvalidState.
        MtgCheckUtil.check();
        if (!mbCreateEngine) {
            ret = MtgErrorType.kErrorInvalidState;
        } else {

            if (handler == null) {
                if (handlerJNI != null) {
                    ((MtgControlEvHandlerJNIImpl) handlerJNI).destroyRes();
                }//释放资源

                handlerJNI = null;
            } else {
                // An existing wrapper is reused as is, so passing a second handler without a null
                // call in between keeps the wrapper built from the first handler.
                if (handlerJNI == null) {
                    handlerJNI = new MtgControlEvHandlerJNIImpl(handler);
                }
            }

            // Reached in both branches, so the bridge always ends up with the current handlerJNI,
            // which is null after a null handler.
            bridge.setMtgControlHandler(handlerJNI);
        }

        // The bridge call's outcome is not returned; 0 only means the kit was created.
        return ret;
    }

    /**
     * Like every command below, forwards the argument unchanged to the bridge and returns its
     * result, or kErrorInvalidState while the kit is not created.
     */
    @Override
    public final int modifyMeetingStatus(int status) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.modifyMeetingStatus(status);
    }

    @Override
    public final int setMeetingProfile(int profile) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setMeetingProfile(profile);
    }

    @Override
    public final int modifyMeetingControl(int type, int control) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.modifyMeetingControl(type, control);
    }

    @Override
    public final int setMeetingSyncType(int type) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setMeetingSyncType(type);
    }

    /**
     * Reports 2 instead of an error code when the kit is not created, so callers cannot tell this
     * fallback from a bridge result of 2 by the value alone.
     */
    @Override
    public final int getMeetingSyncType() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? 2 : bridge.getMeetingSyncType();
    }

    @Override
    public final int setFollowPresenterType(int type) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setFollowPresenterType(type);
    }

    /**
     * Uses the same fallback of 2 as getMeetingSyncType when the kit is not created.
     */
    @Override
    public final int getFollowPresenterType() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? 2 : bridge.getFollowPresenterType();
    }

    /**
     * The layout object is handed to the bridge as given; no null or content check happens here.
     */
    @Override
    public final int setMeetingSyncInfo(MtgSyncLayout layout) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setMeetingSyncInfo(layout);
    }

    @Override
    public final int kickOut(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.kickOut(uid);
    }

    @Override
    public final int handsUp() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.handsUp();
    }

    @Override
    public final int handsDown() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.handsDown();
    }

    @Override
    public final int setAppEnterBackground(boolean bEnter) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setAppEnterBackground(bEnter);
    }

    @Override
    public final int reqPermission(int type) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.reqPermission(type);
    }

    @Override
    public final int giveupReqPermission(int type) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.giveupReqPermission(type);
    }

    @Override
    public final int refuseReqPermission(int uid, int type) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.refuseReqPermission(uid, type);
    }

    /**
     * Video permission calls pass the video id string as given; null or empty ids are not checked
     * here.
     */
    @Override
    public final int reqVideoPermission(String videoId) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.reqVideoPermission(videoId);
    }

    @Override
    public final int giveupReqVideoPermission(String videoId) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.giveupReqVideoPermission(videoId);
    }

    @Override
    public final int refuseReqVideoPermission(int uid, String videoId) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.refuseReqVideoPermission(uid, videoId);
    }

    @Override
    public final int addGlobalPermission(int type, boolean isPresenter) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.addGlobalPermission(type, isPresenter);
    }

    @Override
    public final int removeGlobalPermission(int type, boolean isPresenter) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.removeGlobalPermission(type, isPresenter);
    }

    @Override
    public final int addGlobalPresenterPermission(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.addGlobalPresenterPermission(uid);
    }

    @Override
    public final int removeGlobalPresenterPermission(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.removeGlobalPresenterPermission(uid);
    }

    @Override
    public final int addVideoPermission(int uid, String videoId) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.addVideoPermission(uid, videoId);
    }

    @Override
    public final int removeVideoPermission(int uid, String videoId) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.removeVideoPermission(uid, videoId);
    }

    @Override
    public final int addPermission(int uid, int type) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.addPermission(uid, type);
    }

    @Override
    public final int removePermission(int uid, int type) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.removePermission(uid, type);
    }

    @Override
    public final int modifyDisplayName(int uid, String displayName) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.modifyDisplayName(uid, displayName);
    }

    /**
     * Role queries return false instead of an error code when the kit is not created, the same
     * answer as a created kit reporting that the user lacks the role.
     */
    @Override
    public final boolean isHost(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? false : bridge.isHost(uid);
    }

    @Override
    public final boolean isPresenter(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? false : bridge.isPresenter(uid);
    }

    @Override
    public final boolean isSyncer(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? false : bridge.isSyncer(uid);
    }

    /**
     * Returns 0 when the kit is not created; presenterUid and syncerUid use the same fallback.
     */
    @Override
    public final int hostUid() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? 0 : bridge.hostUid();
    }

    @Override
    public final int presenterUid() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? 0 : bridge.presenterUid();
    }

    @Override
    public final int syncerUid() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? 0 : bridge.syncerUid();
    }

    @Override
    public final boolean isSelfHost() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? false : bridge.isSelfHost();
    }

    @Override
    public final boolean isSelfPresenter() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? false : bridge.isSelfPresenter();
    }

    @Override
    public final boolean isSelfSyncer() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? false : bridge.isSelfSyncer();
    }

    @Override
    public final int setHost(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setHost(uid);
    }

    @Override
    public final int setPresenter(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setPresenter(uid);
    }

    @Override
    public final int setSyncer(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setSyncer(uid);
    }

    /**
     * The password goes to the bridge unchanged and is not kept in this object.
     */
    @Override
    public final int checkHostPwd(String pwd) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.checkHostPwd(pwd);
    }

    /**
     * The timestamp and countdown getters fall back to 0 when the kit is not created.
     */
    @Override
    public final long curServerTimestamp() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? 0 : bridge.curServerTimestamp();
    }

    @Override
    public final int countDown() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? 0 : bridge.countDown();
    }

    @Override
    public final long mtgOpenTimestamp() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? 0 : bridge.mtgOpenTimestamp();
    }

    /**
     * The find-param getters return the caller's dValue unchanged when the kit is not created;
     * otherwise the key and the default both go to the bridge.
     */
    @Override
    public final boolean findParamBool(String key, boolean dValue) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? dValue : bridge.findParamBool(key, dValue);
    }

    @Override
    public final int findParamInt(String key, int dValue) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? dValue : bridge.findParamInt(key, dValue);
    }

    /**
     * For strings the fallback is dValue itself, which is null if the caller passes null.
     */
    @Override
    public final String findParamString(String key, String dValue) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? dValue : bridge.findParamString(key, dValue);
    }

    @Override
    public final int setAnnotationPermission(int uid, boolean enable) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setAnnotationPermission(uid, enable);
    }

    /**
     * Permission getters report false when the kit is not created, while the matching setters
     * return kErrorInvalidState.
     */
    @Override
    public final boolean getAnnotationPermission(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? false : bridge.getAnnotationPermission(uid);
    }

    @Override
    public final int setShareDataPermission(int uid, boolean enable) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setShareDataPermission(uid, enable);
    }

    @Override
    public final boolean getShareDataPermission(int uid) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? false : bridge.getShareDataPermission(uid);
    }

    /**
     * lockMeeting and unlockMeeting take no arguments and differ only in the bridge call they
     * forward.
     */
    @Override
    public final int lockMeeting() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.lockMeeting();
    }

    @Override
    public final int unlockMeeting() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.unlockMeeting();
    }

    /**
     * The lock flag is an int passed through unchanged; the bridge decides which values it
     * accepts.
     */
    @Override
    public final int setChatPermission(int lock) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setChatPermission(lock);
    }

    /**
     * The sorted user list arrives as a single string and is forwarded without parsing.
     */
    @Override
    public final int sendSortedUserList(String sorted) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.sendSortedUserList(sorted);
    }
}
