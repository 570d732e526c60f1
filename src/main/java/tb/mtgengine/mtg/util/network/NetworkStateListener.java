/*
 * Receives telephony callbacks for MtgNetworkInfo. A call-state change is logged and then
 * forwarded to that object's networkChangeListener, which is read at each callback. Signal
 * strength changes are only logged.
 */
package tb.mtgengine.mtg.util.network;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Phone-state callbacks for MtgNetworkInfo: call state changes are handed on, signal strength is
 * logged.
 */
public final class NetworkStateListener extends PhoneStateListener {
    final MtgNetworkInfo info;

    public NetworkStateListener(MtgNetworkInfo info, byte unused) {
        this.info = info;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // The raw state code is logged before it is forwarded, so the log shows it even when no
        // listener is set.
        MTGLOG.info("[net]call state " + state);
        if (info.networkChangeListener != null) {
            info.networkChangeListener.onCallStateChanged(state);
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // getLevel reduces the reading to a coarse bar level from 0 to 4.
        MTGLOG.info("[net]signal level " + signalStrength.getLevel());
    }
}
