/*
 * Wraps an AudioRoutingManager to track and switch Android audio routes. initialize builds the
 * routing manager once and sets mbCreateEngine; a second call returns 8 without rebuilding.
 * destroy returns 6 if nothing was built; otherwise it closes the Bluetooth profile proxy,
 * unregisters receivers, drops pending handler messages and clears every reference. start and stop
 * toggle monitoring, switching AudioManager between communication and normal mode and pushing
 * state 1 or 2 into the routing state. The private route setters post numbered events through
 * sendEvent instead of changing AudioManager themselves. The playback-device methods return fixed
 * values without touching the routing manager.
 */
package tb.mtgengine.mtg;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import java.util.Set;

import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.audio.AudioRoutingManager;

public final class MtgAudioDeviceMgr implements MtgAudioDeviceMgrKit {
    /**
     * Set by setAudioDevicesEvHandler; destroy nulls it, so it has to be set again after a new
     * initialize.
     */
    IMtgAudioDevicesEvHandler audioDevicesEvHandler;
    AudioRoutingManager audioRoutingMgr;
    /**
     * True only between a successful initialize and the following destroy; both methods check it
     * to pair up correctly.
     */
    boolean mbCreateEngine = false;

    private int initialize(Context context) {
        int ret = 0;
        if (mbCreateEngine) {
            ret = 8;
        } else {
            // The routing manager is given a callback constructed with this instance, so route
            // changes report back here.
            audioRoutingMgr = new AudioRoutingManager(context, new AudioRoutingCallback(this));
            audioRoutingMgr.initialize();
            mbCreateEngine = true;
        }
        return ret;
    }

    public final synchronized int destroy() {
        int ret = 0;
        if (!mbCreateEngine) {
            ret = 6;
        } else {
            AudioRoutingManager routingMgr = audioRoutingMgr;
            MTGLOG.info("[ARoute]uninitialize");
            // Errors inside this block are only logged; the handler cleanup and flag reset after
            // it still run.
            try {
                if (routingMgr.btAdapter != null) {
                    // Closing the headset profile proxy releases the Bluetooth binding before the
                    // adapter reference is dropped.
                    routingMgr.btAdapter.closeProfileProxy(BluetoothProfile.HEADSET, routingMgr.btHeadset);
                    routingMgr.btAdapter = null;
                }
                if (routingMgr.btServiceListener != null) {
                    routingMgr.btServiceListener = null;
                }
                Context mContext = routingMgr.mContext;
                if (mContext != null) {
                    // unregister only receivers that are still registered
                    if (routingMgr.headsetPlugReceiver != null && routingMgr.headsetPlugReceiver.registered) {
                        mContext.unregisterReceiver(routingMgr.headsetPlugReceiver);
                        routingMgr.headsetPlugReceiver.registered = false;
                    }
                    if (routingMgr.btStateReceiver != null && routingMgr.btStateReceiver.registered) {
                        mContext.unregisterReceiver(routingMgr.btStateReceiver);
                        routingMgr.btStateReceiver.registered = false;
                    }
                }
                // These are cleared outside the context check, so the references drop even when no
                // context remains.
                routingMgr.headsetPlugReceiver = null;
                routingMgr.btStateReceiver = null;
            } catch (Exception e) {
                MTGLOG.error("[ARoute]MtgAudioRoutingMgr uninitialize fail: " + e);
            }
            AudioRoutingManager releasedMgr = audioRoutingMgr;
            // A null argument removes every queued callback and message, so no routing event runs
            // against the context nulled next.
            releasedMgr.routeHandler.removeCallbacksAndMessages(null);
            releasedMgr.mContext = null;
            releasedMgr.audioDevicesListener = null;
            audioRoutingMgr = null;
            audioDevicesEvHandler = null;
            mbCreateEngine = false;
        }
        return ret;
    }

    @Override
    public final void setAudioDevicesEvHandler(IMtgAudioDevicesEvHandler audioDevicesEvHandler) {
        this.audioDevicesEvHandler = audioDevicesEvHandler;
    }

    @Override
    public final int setPlaybackDevice(int deviceId) {
        return 5;
    }

    @Override
    public final int getPlaybackDevice() {
        return 0;
    }

    @Override
    public final Set<Integer> getPlaybackDevicesList() {
        return null;
    }

    public final void start() {
        // Requires initialize first, because audioRoutingMgr is used directly; a repeated start
        // only logs an error.
        AudioRoutingManager routingMgr = audioRoutingMgr;
        if (routingMgr.monitoring) {
            MTGLOG.error("[ARoute]monitor ,has start");
        } else {
            routingMgr.monitoring = true;
            AudioManager manager = routingMgr.getAudioManager();
            MTGLOG.info("[ARoute]startMonitoring mode[" + AudioRoutingManager.modeToString(manager.getMode()) + "] ");
            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            MTGLOG.info("[ARoute]startMonitoring modify mode[" + AudioRoutingManager.modeToString(manager.getMode()) + "] ");
            routingMgr.routingState.setState(1);
        }
    }

    private void stop() {
        AudioRoutingManager routingMgr = audioRoutingMgr;
        if (!routingMgr.monitoring) {
            MTGLOG.error("[ARoute]monitor ,has not start");
        } else {
            // A forced route set during this session does not carry over to the next start.
            routingMgr.forcedRouting = -1;
            routingMgr.monitoring = false;
            routingMgr.routingState.setState(2);
            // Routing is reset while still in communication mode; the switch to MODE_NORMAL comes
            // last.
            routingMgr.resetRouting();
            AudioManager manager = routingMgr.getAudioManager();
            MTGLOG.info("[ARoute]stopMonitoring mode[" + AudioRoutingManager.modeToString(manager.getMode()) + "] ");
            manager.setMode(AudioManager.MODE_NORMAL);
            MTGLOG.info("[ARoute]stopMonitoring modify mode[" + AudioRoutingManager.modeToString(manager.getMode()) + "] ");
        }
    }

    private void setLoudspeakerRoute(boolean enabled) {
        // For example, setLoudspeakerRoute(true) posts sendEvent(10, 3), and false posts
        // sendEvent(10, 1).
        audioRoutingMgr.sendEvent(10, enabled ? 3 : 1);
    }

    private void setBluetoothRoute(boolean enabled) {
        // Posts event 11 with 1 when enabled and 0 when disabled.
        audioRoutingMgr.sendEvent(11, enabled ? 1 : 0);
    }

    private void setAudioRoute(int modify) {
        // modify is passed unchanged as the argument of event 22.
        audioRoutingMgr.sendEvent(22, modify);
    }
}
