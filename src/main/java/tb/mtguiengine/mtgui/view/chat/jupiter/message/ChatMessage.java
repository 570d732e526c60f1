package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import com.talriro.jupiter.client.WDMessage;

/**
 * A message of the meeting's chat group as the chat shows it: sent by this user or by the named
 * sender (an admin or not), with its sending status (3 sending, 4 failed, 5 sent).
 */
public class ChatMessage extends BaseMessage {
    public static final int TYPE = 2;

    private long chatId;
    private int chatType;
    private WDMessage message;
    private boolean isSend;
    private String sendName;
    private int status;
    private boolean isAdmin;

    public ChatMessage() {
        this.messageType = TYPE;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public WDMessage getMessage() {
        return message;
    }

    public void setMessage(WDMessage message) {
        this.message = message;
    }

    public boolean getIsSend() {
        return isSend;
    }

    public void setIsSend(boolean isSend) {
        this.isSend = isSend;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
}
