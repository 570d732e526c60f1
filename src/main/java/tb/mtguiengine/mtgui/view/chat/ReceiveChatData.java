/*
 * Holds one row's data with setters and getters. A row is either a join or leave event, marked
 * with the user's uid through setIsUserJoinLeft, or a message with its text, time, sender and
 * receiver. bShowTimeStamp is a per-row flag kept apart from the time value itself.
 */
package tb.mtguiengine.mtgui.view.chat;

/**
 * A row of the notices: a user's join or leave, or a message between a sender and a receiver.
 */
public class ReceiveChatData {
    private boolean isUserJoinLeft;
    private int joinLeftUserUid;
    private String msg;
    private long timeStamp;
    private boolean bShowTimeStamp;
    private int senderUid;
    private String senderName;
    private int receiverUid;
    private String receiverName;

    /**
     * Sets the flag and the uid in one call, so the uid belongs to the latest marking. Passing
     * false marks the row as a message.
     */
    public void setIsUserJoinLeft(boolean isUserJoinLeft, int uid) {
        this.isUserJoinLeft = isUserJoinLeft;
        this.joinLeftUserUid = uid;
    }

    public boolean getIsUserJoinLeft() {
        return isUserJoinLeft;
    }

    public int getJoinLeftUserUid() {
        return joinLeftUserUid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean getbShowTimeStamp() {
        return bShowTimeStamp;
    }

    public void setbShowTimeStamp(boolean bShowTimeStamp) {
        this.bShowTimeStamp = bShowTimeStamp;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
