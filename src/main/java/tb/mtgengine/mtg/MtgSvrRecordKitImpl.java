/*
 * Wraps the native server-recording bridge, gated by mbCreateEngine, which destroy clears. The app
 * handler is wrapped in one JNI object. That object is created for the first non-null handler,
 * released when null is passed, and handed to the bridge on every handler call.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.bridge.MtgSvrRecordBridge;
import tb.mtgengine.mtg.core.svrrecord.IMtgSvrRecordEvHandlerJNI;
import tb.mtgengine.mtg.core.svrrecord.MtgSvrRecordEvHandlerJNIImpl;
import tb.mtgengine.mtg.macros.MtgErrorType;
import tb.mtgengine.mtg.util.MtgCheckUtil;

/**
 * Front for server recording. Each call runs check(), then returns 6 without reaching the bridge
 * while mbCreateEngine is false.
 */
public final class MtgSvrRecordKitImpl implements MtgSvrRecordKit {
    /**
     * Created once in the constructor and never replaced.
     */
    private MtgSvrRecordBridge bridge;
    /**
     * Null until a handler is set; wraps the app handler that was passed when it was created.
     */
    private IMtgSvrRecordEvHandlerJNI handlerJNI;
    /**
     * Both writes in this class set it to false, so it becomes true only from outside the class.
     */
    boolean mbCreateEngine;

    MtgSvrRecordKitImpl() {
        mbCreateEngine = false;
        bridge = new MtgSvrRecordBridge();
    }

    /**
     * Unlike the other calls it is synchronized; it returns 6 if the engine was never created or
     * was already destroyed.
     */
    public final synchronized int destroy() {
        if (!mbCreateEngine) {
            return MtgErrorType.kErrorInvalidState;
        }
        // Runs while mbCreateEngine is still true, so the handler is released and detached.
        setMtgSvrRecordHandler(null);
        mbCreateEngine = false;
        return 0;
    }

    @Override
    public final int setMtgSvrRecordHandler(IMtgSvrRecordEvHandler handler) {
        MtgCheckUtil.check();
        if (!mbCreateEngine) {
            return MtgErrorType.kErrorInvalidState;
        }
        // As in the other kits, a wrapper is kept until null is passed.
        if (handler == null) {
            if (handlerJNI != null) {
                ((MtgSvrRecordEvHandlerJNIImpl) handlerJNI).destroyRes();
            }
            handlerJNI = null;
        } else if (handlerJNI == null) {
            handlerJNI = new MtgSvrRecordEvHandlerJNIImpl(handler);
        }
        // The bridge receives the wrapper on every successful call, even when nothing changed, and
        // receives null after a clear.
        bridge.setMtgSvrRecordHandler(handlerJNI);
        return 0;
    }

    @Override
    public final int start(String layout, int recordType) {
        MtgCheckUtil.check();
        // When the engine exists, the bridge's status code is returned unchanged.
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.start(layout, recordType);
    }

    @Override
    public final int pause() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.pause();
    }

    @Override
    public final int resume() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.resume();
    }

    @Override
    public final int stop() {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.stop();
    }

    @Override
    public final int setLayout(String layout) {
        MtgCheckUtil.check();
        return !mbCreateEngine ? MtgErrorType.kErrorInvalidState : bridge.setLayout(layout);
    }
}
