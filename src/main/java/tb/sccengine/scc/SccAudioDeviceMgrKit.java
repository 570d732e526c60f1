/*
 * Lets the app choose and read the playback device, list the available ones and get routing events
 * through one handler.
 */
package tb.sccengine.scc;

import java.util.Set;

/**
 * Audio devices and routing events.
 */
public interface SccAudioDeviceMgrKit {
    void setAudioDevicesEvHandler(ISccAudioDevicesEvHandler handler);

    int setPlaybackDevice(int device);

    int getPlaybackDevice();

    Set<Integer> getPlaybackDevicesList();
}
