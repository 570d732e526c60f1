/*
 * Keeps track of the active network type and reports each change to networkChangeListener, while
 * call-state changes reach the same listener through the phone-state listener. mContext must be
 * set before enableMonitoring(true), because both the type lookup and the receiver registration go
 * through it. Every connectivity broadcast works the type out again and notifies only when it
 * differs from the last stored one, so repeated broadcasts for an unchanged network stay silent.
 */
package tb.mtgengine.mtg.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Watches the network type and the phone call state and tells networkChangeListener about changes.
 * MtgEngine sets the fields, starts the phone-state listener and calls enableMonitoring.
 */
public final class MtgNetworkInfo {
    public interface INetworkChangeListener {
        void onNetworkChanged(String type);

        /**
         * state: 0 idle, 1 ringing, 2 offhook (TelephonyManager.CALL_STATE_*).
         */
        void onCallStateChanged(int state);
    }

    /**
     * Read at each broadcast, so a listener set or replaced after monitoring starts still gets the
     * next change; a null listener only drops the notification, while the stored type still
     * updates.
     */
    public INetworkChangeListener networkChangeListener;
    public Context mContext;
    public PhoneStateListener phoneStateListener;
    private BroadcastReceiver mConnectivityReceiver;
    private String mNetworkType;

    /**
     * Calling it twice with the same flag does nothing: whether the receiver field is null decides
     * the branch, so at most one receiver is registered and unregister runs only for a registered
     * one.
     */
    public void enableMonitoring(boolean enable) {
        if (enable && mConnectivityReceiver == null) {
            mConnectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String type = currentNetworkType();
                    // currentNetworkType never returns null, so this comparison also works on the
                    // first broadcast, before mNetworkType holds anything.
                    if (!type.equals(mNetworkType)) {
                        MTGLOG.info("[net]network changed from " + mNetworkType + " to " + type);
                        mNetworkType = type;
                        if (networkChangeListener != null) {
                            networkChangeListener.onNetworkChanged(type);
                        }
                    }
                }
            };
            // The baseline is read before registering, so the sticky connectivity broadcast
            // delivered on registration notifies only if the type has really changed since.
            mNetworkType = currentNetworkType();
            mContext.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!enable && mConnectivityReceiver != null) {
            mContext.unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiver = null;
        }
    }

    /**
     * Returns "none" when there is no connectivity service, no active network, or an active
     * network that is not connected; otherwise it returns the platform type name, for example
     * "WIFI" on a connected Wi-Fi network.
     */
    String currentNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }
}
