/*
 * Converts wired headset plug broadcasts into manager event 1, whose info doubles as the wired
 * route: 0 for a headset with a mic, 2 for one without, -1 on unplug. Broadcasts that lack the
 * state extra, or carry a state other than 0 or 1, send nothing.
 */
package tb.sccengine.scc.audioroute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tb.sccengine.scc.support.SccLogger;

public final class HeadsetPlugReceiver extends BroadcastReceiver {
    final AudioRoutingManager manager;

    /**
     * onReceive does not consult this flag.
     */
    public boolean registered;

    /**
     * The byte argument is ignored; it only selects this overload.
     */
    HeadsetPlugReceiver(AudioRoutingManager manager, byte b) {
        this(manager);
    }

    HeadsetPlugReceiver(AudioRoutingManager manager) {
        super();

        registered = false;
        this.manager = manager;
    }

    @SuppressWarnings("unused")
    private boolean isRegistered() {
        return this.registered;
    }

    @SuppressWarnings("unused")
    private void setRegistered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        // The action is compared ignoring case, and the state extra must be present before
        // anything is read.
        if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG) && intent.hasExtra("state")) {
            int state = intent.getIntExtra("state", -1);

            if (state == 1) {
                // is there mic?
                // 0 for wired headsetOnly, 1 for wired headset with mic.
                if (intent.getIntExtra("microphone", -1) == 1) {
                    SccLogger.info("[ARoute]Headset mic connected");
                    this.manager
                            .sendEvent(1, 0);
                } else {
                    SccLogger.info("[ARoute]Headsetonly no mic connected");
                    this.manager
                            .sendEvent(1, 2);
                }
            } else if (state == 0) {
                SccLogger.info("[ARoute]Headset disconnected");
                // Info -1 makes the routing states set wiredHeadsetPlugged to false, because they
                // test info >= 0.
                this.manager.sendEvent(
                        1, -1);
            } else {
                SccLogger.info("[ARoute]Headset unknown event detected, state=" + state);
            }
        }
    }
}
