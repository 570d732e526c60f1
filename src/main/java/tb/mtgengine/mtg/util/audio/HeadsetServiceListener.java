/*
 * Keeps the manager's btHeadset proxy in step with the headset profile service. The proxy is set
 * when the service connects and cleared when it disconnects; calls for any other profile are only
 * logged. The SCO checker reads this proxy and returns early when it is null.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Listen to service listener for BT getting connected
 *
 */
final class HeadsetServiceListener implements BluetoothProfile.ServiceListener {
    final AudioRoutingManager router;

    HeadsetServiceListener(AudioRoutingManager router) {
        this.router = router;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        MTGLOG.info("[ARoute]onServiceConnected " + profile + " =? headset(1)");
        if (profile == BluetoothProfile.HEADSET) {
            MTGLOG.info("[ARoute]on BT service connected: " + profile + " " + proxy);
            router.btHeadset = (BluetoothHeadset) proxy;
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        MTGLOG.info("[ARoute]onServiceDisconnected " + profile + " =? headset(1)");
        if (profile == BluetoothProfile.HEADSET) {
            MTGLOG.info("[ARoute]on BT service disconnected: " + profile);
            // The Bluetooth timer is cancelled at the same time as the proxy is cleared; without a
            // proxy the SCO checker would only log and return.
            router.cancelBtTimer();
            router.btHeadset = null;
        }
    }
}
