package tb.mtguiengine.mtgui.event;

/**
 * EventBus event, posted by the screen share kit and received by the video module.
 */
public class EventBusTypeOnScreenShareStop {
    public int uid;

    public EventBusTypeOnScreenShareStop(int uid) {
        this.uid = uid;
    }
}
