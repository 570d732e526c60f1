package tb.mtguiengine.mtgui.event;

/**
 * EventBus event, posted by the screen share kit and received by the video module.
 */
public class EventBusTypeOnScreenShareUnMute {
    public int uid;

    public EventBusTypeOnScreenShareUnMute(int uid) {
        this.uid = uid;
    }
}
