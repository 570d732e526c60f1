/*
 * Exposes live-streaming calls through an initialized flag placed in front of a native bridge.
 * Each API call runs the engine guard and returns 6 while the kit is not initialized; otherwise it
 * forwards to the bridge and returns the bridge's code. An app handler is wrapped in a JNI handler
 * object that the bridge holds. Clearing the handler or calling destroy releases that wrapper and
 * unregisters it from the bridge.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.bridge.SccLiveBridge;
import tb.sccengine.scc.core.live.ISccLiveEvHandlerJNI;
import tb.sccengine.scc.core.live.SccLiveEvHandlerJNIImpl;
import tb.sccengine.scc.support.EngineGuard;

final class SccLiveKitImpl implements SccLiveKit
{
    // ===== SDK 状态 =====
    boolean initialized = false;
    /**
     * Created lazily by setSccLiveHandler and released on a null handler or on destroy.
     */
    private ISccLiveEvHandlerJNI liveHandlerJni;
    private SccLiveBridge bridge = new SccLiveBridge();

    // ===== constructors =====

    public SccLiveKitImpl() {

    }

    //
    // ===== override methods =====
    //

    // ===== override methods of interface SccLiveKit, belows are api implementation. =====

    /**
     * 用于应用在使用rtc之前的容错设计
     * 在初始化函数没有正常调用之前, 忽略其它应用层的api.
     */
    private int initialize() {
        int errorCode = 0;

        // A second call returns 8 and leaves the flag as it is.
        if (initialized == true) {
            errorCode = 8;
        } else {
            initialized = true;
        }

        return errorCode;
    }

    public final synchronized int destroy() {
        int errorCode = 0;

        if (!initialized) {
            errorCode = 6;
        } else {
            // The bridge lets go of the wrapper before the wrapper's resources are released, so
            // the bridge is never left holding a released object.
            bridge.setSccLiveHandler(null);
            if (liveHandlerJni != null) {
                ((SccLiveEvHandlerJNIImpl)liveHandlerJni).destroyRes();
            }
            liveHandlerJni = null;
            this.initialized = false;
        }

        return errorCode;
    }

    /**
     * 设置 rtc live event handler
     */
    @Override
    public final int setSccLiveHandler(ISccLiveEvHandler h) {
        EngineGuard.check();
        int errorCode = 0;

        // The do/while(false) lets break jump to the shared error check after the loop.
        do {
            if (!initialized) break;
            if (h == null) {
                if (liveHandlerJni != null) {
                    ((SccLiveEvHandlerJNIImpl)liveHandlerJni).destroyRes();
                }
                liveHandlerJni = null;
            } else {
                // Only the first non-null handler is wrapped; a later non-null handler leaves the
                // existing wrapper in place.
                if (liveHandlerJni == null) {
                    liveHandlerJni = new SccLiveEvHandlerJNIImpl(h);
                }
            }

            // Registers the current wrapper, or null once the handler has been cleared.
            bridge.setSccLiveHandler(liveHandlerJni);

            break;

        } while(false);

        // The error is decided here, after the loop, so both break paths share one check.
        if (!initialized)
            errorCode = 6;

        return errorCode;
    }

    /**
     * 开始直播
     * @param pushUrl - 推流地址
     */
    @Override
    public final int start( String pushUrl ) {
        int errorCode = 0;
        EngineGuard.check();
        if (!initialized) {
            errorCode = 6;
        } else {
            errorCode = bridge.start(pushUrl);
        }
        return errorCode;
    }

    /**
     * 结束直播
     */
    @Override
    public final int stop() {
        int errorCode = 0;
        EngineGuard.check();
        if (!initialized) {
            errorCode = 6;
        } else {
            errorCode = bridge.stop();
        }
        return errorCode;
    }

    /**
     * 配置合屏布局参数
     */
    @Override
    public final int setLayoutType(int layout) {
        int errorCode = 0;
        EngineGuard.check();
        if (!initialized) {
            errorCode = 6;
        } else {
            errorCode = bridge.setLayoutType(layout);
        }
        return errorCode;
    }

    /**
     * 自定义布局描述
     */
    @Override
    public final int setLayoutInfo( String layoutInfo) {
        int errorCode = 0;
        EngineGuard.check();
        if (!initialized) {
            errorCode = 6;
        } else {
            errorCode = bridge.setLayoutInfo(layoutInfo);
        }
        return errorCode;
    }

    @Override
    public final int setLiveWatermark( String watermarkUrl, int mode) {
        int errorCode = 0;
        EngineGuard.check();
        if (!initialized) {
            errorCode = 6;
        } else {
            errorCode = bridge.setLiveWatermark(watermarkUrl, mode);
        }
        return errorCode;
    }
}
