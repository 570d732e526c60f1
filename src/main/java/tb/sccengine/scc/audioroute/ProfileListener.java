/*
 * Receives Bluetooth profile proxy callbacks and keeps the manager's bluetoothHeadset field in
 * step with the HEADSET profile; other profile types are only logged.
 */
package tb.sccengine.scc.audioroute;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import tb.sccengine.scc.support.SccLogger;

final class ProfileListener implements BluetoothProfile.ServiceListener {
    final AudioRoutingManager manager;

    ProfileListener(AudioRoutingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(final int profileType, final BluetoothProfile proxy) {
        SccLogger.info("[ARoute]onServiceConnected " + profileType + " =? headset(1)");
        if (profileType == BluetoothProfile.HEADSET) {
            SccLogger.info("[ARoute]on BT service connected: " + profileType + " " + proxy);
            // The cast holds because only HEADSET proxies reach this line.
            this.manager.bluetoothHeadset = (BluetoothHeadset) proxy;
        }
    }

    @Override
    public final void onServiceDisconnected(final int profileType) {
        SccLogger.info("[ARoute]onServiceDisconnected " + profileType + " =? headset(1)");
        if (profileType == BluetoothProfile.HEADSET) {
            SccLogger.info("[ARoute]on BT service disconnected: " + profileType);
            // The SCO timer is cancelled and the proxy cleared; ScoConnectionCheck then returns
            // early, because it bails out when bluetoothHeadset is null.
            this.manager.cancelScoTimer();
            this.manager.bluetoothHeadset = null;
        }
    }
}
