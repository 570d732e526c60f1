/*
 * Sends a chat message through the bound IM service. send first checks the binder, then hands the
 * message's chat type and its toString text to the service's sendContent, together with an
 * IMessageSendCallBack stub. Each of the stub's four methods re-posts its event to mHandler, and
 * the JSON the service returns is parsed into a new WDMessage. Every listener call goes through
 * post, which drops it when the listener is null.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter.IMessageSendCallBack;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;

/**
 * Sends chat messages through the IM service; the listener hears each step on the main thread.
 */
public class WDChatManager extends IManager {

    private static final String TAG = "WDChatManager";

    private static WDChatManager sInstance;

    private WDChatManager() {
    }

    /**
     * Synchronized so that threads calling it at the same time get the same single instance.
     */
    public static synchronized WDChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new WDChatManager();
        }
        return sInstance;
    }

    /**
     * The service creates the message (local id), sends it and reports the server's answer.
     * Without a bound service the listener hears onSendFailed with the message and -1.
     */
    public void send(final WDMessage message, final OnSendMsgCallbackListener listener) {
        // Fails at once when there is no service binding. The listener still hears about it,
        // through the handler and not on the caller's stack.
        if (!checkBinder()) {
            post(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onSendFailed(message, -1, "service not bound");
                }
            });
            return;
        }
        try {
            BinderManager.getInstance().getBinder().sendContent(message.getChatType(), message.toString(), new IMessageSendCallBack.Stub() {
                @Override
                public void onMessageCreated(final String msgJson) {
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            // The listener gets a new object parsed from the service's JSON, not
                            // the message that was passed to send.
                            listener.onMessageCreated(parse(msgJson));
                        }
                    });
                }

                @Override
                public void onSendStatusUpdate(final int msgId, final int status) {
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            listener.onSendStatusUpdate(msgId, status);
                        }
                    });
                }

                @Override
                public void onSendSuccess(final String msgJson) {
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            listener.onSendSuccess(parse(msgJson));
                        }
                    });
                }

                @Override
                public void onSendFailed(final String msgJson, final int code, final String msg) {
                    // Logged here on the binder thread, before the failure is posted.
                    Log.d(TAG, "send failed: " + code + " " + msg);
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            // When the service sends no JSON, the caller's own message is reported
                            // instead, so the listener never gets a null message from this path.
                            listener.onSendFailed(msgJson == null ? message : parse(msgJson), code, msg);
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            // The binder call itself failed, for example because the service process died. This is
            // reported as code -1, like a missing binding.
            e.printStackTrace();
            post(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onSendFailed(message, -1, "remote exception");
                }
            });
        }
    }

    private static WDMessage parse(String json) {
        return new Gson().fromJson(json, WDMessage.class);
    }

    /**
     * With a null listener nothing is posted, but send still goes to the service. A caller that
     * needs no feedback can pass null.
     */
    private static void post(OnSendMsgCallbackListener listener, Runnable r) {
        if (listener != null) {
            mHandler.post(r);
        }
    }
}
