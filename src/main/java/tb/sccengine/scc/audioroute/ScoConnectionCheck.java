/*
 * Runnable that checks whether Bluetooth SCO audio is up and applies the retry and give-up rules.
 * It works on state shared with the manager: the headset proxy that ProfileListener sets and
 * clears, scoStarted, and scoRetryCount, which BaseRoutingState and StartState zero. Each run
 * either restarts SCO and bumps the count, or, once the count has reached five, reports error 503
 * and resets routing.
 */
package tb.sccengine.scc.audioroute;

import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import tb.sccengine.scc.support.SccLogger;

/**
 * Bluetooth sco connection checker
 * to check whether the SCO connection is established or not.
 */
final class ScoConnectionCheck implements Runnable {
    final AudioRoutingManager manager;

    ScoConnectionCheck(AudioRoutingManager manager) {
        this.manager = manager;
    }

    /**
     * Checks whether SCO audio is up. Below five retries it restarts SCO only if SCO was started
     * and is still not connected. Once the count reaches five it reports error 503 and resets
     * routing if SCO is still not connected.
     */
    @Override
    public final void run() {
        // Check SCO connection now
        final AudioRoutingManager audioRoutingManager = this.manager;
        final AudioManager am = audioRoutingManager.getAudioManager();
        // Without a headset proxy the run returns before touching the retry count, so no retry and
        // no error are produced.
        if (audioRoutingManager.bluetoothHeadset == null) {
            SccLogger.error("[ARoute]no BT profile connected");
            return;
        }

        boolean scoConnected = false;
        final List<BluetoothDevice> devices = audioRoutingManager.bluetoothHeadset
                .getConnectedDevices();
        if (devices.size() > 0) {
            // Only the first connected device is checked.
            final BluetoothDevice btDevice = devices.get(0);

            Object result = null;
            try {
                // isAudioOn is looked up by reflection; if lookup or the call fails, the stack
                // trace is printed and result stays null, leaving only isAudioConnected to decide.
                result = audioRoutingManager.bluetoothHeadset.getClass()
                        .getMethod("isAudioOn")
                        .invoke(audioRoutingManager.bluetoothHeadset);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            if (audioRoutingManager.bluetoothHeadset.isAudioConnected(btDevice)
                    || (result != null && (Boolean) result)) {
                scoConnected = true;
                SccLogger.info("[ARoute]SCO connected with " + btDevice.getName());
            } else {
                SccLogger.info("[ARoute]SCO is not connected with " + btDevice.getName());
            }
        } else {
            SccLogger.error("[ARoute]no BT device connected.");
        }

        if (audioRoutingManager.scoRetryCount < 5) {
            SccLogger.info("[ARoute]attemps trying, bt sco started: " + audioRoutingManager.scoStarted + " sco connected: " + scoConnected + " " + audioRoutingManager.scoRetryCount + " times " + audioRoutingManager.scoState + "[" + AudioRoutingManager.scoStateName(audioRoutingManager.scoState) + "]");
            // When SCO was never started, or is already connected, a run below the limit changes
            // nothing.
            if (audioRoutingManager.scoStarted && !scoConnected) {
                // reset timeout
                audioRoutingManager.startScoTimer();
                // The count rises even when the AudioManager is null; counts 0 through 4 allow
                // five restarts in total.
                audioRoutingManager.scoRetryCount++;
                if (am != null) {
                    audioRoutingManager.startBluetoothSco(am);
                } else {
                    SccLogger.error("[ARoute]attemps trying fail, am is null");
                }
            }
        } else if (!scoConnected) {
            SccLogger.error("[ARoute]start BT sco timeout, actual routing: "
                    + audioRoutingManager.getSystemRouting());
            // The count is zeroed before the error callback and reset, so a later attempt starts
            // again from 0.
            audioRoutingManager.scoRetryCount = 0;

            // callback error
            if (audioRoutingManager.routingListener != null) {
                audioRoutingManager.routingListener
                        .onAudioRoutingError(503);
            }
            audioRoutingManager.resetRouting();
        }
    }
}
