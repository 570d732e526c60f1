/*
 * Checks whether SCO audio is up on the first device connected through the headset proxy, and
 * retries starting SCO while it is not. Each retry restarts the Bluetooth timer, increments
 * scoRetryCount and calls startBtSco. Once the count reaches five, a still-missing connection
 * resets the count, reports error 503 to the app listener and resets routing. With no headset
 * proxy it returns early and leaves the count unchanged.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Checker to ensure BT SCO is connected
 *
 */
final class ScoConnectionChecker implements Runnable {
    final AudioRoutingManager router;

    ScoConnectionChecker(AudioRoutingManager router) {
        this.router = router;
    }

    @Override
    public void run() {
        final AudioManager audioManager = router.getAudioManager();
        if (router.btHeadset == null) {
            MTGLOG.error("[ARoute]no BT profile connected");
            return;
        }
        boolean isScoConnected = false;
        List<BluetoothDevice> connectedDevices = router.btHeadset.getConnectedDevices();
        // With no connected device, isScoConnected stays false, so a started SCO still counts as
        // failed and is retried.
        if (connectedDevices.size() > 0) {
            BluetoothDevice bluetoothDevice = connectedDevices.get(0);

            boolean audioConnected = false;
            try {
                // isAudioOn is looked up by reflection. If it is absent or throws, audioConnected
                // stays false and isAudioConnected alone decides.
                Object obj = router.btHeadset.getClass().getMethod("isAudioOn").invoke(router.btHeadset);
                if (obj != null) audioConnected = (boolean) obj;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }


            if (router.btHeadset.isAudioConnected(bluetoothDevice) || audioConnected == true) {
                isScoConnected = true;
                MTGLOG.info("[ARoute]SCO connected with " + bluetoothDevice.getName());
            } else {
                isScoConnected = false;
                MTGLOG.info("[ARoute]SCO is not connected with " + bluetoothDevice.getName());
            }
        } else {
            MTGLOG.error("[ARoute]no BT device connected.");
        }

        // Counts 0 through 4 allow a retry, so there are at most five restarts; at count 5 the
        // next run without SCO reports the error. A retry happens only while btScoStarted is true.
        if (router.scoRetryCount < 5) {
            MTGLOG.info("[ARoute]attemps trying, bt sco started: " + router.btScoStarted + " sco connected: "
                    + isScoConnected + " " + router.scoRetryCount + " times " + router.scoState + "[" + AudioRoutingManager.scoStateToString(router.scoState) + "]");
            if (router.btScoStarted && !isScoConnected) {
                router.startBtTimer();
                router.scoRetryCount++;
                router.startBtSco(audioManager);
            }
        } else if (!isScoConnected) {
            // report error...
            MTGLOG.error("[ARoute]start BT sco timeout, actual routing: " + router.getActualRouting());
            // The count is cleared before the listener call and resetRouting, so a later SCO start
            // gets five tries again.
            router.scoRetryCount = 0;
            if (router.audioDevicesListener != null) {
                router.audioDevicesListener.onAudioRoutingError(503);
            }
            router.resetRouting();
        }
    }
}
