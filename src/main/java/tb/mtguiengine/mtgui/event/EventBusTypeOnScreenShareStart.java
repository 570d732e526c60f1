package tb.mtguiengine.mtgui.event;

/**
 * EventBus event, posted by the screen share kit and received by the video module.
 */
public class EventBusTypeOnScreenShareStart {
    public int uid;

    public EventBusTypeOnScreenShareStart(int uid, long timestamp) {
        this.uid = uid;
    }
}
