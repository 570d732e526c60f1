/*
 * Wraps the native server-recording bridge behind an initialized flag. Each public operation first
 * runs EngineGuard.check and returns 6 when the kit is not initialized; otherwise it forwards to
 * the bridge and returns the bridge's result. A listener is wrapped in a JNI handler object that
 * the bridge holds, and destroy detaches and releases that wrapper before clearing the flag.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.bridge.SccSvrRecordBridge;
import tb.sccengine.scc.core.svrrecord.ISccSvrRecordEvHandlerJNI;
import tb.sccengine.scc.core.svrrecord.SccSvrRecordEvHandlerJNIImpl;
import tb.sccengine.scc.support.EngineGuard;

final class SvrRecordKitImpl implements SccSvrRecordKit {

    private SccSvrRecordBridge bridge;
    private ISccSvrRecordEvHandlerJNI jniHandler;
    boolean initialized = false;

    public SvrRecordKitImpl() {
        bridge = new SccSvrRecordBridge();
    }

    /**
     * Returns 8 when already initialized; otherwise it sets the flag and returns 0.
     */
    private int initialize() {
        if (initialized) {
            return 8;
        }

        initialized = true;
        return 0;
    }

    public synchronized int destroy() {
        if(!initialized) {
            return 6;
        }

        // This must run while initialized is still true, because the handler setter returns 6 and
        // does nothing once the flag is cleared.
        setSccSvrRecordHandler(null);
        initialized = false;
        return 0;
    }

    @Override
    public int setSccSvrRecordHandler(ISccSvrRecordEvHandler handler) {
        EngineGuard.check();
        if(!initialized) {
            return 6;
        }
        // A null handler releases the current wrapper's resources and detaches it. A non-null
        // handler creates a wrapper only when none exists, so an existing wrapper is kept.
        if(handler == null) {
            if(jniHandler != null) {
                ((SccSvrRecordEvHandlerJNIImpl)jniHandler).destroyRes();
            }
            jniHandler = null;
        }else {
            if (jniHandler == null) {
                jniHandler = new SccSvrRecordEvHandlerJNIImpl(handler);
            }
        }
        // The bridge receives null after a clear, otherwise the current wrapper.
        bridge.setSccSvrRecordHandler(jniHandler);
        return 0;
     }

    @Override
    public int start(String outputDir, int recordType) {
        EngineGuard.check();
        if(!initialized) {
            return 6;
        }
        return bridge.start(outputDir, recordType);
    }

    @Override
    public int pause() {
        EngineGuard.check();
        if(!initialized) {
            return 6;
        }
        return bridge.pause();
    }

    @Override
    public int resume() {
        EngineGuard.check();
        if(!initialized) {
            return 6;
        }
        return bridge.resume();
    }

    @Override
    public int stop() {
        EngineGuard.check();
        if(!initialized) {
            return 6;
        }
        return bridge.stop();
    }

    @Override
    public int setLayout(String layout) {
        EngineGuard.check();
        if(!initialized) {
            return 6;
        }
        return bridge.setLayout(layout);
    }
}
