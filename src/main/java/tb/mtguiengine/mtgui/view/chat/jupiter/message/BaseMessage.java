package tb.mtguiengine.mtgui.view.chat.jupiter.message;

/**
 * A message pushed to the chat views; its type tells them apart (5: room messages).
 */
public class BaseMessage {
    public int messageType;

    public int getMessageType() {
        return messageType;
    }
}
