/*
 * Routing state with code 1 that reroutes audio as events arrive. Wired plug, Bluetooth and
 * routing-mode events record their value on the manager and reroute only while routingPending is
 * false. Phone-state event 22 sets that flag and resets routing when the phone state returns to 0.
 * Events it does not handle go to BaseRoutingState.
 */
package tb.sccengine.scc.audioroute;

import tb.sccengine.scc.support.SccLogger;

final class StartState extends BaseRoutingState {
    final AudioRoutingManager manager;

    public StartState(AudioRoutingManager manager) {
        super(manager, (byte) 0);

        this.manager = manager;
    }

    @Override
    public final void reset() {
        // Clearing currentRouting first means the next wired event's route always differs from it
        // in case 1, so applyRouting runs.
        this.manager.currentRouting = -1;
        this.manager.resetRouting();
        SccLogger.info("[ARoute]Monitor reset: default routing: " + AudioRoutingManager.audioRouteToString(this.manager.defaultRouting) + ", current routing: " + AudioRoutingManager.audioRouteToString(this.manager.currentRouting));
    }

    @Override
    public final int getState() {
        return 1;
    }

    @Override
    public final void onEvent(final int type, final int info, final Object l) {
        SccLogger.info("[ARoute]StartState: onEvent: " + type + ", info: " + info);
        switch (type) {
            // wired headset plug
            case 1:
                this.manager.wiredRouting = info;
                this.manager.wiredHeadsetPlugged = info >= 0;
                // While a call is pending or a Bluetooth headset is connected, the wired values
                // are stored but nothing reroutes.
                if (this.manager.routingPending || this.manager.btHeadsetConnected) {
                    // ignore
                    SccLogger.error("[ARoute]StartState: onEvent: mIsBTHeadsetPlugged="
                            + this.manager.btHeadsetConnected
                            + ",mbPhoneInCall=" + this.manager.routingPending);
                } else {
                    // For example, plugging a headset with a mic (info 0) while currentRouting is
                    // 3 applies route 0; an unplug (info -1) or a repeat of the current route
                    // falls to resetRouting.
                    if (this.manager.wiredHeadsetPlugged &&
                            this.manager.currentRouting != info) {
                        this.manager.applyRouting(info);
                    } else {
                        this.manager.resetRouting();
                    }
                }
                break;

            // BT headset plug
            case 2:
                // a disconnect without a connected BT headset changes nothing
                if (info == 0 && !this.manager.btHeadsetConnected) {
                    break;
                }
                this.manager.btHeadsetConnected = (info == 1);
                // if already in an call, ignore it
                if (!this.manager.routingPending) {
                    // Each connect applies route 5 again, even a duplicate; a disconnect resets
                    // routing.
                    if (this.manager.btHeadsetConnected) {
                        this.manager.applyRouting(5);
                    } else {
                        this.manager.resetRouting();
                    }
                }
                break;

            // BT SCO state
            case 3:
                // Info 1 maps to scoState 1; any other value maps to 2.
                this.manager.scoState = (info == 1) ? 1 : 2;
                if (!this.manager.routingPending) {
                    // During a pending call the retry count is kept rather than zeroed.
                    this.manager.scoRetryCount = 0;
                }
                break;

            // routing mode
            case 11:
                this.manager.routingMode = info;

                // The new mode is always stored, but routing is only reset outside a pending call.
                if (!this.manager.routingPending) {
                    this.manager.resetRouting();
                }
                break;

            // phone state
            case 22:
                SccLogger.info("[ARoute]phone state changed: " + info);
                this.manager.routingPending = info > 0;
                // Info 0 clears the pending flag and resets routing. A positive value sets the
                // flag and forgets currentRouting. A negative value clears the flag and forgets
                // currentRouting without a reset.
                if (info == 0) {
                    this.manager.resetRouting();
                }
                // not idle: forget the current routing
                else {
                    this.manager.currentRouting = -1;
                }
                break;

            default:
                // BaseRoutingState handles the remaining events, such as default routing 10 and
                // the Bluetooth recheck 30.
                super.onEvent(type, info, l);
                break;
        }
    }
}
