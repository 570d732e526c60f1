/*
 * Gates the education control calls (roll call, examination, meeting state and screen lock) on
 * mbCreateEngine and forwards them to EduControlBridge. Each public method except destroy calls
 * MtgCheckUtil.check() first. It returns kErrorInvalidState while the kit is not created and
 * otherwise returns the bridge's result unchanged. handlerJNI is the one event wrapper the kit
 * owns; setEduControlHandler creates or releases it, and destroy releases it.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.bridge.EduControlBridge;
import tb.mtgengine.mtg.core.mtgctrl.EduControlEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.mtgctrl.IEduControlEvHandlerJNI;
import tb.mtgengine.mtg.macros.MtgErrorType;
import tb.mtgengine.mtg.util.MtgCheckUtil;

public final class MtgEduControlKitImpl implements MtgEduControlKit {
    /**
     * 控制通道操作类
     */
    private EduControlBridge bridge;

    /**
     * java端保存的 IEduControlEvHandlerJNI 便于释放资源
     */
    private IEduControlEvHandlerJNI handlerJNI;

    /**
     * engine是否已创建，未创建时接口返回 6
     */
    boolean mbCreateEngine;

    /**
     * Begins not created; the bridge is built once and never replaced.
     */
    MtgEduControlKitImpl() {
        mbCreateEngine = false;
        bridge = new EduControlBridge();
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

        // A kit that is not created, including one already destroyed, returns kErrorInvalidState
        // and leaves the bridge and handlerJNI alone.
        if (!mbCreateEngine) {
            return MtgErrorType.kErrorInvalidState;
        }

        // Clears the handler on the bridge and releases the held handlerJNI before the flag is
        // cleared.
        bridge.setEduControlHandler(null);
        if (handlerJNI != null) {
            ((EduControlEvHandlerJNIImpl) handlerJNI).destroyRes();
            handlerJNI = null;
        }
        mbCreateEngine = false;
        return 0;
    }

    /**
     * A null handler releases the wrapper with destroyRes and clears it. A non-null handler is
     * wrapped only when no wrapper exists, so an existing wrapper is kept. The bridge then
     * receives whatever handlerJNI holds, and the result is 0 once the kit is created.
     */
    @Override
    public final int setEduControlHandler(IEduControlEvHandler handler) {
        int ret = 0;
        MtgCheckUtil.check();
        if (!mbCreateEngine) {
            ret = MtgErrorType.kErrorInvalidState;
        } else {

            if (handler == null) {
                if (handlerJNI != null) {
                    ((EduControlEvHandlerJNIImpl) handlerJNI).destroyRes();
                }//释放资源

                handlerJNI = null;
            } else {
                if (handlerJNI == null) {
                    handlerJNI = new EduControlEvHandlerJNIImpl(handler);
                }
            }

            bridge.setEduControlHandler(handlerJNI);
        }
        return ret;
    }

    @Override
    public final int openCallRoll(String json) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.openCallRoll(json);
    }

    /**
     * The call-roll settings and the people list arrive as two separate JSON strings and are
     * forwarded without parsing or null checks.
     */
    @Override
    public final int startCallRoll(String json, String peopleJson) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.startCallRoll(json, peopleJson);
    }

    @Override
    public final int stopCallRoll() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.stopCallRoll();
    }

    @Override
    public final int openExamination(String json) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.openExamination(json);
    }

    /**
     * Takes the same two-string form as startCallRoll.
     */
    @Override
    public final int startExamination(String json, String peopleJson) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.startExamination(json, peopleJson);
    }

    @Override
    public final int stopExamination() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.stopExamination();
    }

    @Override
    public final int setMeetingState(int state) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setMeetingState(state);
    }

    /**
     * The mask flag goes to the bridge unchanged.
     */
    @Override
    public final int lockScreen(boolean mask) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.lockScreen(mask);
    }
}
