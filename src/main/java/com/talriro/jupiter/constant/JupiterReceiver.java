/*
 * Listens for connectivity change broadcasts while the caller keeps it registered on a context,
 * and only logs each intent's action.
 */
package com.talriro.jupiter.constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.talriro.jupiter.log.Logs;

/**
 * The IM service's receiver of network changes, registered while the service runs.
 */
public class JupiterReceiver extends BroadcastReceiver {
    private static final String TAG = "JupiterReceiver";

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Pair each call with an earlier register on the same context; Android throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unRegister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logs.d(TAG, "onReceive " + intent.getAction());
    }
}
