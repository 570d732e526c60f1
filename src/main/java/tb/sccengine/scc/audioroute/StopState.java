/*
 * Routing state with code 2 in which the monitor is stopped. Constructing it tears SCO down and
 * clears the manager's routing fields, so merely creating the object changes manager state. While
 * it is current, only routing-mode event 11 changes audio, by toggling the speakerphone; other
 * events fall through to BaseRoutingState, which records values without rerouting.
 */
package tb.sccengine.scc.audioroute;

import android.media.AudioManager;

import tb.sccengine.scc.support.SccLogger;

final class StopState extends BaseRoutingState {
    final AudioRoutingManager manager;

    public StopState(AudioRoutingManager manager) {
        super(manager, (byte) 0);

        this.manager = manager;

        this.manager.cancelScoTimer();
        // scoStarted is cleared before stopScoRouting, and only when SCO was started.
        if (this.manager.scoStarted) {
            this.manager.scoStarted = false;
            this.manager.stopScoRouting();
        }

        // Mode, current and default routing all return to -1, and the retry count to 0.
        this.manager.routingMode = -1;
        this.manager.currentRouting = -1;
        this.manager.defaultRouting = -1;
        this.manager.scoRetryCount = 0;
        SccLogger.info("[ARoute]Monitor stopped");
    }

    @Override
    public final void reset() {
        // Unlike the constructor, reset only stops SCO and leaves the routing fields as they are.
        this.manager.cancelScoTimer();
        if (this.manager.scoStarted) {
            SccLogger.info("[ARoute]Monitor stopped,reset, stopBTSco");
            this.manager.scoStarted = false;
            this.manager.stopScoRouting();
        }
    }

    @Override
    public final int getState() {
        return 2;
    }

    @Override
    public final void onEvent(final int type, final int info, final Object l) {
        SccLogger.info("[ARoute]StopState: onEvent: " + type + ", info: " + info);

        try {
            final AudioManager am = this.manager.getAudioManager();
            switch (type) {
                // routing mode
                case 11:
                    // Info 1 turns the speakerphone on and records route 3; any other value turns
                    // it off and records -1.
                    am.setSpeakerphoneOn(info == 1);
                    this.manager.currentRouting = (info == 1) ? 3 : -1;
                    this.manager.routingMode = info;
                    // The listener gets the routing read back from the system, not currentRouting.
                    this.manager.notifyRoutingChanged(this.manager.getSystemRouting());
                    break;

                default:
                    super.onEvent(type, info, l);
                    break;
            }
        } catch (final Exception e) {
            // Exceptions, including a null AudioManager on event 11, are logged and the event is
            // dropped.
            SccLogger.error("[ARoute]onEvent: Exception " + e);
        }
    }
}
