/*
 * Receives chat callbacks from the IM SDK. Only messages of chat type 2 whose rid equals Jupiter's
 * current chat id are forwarded: each is converted with changeToChatMessage and handed to
 * MessagePushManager. Offline counts, custom messages and business messages are ignored here.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.impl;

import com.talriro.jupiter.callback.OnIMMessageListener;
import com.talriro.jupiter.client.WDCustomMessage;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.Response;

import java.util.List;

import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.MessagePushManager;

/**
 * Pushes the meeting chat group's messages to the chat views; other chats are not the meeting's.
 */
public class OnIMMessageListenerImpl implements OnIMMessageListener {
    @Override
    public void onChatOfflineMsgReceived(int msgType, int msgNum, long sid) {
    }

    @Override
    public void onChatMessageReceived(WDMessage message) {
        // The chat id is read again for every message, so a changed id applies from the next
        // message on.
        long chatId = Jupiter.get().getChatId();
        if (message.getChatType() == 2 && message.getRid() == chatId) {
            MessagePushManager.getInstance().pushMessage(Jupiter.get().changeToChatMessage(message, chatId));
        }
    }

    @Override
    public void onCustomMsgReceived(List<WDCustomMessage> messages) {
    }

    @Override
    public void onBusinessMsgReceived(Response response) {
    }
}
