/*
 * Gates the live-stream calls on mbCreateEngine and forwards them to MtgLiveBridge, holding the
 * JNI wrapper for the application's live event handler. Each public method except destroy calls
 * MtgCheckUtil.check() first. It returns kErrorInvalidState while the kit is not created and
 * otherwise returns the bridge's result.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.bridge.MtgLiveBridge;
import tb.mtgengine.mtg.core.live.IMtgLiveEvHandlerJNI;
import tb.mtgengine.mtg.core.live.MtgLiveEvHandlerJNIImpl;
import tb.mtgengine.mtg.macros.MtgErrorType;
import tb.mtgengine.mtg.util.MtgCheckUtil;

public final class MtgLiveKitImpl implements MtgLiveKit {
    /**
     * 直播通道操作类
     */
    private MtgLiveBridge bridge;
    /**
     * java端保存的 IMtgLiveEvHandlerJNI 便于释放资源
     */
    private IMtgLiveEvHandlerJNI handlerJNI;
    /**
     * engine是否已创建，未创建时接口返回 6
     */
    boolean mbCreateEngine;

    /**
     * Begins not created, so every gated call returns kErrorInvalidState; the bridge lives as long
     * as the object.
     */
    MtgLiveKitImpl() {
        mbCreateEngine = false;
        bridge = new MtgLiveBridge();
    }

    /**
     * 创建 engine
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
     * 释放 engine
     */
    public final synchronized int destroy() {

        if (!mbCreateEngine) {
            return MtgErrorType.kErrorInvalidState;
        }

        // Detaches the bridge handler, then releases and drops handlerJNI,
        // as setMtgLiveHandler(null) does.
        bridge.setMtgLiveHandler(null);
        if (handlerJNI != null) {
            ((MtgLiveEvHandlerJNIImpl) handlerJNI).destroyRes();
        }
        // Reset outside the null check, so handlerJNI is null after every successful destroy.
        handlerJNI = null;
        mbCreateEngine = false;
        return 0;
    }

    /**
     * A null handler releases and clears the wrapper; a non-null handler is wrapped only when no
     * wrapper exists yet. The bridge always receives the current handlerJNI, and 0 is returned
     * whenever the kit is created.
     */
    @Override
    public final int setMtgLiveHandler(IMtgLiveEvHandler handler) {
        int ret = 0;
        MtgCheckUtil.check();
        if (!mbCreateEngine) {
            ret = MtgErrorType.kErrorInvalidState;
        } else {

            if (handler == null) {
                if (handlerJNI != null) {
                    ((MtgLiveEvHandlerJNIImpl) handlerJNI).destroyRes();
                }//释放资源

                handlerJNI = null;
            } else {
                if (handlerJNI == null) {
                    handlerJNI = new MtgLiveEvHandlerJNIImpl(handler);
                }
            }

            bridge.setMtgLiveHandler(handlerJNI);
        }

        return ret;
    }

    /**
     * The live settings are a JSON string passed through without parsing.
     */
    @Override
    public final int start(String json) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.start(json);
    }

    @Override
    public final int stop() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.stop();
    }

    @Override
    public final int setLayoutType(int type) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setLayoutType(type);
    }

    /**
     * Layout info is likewise JSON forwarded as given, separate from the numeric layout type.
     */
    @Override
    public final int setLayoutInfo(String json) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setLayoutInfo(json);
    }
}
