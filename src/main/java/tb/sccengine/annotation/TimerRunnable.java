package tb.sccengine.annotation;

/**
 * Every 200 ms while a stroke is drawn, sends the points added since the last send through
 * appendStroke. SccAndroidAntView removes it when the finger lifts.
 */
final class TimerRunnable implements Runnable {

    private static final long INTERVAL_MS = 200L;

    final SccAndroidAntView owner;

    TimerRunnable(SccAndroidAntView view) {
        owner = view;
    }

    @Override
    public final void run() {
        if (owner.nmStrokeToSend == null || owner.mHandler == null) {
            return;
        }
        if (owner.nmStrokeToSend.points.size() > owner.nmCurrentStrokeLength) {
            owner.nmCurrentStrokeLength = owner.nmStrokeToSend.points.size();
            if (owner.mSccAnnotatioinBridge != null) {
                owner.mSccAnnotatioinBridge.appendStroke(owner.nmStrokeToSend);
            }
        }
        owner.mHandler.postDelayed(this, INTERVAL_MS);
    }
}
