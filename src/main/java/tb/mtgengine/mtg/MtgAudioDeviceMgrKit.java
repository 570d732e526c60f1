package tb.mtgengine.mtg;

import java.util.Set;

/**
 * Audio device interface of the engine (getInterface(1)).
 */
public interface MtgAudioDeviceMgrKit {
    void setAudioDevicesEvHandler(IMtgAudioDevicesEvHandler audioDevicesEvHandler);

    int setPlaybackDevice(int deviceId);

    int getPlaybackDevice();

    Set<Integer> getPlaybackDevicesList();
}
