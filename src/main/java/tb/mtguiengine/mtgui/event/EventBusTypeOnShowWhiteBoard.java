package tb.mtguiengine.mtgui.event;

/**
 * EventBus event, posted by the whiteboard and screen share kits and received by the video module.
 */
public class EventBusTypeOnShowWhiteBoard {
}
