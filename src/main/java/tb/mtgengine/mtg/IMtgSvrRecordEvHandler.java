package tb.mtgengine.mtg;

/**
 * Server-recording callbacks; all default to no-ops.
 */
public abstract class IMtgSvrRecordEvHandler {
    public void onSvrRecordStart() {
    }

    public void onSvrRecordPause() {
    }

    public void onSvrRecordResume() {
    }

    public void onSvrRecordStop() {
    }
}
