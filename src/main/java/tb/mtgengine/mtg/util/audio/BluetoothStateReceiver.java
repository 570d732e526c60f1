/*
 * Turns Bluetooth broadcasts into routing events for the manager: headset connection changes,
 * headset audio changes, SCO audio updates and adapter on/off. A disconnect or the adapter turning
 * off sends event 2 with 0 at once. A headset connect is not reported directly; it is re-posted as
 * message 30 on the routing handler three seconds later, where the base state checks the profiles
 * again. SCO connect and disconnect go out as event 3 carrying the AudioManager SCO state, and
 * headset audio changes are only logged.
 */
package tb.mtgengine.mtg.util.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;

import tb.mtgengine.mtg.util.MTGLOG;

public final class BluetoothStateReceiver extends BroadcastReceiver {
    final AudioRoutingManager router;
    public boolean registered = false;

    BluetoothStateReceiver(AudioRoutingManager router) {
        this.router = router;
    }

    private boolean isRegistered() {
        return registered;
    }

    private void setRegistered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action makes the first equals throw inside the try, which the catch block logs.
        String action = intent.getAction();
        try {
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // -99 is the fallback when the extra is absent; it matches no case, so it only
                // reaches the default log.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -99);
                int prev = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -99);
                MTGLOG.info("[ARoute]BT ACTION_CONNECTION_STATE_CHANGED prev " + prev + ", " + state);
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (state) {
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        MTGLOG.info("[ARoute]BT device " + bluetoothDevice + " disconnected");
                        // Event 2 with info 0 marks the Bluetooth headset as unplugged; StartState
                        // then clears btHeadsetPlugged and resets routing if it was set.
                        router.sendEvent(2, 0);
                        break;
                    case BluetoothHeadset.STATE_CONNECTING:
                        MTGLOG.info("[ARoute]BT device " + bluetoothDevice + " connecting");
                        break;
                    case BluetoothHeadset.STATE_CONNECTED:
                        // The profiles may not yet report connected when this broadcast arrives,
                        // so the check is deferred rather than sending event 2 here.
                        if (bluetoothDevice != null) {
                            boolean hasService = bluetoothDevice.getBluetoothClass().hasService(2097152/*BluetoothClass.Service.AUDIO*/)
                                    || bluetoothDevice.getBluetoothClass().hasService(4194304/*BluetoothClass.Service.TELEPHONY*/);
                            MTGLOG.error("[ARoute]" + "ACTION_CONNECTION_STATE_CHANGED, but" + "Bluetooth SCO device not connected, delay sometimes,a2dp=" + router.btAdapter.getProfileConnectionState(2) + ",headset=" + router.btAdapter.getProfileConnectionState(1) + ",has service = " + hasService);
                            // Only what and obj are read for message 30; arg1 is left at 0 and
                            // reaches onEvent as info.
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = bluetoothDevice;
                            // After 3000 ms the handler passes the device to the current state's
                            // onEvent, where the base handling checks its service class and
                            // profiles.
                            router.routeHandler.sendMessageDelayed(msg, 3000);
                        } else {
                            MTGLOG.error("[ARoute]ACTION_CONNECTION_STATE_CHANGED, device not find");
                        }
                        break;
                    case BluetoothHeadset.STATE_DISCONNECTING:
                        MTGLOG.info("[ARoute]Bluetooth device " + bluetoothDevice + " disconnecting");
                        break;
                    default:
                        MTGLOG.info("[ARoute]Bluetooth device " + bluetoothDevice + " unknown event, state=" + state);
                        break;
                }
            } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -99);
                int prev = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -99);
                MTGLOG.info("BT ACTION_AUDIO_STATE_CHANGED prev " + prev + ", " + state);
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (state) {
                    case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                        MTGLOG.info("[ARoute]BT audio device " + bluetoothDevice + " connected");
                        break;
                    case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                        MTGLOG.info("[ARoute]BT audio device " + bluetoothDevice + " connecting");
                        break;
                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                        MTGLOG.info("[ARoute]BT audio device " + bluetoothDevice + " disconnected");
                        break;
                    default:
                        MTGLOG.info("[ARoute]BT audio device " + bluetoothDevice + " event, state=" + state);
                        break;
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                // Handle SCO (Synchronous Connection-Oriented) which in turn means
                //  voice enabled BT device
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -99);// -1、0、1、2
                int prev = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -99);
                MTGLOG.info("[ARoute]BT ACTION_SCO_AUDIO_STATE_UPDATED prev " + prev + ", " + state);
                switch (state) {
                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        // SCO is reported only while the headset profile itself reports connected;
                        // otherwise the update is logged and no event is sent.
                        if (router.btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                            MTGLOG.info("[ARoute]BT SCO device connected");
                            // Cancels the manager's Bluetooth timer, which the SCO checker
                            // restarts before each retry, now that SCO is up.
                            router.cancelBtTimer();
                            // In StartState, event 3 with info 1 (SCO_AUDIO_STATE_CONNECTED) sets
                            // scoState to 1; any other value, such as DISCONNECTED (0), sets it to
                            // 2.
                            router.sendEvent(3, AudioManager.SCO_AUDIO_STATE_CONNECTED);
                        } else {
                            MTGLOG.error("[ARoute]SCO_AUDIO_STATE_CONNECTED, " + "BT SCO device not connected, delay sometimes");
                        }
                        break;
                    case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                        MTGLOG.info("[ARoute]BT SCO device connecting");
                        break;
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        MTGLOG.info("[ARoute]BT SCO device disconnected");
                        router.sendEvent(3, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                        break;
                    case AudioManager.SCO_AUDIO_STATE_ERROR:
                        MTGLOG.info("[ARoute]BT SCO device error");
                        break;
                    default:
                        MTGLOG.info("[ARoute]BT SCO device unknown event, " + "state=" + state);
                        break;
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -99);
                int prev = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -99);
                MTGLOG.info("[ARoute]BluetoothAdapter.ACTION_STATE_CHANGED prev=" + prev + ", now=" + state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // Turning the adapter off is handled the same way as a headset disconnect.
                        router.sendEvent(2, 0);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // When the adapter turns on, a headset counts as connected if either A2DP
                        // or the headset profile already reports connected; otherwise only the two
                        // profile states are logged.
                        if(router.btAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED||router.btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                            router.sendEvent(2, 1);
                        }
                        else{
                            MTGLOG.info("[ARoute]BluetoothAdapter.ACTION_STATE_CHANGED,getProfileConnectionState,A2DP="+router.btAdapter.getProfileConnectionState(BluetoothProfile.A2DP)+",HEADSET="+router.btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET));
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception errorException) {
            // Catching Exception keeps a null action, device or adapter from escaping onReceive;
            // the broadcast is just dropped after logging.
            MTGLOG.error("[ARoute]BT broadcast receiver onReceive fail=" + errorException);
        }
    }
}
