package tb.mtgengine.mtg;

/**
 * Audio routing callbacks; both default to no-ops.
 */
public abstract class IMtgAudioDevicesEvHandler {
    /**
     * @param routing the new route (AudioRoutingManager.AudioRouting*)
     */
    public void onAudioRoutingChanged(int routing) {
    }

    /**
     * @param error 503: Bluetooth SCO could not be started
     */
    public void onAudioRoutingError(int error) {
    }
}
