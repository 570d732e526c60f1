/*
 * Abstract base whose callbacks all have empty bodies, so a subclass overrides only the events it
 * handles and any event it leaves alone is silently ignored.
 */
package tb.mtgengine.mtg;

public abstract class IEduControlEvHandler {
    public void onCallRollHostOpen(int result, String errormsg) {
    }

    public void onExaminationHostOpen(int result, String errormsg) {
    }

    public void onCallRollStart(int result, String comin, String param) {
    }

    public void onCallRollStop(int result) {
    }

    public void onExaminationStart(int result, String comin, String param) {
    }

    public void onExaminationStop(int result) {
    }

    public void onMeetingState(int result, long endtime) {
    }

    public void onLockScreen(boolean lock) {
    }
    public void onChatPermission(int result) {
    }
}
