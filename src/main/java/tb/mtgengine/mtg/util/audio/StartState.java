package tb.mtgengine.mtg.util.audio;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Routing state ON
 *
 */
final class StartState extends BaseRoutingState {
    final AudioRoutingManager router;

    public StartState(AudioRoutingManager router) {
        super(router);
        this.router = router;
    }

    // reset start state only
    @Override
    public void reset() {
        // currentRouting is cleared to -1 before resetRouting runs. The log then shows whatever
        // route it left.
        router.currentRouting = -1;
        router.resetRouting();
        MTGLOG.info("[ARoute]Monitor reset: "
                + "default routing: " + AudioRoutingManager.audioRouteToString(router.defaultRouting)
                + ", current routing: " + AudioRoutingManager.audioRouteToString(router.currentRouting));
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public void onEvent(int event, int info, Object obj) {
        MTGLOG.info("[ARoute]StartState: onEvent: " + event + ", info: " + info);
        switch (event) {
            case 1: // Wired headset register
                // ARDM_ROUTE(start): Callback on wired headset connect/disconnect
                router.wiredRouting = info;
                router.headsetPlugged = (info >= 0);
                // stop lock by phone or bt
                if (!(router.scoStopPending || router.btHeadsetPlugged)) {
                    // wired headset is connected, route to it
                    if (router.headsetPlugged && router.currentRouting != info) {
                        router.setRouting(info);
                    } else
                        router.resetRouting();
                }
                break;

            case 11: // User settings
                // ARDM_ROUTE(start): If user wants to override the defaults
                router.forcedRouting = info;
                if (!router.scoStopPending) {// stop lock by phone or bt
                    router.resetRouting();
                }
                break;

            case 2:   // BT connection state
                // A disconnect (0) is ignored unless a BT headset was marked plugged, so repeated
                // disconnects don't reset routing.
                if (info != 0 || router.btHeadsetPlugged) {
                    router.btHeadsetPlugged = (info == 1);
                    if (!router.scoStopPending) {// stop lock by phone or bt
                        if (router.btHeadsetPlugged) {// headset is connected, set bluetooth headset for outgoing calls
                            router.setRouting(5);
                        } else {
                            router.resetRouting();
                        }
                    }
                }
                break;
            case 3:   // BT SCO state
                // Only info 1 is stored as connected (1). Any other value is stored as 2.
                router.scoState = (info == 1) ? 1 : 2;
                if (!router.scoStopPending) {// stop lock by phone or bt
                    // The retry count is cleared only outside a phone call.
                    router.scoRetryCount = 0;
                }
                break;
            case 22:
                // ARDM_ROUTE(start): check phone state, OFFHOCK=2,RINGING=1
                MTGLOG.info("[ARoute]phone state changed: " + info);
                // 0 (idle) lifts the lock and reapplies routing. Ringing or offhook clears
                // currentRouting to -1 while the lock holds.
                router.scoStopPending = (info > 0);//1：ringing，2：offhook
                if (info == 0) {
                    router.resetRouting();
                } else {
                    router.currentRouting = -1;
                }
                break;
            default:
                super.onEvent(event, info, obj);
                break;
        }
    }

}
