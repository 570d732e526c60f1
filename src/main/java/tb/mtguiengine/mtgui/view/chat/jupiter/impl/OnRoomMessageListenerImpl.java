/*
 * Wraps each received batch in a RoomMessage, type 5, and pushes it through MessagePushManager
 * unfiltered. MtgUIMeetingChatHomeView.onMessagePush then passes such messages to its ask view.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.impl;

import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.List;

import tb.mtguiengine.mtgui.view.chat.jupiter.manager.MessagePushManager;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.RoomMessage;

/**
 * Pushes the ask room's messages to the chat views.
 */
public class OnRoomMessageListenerImpl implements OnIMRoomMessageListener {
    @Override
    public void roomMsgReceived(List<WDRoomMessage> list) {
        MessagePushManager.getInstance().pushMessage(new RoomMessage(list));
    }
}
