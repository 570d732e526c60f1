/*
 * Returns a future whose callback receives the result string of a remote deleteUserFromGroup call
 * made through the BinderManager binder. The call runs for the given group id with a one-element
 * user id list holding 0, and the binder answer reaches the caller only through the callback
 * stored by setCallback. logout does nothing.
 */
package com.talriro.jupiter.demo;

import android.os.RemoteException;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.client.BinderManager;
import com.talriro.jupiter.utils.Arrays;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceImpl implements AuthService {

    @Override
    public AbortableFuture<String> login(long gid) {
        // The one-element array lets the anonymous future and the binder callback share the
        // callback slot, since locals captured by inner classes must be final.
        final RequestCallback[] requestCallback = new RequestCallback[1];
        AbortableFuture<String> abortableFuture = new AbortableFuture<String>() {
            @Override
            public boolean abort() {
                // Always reports that nothing was aborted, and the binder request keeps running.
                return false;
            }

            @Override
            public void setCallback(RequestCallback callback) {
                requestCallback[0] = callback;
            }
        };

        List<Long> uidList = new ArrayList<Long>();
        uidList.add(Long.valueOf(0L));
        try {
            BinderManager.getInstance().getBinder().deleteUserFromGroup(gid, Arrays.toArray(uidList), new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d("AuthServiceImpl","deleteUserFromGroup result[" + result + "]");
                    // An answer that arrives before setCallback has run finds the slot empty, so
                    // it is only logged.
                    if (requestCallback[0] != null) {
                        requestCallback[0].onSuccess(result);
                    }
                }
            });
        } catch (RemoteException e) {
            // When the binder call throws, the future is still returned, but its callback will
            // never fire.
            e.printStackTrace();
        }
        return abortableFuture;
    }

    @Override
    public void logout() {

    }
}
