/*
 * Declares camera listing by index, camera choice by name and id, and external capturers that can
 * be set as the device for a uid.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.capture.ISccVideoExtCapturer;

/**
 * Cameras (listed, chosen) and external capturers that feed a video source.
 */
public interface SccVideoDeviceMgrKit {
    int getDevicesCount();

    /**
     * The name and id come back in the StringBuffer arguments.
     */
    int getDeviceInfo(int deviceIndex, StringBuffer deviceName, StringBuffer deviceId);

    int setDevice(String deviceName, String deviceId);

    int getDevice(StringBuffer deviceName, String deviceId);

    ISccVideoExtCapturer createVideoExternalCapturer();

    int destroyVideoExternalCapturer(ISccVideoExtCapturer capturer);

    int setDevice(ISccVideoExtCapturer capturer, String uid);
}
