/*
 * Shared event handling for the routing states: each state holds the manager, swaps itself out
 * through setState, and for any event a subclass does not handle it records wired, Bluetooth,
 * phone and user-default values in the manager's fields. Events arrive through the routing
 * handler's message queue. So the delayed check that the Bluetooth receiver posts as message 30 is
 * handled here, and it may send a fresh event 2 back through sendEvent.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Base state of the routing state machine
 *
 */
abstract class BaseRoutingState implements RoutingState {
    final AudioRoutingManager router;

    BaseRoutingState(AudioRoutingManager router) {
        this.router = router;
    }

    // switch to appropriate state for a given current state
    @Override
    public final void setState(int state) {
        // Asking for the state that is already active does nothing, so selectState is not called
        // again for the current state.
        if (state == getState()) {
            MTGLOG.info("[ARoute]setState: state not changed!");
            return;
        }
        // The handler sends each message to whatever routingState holds, so every later event goes
        // to the newly selected state.
        router.routingState = router.selectState(state);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void reset() {
        router.resetRouting();
    }

    // process events as per current state
    @Override
    public void onEvent(int event, int info, Object obj) {
        switch (event) {
            case 10: // User settings
                router.defaultRouting = info;
                MTGLOG.info("[ARoute]User set default routing to:" + AudioRoutingManager.audioRouteToString(router.defaultRouting));
                break;
            case 1: // Wired headset register
                router.wiredRouting = info;
                // Any non-negative info counts as plugged. The plug receiver sends -1 on unplug
                // and 0 or 2 on plug, so wiredRouting keeps that code.
                router.headsetPlugged = (info >= 0);
                break;
            case 2:   // BT connection state
                router.btHeadsetPlugged = (info == 1);
                break;
            case 22:
                router.scoStopPending = (info > 0); // phone state
                break;

            case 30: {   // delayed check of a reconnected BT device
                BluetoothDevice btDevice = (BluetoothDevice) obj;
                // Message 30 is posted three seconds after the receiver sees a headset connect.
                // The device counts as connected only if it advertises audio or telephony service
                // and either A2DP (2) or the headset profile (1) reports connected at that moment.
                if (btDevice != null && (btDevice.getBluetoothClass().hasService(2097152/*BluetoothClass.Service.AUDIO*/)
                        || btDevice.getBluetoothClass().hasService(4194304/*BluetoothClass.Service.TELEPHONY*/))
                        && (router.btAdapter.getProfileConnectionState(2) == BluetoothProfile.STATE_CONNECTED
                        || router.btAdapter.getProfileConnectionState(1) == BluetoothProfile.STATE_CONNECTED)) {
                    MTGLOG.info("[ARoute]," + "RoutingState=" + getState() + "reconnecting BT device " + btDevice + " connected");
                    // The SCO retry counter is cleared before event 2 with info 1 is raised, so
                    // the checker's five-attempt limit starts afresh for this device.
                    router.scoRetryCount = 0;
                    router.sendEvent(2, 1);
                } else {
                    if (btDevice != null) {
                        boolean hasService = btDevice.getBluetoothClass().hasService(2097152/*BluetoothClass.Service.AUDIO*/)
                                || btDevice.getBluetoothClass().hasService(4194304/*BluetoothClass.Service.TELEPHONY*/);
                        MTGLOG.error("[ARoute]," + "RoutingState=" + getState() + "reconnecting fail, BT device " + btDevice + " not connected, a2dp=" + router.btAdapter.getProfileConnectionState(2) + ",headset=" + router.btAdapter.getProfileConnectionState(1) + ",haservice=" + hasService);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

}
