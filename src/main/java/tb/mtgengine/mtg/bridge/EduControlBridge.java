package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.mtgctrl.IEduControlEvHandlerJNI;

/**
 * Java declarations of the native classroom-control calls (call roll, examination, meeting state,
 * screen lock). Every method is native and adds no checks.
 */
public class EduControlBridge
{
    public native int setEduControlHandler(IEduControlEvHandlerJNI p0);
    public native int openCallRoll(String p0);
    public native int startCallRoll(String p0, String p1);
    public native int stopCallRoll();
    public native int openExamination(String p0);
    public native int startExamination(String p0, String p1);
    public native int stopExamination();
    public native int setMeetingState(int p0);
    public native int lockScreen(boolean p0);
}
