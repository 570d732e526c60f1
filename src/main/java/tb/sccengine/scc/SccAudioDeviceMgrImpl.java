/*
 * Manages audio routing through AudioRoutingManager. initialize creates the routing manager and
 * marks the object ready. start puts AudioManager into MODE_IN_COMMUNICATION (3), and stop
 * restores MODE_NORMAL (0). destroy closes the Bluetooth headset proxy, unregisters receivers,
 * stops monitoring if it is active, and clears all references. start uses routing without a null
 * check, so initialize must come first. Playback device selection is not offered: set returns 5,
 * get returns 0 and the list is null. destroy returns 6 when not initialized, initialize returns 8
 * on a second call, and both return 0 on success.
 */
package tb.sccengine.scc;

import android.content.Context;
import android.media.AudioManager;

import java.util.Set;

import tb.sccengine.scc.support.SccLogger;
import tb.sccengine.scc.audioroute.AudioRoutingManager;

final class SccAudioDeviceMgrImpl
        implements SccAudioDeviceMgrKit {
    boolean initialized = false;
    ISccAudioDevicesEvHandler handler;
    /**
     * A second call returns 8 and keeps the existing routing manager untouched.
     */
    final private int initialize(Context context) {
        int neg = 0;
        if (initialized) {
            // -- already initialized
            neg = 8;
        }
        else {
            // The listener gets this object, so route changes can reach this manager and its
            // handler.
            routing = new AudioRoutingManager(context, new AudioRouteListener(this));
            routing.initialize();
            initialized = true;
        }
        return neg;
    }

    @Override
    public final void setAudioDevicesEvHandler(ISccAudioDevicesEvHandler cb) {
        handler = cb;
    }

    @Override
    public final int setPlaybackDevice(int dvc) {
        // Always 5, and nothing is changed.
        int neg = 5;
        // there are no selectable playback devices
        return neg;
    }

    @Override
    public final int getPlaybackDevice() {
        int neg = 0;
        // there are no selectable playback devices
        return neg;
    }

    /**
     * Returns null rather than an empty set, so callers must null-check.
     */
    @Override
    public final Set<Integer> getPlaybackDevicesList() {
        // there are no selectable playback devices
        return null;
    }

    /**
     * The do/while(false) lets the uninitialized case break out early with 6. Everything after
     * that runs only for an initialized manager.
     */
    final public synchronized int destroy() {
        int neg = 6;
        do {
            if (false == initialized) {
                break;
            }
            neg = 0;
            AudioRoutingManager audioRoutingManager = routing;
            SccLogger.info("[ARoute]uninitialize");
            try {
                if (null != audioRoutingManager.bluetoothAdapter) {
                    // Profile 1 is the Bluetooth headset profile. The proxy is closed before the
                    // adapter reference is dropped.
                    audioRoutingManager.bluetoothAdapter.closeProfileProxy(1, audioRoutingManager.bluetoothHeadset);
                    audioRoutingManager.bluetoothAdapter = null;
                }
                if (null != audioRoutingManager.profileListener) {
                    audioRoutingManager.profileListener = null;
                }
                Context context = audioRoutingManager.mContext;
                if (null != context) {
                    // Receivers are unregistered only when flagged as registered, because
                    // unregistering one twice throws. The flags are reset so a repeated teardown
                    // skips them.
                    if (null != audioRoutingManager.headsetReceiver && audioRoutingManager.headsetReceiver.registered) {
                        context.unregisterReceiver(audioRoutingManager.headsetReceiver);
                        audioRoutingManager.headsetReceiver.registered = false;
                    }
                    if (null != audioRoutingManager.bluetoothReceiver && audioRoutingManager.bluetoothReceiver.enabled) {
                        context.unregisterReceiver(audioRoutingManager.bluetoothReceiver);
                        audioRoutingManager.bluetoothReceiver.enabled = false;
                    }
                }
                audioRoutingManager.headsetReceiver = null;
                audioRoutingManager.bluetoothReceiver = null;
            } catch (Exception exception) {
                SccLogger.error((new StringBuilder()).append("[ARoute]SccAudioRoutingMgr uninitialize fail: ").append(exception).toString());
            }
            AudioRoutingManager audioRoutingManager1 = routing;
            // Monitoring is stopped first, so the audio mode goes back to MODE_NORMAL before the
            // context is released.
            if (audioRoutingManager1.monitoring) {
                stop();
            }
            // Pending messages are dropped so none of them run after the context and listener are
            // nulled.
            audioRoutingManager1.handler.removeCallbacksAndMessages(null);
            audioRoutingManager1.mContext = null;
            audioRoutingManager1.routingListener = null;
            routing = null;
            handler = null;
            // Resetting the flag lets initialize build a new routing manager later.
            initialized = false;
        } while (false);
        return neg;
    }

    public SccAudioDeviceMgrImpl() {
    }

    AudioRoutingManager routing;

    public final void start() {
        AudioRoutingManager audioRoutingManager = routing;
        // A second start only logs an error and changes nothing.
        if (audioRoutingManager.monitoring) {
            SccLogger.error("[ARoute]monitor ,has start");
        }
        else {
            audioRoutingManager.monitoring = true;
            AudioManager audiomanager = audioRoutingManager.getAudioManager();
            // The previous mode and the mic mute state are logged before the mode is changed.
            SccLogger.info((new StringBuilder()).append("[ARoute]startMonitoring mode[").append(AudioRoutingManager.modeName(audiomanager.getMode())).append("], mic phone status =").append(audiomanager.isMicrophoneMute()).toString());
            audiomanager.setMode(3);
            SccLogger.info((new StringBuilder()).append("[ARoute]startMonitoring modify mode[").append(AudioRoutingManager.modeName(audiomanager.getMode())).append("] ").toString());
            // In start the mode is set before the route controller goes to state 1. stop reverses
            // this, setting controller state 2 before the mode reset.
            audioRoutingManager.routeController.setState(1);
        }
    }

    private void stop() {
            AudioRoutingManager audioRoutingManager = routing;
            if(!audioRoutingManager.monitoring)
            {
                SccLogger.error("[ARoute]monitor ,has not start");
            } else
            {
                // The flag is cleared first, so a repeated stop only logs an error.
                audioRoutingManager.monitoring = false;
                    audioRoutingManager.routeController.setState(2);
                    AudioManager audiomanager = audioRoutingManager.getAudioManager();
                    SccLogger.info((new StringBuilder()).append("[ARoute]stopMonitoring mode[").append(AudioRoutingManager.modeName(audiomanager.getMode())).append("] ").toString());
                audiomanager.setMode(0);
                SccLogger.info((new StringBuilder()).append("[ARoute]stopMonitoring modify mode[").append(AudioRoutingManager.modeName(audiomanager.getMode())).append("] ").toString());
            }
    }

    private void applyCommunicationFlag(boolean shouldCommunicate) {
        AudioRoutingManager audioRoutingManager = routing;
        audioRoutingManager.sendEvent(10, (shouldCommunicate ? 3 : 1));
    }

    private void applyMuteFlag(boolean shouldMute) {
        AudioRoutingManager audioRoutingManager = routing;
        audioRoutingManager.sendEvent(11, (shouldMute ? 1 : 0));
    }

    private void applyRouteType(int i) {
        AudioRoutingManager audioRoutingManager = routing;
        audioRoutingManager.sendEvent(22, i);
    }
}
