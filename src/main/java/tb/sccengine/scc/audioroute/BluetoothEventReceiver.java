/*
 * Translates Android Bluetooth broadcasts into routing events for the manager. Headset connection
 * changes and adapter on/off become event 2 (info 1 connected, 0 disconnected), SCO audio updates
 * become event 3, and headset audio-state changes are only logged. A headset connect is not
 * reported at once: the device is posted as message 30 with a 3000 ms delay, and
 * BaseRoutingState.onEvent rechecks its class and profile state before sending event 2. The
 * branches run inside one try block, so an exception in any of them is logged and that broadcast
 * is dropped.
 */
package tb.sccengine.scc.audioroute;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;

import tb.sccengine.scc.support.SccLogger;

public final class BluetoothEventReceiver extends BroadcastReceiver {
    final AudioRoutingManager manager;

    /**
     * onReceive does not check this flag; it handles each broadcast it is given.
     */
    public boolean enabled;

    /**
     * The byte argument is ignored; it only selects this overload.
     */
    BluetoothEventReceiver(AudioRoutingManager manager, byte b) {
        this(manager);
    }

    BluetoothEventReceiver(AudioRoutingManager manager) {
        super();

        enabled = false;
        this.manager = manager;
    }

    @SuppressWarnings("unused")
    private boolean getEnabled() {
        return this.enabled;
    }

    @SuppressWarnings("unused")
    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        try {

            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // -99 is the fallback when an extra is missing; it matches no case and lands in
                // default, which only logs it.
                final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -99);
                final int priorState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -99);

                SccLogger.info("[ARoute]BT ACTION_CONNECTION_STATE_CHANGED prev " + priorState + ", " + state);
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BluetoothAdapter.STATE_* share their values with the BluetoothProfile connection
                // states (0 disconnected, 1 connecting, 2 connected, 3 disconnecting), so they
                // match EXTRA_STATE here.
                switch (state) {
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        SccLogger.info("[ARoute]BT device " + device + " disconnected");
                        // Event 2 with info 0: StartState clears the Bluetooth flag and resets
                        // routing unless routing is pending, and ignores it if no headset was
                        // marked connected.
                        this.manager.sendEvent(2, 0);
                        break;

                    case BluetoothAdapter.STATE_CONNECTING:
                        SccLogger.info("[ARoute]BT device " + device + " connecting");
                        break;

                    case BluetoothAdapter.STATE_DISCONNECTING:
                        SccLogger.info("[ARoute]Bluetooth device " + device + " disconnecting");
                        break;

                    case BluetoothAdapter.STATE_CONNECTED:
                        if (device != null) {
                            // Here the service check is only logged; the delayed recheck repeats
                            // it and decides whether to report the device.
                            boolean hasAudioService = device.getBluetoothClass().hasService(BluetoothClass.Service.AUDIO)
                                    || device.getBluetoothClass().hasService(BluetoothClass.Service.TELEPHONY);
                            final BluetoothAdapter bluetoothAdapter = this.manager.bluetoothAdapter;
                            // Logged at error level on every connect, recording the A2DP and
                            // HEADSET profile states seen at that moment.
                            SccLogger.error("[ARoute]ACTION_CONNECTION_STATE_CHANGED, butBluetooth SCO device not connected, delay sometimes,a2dp=" + bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) + ",headset=" + bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) + ",has service = " + hasAudioService);
                            // recheck the device later
                            Message msg = Message.obtain();
                            // Message 30 carries the device in obj with arg1 left at 0;
                            // BaseRoutingState.onEvent case 30 sends event 2 with info 1 only if
                            // the device still has audio or telephony service and A2DP or HEADSET
                            // reports connected.
                            msg.what = 30;
                            msg.obj = device;
                            this.manager.handler.sendMessageDelayed(msg, 3000L);
                        } else {
                            // Without a device no recheck is scheduled, so this connect never
                            // produces a routing event.
                            SccLogger.error("[ARoute]ACTION_CONNECTION_STATE_CHANGED, device not find");
                        }

                        break;

                    default:
                        SccLogger.info("[ARoute]Bluetooth device " + device + " unknown event, state=" + state);
                        break;
                }
            }

            /*
             * To handle BT headset audio connection states.
             */
            else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -99);
                final int priorState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -99);

                SccLogger.info("BT ACTION_AUDIO_STATE_CHANGED prev " + priorState + ", " + state);
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (state) {
                    // Headset audio-state changes are only logged; routing is driven by the SCO
                    // broadcast below instead.
                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                        SccLogger.info("[ARoute]BT audio device " + device + " disconnected");
                        break;

                    case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                        SccLogger.info("[ARoute]BT audio device " + device + " connecting");
                        break;

                    case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                        SccLogger.info("[ARoute]BT audio device " + device + " connected");
                        break;

                    default:
                        SccLogger.info("[ARoute]BT audio device " + device + " event, state=" + state);
                        break;
                }
            }

            /*
             * To handle SCO audio connection states.
             */
            else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                // SCO states come from AudioManager extras, with -99 again as the missing-value
                // fallback.
                final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -99);
                final int priorState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -99);

                SccLogger.info("[ARoute]BT ACTION_SCO_AUDIO_STATE_UPDATED prev " + priorState + ", " + state);
                switch (state) {
                    case AudioManager.SCO_AUDIO_STATE_ERROR:
                        SccLogger.info("[ARoute]BT SCO device error");
                        break;

                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        SccLogger.info("[ARoute]BT SCO device disconnected");
                        // Event 3 with info 0 makes StartState set scoState to 2.
                        this.manager.sendEvent(3, 0);
                        break;

                    case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                        SccLogger.info("[ARoute]BT SCO device connecting");
                        break;

                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        // need to check does BluetoothSco connected, update its state,
                        // reset bt timeout, then send the connected event
                        if (this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                            SccLogger.info("[ARoute]BT SCO device connected");
                            this.manager.cancelScoTimer();
                            this.manager.sendEvent(3, 1);
                        } else {
                            SccLogger.error("[ARoute]SCO_AUDIO_STATE_CONNECTED, BT SCO device not connected, delay sometimes");
                        }

                        break;

                    default:
                        SccLogger.info("[ARoute]BT SCO device unknown event, state=" + state);
                        break;
                }
            }

            /*
             * To handle BluetoothAdapter lifecycle states:
             * STATE_ON
             * STATE_TURNING_ON
             * STATE_OFF
             * STATE_TURNING_OFF
             */
            else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Adapter lifecycle states use BluetoothAdapter's own extras; TURNING_ON and
                // TURNING_OFF fall to default and do nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -99);
                final int priorState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -99);

                SccLogger.info("[ARoute]BluetoothAdapter.ACTION_STATE_CHANGED prev " + priorState + ", " + state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // cleanup if it's not yet!
                        this.manager.sendEvent(2, 0);
                        break;

                    case BluetoothAdapter.STATE_ON:
                        // check BT profile state to update it
                        if (!(this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothHeadset.STATE_CONNECTED
                                && this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothHeadset.STATE_CONNECTED)) {
                            this.manager.sendEvent(2, 1);
                        } else {
                            SccLogger.info("[ARoute]BluetoothAdapter.ACTION_STATE_CHANGED,getProfileConnectionState,A2DP="
                                    + this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) + ","
                                    + "HEADSET=" + this.manager.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET));
                        }
                        break;

                    default:
                        break;
                }
            }

        } catch (final Exception e) {
            // Any exception, including one from a missing action or device class, is logged and
            // the broadcast is dropped without an event.
            SccLogger.error("[ARoute]BT broadcast receiver onReceive fail=" + e);
        }
    } // :onReceive
}
