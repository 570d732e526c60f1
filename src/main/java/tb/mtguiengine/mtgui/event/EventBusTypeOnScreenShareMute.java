package tb.mtguiengine.mtgui.event;

/**
 * EventBus event, posted by the screen share kit and received by the video module.
 */
public class EventBusTypeOnScreenShareMute {
    public int uid;

    public EventBusTypeOnScreenShareMute(int uid) {
        this.uid = uid;
    }
}
