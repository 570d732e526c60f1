package tb.mtguiengine.mtgui.view.chat.jupiter;

import com.talriro.jupiter.response.live.WDRoomMessage;

/**
 * Opens the answer screen for a question.
 */
public interface AnswerQuestionInterface {
    void goToqAnswerQuestion(WDRoomMessage question);
}
