/*
 * Fans BaseMessage objects out to registered listeners on the main thread. pushMessage may be
 * called from any thread: it posts the message to a main-looper Handler, which then calls each
 * listener in registration order. The single instance is created lazily with double-checked
 * locking.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;

/**
 * 分发消息接收
 */

public class MessagePushManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile MessagePushManager instance;
    /**
     * dispatch walks this ArrayList with a for-each loop, so a listener must not register or
     * unregister from inside onMessagePush, or ConcurrentModificationException is thrown.
     */
    private List<IMessagePushListener> mListeners = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseMessage message = (BaseMessage) msg.obj;
            dispatch(message);
        }
    };

    private MessagePushManager() {
    }

    public static MessagePushManager getInstance() {
        if (instance == null)
            synchronized (MessagePushManager.class) {
                if (instance == null) {
                    instance = new MessagePushManager();
                }
            }
        return instance;
    }

    public void pushMessage(BaseMessage baseMessage) {
        // Reuses a pooled Message; sendMessage queues it at the end, so messages reach listeners
        // in the order they were pushed.
        Message message = handler.obtainMessage();
        message.obj = baseMessage;
        handler.sendMessage(message);
    }

    private void dispatch(BaseMessage message) {
        Log.d("test", "----- MessagePushManager : " + message.getMessageType());
        for (IMessagePushListener listener : mListeners) {
            listener.onMessagePush(message);
        }
    }

    public void registerMessagePushListener(IMessagePushListener listener) {
        // Duplicates are skipped through equals, so a listener registered twice is still called
        // once per message.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterMessagePushListener(IMessagePushListener listener) {
        // Removing a listener that was never registered does nothing.
        mListeners.remove(listener);
    }

    public interface IMessagePushListener {
        void onMessagePush(BaseMessage message);
    }
}
