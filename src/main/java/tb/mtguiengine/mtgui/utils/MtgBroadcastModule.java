/*
 * A lazily created singleton that wraps one Context. It registers, unregisters and sends both
 * system broadcasts and in-process broadcasts through LocalBroadcastManager, and can attach a
 * call-state PhoneStateListener. Each registration wraps the caller's IBroadcastModuleReceiver in
 * a new BroadcastReceiver and stores the pair in mReceivers under the action string, which is the
 * key the unregister methods look up later. System and local registrations share that one map.
 * Registering an action a second time overwrites its entry, and after that unregister reaches only
 * the newest receiver.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public final class MtgBroadcastModule {

    /**
     * Set on the first getBroadCastInstance call and kept for the life of the process.
     */
    static MtgBroadcastModule msBroadcastInstance = null;
    private Context mContext;
    /**
     * Kept so that unRegisterPhoneStateListener can stop exactly the listener that was attached.
     */
    private PhoneStateListener mPhoneStateListener;
    /**
     * Maps an action string to the caller's listener plus the wrapping receiver that was actually
     * registered, because unregistering needs that wrapper instance.
     */
    private final HashMap<String, BroadcastInfo> mReceivers = new HashMap<>();

    public interface IBroadcastModuleReceiver {
        void onReceive(Context context, Intent intent);
    }

    class BroadcastInfo {
        IBroadcastModuleReceiver listener;
        BroadcastReceiver receiver;

        public BroadcastInfo(IBroadcastModuleReceiver listener, BroadcastReceiver receiver) {
            this.listener = listener;
            this.receiver = receiver;
        }
    }

    /**
     * 建立PhoneStateListener
     * @param telListener
     */
    public void registerPhoneStateListener(PhoneStateListener telListener){
        try{
            // Any exception from the telephony lookup or from listen is logged and swallowed;
            // mPhoneStateListener then keeps its previous value.
            TelephonyManager tm=(TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(telListener,PhoneStateListener.LISTEN_CALL_STATE);
            // Stored only after listen succeeds, so a failed attempt leaves nothing to unregister.
            mPhoneStateListener = telListener;
        }catch (Exception e){
            LocalTRCLOG.error("unable to create PhoneStateListener,"+e);
        }
    }
    public void unRegisterPhoneStateListener(){
        try{
            TelephonyManager tm=(TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (mPhoneStateListener != null) {
                // LISTEN_NONE stops all callbacks to the listener; clearing the field makes a
                // second call do nothing.
                tm.listen(mPhoneStateListener,PhoneStateListener.LISTEN_NONE);
                mPhoneStateListener = null;
            }
        }catch (Exception e){
            LocalTRCLOG.error("no permission,"+e);
        }
    }
    public void registerConnectivityReceiver(IBroadcastModuleReceiver receiver) {
        registerReceiver(receiver, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void unregisterConnectivityReceiver() {
        unregisterReceiver(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * 注册和删除系统广播
     * @param listener
     * @param action
     */
    public void registerReceiver(final IBroadcastModuleReceiver listener, String action) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null listener is accepted; the wrapper then drops every broadcast it receives.
                if (listener != null) {
                    listener.onReceive(context, intent);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // The entry is stored before the context registration, so it stays in the map even if
        // registerReceiver throws.
        this.mReceivers.put(action, new BroadcastInfo(listener, receiver));
        this.mContext.registerReceiver(receiver, intentFilter);
    }

    public void unregisterReceiver(String action) {
        // The entry is removed before unregistering, so calling this again for the same action is
        // a no-op. Pair it with registerReceiver, because local registrations live in the same
        // map.
        BroadcastInfo info = this.mReceivers.remove(action);
        if (info != null && info.receiver != null) {
            this.mContext.unregisterReceiver(info.receiver);
        }
    }

    public void sendBroadcast(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    public void sendBroadcast(Intent intent, @Nullable String receiverPermission) {
        mContext.sendBroadcast(intent, receiverPermission);
    }

    /**
     * Ordered broadcasts reach receivers one at a time in priority order, and each receiver can
     * stop further delivery.
     */
    public void sendOrderedBroadcast(Intent intent, @Nullable String receiverPermission) {
        mContext.sendOrderedBroadcast(intent, receiverPermission);
    }

    /**
     * 注册本地应用内的广播
     * @param listener
     * @param action
     */
    public void registerLocalReceiver(final IBroadcastModuleReceiver listener, String action) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    listener.onReceive(context, intent);
                }
            }
        };
        mReceivers.put(action, new BroadcastInfo(listener, receiver));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // LocalBroadcastManager delivers only to receivers inside this process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
    }

    public void unregisterLocalReceiver(IntentFilter action) {
        // 注册时以 action 字符串为键
        String key = action != null && action.countActions() > 0 ? action.getAction(0) : null;
        BroadcastInfo info = mReceivers.remove(key);
        if (info != null && info.receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(info.receiver);
        }
    }

    public boolean sendLocalBroadcast(Intent intent) {
        // Returns true when at least one local receiver matched; delivery happens later on the
        // main thread.
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void sendLocalBroadcastSync(Intent intent) {
        // When matching receivers exist, they run on the calling thread before this returns.
        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
    }

    public static MtgBroadcastModule getBroadCastInstance(Context ctx) {
        // Only the context from the first call is kept; later ctx arguments are ignored.
        if (msBroadcastInstance == null) {
            msBroadcastInstance = new MtgBroadcastModule(ctx);
        }
        return msBroadcastInstance;
    }

    private MtgBroadcastModule(Context ctx) {
        mContext = ctx;
    }
}
