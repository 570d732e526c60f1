package tb.mtguiengine.mtgui.view.chat;

/**
 * Another participant of the meeting, as the chat lists them.
 */
public class Partner {
    private int uid;
    private String userDisplayName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    /**
     * The name shown for the partner: the display name.
     */
    public String getUserName() {
        return userDisplayName;
    }
}
