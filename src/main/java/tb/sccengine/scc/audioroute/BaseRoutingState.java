/*
 * Shared base for the routing states, whose shared data lives in fields on the manager, and the
 * manager's routeController field points at the current state. setState swaps that field for the
 * controller obtainController returns, and reset delegates to resetRouting. onEvent records plug,
 * default-route and phone-state changes without rerouting. Subclasses override onEvent for the
 * events they route on and fall back here for the rest, including the delayed Bluetooth device
 * recheck.
 */
package tb.sccengine.scc.audioroute;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import tb.sccengine.scc.support.SccLogger;

abstract class BaseRoutingState implements RouteController {
    final AudioRoutingManager manager;

    /**
     * The byte argument is ignored; it only selects this overload.
     */
    BaseRoutingState(AudioRoutingManager manager, byte b) {
        this(manager);
    }

    private BaseRoutingState(AudioRoutingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void setState(int state) {
        // Asking for the current state code only logs, so routeController keeps this same
        // instance.
        if (state == getState()) {
            SccLogger.info("[ARoute]setState: state not changed!");
        } else {
            // After this assignment later events reach the new controller, while this instance
            // finishes the current call.
            this.manager.routeController = this.manager.obtainController(state);
        }
    }

    @Override
    public void reset() {
        this.manager.resetRouting();
    }

    @Override
    public int getState() {
        // Subclasses replace this 0 with their own code: 1 for StartState, 2 for StopState, 4 for
        // ActiveState.
        return 0;
    }

    @Override
    public void onEvent(int type, int info, Object l) {
        switch (type) {
            // wired headset plug
            case 1:
                // Info doubles as the wired route: -1 (unplug) makes the flag false, 0 or 2 makes
                // it true; nothing is rerouted here.
                this.manager.wiredRouting = info;
                this.manager.wiredHeadsetPlugged = (info >= 0);
                break;

            // BT headset plug
            case 2:
                // Only info 1 marks the headset connected; any other value clears the flag.
                this.manager.btHeadsetConnected = (info == 1);
                break;

            // default routing
            case 10:
                this.manager.defaultRouting = info;
                SccLogger.info("[ARoute]User set default routing to:" + AudioRoutingManager.audioRouteToString(this.manager.defaultRouting));
                break;

            // phone state
            case 22:
                // A positive info sets the pending flag; 0 or a negative value clears it.
                this.manager.routingPending = (info > 0);
                break;

            // delayed recheck of a connected BT device
            case 30:
                // The object is the device BluetoothEventReceiver posted with message 30 and a
                // 3000 ms delay; a null device is skipped.
                Object obj = l;
                BluetoothDevice device = (BluetoothDevice) obj;
                if (device != null) {
                    // recheck if its still connected
                    if ((device.getBluetoothClass().hasService(BluetoothClass.Service.AUDIO)
                            || device.getBluetoothClass().hasService(BluetoothClass.Service.TELEPHONY))
                            && (this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothHeadset.STATE_CONNECTED
                            || this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothHeadset.STATE_CONNECTED)) {
                        SccLogger.info("[ARoute]," + "RoutingState=" + this.getState() + "reconnecting BT device " + device + " connected");
                        // Zeroing the count gives the next SCO attempt the full set of retries
                        // that ScoConnectionCheck allows while the count is below 5.
                        this.manager.scoRetryCount = 0;
                        // Event 2 with info 1 reports a connected headset; StartState turns it
                        // into applyRouting(5) unless routing is pending.
                        this.manager.sendEvent(2, 1);
                    } else {
                        // A failed recheck only logs and schedules no further check.
                        SccLogger.error("[ARoute]," + "RoutingState=" + this.getState() + "reconnecting fail, BT device " + device + " not connected, a2dp=" + this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) + ",headset=" + this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) + ",haservice=" + (device.getBluetoothClass().hasService(BluetoothClass.Service.AUDIO) || device.getBluetoothClass().hasService(BluetoothClass.Service.TELEPHONY)));
                    }
                }

                break;

            default:
                break;
        }
    }
}
