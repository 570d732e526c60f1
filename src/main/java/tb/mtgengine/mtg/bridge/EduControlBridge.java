package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.mtgctrl.IEduControlEvHandlerJNI;

/**
 * Java declarations of the native classroom-control calls (call roll, examination, meeting state,
 * screen lock). Every method is native and adds no checks.
 */
public class EduControlBridge
{
    public native int setEduControlHandler(IEduControlEvHandlerJNI handlerJNI);
    public native int openCallRoll(String json);
    public native int startCallRoll(String json, String peopleJson);
    public native int stopCallRoll();
    public native int openExamination(String json);
    public native int startExamination(String json, String peopleJson);
    public native int stopExamination();
    public native int setMeetingState(int state);
    public native int lockScreen(boolean p0);
}
