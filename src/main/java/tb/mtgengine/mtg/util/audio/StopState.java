/*
 * Routing state for when monitoring is off. Constructing it cancels the Bluetooth timer, stops SCO
 * if it was started, and clears forced, current and default routing and the retry count. In this
 * state only event 11 acts directly, switching the speakerphone and notifying the app. All other
 * events fall through to the base handling, which only records values.
 */
package tb.mtgengine.mtg.util.audio;

import android.media.AudioManager;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Routing state in OFF state
 *
 */
final class StopState extends BaseRoutingState {
    final AudioRoutingManager router;

    public StopState(AudioRoutingManager router) {
        super(router);
        this.router = router;
        router.cancelBtTimer();
        if (router.btScoStarted) {
            router.btScoStarted = false;
            router.stopBtSco();
        }
        router.forcedRouting = -1;
        router.currentRouting = -1;
        router.defaultRouting = -1;
        router.scoRetryCount = 0;

        MTGLOG.info("[ARoute]Monitor stopped");
    }

    //reset stop state only:
    //if bt start sco timer is pending, then cancel it;
    //if btScoStarted is true, then cancel it;
    @Override
    public void reset() {
        // Unlike the base reset, which calls resetRouting, this only undoes Bluetooth work and
        // leaves the routing fields untouched.
        router.cancelBtTimer();
        if (router.btScoStarted) {
            MTGLOG.info("[ARoute]Monitor stopped,reset, stopBTSco");
            router.btScoStarted = false;
            router.stopBtSco();
        }
    }

    @Override
    public int getState() {
        return 2;
    }

    @Override
    public void onEvent(int event, int info, Object obj) {
        MTGLOG.info("[ARoute]StopState: onEvent: " + event + ", info: " + info);
        try {
            final AudioManager audioManager = router.getAudioManager();
            switch (event) {
                case 11:
                    // Info 1 turns the speaker on and sets current routing to 3. Any other value
                    // turns it off and sets -1, while forcedRouting keeps the raw info either way.
                    audioManager.setSpeakerphoneOn(info == 1);
                    router.currentRouting = (info == 1) ? 3 : -1;
                    router.forcedRouting = info;
                    // notify current device changed to app
                    router.notifyRoutingChanged(router.getActualRouting());
                    break;
                default:
                    super.onEvent(event, info, obj);
                    break;
            }
        } catch (Exception errorException) {
            // An exception, such as one from a null AudioManager, is logged and the event is
            // dropped.
            MTGLOG.error("[ARoute]onEvent: Exception " + errorException);
        }
    }
}
