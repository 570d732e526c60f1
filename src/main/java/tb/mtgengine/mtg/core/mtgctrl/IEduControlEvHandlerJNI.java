package tb.mtgengine.mtg.core.mtgctrl;

/**
 * Classroom-control callbacks from the native engine, from any thread. EduControlEvHandlerJNIImpl
 * relays them to IEduControlEvHandler on the main thread.
 */
public interface IEduControlEvHandlerJNI
{
    void onCallRollHostOpen(int errorCode, String failedUids);

    void onCallRollStart(int errorCode, String sourceUid, String callRollUid);

    void onCallRollStop(int errorCode);

    void onExaminationHostOpen(int errorCode, String failedUids);

    void onExaminationStart(int errorCode, String sourceUid, String callRollUid);

    void onExaminationStop(int errorCode);

    void onMeetingState(int errorCode, long state);

    void onLockScreen(boolean lock);

    void onChatPermission(int permission);
}
