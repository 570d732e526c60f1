/*
 * Exposes video device queries and selection through the native device-manager bridge and keeps a
 * list of the external capturers it creates. Each public call runs EngineGuard.check and refuses
 * work when not initialized, returning 6, or 0 from the device count and null from the capturer
 * factory. Capturers are added when created and destroyed one at a time by
 * destroyVideoExternalCapturer. destroy tears all of them down together and also clears the flag.
 */
package tb.sccengine.scc;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.scc.bridge.SccVideoDeviceMgrBridge;
import tb.sccengine.scc.capture.ISccVideoExtCapturer;
import tb.sccengine.scc.support.EngineGuard;

final class VideoDeviceMgrImpl implements SccVideoDeviceMgrKit {

    private SccVideoDeviceMgrBridge bridge;
    List<ISccVideoExtCapturer> externalCapturers;

    boolean initialized = false;

    /**
     * 构造函数
     */
    public VideoDeviceMgrImpl() {
        externalCapturers = new ArrayList<>();
        bridge = new SccVideoDeviceMgrBridge();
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
        if (!initialized) {
            return 6;
        }

        for (ISccVideoExtCapturer i : externalCapturers) {
            ((SccVideoExtCapturerImpl) i).destroy();
        }
        externalCapturers.clear();
        initialized = false;
        return 0;
    }

    /**
     * Marks every tracked capturer as not prepared, without destroying it or removing it from the
     * list.
     */
    private void deactivateCapturers()
    {
        for(ISccVideoExtCapturer i : externalCapturers)
        {
            ((SccVideoExtCapturerImpl)i).prepared = false;
        }
    }
    
    @Override
    public int getDevicesCount() {
        EngineGuard.check();
        if (!initialized) {
            // Reports zero devices, rather than an error code, when not initialized.
            return 0;
        }
        return bridge.getDevicesCount();
    }
    
    @Override
    public int getDeviceInfo(int deviceIndex, StringBuffer sbDeviceName, StringBuffer sbDeviceID) {
       EngineGuard.check();
        if (!initialized) {
            return 6;
        }
       return bridge.getDeviceInfo(deviceIndex,sbDeviceName, sbDeviceID);
    }

    @Override
    public int setDevice(String deviceName, String deviceId) {
        EngineGuard.check();
        if (!initialized) {
            return 6;
        }
        return bridge.setDevice(deviceName, deviceId);
    }

    @Override
    public int getDevice(StringBuffer sbDeviceName, String sbDeviceID) {
        EngineGuard.check();
        if (!initialized) {
            return 6;
        }
        return bridge.getDevice(sbDeviceName, sbDeviceID);
    }

    @Override
    public ISccVideoExtCapturer createVideoExternalCapturer() {
        EngineGuard.check();
        if (!initialized) {
            return null;
        }
        // New capturers start prepared and are tracked, so destroy can tear them down.
        SccVideoExtCapturerImpl extCap = new SccVideoExtCapturerImpl();
        extCap.prepared = true;
        externalCapturers.add(extCap);
        return extCap;
    }

    @Override
    public int destroyVideoExternalCapturer(ISccVideoExtCapturer capturer) {
        EngineGuard.check();
        if (!initialized) {
            return 6;
        }
        if (capturer == null) {
            return 3;
        }

        // Matches by identity, so a capturer not created here, or one already destroyed, returns
        // 3. The method returns right after remove, so the loop never continues over the changed
        // list.
        for (ISccVideoExtCapturer i : externalCapturers) {
            if (i == capturer) {
                ((SccVideoExtCapturerImpl) i).destroy();
                externalCapturers.remove(i);
                return 0;
            }
        }
        return 3;
    }

    @Override
    public int setDevice(ISccVideoExtCapturer videoExternalCapturer, String uid) {
        EngineGuard.check();
        if (!initialized) {
            return 6;
        }
        if (videoExternalCapturer == null) {
            return 3;
        }
        // The argument must be an SccVideoExtCapturerImpl, because its native handle is read
        // through a cast.
        long extCapturerHandle = ((SccVideoExtCapturerImpl)videoExternalCapturer).handle;
        return bridge.setDeviceForExternalCapturer(extCapturerHandle, uid);
    }
}
