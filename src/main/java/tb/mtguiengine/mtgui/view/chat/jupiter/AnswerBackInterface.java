package tb.mtguiengine.mtgui.view.chat.jupiter;

/**
 * Leaves the answer screen: answered is true after a sent answer, false on back.
 */
public interface AnswerBackInterface {
    void goToqChatHome(boolean answered);
}
