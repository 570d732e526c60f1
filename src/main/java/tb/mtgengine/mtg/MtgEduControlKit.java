package tb.mtgengine.mtg;

/**
 * Classroom-control interface of the engine (getInterface(8)). Calls return 0 on success, 6 before
 * the engine is created.
 */
public interface MtgEduControlKit {
    int setEduControlHandler(IEduControlEvHandler handler);

    int openCallRoll(String json);

    int startCallRoll(String json, String peopleJson);

    int stopCallRoll();

    int openExamination(String json);

    int startExamination(String json, String peopleJson);

    int stopExamination();

    int setMeetingState(int state);

    int lockScreen(boolean mask);
}
