package tb.mtguiengine.mtgui.view.chat.jupiter;

/**
 * Shows the toolbar's red dot on the chat button.
 */
public interface MtgUIToolBarRedInterface {
    void showRed();
}
