/*
 * Converts wired-headset plug broadcasts into routing event 1: info 0 for a headset with a
 * microphone, 2 for one without, and -1 on unplug.
 */
package tb.mtgengine.mtg.util.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Broadcast Receiver to headset for plug in/out events
 *
 */
public final class HeadsetPlugReceiver extends BroadcastReceiver {
    final AudioRoutingManager router;
    public boolean registered = false;

    HeadsetPlugReceiver(AudioRoutingManager router) {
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
        // Broadcasts without a state extra are ignored entirely, and the action is compared
        // without regard to case.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG) && intent.hasExtra("state")) {
            // Any state other than 0 or 1, including the -1 default, is only logged and sends no
            // event.
            int state = intent.getIntExtra("state", -1);
            if (state == 1) {
                if (intent.getIntExtra("microphone", -1) == 1) {
                    MTGLOG.info("[ARoute]Headset mic connected");
                    router.sendEvent(1, 0);
                } else {
                    MTGLOG.info("[ARoute]Headsetonly no mic connected");
                    // The states store this info as wiredRouting; because it is non-negative,
                    // headsetPlugged becomes true.
                    router.sendEvent(1, 2);
                }
            } else if (state == 0) {
                MTGLOG.info("[ARoute]Headset disconnected");
                router.sendEvent(1, -1);
            } else {
                MTGLOG.info("[ARoute]Headset unknown event detected, state=" + state);
            }
        }
    }
}
